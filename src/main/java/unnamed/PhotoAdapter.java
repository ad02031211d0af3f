/*
 * Binds a cursor of images to square grid cells and keeps a selection in which one path may be
 * picked several times. selectedItems holds one SelectionEntry per path, each with a count. Taps
 * on a photo, or on its checkbox in mode 1, go through isFull and then addSelection, while the
 * minus button lowers or removes an entry. Each change updates the cell badge and tells the
 * SelectionListener. setSelectedItems and getSelectedItems2 convert between this form and a flat
 * list of paths with repeats.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nra.postermaker.R;
import com.ui.obgallarylib.widget.SquareRelativeLayout;

import java.util.ArrayList;

public final class PhotoAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {
    private final String TAG = "PhotoAdapter";
    /**
     * This is the upper limit on the sum of all entry counts, checked by isFull. PhotoPickerLoader
     * sets it after construction.
     */
    public int maxCount = 1;
    private final int itemSize;
    private Context context2;
    private final LayoutInflater inflater;
    private RecyclerView recyclerView;
    public SelectionListener listener;
    /**
     * Holds one entry per distinct path, and each entry's count is how many times that path is
     * selected.
     */
    ArrayList<SelectionEntry> selectedItems;
    private ImageLoader imageLoader;

    private int mode;

    public PhotoAdapter(Context context, int mode,int column) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        // Sets the cell edge in pixels used for image decoding: screenSize.x (the shorter side
        // once ScreenUtils.init has run) divided by the column count, so 1080 / 3 = 360. column
        // must not be 0, or this integer division throws.
        final long imageMaxSize = ScreenUtils.screenSize.x / column;
        this.itemSize = (int) (imageMaxSize);
        selectedItems = new ArrayList<>();
        this.mode=mode;
        context2=context;
        imageLoader = new GlideImageLoader(context.getApplicationContext());
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createViewHolder(viewGroup);
    }

    private PhotoViewHolder createViewHolder(ViewGroup parent) {
        final View view = inflater.inflate(R.layout.obgallerylib_picker_photo_item, parent, false);

        try {
            // The ImageView is created in code with center-crop scaling and handed to the cell.
            // Any failure is printed, and the holder is still returned.
            SquareRelativeLayout cellLayout = (SquareRelativeLayout) view.findViewById(R.id.photo_cell);

            ImageView photoView = new ImageView(context2);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            cellLayout.setPhotoView(photoView);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }


        final PhotoViewHolder holder = new PhotoViewHolder(view);
        return holder;
    }

    @Override
    public final void bindCursorToHolder(RecyclerView.ViewHolder holder, final Cursor cursor) {
        try {
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            final Photo photo = Photo.fromCursor(cursor);
            cursor.getPosition();
            // Loads the photo through a file URI built from its DATA path, decoded at itemSize in
            // both dimensions.
            imageLoader.loadUri(viewHolder.cellLayout.photoView, new Uri.Builder().scheme("file").path(photo.path).build(), itemSize, itemSize);
            viewHolder.cellLayout.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Once the counts reach maxCount, a Snackbar reports the limit (formatted with
                    // maxCount) and nothing is added.
                    if (isFull()) {
                        Snackbar.make(viewHolder.cellLayout,
                                context.getResources()
                                        .getString(R.string.obgallerylib_error_maximun_nine_photos, maxCount),
                                Snackbar.LENGTH_LONG)
                                .show();

                        return;
                    }
                    addSelection(viewHolder.cellLayout, photo);
                }
            });

            viewHolder.cellLayout.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first entry with this path changes: a count above 1 drops by one, a
                    // count of 1 removes the entry, and the list is rebound so the badges refresh.
                    // The break right after the removal keeps the for-each from advancing its
                    // iterator, which would otherwise throw ConcurrentModificationException.
                    final String path = photo.path;

                    // remove the image
                    for (SelectionEntry selectionEntry : selectedItems) {
                        if (!selectionEntry.path.equals(path)) {
                            continue;
                        }

                        if (selectionEntry.count > 1) {
                            selectionEntry.count--;
                        } else {
                            selectedItems.remove(selectionEntry);
                        }
                        notifyDataSetChanged();
                        break;
                    }

                    if (listener != null) {
                        listener.onItemRemoved(photo.path);
                    }
                }
            });

            switch (mode) {
                // In mode 1, tapping the checkbox adds a selection the same way tapping the photo
                // does; mode 2 hides the checkbox.
                case 1:
                    viewHolder.cellLayout.checkbox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isFull()) {
                                Snackbar.make(viewHolder.cellLayout,
                                        context.getResources()
                                                .getString(R.string.obgallerylib_error_maximun_nine_photos, maxCount),
                                        Snackbar.LENGTH_LONG)
                                        .show();

                                return;
                            }
                            addSelection(viewHolder.cellLayout, photo);
                        }
                    });
                    break;
                case 2:
                    viewHolder.cellLayout.checkbox.setVisibility(View.INVISIBLE);
                    break;

            }

            // Holders are recycled, so the cell is first reset to the unselected look; updateBadge
            // then restores the badge if this path is in selectedItems.
            viewHolder.cellLayout.checkbox.setVisibility(View.GONE);
            viewHolder.cellLayout.photoView.clearColorFilter();
            viewHolder.cellLayout.minusButton.setVisibility(View.GONE);
            for (SelectionEntry entry : selectedItems) {
                if (entry.path.equals(photo.path)) {
                    int index2 = entry.count;
                    updateBadge(viewHolder.cellLayout, index2);
                }
            }

            viewHolder.cellLayout.setTag(photo.path);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Increments the matching entry or adds a new one with count 1, updates the badge to the new
     * count, and reports onItemAdded. It does not check maxCount itself; both callers call isFull
     * first.
     */
    private void addSelection(SquareRelativeLayout cellLayout, Photo photo) {
        boolean isContain = false;
        for (SelectionEntry entry : selectedItems) {
            if (entry.path.equals(photo.path)) {
                entry.count++;
                isContain = true;
                updateBadge(cellLayout, entry.count);
                break;
            }
        }

        if (!isContain) {
            SelectionEntry entry = new SelectionEntry(photo.path);
            selectedItems.add(entry);
            updateBadge(cellLayout, 1);
        }

        if (listener != null) {
            listener.onItemAdded(photo.path);
        }
    }

    /**
     * A count of 0 returns the cell to its plain look. Any other count is shown as text, the photo
     * is darkened with a dark-gray multiply filter, and the minus button is shown.
     */
    private static void updateBadge(SquareRelativeLayout cellLayout, int count) {
        cellLayout.checkbox.setText(String.valueOf(count));

        if (count == 0) {
            cellLayout.checkbox.setVisibility(View.GONE);
            cellLayout.photoView.clearColorFilter();
            cellLayout.minusButton.setVisibility(View.GONE);
        } else {

            cellLayout.checkbox.setVisibility(View.VISIBLE);
            cellLayout.photoView.setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
            cellLayout.minusButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    /**
     * Wraps the item view and looks up its SquareRelativeLayout cell once, when the holder is
     * created.
     */
    final static class PhotoViewHolder extends RecyclerView.ViewHolder {
        SquareRelativeLayout cellLayout;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            cellLayout = (SquareRelativeLayout) itemView
                    .findViewById(R.id.photo_cell);
        }
    }

    /**
     * Sums the counts across all entries, so {a:2, b:1} gives 3, which counts as full when
     * maxCount is 3.
     */
    private boolean isFull() {
        int totalSelectedCount = 0;
        for (SelectionEntry selectionEntry : selectedItems) {
            totalSelectedCount = totalSelectedCount + selectionEntry.count;
        }
        return (totalSelectedCount >= maxCount);
    }

    /**
     * Expands each entry into count copies of its path, in entry order, so {a:2, b:1} gives [a, a,
     * b]. This is the inverse of setSelectedItems.
     */
    public final ArrayList<String> getSelectedItems2() {
        ArrayList<String> arrays = new ArrayList<String>();
        for (SelectionEntry entry : selectedItems) {
            int count = entry.count;
            while (count > 0) {
                arrays.add(entry.path);
                count--;
            }
        }
        return arrays;
    }

    /**
     * Each path gets one entry, and a repeated path raises that entry's count, so [a, a, b] gives
     * {a:2, b:1}.
     */
    public final void setSelectedItems(ArrayList<String> arrays) {
        // Clearing first means the new list replaces the previous selection rather than merging
        // with it; the final notify rebinds every visible badge to match.
        selectedItems.clear();

        for (String array : arrays) {
            boolean isContain = false;
            for (SelectionEntry entry : selectedItems) {
                if (entry.path.equals(array)) {
                    entry.count++;
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                selectedItems.add(new SelectionEntry(array));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * onItemCountChanged receives the row count after each load, from PhotoPickerLoader; the other
     * two methods receive the path that was added or removed.
     */
    public static interface SelectionListener {
        public void onItemCountChanged(int count);

        public void onItemAdded(String arrays);

        public void onItemRemoved(String arrays);
    }
}
