package unnamed;

/**
 * Image load callback that does no extra handling. Returning false on both paths leaves the result
 * to the normal target.
 */
final class ImageLoadListener implements RequestResultListener {
    final MyDesignFragment fragment;

    ImageLoadListener(MyDesignFragment fragment) {
        this.fragment = fragment;
    }

    @Override // RequestResultListener
    public final boolean onReady(Object obj) {
        return false;
    }

    @Override // RequestResultListener
    public final boolean onFailed() {
        return false;
    }
}
