/*
 * Keeps ViewModels by key. Replacing a key calls onCleared on the ViewModel it displaces, and
 * clear calls onCleared on every stored ViewModel before emptying the map.
 */
package unnamed;

import java.util.HashMap;

public final class ViewModelStore {
    public final HashMap<String, ViewModel> map = new HashMap<>();

    public final void put(String key, ViewModel viewModel) {
        ViewModel oldViewModel = map.get(key);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
        map.put(key, viewModel);
    }

    public final void clear() {
        for (ViewModel vm : map.values()) {
            vm.onCleared();
        }
        map.clear();
    }
}
