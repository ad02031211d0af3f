package unnamed;

import android.support.annotation.NonNull;

import java.util.List;

/**
 * Removes all items from the list, making it empty and available for GC.
 */
final class ListResetter<T> implements ObjectPools.Resetter<List<T>> {
    @Override
    public void reset(@NonNull List<T> object) {
        // An ArrayList keeps its capacity after clear, so reuse avoids regrowth.
        object.clear();
    }
}
