package unnamed;

/**
 * A model kept in a ViewModelStore; the store calls onCleared when it replaces or drops the model.
 */
public abstract class ViewModel {

    /**
     * Empty by default, so a subclass overrides it only when it holds something to release.
     */
    protected void onCleared() {
    }
}
