/*
 * Tracks whether a pooled object has been released, so its methods can call verifyNotReleased to
 * fail fast when used after release.
 */
package unnamed;

public abstract class StateVerifier {
    private StateVerifier() {
    }

    /**
     * Throws an exception if isReleased is true. Does nothing otherwise.
     */
    public abstract void verifyNotReleased();

    abstract void setReleased(boolean isReleased);

    public static final class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile so that a flag set by the thread releasing the object is seen by threads that
         * later verify it.
         */
        private volatile boolean isReleased;

        public DefaultStateVerifier() {
        }

        @Override
        public void verifyNotReleased() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }
    }
}
