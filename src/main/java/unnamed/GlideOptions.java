/*
 * Typed wrapper over BaseGlideOptions, so chained option calls keep the GlideOptions type.
 */
package unnamed;

import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

public final class GlideOptions extends BaseGlideOptions implements Cloneable {

    /**
     * Each overriding method forwards to its withX counterpart, which calls the superclass version
     * through super and casts the result. Calling the override itself there instead would recurse
     * without end.
     */
    @Override
    @CheckResult
    @NonNull
    public final BaseGlideOptions placeholder(@DrawableRes int resourceId) {
        return withPlaceholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseGlideOptions size(int width, int height) {
        return withSize(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseGlideOptions priority(@NonNull LoadPriority priority) {
        return withPriority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final BaseGlideOptions apply(@NonNull BaseGlideOptions options) {
        return withApply(options);
    }

    /**
     * Typed entry point for callers that need GlideOptions back; a ClassCastException results if
     * the superclass returns some other subtype.
     */
    @NonNull
    @CheckResult
    public final GlideOptions withPriority(@NonNull LoadPriority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @NonNull
    @CheckResult
    public final GlideOptions withPlaceholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @NonNull
    @CheckResult
    public final GlideOptions withSize(int width, int height) {
        return (GlideOptions) super.size(width, height);
    }

    @NonNull
    @CheckResult
    public final GlideOptions withApply(@NonNull BaseGlideOptions options) {
        return (GlideOptions) super.apply(options);
    }

    /**
     * Clones through the superclass copy() and casts the result to GlideOptions.
     */
    @Override
    @CheckResult
    public final Object clone() {
        return (GlideOptions) super.copy();
    }
}
