package unnamed;

import java.util.ArrayList;

/**
 * contains some required static members
 */

public final class EraserSettings {
    /**
     * Shared mutable state, one copy per process, not cleared by any class here.
     */
    public static ArrayList<String> recentImages = new ArrayList<>();
    public static ArrayList<String> recentNames = new ArrayList<>();
    /**
     * Holds plain values that any code can overwrite.
     */
    public static int maxSize = 200;
    public static int defaultBrushSize = 25;
    /**
     * Starting colour tolerance of the erase-by-colour fill, per RGB channel (the seek bar runs 0 to 50).
     */
    public static int defaultTolerance = 20;

}
