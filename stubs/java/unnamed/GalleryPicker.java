// Stand-in for the image picker library's gallery picker (the app names it GalleryPicker), which no
// registry serves. openGallery() sends the system image chooser (ACTION_GET_CONTENT for images, with the
// camera offered beside it when cameraEnabled) for result 3111 to the activity; handleResult(data) copies
// each returned image into the app's files folder and answers the listener later on the main looper.
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryPicker {

    static final int REQUEST_PICK = 3111;

    private final Activity activity;
    private ImagesChosenListener listener;

    /** Asks the gallery app to let the user crop the pick (honoured by gallery apps that know the "crop" extra). */
    public boolean cropEnabled;
    public boolean multiSelect;
    /** Accepted for the library's sake; this stand-in makes neither thumbnails nor metadata. */
    public boolean generateThumbnails;
    public boolean generateMetadata;
    /** Offer the camera beside the gallery (its photo comes back as a small bitmap). */
    public boolean cameraEnabled;
    public boolean galleryEnabled = true;

    public GalleryPicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagesChosenListener(ImagesChosenListener listener) {
        this.listener = listener;
    }

    /** Makes the folder the picked images are copied into. */
    public void prepare() {
        folder(activity, "picked").mkdirs();
    }

    public void openGallery() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (multiSelect) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (cropEnabled) pick.putExtra("crop", "true");
        Intent send = pick;
        if (cameraEnabled) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            send = galleryEnabled ? Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture}) : capture;
        }
        activity.startActivityForResult(send, REQUEST_PICK);
    }

    public void handleResult(final Intent data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<ChosenImage> images = new ArrayList<>();
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    ChosenImage image = uri == null ? null : copy(uri);
                    if (image != null) images.add(image);
                    if (!multiSelect && !images.isEmpty()) break;
                }
                Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
                if (uris.isEmpty() && photo instanceof Bitmap) {
                    ChosenImage image = saveBitmap(activity, (Bitmap) photo, "picked");
                    if (image != null) images.add(image);
                }
                answer(listener, images);
            }
        });
    }

    private ChosenImage copy(Uri uri) {
        String name = displayName(uri);
        if (name.lastIndexOf('.') < 0) {
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
            name += "." + (extension == null ? "jpg" : extension);
        }
        prepare();
        File target = new File(folder(activity, "picked"), System.currentTimeMillis() + "_" + name);
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            try (InputStream source = in; OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = source.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            return new ChosenImage(target.getPath(), name);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
    }

    private String displayName(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        String last = uri.getLastPathSegment();
        return last == null ? "image" : new File(last).getName();
    }

    static File folder(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /** Writes a bitmap as a JPEG into the app's files folder; null when it cannot be written. */
    static ChosenImage saveBitmap(Context context, Bitmap bitmap, String folderName) {
        File folder = folder(context, folderName);
        folder.mkdirs();
        File target = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) return null;
            return new ChosenImage(target.getPath(), target.getName());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static void answer(ImagesChosenListener listener, List<ChosenImage> images) {
        if (listener != null) listener.onImagesChosen(images);
    }
}
