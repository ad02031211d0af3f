/*
 * Wraps support-library pools so that acquire creates a new object through a Factory when the pool
 * is empty, and release runs a Resetter before handing the object back. Poolable objects also have
 * their StateVerifier flag set to released on release and cleared on acquire, so code holding a
 * stale reference can detect misuse.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;
import android.util.Log;

import java.util.List;

public final class ObjectPools {

    /**
     * Log tag; the creation message is logged only when VERBOSE is enabled for it.
     */
    private static final String TAG = "FactoryPools";

    /**
     * Shared by every Poolable pool; one stateless instance serves all element types through the
     * unchecked cast in noopResetter().
     */
    private static final Resetter<Object> noopResetter =
            new Resetter<Object>() {
                @Override
                public void reset(@NonNull Object object) {
                    // Do nothing.
                }
            };

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> simplePool(
            @NonNull Factory<T> factory) {
        // Capacity is fixed at 150 and the SimplePool is not synchronized, so this pool suits
        // single-thread use.
        return withDefaultResetter(
                new Pools.SimplePool<T>(150),
                factory);
    }

    @NonNull
    public static <T extends Poolable> Pools.Pool<T> synchronizedPool(
            int size, @NonNull Factory<T> factory) {
        return withDefaultResetter(
                new Pools.SynchronizedPool<T>(size),
                factory);
    }

    @NonNull
    private static <T extends Poolable> Pools.Pool<T> withDefaultResetter(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return withResetter(pool, factory, ObjectPools.<T>noopResetter());
    }

    @NonNull
    private static <T> Pools.Pool<T> withResetter(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noopResetter() {
        return (Resetter<T>) noopResetter;
    }

    /**
     * Thread-safe pool of up to 20 lists; released lists are cleared before they are stored, so an
     * acquired list starts empty.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> listPool() {
        return withResetter(new Pools.SynchronizedPool<List<T>>(20), new ListFactory<T>(),
                new ListResetter<T>());
    }

    public interface Poolable {

        @NonNull
        StateVerifier getStateVerifier();
    }

    public interface Resetter<T> {

        void reset(@NonNull T object);
    }

    public interface Factory<T> {

        T create();
    }

    static final class FactoryPool<T> implements Pools.Pool<T> {

        private final Pools.Pool<T> pool;

        private final Factory<T> factory;

        private final Resetter<T> resetter;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory,
                    @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // A null from the underlying pool means it holds nothing, so a new object is made
            // instead.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false /*isReleased*/);
            }
            return result;
        }

        @Override
        public boolean release(@NonNull T instance) {
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setReleased(true /*isReleased*/);
            }
            // The reset runs before the hand-back, even when the pool is full; in that case the
            // pool returns false and the instance is simply dropped.
            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
