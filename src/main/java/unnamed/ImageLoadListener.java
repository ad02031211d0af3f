/*
 * Glide request listener for the print bitmap load; it adds no handling of its own.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ImageLoadListener implements RequestListener {
    final MyDesignFragment fragment;

    ImageLoadListener(MyDesignFragment fragment) {
        this.fragment = fragment;
    }

    @Override // RequestListener
    public final boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide pass the bitmap on to the target, PrintBitmapTarget.
        return false;
    }

    @Override // RequestListener
    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false leaves the failure to the target's own handling; no message reaches the
        // user from here.
        return false;
    }
}
