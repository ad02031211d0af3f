/*
 * Feeds the saved-art grid. Each file in the shared list becomes a thumbnail card, and a null
 * entry becomes an add-new card. Thumbnails load through the image loader with a listener that
 * hides the card's spinner once the load finishes or fails, and they are handed back to the loader
 * when a card is recycled. Taps, long presses and add-new taps go to the item listener using the
 * holder's position at the moment of the event, so they stay correct after items are removed.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nra.postermaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MyArtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the view type values returned by getItemViewType and branched on in
     * onCreateViewHolder.
     */
    final private int viewTypeArt = 0, viewTypeAdd = 1;
    List<File> files = new ArrayList<>();
    /**
     * The owner sets this after construction, and every callback checks it for null before using
     * it.
     */
    ItemActionListener itemListener;
    private Context context;
    private ImageLoader imageLoader;
    private BackgroundCallback tag;
    public MyArtAdapter(Context context, ImageLoader imageLoader, List<File> files) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.files.clear();
        // The caller's list is kept by reference, not copied, so changes the fragment makes to it
        // show up after notifyDataSetChanged.
        this.files = files;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than the art type, which means the add-new value, gets the add-new
        // layout.
        if (viewType == viewTypeArt) {
            final View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.card_my_art, parent, false);
            final ArtViewHolder artHolder = new ArtViewHolder(v);
            artHolder.tag = tag;
            return new ArtViewHolder(v);
        } else {
            final View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.card_add_new, parent, false);
            return new AddNewViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ArtViewHolder) {
            final ArtViewHolder artHolder = (ArtViewHolder) holder;
            File file = files.get(position);
            // A null or empty path skips loading entirely and just hides the spinner in the else
            // branch.
            String url = file.getAbsolutePath() != null && file.getAbsolutePath().length() > 0 ? file.getAbsolutePath() : null;
            if (url != null) {
                imageLoader.loadAssetSized(artHolder.thumb, ImageFileUtils.toFileUrl(url),
                        new RequestListener() {
                            // Both callbacks return false, so the loader still applies its default
                            // handling of the failure or the image.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                artHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                artHolder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }, false);
            } else {
                artHolder.progressBar.setVisibility(View.GONE);
            }

            artHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // getAdapterPosition returns -1 while the holder is detached or its item
                        // is being removed, so such taps are dropped. It is read at click time
                        // rather than bind time so that deletions shifting items are taken into
                        // account.
                        if (artHolder.getAdapterPosition() != -1)
                            itemListener.onItemClick(artHolder.getAdapterPosition(), ImageFileUtils.toFileUrl(files.get(artHolder.getAdapterPosition()).getAbsolutePath()));
                    }
                }
            });

            artHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemListener != null) {
                        // A long press is reported as a check, which the item listener turns into
                        // a delete confirmation for that position.
                        if (artHolder.getAdapterPosition() != -1)
                            itemListener.onItemChecked(artHolder.getAdapterPosition(), true);
                    }
                    // Returning true consumes the long press, so a normal click does not follow
                    // it.
                    return true;
                }
            });

        } else if (holder instanceof AddNewViewHolder) {
            final AddNewViewHolder addHolder = (AddNewViewHolder) holder;
            addHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // The add-new card always reports position 0, the slot the fragment
                        // reserves for it, and passes its button view.
                        itemListener.onItemClick(addHolder.addButton, 0);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the null add-new entry whenever the list holds one.
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the "add new" card.
        if (files.get(position) == null) {
            return viewTypeAdd;
        } else {
            return viewTypeArt;
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ArtViewHolder) {
            ArtViewHolder artHolder = (ArtViewHolder) holder;
            // The thumbnail is handed to the image loader's clearImage before the card is rebound
            // to another file.
            imageLoader.clearImage(artHolder.thumb);
        }
    }

    /**
     * Looks up the thumbnail and spinner once per inflated card, so binding does not search the
     * view tree again.
     */
    public static final class ArtViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private ProgressBar progressBar;
        BackgroundCallback tag;
        public ArtViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.stickerThumb);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Keeps the add-new card's button view, which is passed to the listener as the clicked view.
     */
    final class AddNewViewHolder extends RecyclerView.ViewHolder {
        private CardView addButton;
        public AddNewViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.btnAddNew);
        }
    }
}
