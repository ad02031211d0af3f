/*
 * Binds category cards in a RecyclerView from the list given to the constructor, kept by reference
 * as filteredCategories. Each card shows the category name and a background picked from the shared
 * gradient list by the category's gradient id. The create-design icon appears only on the first
 * row when its catalog id is -1. Taps are forwarded to the public listener with the tapped
 * position and category, and refresh() snapshots the current filtered entries into allCategories.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nra.postermaker.R;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is shared, not copied, so the item count follows the caller's edits once
     * the adapter is notified of them.
     */
    public ArrayList<Category> filteredCategories = new ArrayList<>();
    /**
     * Filled only by refresh(); binding and item count use filteredCategories, not this list.
     */
    public ArrayList<Category> allCategories = new ArrayList<>();
    public ItemActionListener listener;
    /**
     * Indexed by Category.getGradient_id(). An id outside this list throws during binding and is
     * caught there, leaving the row with the background and click listener from its earlier use.
     */
    private ArrayList<GradientDrawable> gradients = new ArrayList<>();
    private Context context;

    public CategoryAdapter(Context context,final ArrayList<Category> categoryList,
                           ArrayList<GradientDrawable> cat_gradients) {
        this.filteredCategories = categoryList;
        this.gradients = cat_gradients;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return filteredCategories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        final Category category;

        try {
            category = filteredCategories.get(position);

            viewHolder.nameText.setText(category.getName());

            // Example: a first row with catalog id -1 gets the create-design icon, while the same
            // id at position 3 gets the ordinary card icon.
            if (position ==0 && category.getCatalogId() == -1){
                viewHolder.icon.setImageResource(R.drawable.ic_create_design);
            }else {
                viewHolder.icon.setImageResource(R.drawable.ic_category_card);
            }

            // setBackground exists only from API 16, so older devices fall back to
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                viewHolder.layout.setBackgroundDrawable(gradients.get(category.getGradient_id()));
            } else {
                viewHolder.layout.setBackground(gradients.get(category.getGradient_id()));
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition() returns -1 while the item is being removed or has not
                    // been laid out yet, so a tap in that window is ignored.
                    if (viewHolder.getAdapterPosition() == -1) return;

                    if (category.getCatalogId() != null) {

                        if (listener != null) {
                            // The category is looked up again at tap time by current position, so
                            // the listener receives whatever now sits in that slot.
                            listener.onItemClick(viewHolder.getAdapterPosition(), filteredCategories.get(viewHolder.getAdapterPosition()));

                        }
                    }
                }
            });


        } catch (final Throwable th) {
            // Any failure while binding is logged, and the remaining steps for this row are
            // skipped.
            th.printStackTrace();
            return;
        }

    }

    /**
     * Replaces allCategories' contents with the current filtered entries. allCategories stays a
     * separate list, so later edits to filteredCategories reach it only when refresh runs again.
     */
    public void refresh() {
        this.allCategories.clear();
        this.allCategories.addAll(this.filteredCategories);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;

        // Every row uses the same layout, whatever viewType is passed.
        view = inflater.inflate(R.layout.card_category, parent, false);

        return new CategoryViewHolder(view);
    }


    final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private RelativeLayout layout;
        private ImageView icon;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.categoryName);
            layout = itemView.findViewById(R.id.layCategory);
            icon = itemView.findViewById(R.id.icon);

        }
    }


}
