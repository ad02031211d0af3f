// Stand-in for the image picker library's picked-image record (the app names it ChosenImage).
package unnamed;

public class ChosenImage {

    /** The app's own copy of the picked image. */
    public String localPath;
    /** The picked image's file name (display name) at its source. */
    public String fileName;

    ChosenImage(String localPath, String fileName) {
        this.localPath = localPath;
        this.fileName = fileName;
    }
}
