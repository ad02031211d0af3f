package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;

public final class GlideImageLoader implements ImageLoader {
    /**
     * Passed to GlideApp.with on every call and used in the liveness check.
     */
    private Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadUri(ImageView imageView, Uri uri, int width, int height) {
        if (ShareHelper.isActivityAlive(context)){
            // Decodes to exactly width by height pixels rather than the view's measured size.
            GlideApp.with(context).load(uri).apply(new RequestOptions()).dontAnimate().override(width, height).into(imageView);
        }

    }

    @Override
    public void loadResource(ImageView imageView, int resourceId) {
        if (ShareHelper.isActivityAlive(context)) {
            GlideApp.with(context).load(Integer.valueOf(resourceId)).apply(new RequestOptions()).dontAnimate().into(imageView);
        }
    }

    @Override
    public void loadAsset(ImageView imageView, String filenameOrUrl, RequestListener<Drawable> listener) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;
        if (ShareHelper.isActivityAlive(context)){
            // Integer.MIN_VALUE in both dimensions is Glide's Target.SIZE_ORIGINAL, so the image
            // is decoded at its own size instead of the ImageView's size.
            GlideApp.with(context).load(resolvedName).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().listener(listener).into(imageView);
        }
    }

    @Override
    public void loadAssetSized(ImageView imageView, String filenameOrUrl, RequestListener<Drawable> listener, boolean isOriginalSize) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;
        // true loads at original size, as in loadAsset; false omits override, so Glide sizes the
        // image to the ImageView.
        if (isOriginalSize) {
            if (ShareHelper.isActivityAlive(context)) {
                GlideApp.with(context).load(resolvedName).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().listener(listener).into(imageView);
            }
        } else {
            if (ShareHelper.isActivityAlive(context)) {
                GlideApp.with(context).load(resolvedName).dontAnimate().listener(listener).into(imageView);
            }
        }
    }

    @Override
    public void loadAssetPriority(ImageView imageView, String filenameOrUrl, RequestListener<Drawable> listener, Priority priority) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;
        if (ShareHelper.isActivityAlive(context)){
            // thumbnail(0.1f) first shows a copy at a tenth of the full size while the full image
            // loads, and priority orders this request against other pending loads.
            GlideApp.with(context).load(resolvedName).override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().listener(listener).thumbnail(0.1f).priority(priority).into(imageView);
        }
    }

    @Override
    public void preloadDrawableSized(String filenameOrUrl, float width, float height, RequestListener<Drawable> listener, SimpleTarget<Drawable> target, Priority priority) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;

        if (ShareHelper.isActivityAlive(context)){
            // The int casts truncate the float sizes, so 120.9 by 80.5 decodes at 120 by 80.
            GlideApp.with(context).asDrawable().override((int) width, (int) height).load(resolvedName).dontAnimate().priority(priority).listener(listener).into(target);
        }
    }

    @Override
    public void preloadDrawable(String filenameOrUrl, RequestListener<Drawable> listener, SimpleTarget<Drawable> target, Priority priority) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;
        if (ShareHelper.isActivityAlive(context)) {
            GlideApp.with(context).asDrawable().load(resolvedName).dontAnimate().priority(priority).listener(listener).into(target);
        }
    }

    @Override
    public void preloadBitmap(String filenameOrUrl, RequestListener<Bitmap> listener, SimpleTarget<Bitmap> target, Priority priority) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;
        if (ShareHelper.isActivityAlive(context)) {
            // Decodes as a Bitmap instead of a Drawable, with the same name resolution and
            // liveness check.
            GlideApp.with(context).asBitmap().load(resolvedName).dontAnimate().listener(listener).priority(priority).into(target);
        }
    }


    /**
     * Has no liveness check of its own; cacheImages in AdvertiseSync performs that check before
     * calling it. The result goes to the target, not to a view.
     */
    @Override
    public void fetchDrawable(String filenameOrUrl, RequestListener<Drawable> listener, SimpleTarget<Drawable> target, Priority priority) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;

        GlideApp.with(context).load(resolvedName).dontAnimate().listener(listener).priority(priority).into(target);
    }

    @Override
    public void clearImage(ImageView imageView) {
        if (ShareHelper.isActivityAlive(context)){
            // Cancels any pending load for the view and releases its resource. Wrapping the view
            // in a new target works because Glide keeps the request on the view itself.
            GlideApp.with(context)
                    .clear(new DrawableImageViewTarget(imageView));
        }
    }
}
