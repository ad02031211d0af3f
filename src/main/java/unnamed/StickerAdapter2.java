/*
 * Binds a list of ImageInfo items to sticker cards in a RecyclerView. Each card loads its
 * compressed image through the ImageLoader and hides its progress bar once that load ends, whether
 * it succeeds or fails. One flag, set at construction, shows or hides the pro label on every card.
 * A click reports the holder's current adapter position and that item's compressed image string to
 * itemClickListener, and a recycled holder has its image cleared.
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

public final class StickerAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private ImageLoader imageLoader;
    private boolean hideProLabel;
    ArrayList<ImageInfo> stickers = new ArrayList<>();
    ItemActionListener itemClickListener;

    private BackgroundCallback editListener;

    public StickerAdapter2(Context context, ImageLoader imageLoader, ArrayList<ImageInfo> stickers, boolean hideProLabel) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.stickers.clear();
        // The caller's list object itself is kept, so the adapter and the caller share the same
        // items; a null list fails at the size call below.
        this.stickers = stickers;
        this.hideProLabel = hideProLabel;
        new StringBuilder("bgList size: ").append(stickers.size());
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_sticker, null);
        final StickerViewHolder viewHolder = new StickerViewHolder(itemView);
        // Each holder keeps the editListener value held at the moment it is created.
        viewHolder.callback = editListener;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder1, int i) {
        final StickerViewHolder viewHolder = (StickerViewHolder) viewHolder1;
        ImageInfo sticker = stickers.get(i);

        String item = null;
        // Only a non-null, non-empty compressed image is loaded; otherwise no load starts and the
        // spinner is hidden at once.
        if (sticker.getCompressedImg() != null && sticker.getCompressedImg().length() > 0) {
            item = sticker.getCompressedImg();
        }

        if (item != null) {
            imageLoader.loadAssetSized(viewHolder.thumb, item, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    // Returning false leaves Glide to finish its usual handling of the failure or
                    // the loaded resource.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    viewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }, false);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
        }

        if (hideProLabel) {
            viewHolder.proLabel.setVisibility(View.GONE);
        } else {
            viewHolder.proLabel.setVisibility(View.VISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not taken from the bound i, so the item now
                // at that row is reported; -1 means the holder is no longer bound to a position,
                // so the click is dropped.
                if (itemClickListener != null && viewHolder.getAdapterPosition() != -1) {
                    itemClickListener.onItemClick(
                            viewHolder.getAdapterPosition(),
                            stickers.get(viewHolder.getAdapterPosition()).getCompressedImg()
                    );
                }
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        StickerViewHolder holder = (StickerViewHolder) viewHolder;
        super.onViewRecycled(holder);
        // The thumb is cleared when the holder is reused, so an earlier item's image is not left
        // in it.
        imageLoader.clearImage(holder.thumb);
    }

    public static final class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumb;
        ProgressBar progressBar;
        private TextView proLabel;
        BackgroundCallback callback;

        public StickerViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.stickerThumb);
            progressBar = itemView.findViewById(R.id.progressBar);
            proLabel = itemView.findViewById(R.id.proLabel);
        }
    }
}
