package unnamed;

/**
 * Holds the photo picker's configuration, one for the whole app.
 */
public final class PickerManager {
    /**
     * One config for the whole app; changes made through getConfig are seen everywhere.
     */
    private static final PickerConfig config = new PickerConfig();

    public static PickerConfig getConfig() {
        return config;
    }
}
