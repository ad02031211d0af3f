/*
 * Shows one advertisement card per page in a ViewPager, drawing from a private copy of the list
 * given to the constructor. instantiateItem builds a card for each non-null entry. It passes the
 * ad's compressed image address to the shared ImageLoader, and a listener hides the spinner once
 * that load ends either way. It then adds the card to the container and wires taps on the card and
 * on its install button to open the ad's link through ShareHelper. destroyItem detaches that same
 * view, and isViewFromObject relies on the page key being the view itself.
 */
package unnamed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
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

public final class AdPagerAdapter extends PagerAdapter {
    /**
     * Owns its contents: the constructor copies the entries in with addAll, so later changes to
     * the caller's list do not change the page count.
     */
    private ArrayList<AdvertiseLink> ads = new ArrayList<>();
    private ImageLoader imageLoader;
    private Activity activity;


    public AdPagerAdapter(Activity activity, final ArrayList<AdvertiseLink> list, final ImageLoader imageLoader) {
        this.ads.addAll(list);
        this.imageLoader = imageLoader;
        this.activity = activity;
    }


    @Override
    public int getCount() {
        return ads.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A null entry yields no page. Every other entry gets a freshly inflated card, because a
        // PagerAdapter does not reuse views between positions.
        Object viewObject = ads.get(position);
        if (viewObject != null) {
            LayoutInflater inflater;
            View view;

            inflater = LayoutInflater.from(container.getContext());

            // attachToRoot is false so the card is attached exactly once, by the explicit addView
            // further down.
            view = inflater.inflate(R.layout.card_pager_adv, container, false);

            final AdvertiseLink ad = ads.get(position);

            final ImageView image = view.findViewById(R.id.imageView);
            final ProgressBar progressBar = view.findViewById(R.id.progressBar);

            final String url;
            // A missing or zero-length compressed image address is normalized to null before it
            // reaches the loader.
            if (ad.getCompressedImg() != null && ad.getCompressedImg().length() > 0) {
                url = ad.getCompressedImg();

            } else {
                url = null;
            }

            // The spinner is shown before the load starts. Both callbacks hide it, and returning
            // false leaves Glide to set the image or error drawable on the target itself.
            progressBar.setVisibility(View.VISIBLE);

            imageLoader.loadAsset(image, url, new RequestListener() {
                @Override
                public boolean onResourceReady(final Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });

            container.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ads != null && (ads == null || ads.size() != 0)) {
                        if (ads.get(position) == null) {
                            return;
                        }

                        // A tap on the card opens the link only when the url has at least two
                        // characters. The install button below passes the url without that length
                        // check.
                        if (ads.get(position).getUrl() != null && ads.get(position).getUrl().length() > 1) {
                            ShareHelper.openUrl(activity, ads.get(position).getUrl());
                        }
                    }

                }
            });


            Button installButton = view.findViewById(R.id.btnInstall);
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.openUrl(activity, ads.get(position).getUrl());
                }
            });
            // The returned card is itself the page key, which is why isViewFromObject can compare
            // by identity.
            return view;
        }
        return null;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the card view returned by instantiateItem, so it can be cast and detached
        // directly.
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
