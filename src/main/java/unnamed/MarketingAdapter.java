/*
 * Binds a list of advertised app entries to cards showing name, description, logo and banner, and
 * opens an entry's URL when its card is tapped. Both images load through ImageLoader at high
 * priority. Each has its own spinner, shown at bind and hidden when that load finishes or fails,
 * and onViewRecycled clears both images. The constructor keeps the caller's list by reference, so
 * getItemCount follows its size.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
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

public final class MarketingAdapter extends RecyclerView.Adapter {
    /**
     * Holds the entries by index; click handling reads it again at tap time.
     */
    ArrayList<AdvertiseLink> apps = new ArrayList<>();

    Activity activity;

    private ImageLoader imageLoader;

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final MarketingViewHolder marketingHolder = (MarketingViewHolder) viewHolder;
        AdvertiseLink link = apps.get(position);
        marketingHolder.appName.setText(link.getName());
        marketingHolder.appDetail.setText(link.getAppDescription());
        // Spinners are reset to visible on every bind because a recycled holder may have hidden
        // them for a previous entry.
        marketingHolder.logoProgress.setVisibility(View.VISIBLE);
        marketingHolder.bannerProgress.setVisibility(View.VISIBLE);

        // Returning false from both callbacks lets Glide set the loaded image or error on the
        // view; the listeners only manage the logo spinner.
        imageLoader.loadAssetPriority(marketingHolder.appLogo, link.getAppLogoThumbnailImg(), new RequestListener() {

            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {

                marketingHolder.logoProgress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public final boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                marketingHolder.logoProgress.setVisibility(View.GONE);
                return false;
            }
        }, Priority.HIGH);
        // The banner load mirrors the logo load but hides only the banner spinner, so the two
        // finish independently.
        imageLoader.loadAssetPriority(marketingHolder.banner, link.getCompressedImg(), new RequestListener() {
            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                marketingHolder.bannerProgress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public final boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                marketingHolder.bannerProgress.setVisibility(View.GONE);
                return false;
            }
        }, Priority.HIGH);
        marketingHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // A tap does nothing when the list is empty or the entry at the bound position is
                // null.
                if (apps == null || (apps != null && apps.size() == 0) || apps.get(position) == null) {
                    return;
                }

                // A URL of length 0 or 1 is ignored; the URL that is opened is read at the
                // holder's current adapter position.
                if (apps.get(position).getUrl() != null && apps.get(position).getUrl().length() > 1) {
                    ShareHelper.openUrl(activity, apps.get(marketingHolder.getAdapterPosition()).getUrl());
                }
            }
        });

    }

    @Override
    public final void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        // clean images
        final MarketingViewHolder marketingHolder = (MarketingViewHolder) viewHolder;
        // The holder is cast without a type check, which holds because onCreateViewHolder creates
        // only MarketingViewHolder.
        super.onViewRecycled(marketingHolder);
        new StringBuilder("onViewRecycled").append(marketingHolder.getAdapterPosition());
        // Clearing both image views releases their loads so a reused card does not keep the
        // previous entry's pictures.
        imageLoader.clearImage(marketingHolder.appLogo);
        imageLoader.clearImage(marketingHolder.banner);

    }

    final class MarketingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar bannerProgress;
        ProgressBar logoProgress;
        private ImageView appLogo;
        private TextView appDetail;
        private TextView appName;
        private TextView installButton;
        private ImageView banner;

        public MarketingViewHolder(View view) {
            super(view);
            this.logoProgress = (ProgressBar) view.findViewById(R.id.progressBar);
            this.bannerProgress = (ProgressBar) view.findViewById(R.id.progressBar2);
            this.appLogo = (ImageView) view.findViewById(R.id.curveAppImageView);
            this.banner = (ImageView) view.findViewById(R.id.imgBanner);
            this.appName = (TextView) view.findViewById(R.id.txtAppName);
            this.appDetail = (TextView) view.findViewById(R.id.txtAppSubDetail);
            this.installButton = (TextView) view.findViewById(R.id.btnInstall);
        }
    }

    public MarketingAdapter(Activity activity2, ImageLoader imageLoader2, ArrayList<AdvertiseLink> arrayList) {
        this.activity = activity2;
        this.imageLoader = imageLoader2;
        this.apps = arrayList;
        new StringBuilder("App List Size :").append(arrayList.size());
    }

    @Override
    public final int getItemCount() {
        return this.apps.size();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Only one view type exists, so the type argument is ignored.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_marketing_card, viewGroup, false);
        return new MarketingViewHolder(inflate);
    }
}
