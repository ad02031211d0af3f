/*
 * Binds in-house advertisement cards in a RecyclerView from a private copy of the list given to
 * the constructor. Each bind passes the ad's compressed image address to the shared ImageLoader
 * and hides the spinner once that load succeeds or fails. It also sets both the card tap and the
 * install button to open the ad's link through ShareHelper when the link is non-empty. The holder
 * looks up its three views once, so binding only sets content and listeners.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nra.postermaker.R;

import java.util.ArrayList;

public final class InHouseAdAdapter extends RecyclerView.Adapter {

    Activity activity;
    private ImageLoader imageLoader;

    /**
     * Filled by copying in the constructor, so the caller's later list changes do not alter the
     * item count.
     */
    private ArrayList<AdvertiseLink> ads = new ArrayList<>();

    public InHouseAdAdapter(final Activity activity, final ArrayList<AdvertiseLink> list, final ImageLoader imageLoader) {
        this.ads.addAll(list);
        this.imageLoader = imageLoader;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        final View view;
        // Inflated without a parent, so the root's layout width and height from the XML are not
        // applied. RecyclerView supplies the layout manager's default params when it adds the
        // view.
        view = inflater.inflate(R.layout.card_inhouse_ad, null);

        return new AdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final AdViewHolder viewHolder = (AdViewHolder) holder;

        try {

            // Captured per bind, and both listeners below are replaced on each bind, so a recycled
            // holder opens the link of the ad now bound to it.
            final AdvertiseLink ad = ads.get(position);

            final String url;
            if (ad.getCompressedImg() != null && ad.getCompressedImg().length() > 0) {
                url = ad.getCompressedImg();
            } else {
                url = null;
            }

            // Both callbacks return false, so Glide still sets the loaded image or error drawable
            // on the view after the spinner is hidden.
            imageLoader.loadAsset(viewHolder.image, url, new RequestListener() {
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
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The card and the install button open the same link, and a missing or empty
                    // url makes either tap do nothing.
                    if (ad.getUrl() != null && ad.getUrl().length() > 0) {
                        ShareHelper.openUrl(activity, ad.getUrl());
                    }

                }
            });


            viewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ad.getUrl() != null && ad.getUrl().length() > 0) {
                        ShareHelper.openUrl(activity, ad.getUrl());
                    }

                }
            });

        } catch (Throwable th) {
            // A failure while binding is logged, and the row keeps whatever image and listeners it
            // had from earlier use.
            th.printStackTrace();
            return;
        }

    }

    public static final class AdViewHolder extends RecyclerView.ViewHolder {

        private Button installButton;
        ProgressBar progressBar;
        private ImageView image;


        public AdViewHolder(View itemView) {
            super(itemView);

            installButton = itemView.findViewById(R.id.btnInstall);
            progressBar = itemView.findViewById(R.id.progressBar);
            image = itemView.findViewById(R.id.imageView);
            // Forced visible once, at holder creation, regardless of the visibility the layout
            // declares.
            image.setVisibility(View.VISIBLE);

        }
    }


}
