/*
 * Declares the loading calls the app makes, either into an ImageView or into a Glide SimpleTarget
 * that receives the loaded Drawable or Bitmap. Most take a Glide RequestListener for success and
 * failure callbacks, and several take a Glide Priority for ordering requests.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads images into views and targets. A name that does not start with file://, http:// or https://
 * is read from the app's assets. GlideImageLoader is the implementation.
 */
public interface ImageLoader {
    void loadUri(ImageView imageView, Uri uri, int width, int height);

    void loadResource(ImageView imageView, int resourceId);

    void loadAsset(ImageView imageView, String filenameOrUrl, RequestListener<Drawable> listener);

    void loadAssetSized(ImageView imageView, String filenameOrUrl, RequestListener<Drawable> listener, boolean isOriginalSize);

    void loadAssetPriority(ImageView imageView, String filenameOrUrl, RequestListener<Drawable> listener, Priority priority);

    /**
     * Differs from preloadDrawable only by the width and height passed for the load.
     */
    void preloadDrawableSized(String filenameOrUrl, float width, float height, RequestListener<Drawable> listener, SimpleTarget<Drawable> target, Priority priority);

    void preloadDrawable(String filenameOrUrl, RequestListener<Drawable> listener, SimpleTarget<Drawable> target, Priority priority);

    void preloadBitmap(String filenameOrUrl, RequestListener<Bitmap> listener, SimpleTarget<Bitmap> target, Priority priority);

    void fetchDrawable(String filenameOrUrl, RequestListener<Drawable> listener, SimpleTarget<Drawable> target, Priority priority);

    void clearImage(ImageView imageView);
}
