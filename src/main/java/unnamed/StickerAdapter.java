/*
 * Binds a list of ImageInfo stickers to cards. Each card loads the item's compressed image through
 * ImageLoader and shows a progress bar until the load ends. A pro label is shown or hidden
 * according to one adapter-wide flag. Taps report the current adapter position and that item's
 * compressed image path to itemClickListener, if one is set. When a card is recycled, its
 * thumbnail is cleared through the same loader.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nra.postermaker.R;

import java.util.ArrayList;

public final class StickerAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Set from outside after construction; taps are ignored while it is null.
     */
    ItemActionListener itemClickListener;
    private ImageLoader imageLoader;
    private BackgroundCallback thumbStyle;
    ArrayList<ImageInfo> items = new ArrayList<>();
    private boolean hideProLabel;

    public StickerAdapter(Context context, ImageLoader imageLoader, ArrayList<ImageInfo> items, boolean hideProLabel) {
        this.context = context;
        this.imageLoader = imageLoader;
        // The caller's list is then stored by reference, so later changes to it appear here once
        // the adapter is notified.
        this.items.clear();
        this.items = items;
        this.hideProLabel = hideProLabel;
        new StringBuilder("bgList size: ").append(items.size());
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_sticker, null);
        final StickerViewHolder stickerViewHolder = new StickerViewHolder(itemView);
        stickerViewHolder.thumbStyle = thumbStyle;
        return stickerViewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int i) {
        final StickerViewHolder stickerHolder = (StickerViewHolder) holder;
        final ImageInfo imageInfo = items.get(i);
        String fullImage = null;

        // Only a non-null, non-empty compressed path is loaded; an item with an empty path goes
        // straight to the else branch.
        if (imageInfo.getCompressedImg() != null && imageInfo.getCompressedImg().length() > 0) {
            fullImage = imageInfo.getCompressedImg();
        }
        if (fullImage != null) {
            imageLoader.loadAssetSized(stickerHolder.thumb, fullImage, new RequestListener() {
                @Override
                public final boolean onResourceReady(Object object, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // Both callbacks hide the spinner and return false, so Glide still places the
                    // result on the view.
                    stickerHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    stickerHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }, false);
        } else {
            // With nothing to load, no callback would ever hide the spinner, so it is hidden here.
            stickerHolder.progressBar.setVisibility(View.GONE);
        }
        // Both branches set the visibility because a recycled holder keeps the label state of its
        // previous item.
        if (hideProLabel) {
            stickerHolder.proLabel.setVisibility(View.GONE);
        } else {
            stickerHolder.proLabel.setVisibility(View.VISIBLE);
        }

        stickerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bound index,
                // because items may move after binding. NO_POSITION means the holder no longer
                // maps to an item.
                if (itemClickListener != null && stickerHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(stickerHolder.getAdapterPosition(), items.get(stickerHolder.getAdapterPosition()).getCompressedImg());
                }
            }
        });
    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        final StickerViewHolder thumbHolder = (StickerViewHolder) holder;
        super.onViewRecycled(thumbHolder);
        // Hands the thumbnail view back to the image loader before the holder is reused for
        // another item.
        imageLoader.clearImage(thumbHolder.thumb);
    }

    public static final class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;
        private TextView proLabel;
        ProgressBar progressBar;
        BackgroundCallback thumbStyle;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.thumb = itemView.findViewById(R.id.stickerThumb);
            this.progressBar = itemView.findViewById(R.id.progressBar);
            this.proLabel = itemView.findViewById(R.id.proLabel);
        }
    }
}
