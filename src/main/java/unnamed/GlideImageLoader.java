package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * ImageLoader backed by Glide. Loads are skipped when the context's activity is no longer alive,
 * except in fetchDrawable.
 */
public final class GlideImageLoader implements ImageLoader {
    private Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadUri(ImageView imageView, Uri uri, int width, int height) {
        if (ShareHelper.isActivityAlive(context)){
            ((ImageRequests) GlideApp.with(context)).load(uri).apply(GlideDefaults.options()).prepare().override(width, height).into(imageView);
        }

    }

    @Override
    public void loadResource(ImageView imageView, int resourceId) {
        if (ShareHelper.isActivityAlive(context)) {
            ((ImageRequests) GlideApp.with(context)).load(Integer.valueOf(resourceId)).apply(GlideDefaults.options()).prepare().into(imageView);
        }
    }

    @Override
    public void loadAsset(ImageView imageView, String filenameOrUrl, ImageLoadListener<Drawable> listener) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;
        if (ShareHelper.isActivityAlive(context)){
            ((ImageRequests) GlideApp.with(context)).load(resolvedName).override(Integer.MIN_VALUE, Integer.MIN_VALUE).prepare().listener(listener).into(imageView);
        }
    }

    @Override
    public void loadAssetSized(ImageView imageView, String filenameOrUrl, ImageLoadListener<Drawable> listener, boolean isOriginalSize) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;
        // true loads at the source size. false lets Glide size the image to the view.
        if (isOriginalSize) {
            if (ShareHelper.isActivityAlive(context)) {
                ((ImageRequests) GlideApp.with(context)).load(resolvedName).override(Integer.MIN_VALUE, Integer.MIN_VALUE).prepare().listener(listener).into(imageView);
            }
        } else {
            if (ShareHelper.isActivityAlive(context)) {
                ((ImageRequests) GlideApp.with(context)).load(resolvedName).prepare().listener(listener).into(imageView);
            }
        }
    }

    @Override
    public void loadAssetPriority(ImageView imageView, String filenameOrUrl, ImageLoadListener<Drawable> listener, LoadPriority priority) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;
        if (ShareHelper.isActivityAlive(context)){
            ((ImageRequests) GlideApp.with(context)).load(resolvedName).override(Integer.MIN_VALUE, Integer.MIN_VALUE).prepare().listener(listener).thumbnail(0.1f).priority(priority).into(imageView);
        }
    }

    @Override
    public void preloadDrawableSized(String filenameOrUrl, float height, float width, ImageLoadListener<Drawable> listener, BitmapTarget<Drawable> target, LoadPriority priority) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;

        if (ShareHelper.isActivityAlive(context)){
            ((ImageRequests) GlideApp.with(context)).asDrawable().override((int) height, (int) width).load(resolvedName).prepare().priority(priority).listener(listener).into(target);
        }
    }

    @Override
    public void preloadDrawable(String filenameOrUrl, ImageLoadListener<Drawable> listener, BitmapTarget<Drawable> target, LoadPriority priority) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;
        if (ShareHelper.isActivityAlive(context)) {
            ((ImageRequests) GlideApp.with(context)).asDrawable().load(resolvedName).prepare().priority(priority).listener(listener).into(target);
        }
    }

    @Override
    public void preloadBitmap(String filenameOrUrl, ImageLoadListener<Bitmap> listener, BitmapTarget<Bitmap> target, LoadPriority priority) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;
        if (ShareHelper.isActivityAlive(context)) {
            ((ImageRequests) GlideApp.with(context)).asBitmap().load(resolvedName).prepare().listener(listener).priority(priority).into(target);
        }
    }


    @Override
    public void fetchDrawable(String filenameOrUrl, ImageLoadListener<Drawable> listener, BitmapTarget<Drawable> target, LoadPriority priority) {
        String resolvedName = (filenameOrUrl.startsWith("file://") || filenameOrUrl.startsWith("http://") || filenameOrUrl.startsWith("https://"))?
                filenameOrUrl: "file:///android_asset/"+filenameOrUrl;

        ((ImageRequests) GlideApp.with(context)).load(resolvedName).prepare().listener(listener).priority(priority).into(target);
    }

    @Override
    public void clearImage(ImageView imageView) {
        if (ShareHelper.isActivityAlive(context)){
            ((ImageRequests) GlideApp.with(context))
                    .clear(new ViewTargets.ImageTarget(imageView));
        }
    }
}
