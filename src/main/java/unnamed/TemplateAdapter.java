/*
 * Shows template thumbnails in a RecyclerView backed by the caller's list, which it keeps by
 * reference. Each non-null entry gets a card whose sample image loads at immediate priority, with
 * the spinner hidden once loading ends. A pro label appears when the template is not free and the
 * user has not purchased. Tap and long-press handlers forward to the public clickListener.
 * getItemViewType gives null entries a separate view type, and onCreateViewHolder builds a holder
 * only for the regular item type.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nra.postermaker.R;

import java.util.ArrayList;

public final class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both type values are compile-time constants, which lets the switch in onCreateViewHolder use
     * them as case labels.
     */
    private final int itemViewType = 0;
    private final int emptyViewType = 1;
    private final int columnCount;
    private Activity activity;
    private ImageLoader imageLoader;
    private ArrayList<JsonListObj> templates = new ArrayList<>();
    public ItemActionListener clickListener;

    public TemplateAdapter(final Activity activity,ImageLoader imageLoader,
                           final ArrayList<JsonListObj> jsonLists) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        // Kept by reference, so the caller's changes appear once the adapter is notified of them.
        templates = jsonLists;
        columnCount = DeviceUtils2.getColumnCount(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case itemViewType:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_cat_img, parent, false);
                viewHolder = new TemplateViewHolder(view);
                break;
            default:
                viewHolder = null;
        }

        return viewHolder;
    }

    final class TemplateViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private ImageView frontImage;
        private TextView proLabel;

        public TemplateViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
            frontImage = itemView.findViewById(R.id.frontCard);
            proLabel = itemView.findViewById(R.id.proLabel);
        }
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Holders of any other class are left untouched.
        if (holder instanceof TemplateViewHolder) {
            final TemplateViewHolder viewHolder = (TemplateViewHolder) holder;
            final JsonListObj template = templates.get(position);

            String frontUrl = null;

            // An empty sample image address is treated like a missing one: no load starts and the
            // spinner is hidden at once.
            if (template.getSampleImg() != null && template.getSampleImg().length() > 0) {
                frontUrl = template.getSampleImg();
            }

            try {
                if (frontUrl != null) {
                    // IMMEDIATE priority asks Glide to run this thumbnail ahead of normal-priority
                    // loads. Both callbacks return false so Glide still sets the result on the
                    // view.
                    imageLoader.loadAssetPriority(viewHolder.frontImage, frontUrl, new RequestListener() {
                        @Override
                        public boolean onResourceReady(final Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }, Priority.IMMEDIATE);

                } else {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
            } catch (Throwable th) {
                // If starting the load throws, the spinner is hidden so the card is not left
                // loading.
                viewHolder.progressBar.setVisibility(View.GONE);
            }

            // getIsFree() is checked for null before unboxing. For example, isFree 0 with no
            // purchase shows the label, while isFree 1, null, or any purchase hides it. Both
            // branches set visibility because holders are reused.
            if (template.getIsFree() != null && template.getIsFree() == 0 &&
                    !SessionManager.getInstance().isPurchased()) {

                viewHolder.proLabel.setVisibility(View.VISIBLE);
            }else{
                viewHolder.proLabel.setVisibility(View.GONE);
            }



            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // The listener gets the holder's current adapter position but the template
                        // captured when this row was bound.
                        clickListener.onItemClick(viewHolder.getAdapterPosition(), template);
                    }
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (clickListener != null) {
                        // A long press reports the item at its current position as checked,
                        // passing TRUE.
                        clickListener.onItemChecked(viewHolder.getAdapterPosition(), (Boolean.TRUE));
                    }
                    // Returning true consumes the long press, so a plain click is not also
                    // delivered for the same touch.
                    return true;
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (templates.get(position) == null) { // check if the view should be a row or empty cell
            return emptyViewType;
        } else {
            return itemViewType;
        }
    }


}
