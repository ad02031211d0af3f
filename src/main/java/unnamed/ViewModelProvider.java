/*
 * Pairs a ViewModelStore with a Factory that builds a ViewModel of a requested class, keeping both
 * in public final fields for callers.
 */
package unnamed;

import android.support.annotation.NonNull;

public final class ViewModelProvider {

    public interface Factory {
        @NonNull
        <T extends ViewModel> T create(@NonNull Class<T> modelClass);
    }

    public final Factory factory;
    public final ViewModelStore store;

    public ViewModelProvider(@NonNull ViewModelStore store, @NonNull Factory factory) {
        this.factory = factory;
        this.store = store;
    }

}
