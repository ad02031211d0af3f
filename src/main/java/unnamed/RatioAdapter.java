/*
 * Shows a grid of ratio images from a CustomRatio list and reports a tapped entry to
 * ItemActionListener. onBindViewHolder starts each image load through ImageLoader and attaches a
 * click handler to the image view. That handler resolves the holder's current position before
 * passing the position and item on.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nra.postermaker.R;

import java.util.ArrayList;

public final class RatioAdapter extends RecyclerView.Adapter {
    private ImageLoader imageLoader;
    ArrayList<CustomRatio> items;

    /**
     * Package-private and optional; while it is null, taps on images do nothing.
     */
    ItemActionListener listener;

    public RatioAdapter(ImageLoader imageLoader, ArrayList<CustomRatio> items) {
        this.imageLoader = imageLoader;
        this.items = items;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        final RatioViewHolder ratioGridHolder = (RatioViewHolder) viewHolder;
        // Any throwable from starting the load is printed and skipped, so the click handler below
        // is still attached.
        try {
            CustomRatio ratio = items.get(i);
            // Both callbacks return false, leaving Glide to put the image or error on the view.
            imageLoader.loadAsset(ratioGridHolder.ratioImage, ratio.getImage(), new RequestListener() {

                @Override
                public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public final boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
        } catch (Throwable th) {
            th.printStackTrace();
        }
        ratioGridHolder.ratioImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {

                // -1 means the holder is no longer in the adapter; the item is looked up again at
                // the current position so it matches what the user tapped.
                if (listener != null && ratioGridHolder.getAdapterPosition() != -1) {
                    listener.onItemClick(ratioGridHolder.getAdapterPosition(), (Object) items.get(ratioGridHolder.getAdapterPosition()));
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
    final class RatioViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView ratioImage;

        public RatioViewHolder(View view) {
            super(view);
            this.ratioImage = (AppCompatImageView) view.findViewById(R.id.ratioImage);

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // A single layout serves every position; the view type is ignored.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_custom_ratio, viewGroup, false);

        return new RatioViewHolder(inflate);
    }
}
