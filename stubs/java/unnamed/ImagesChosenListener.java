// Stand-in for the image picker library's callback (the app names it ImagesChosenListener): told the
// images picked by GalleryPicker or CameraPicker, an empty list when nothing could be picked.
package unnamed;

import java.util.List;

public interface ImagesChosenListener {

    void onImagesChosen(List<ChosenImage> images);
}
