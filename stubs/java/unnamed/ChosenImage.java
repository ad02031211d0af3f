// Stand-in for the image picker library's picked-image record (the app names it ChosenImage).
package unnamed;

public class ChosenImage {

    /** The app's own copy of the picked image. */
    public String localPath;
    /** The picked image's file name (display name) at its source. */
    public String fileName;
    /** Paths of the thumbnails the library makes when asked to; this stand-in makes none, so they stay null. */
    public String secondaryPath, fallbackPath;

    ChosenImage(String localPath, String fileName) {
        this.localPath = localPath;
        this.fileName = fileName;
    }
}
