/*
 * Supplies fresh empty ArrayLists to the list pool whenever it has none to reuse.
 */
package unnamed;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Allocates a new list.
 */
final class ListFactory<T> implements ObjectPools.Factory<List<T>> {
    @NonNull
    @Override
    public List<T> create() {
        return new ArrayList<T>();
    }
}
