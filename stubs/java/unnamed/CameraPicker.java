// Stand-in for the image picker library's camera picker (the app names it CameraPicker), which no
// registry serves. There is no camera here: takePicture() stands in for the camera app by writing a
// plain generated placeholder photo (a JPEG) into the app's files folder, returns its path and answers
// the listener with it later on the main looper. handleResult(data) answers with the photo at imagePath
// (set by the caller when the picker was rebuilt).
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraPicker {

    private final Activity activity;
    private ImagesChosenListener listener;

    /** Accepted for the library's sake: a capture is one photo, not cropped, with no thumbnails or metadata made. */
    public boolean cropEnabled;
    public boolean multiSelect;
    public boolean generateThumbnails;
    public boolean generateMetadata;
    /** Where the photo is written. */
    public String imagePath;

    public CameraPicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagesChosenListener(ImagesChosenListener listener) {
        this.listener = listener;
    }

    public String takePicture() {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(96, 125, 139));
        ChosenImage image = GalleryPicker.saveBitmap(activity, photo, "camera");
        imagePath = image == null ? null : image.localPath;
        handleResult(null);
        return imagePath;
    }

    public void handleResult(Intent data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<ChosenImage> images = new ArrayList<>();
                if (imagePath != null && new File(imagePath).isFile()) {
                    images.add(new ChosenImage(imagePath, new File(imagePath).getName()));
                }
                GalleryPicker.answer(listener, images);
            }
        });
    }
}
