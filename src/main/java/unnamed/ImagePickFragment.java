/*
 * Lets the user pick a background either as a solid color or as an image, and returns the choice
 * to the hosting activity through setResult and finish. The color path opens a color dialog and
 * passes the chosen color with an empty path. The image path first checks permissions under
 * request 123, then offers a capture-or-choose dialog. It then starts a camera or gallery picker,
 * whose results come back under 3111 or 4222, and checks the chosen file's extension and size.
 * Finally it crops the file with UCrop and passes the cropped URI on with a color of -1.
 * imagePath, galleryPicker and cameraPicker carry state between these callbacks.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nra.postermaker.R;
import com.ui.fragment.background.new_ui.BackgroundActivityLandscape;
import com.ui.fragment.background.new_ui.BackgroundActivityPortrait;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The orientation argument, which defaults to Configuration.ORIENTATION_PORTRAIT (1) when no
 * arguments are given, decides which background activity class goes into the result Intent.
 */
public final class ImagePickFragment extends BaseProgressFragment implements View.OnClickListener {

    private CardView colorCard, galleryCard;
    private Activity activity;
    /**
     * This holds the file being worked on. The camera path sets it when the picture is requested,
     * the gallery path sets it after validation, and startCrop reads it.
     */
    private String imagePath;
    private GalleryPicker galleryPicker;
    private CameraPicker cameraPicker;


    int orientation = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = super.activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 for a missing key, so a bundle without "orientation" leads to the
            // landscape branch in finishWithImage.
            orientation = args.getInt("orientation");
            new StringBuilder(" Orientation : ").append(orientation);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_fragment_pick_image, container, false);
        galleryCard = view.findViewById(R.id.btnAddToGallery);
        colorCard = view.findViewById(R.id.btnAddColor);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        galleryCard.setOnClickListener(this);
        colorCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddToGallery:
                List<String> requiredPermissions = new ArrayList<>();
                addPermissionIfMissing(requiredPermissions, Manifest.permission.CAMERA);
                addPermissionIfMissing(requiredPermissions, Manifest.permission.READ_EXTERNAL_STORAGE);
                addPermissionIfMissing(requiredPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Request code 123 links this request to onRequestPermissionsResult. The chooser
                // opens straight away only when none of the three permissions is missing.
                if (requiredPermissions.size() > 0) {
                    requestPermissions(requiredPermissions.toArray(new String[requiredPermissions.size()]), 123);
                } else {
                    // Every permission is already held.
                    showImageChooser();
                }
                break;
            case R.id.btnAddColor:
                try {
                    if (ShareHelper.isActivityAlive(activity)) {
                        ColorPickerDialog colorPickerDialog = ColorPickerDialog.newInstance(activity, ColorPickerDialog.defaultColor);
                        colorPickerDialog.listener = new ColorPickerDialog.ColorPickerListener() {
                            @Override
                            public void onColorSelected(int color) {
                                // Posting defers finishWithImage until after the dialog's own
                                // callback returns. The empty path signals that only the color
                                // applies.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishWithImage("", color);
                                    }
                                });
                            }
                        };
                        colorPickerDialog.init();
                        colorPickerDialog.build();
                        colorPickerDialog.show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Checks if given permission is missing in current context and adds to the list if missing.
     *
     * @param permissions List to populate with missing permissions.
     * @param permission  Permission id to confirm.
     */
    private boolean addPermissionIfMissing(List<String> permissions, String permission) {
        // Each missing permission is added to the caller's list.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Missing permission, add it to request list.
            permissions.add(permission);
            // Check if we should explain its importance.
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123:
                // Every permission is pre-filled as granted, so ones that were already held and
                // left out of the request still count as granted. Only the permissions actually
                // returned overwrite their entries.
                Map<String, Integer> countMap = new HashMap<>();
                countMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                countMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                countMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                new StringBuilder("total permission: ").append(permissions.length);
                for (int i = 0; i < permissions.length; i++) {
                    // Assumes grantResults is parallel to permissions.
                    countMap.put(permissions[i], grantResults[i]);
                }
                // An empty result, such as a cancelled request, counts as denied.
                boolean isPermissionGrantedAll = grantResults.length > 0
                        && (countMap.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        && (countMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        && (countMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                // All three must be granted. If any one is denied, only a toast is shown and
                // nothing opens.
                if (isPermissionGrantedAll)
                    showImageChooser();
                else {
                    Toast.makeText(activity, R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows the "Capture Image" and "Choose Image" chooser. The result index follows the order in
     * which the items are added.
     */
    private void showImageChooser() {
        ArrayList<String> totalImages = new ArrayList<>();
        final String capture = "Capture Image";
        totalImages.add(capture);
        final String choose = "Choose Image";
        totalImages.add(choose);

        ListDialog dialog = ListDialog.newInstance(totalImages, "Camera Options:");
        dialog.setListener(new DialogResultListener() {
            @Override
            public void onResult(int result) {
                switch (result) {
                    case 0: {
                        if (ShareHelper.isActivityAlive(activity)) {
                            // On a device with no camera, a snackbar is shown and nothing is
                            // launched.
                            if (!DeviceUtils.hasCamera(activity)) {
                                Snackbar.make(galleryCard, "Your device doesn't support camera", Snackbar.LENGTH_LONG).show();
                                return;
                            }

                            cameraPicker = new CameraPicker(activity);
                            cameraPicker.setImagesChosenListener(imagesChosenListener);
                            cameraPicker.cropEnabled = false;
                            cameraPicker.multiSelect = false;
                            // The capture target path is stored here because the 4222 result may
                            // arrive without data and then rely on this path.
                            imagePath = cameraPicker.takePicture();
                            new StringBuilder("filepath: ").append(imagePath);
                        }
                    }
                    break;
                    case 1: {
                        if (ShareHelper.isActivityAlive(activity)) {
                            galleryPicker = new GalleryPicker(activity);
                            galleryPicker.setImagesChosenListener(imagesChosenListener);
                            galleryPicker.cropEnabled = false;
                            galleryPicker.multiSelect = false;
                            galleryPicker.openGallery();
                        }
                    }
                }
            }
        });

        ListDialog.showDialog(dialog, activity);
    }

    /**
     * Launches UCrop on imagePath. The output goes to a cache file whose name is made unique by
     * the current time, and the size is capped at 1024x1024 PNG.
     */
    private void startCrop() {
        /** Init UCrop */
        try {
            UCrop uCrop = UCrop.of(Uri.parse("file://" + imagePath), Uri.fromFile(
                    new File(activity.getCacheDir(), "U_Crop_Image_" + System.currentTimeMillis() + ".png")));
            uCrop = uCrop.withMaxResultSize(1024, 1024);

            /** Setup Crop option*/
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setCompressionQuality(100);
            options.setHideBottomControls(false);
            // Freestyle crop lets the user drag any aspect ratio. Quality 100 has no effect on the
            // lossless PNG output.
            options.setFreeStyleCropEnabled(true);
            int color = ContextCompat.getColor(activity, R.color.colorAccent);
            options.setToolbarColor(color);
            options.setStatusBarColor(color);
            options.setActiveWidgetColor(color);

            options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.color_app_font_secondary));

            uCrop.withOptions(options);
            uCrop.start(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case UCrop.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful crop is passed on only when UCrop returns a non-empty output
                    // URI. The color slot carries -1 to mark an image result.
                    final Uri uri = UCrop.getOutput(data);
                    new StringBuilder("Cropped image: ").append(uri);
                    try {
                        if (uri != null) {
                            if (uri.toString().length() > 0)
                                finishWithImage(uri.toString(), -1);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // The crop error is read but nothing is shown to the user, so the screen stays
                    // as it was.
                    try {
                        final Throwable cropError = UCrop.getError(data);
                        if (cropError != null && cropError.getMessage() != null)
                            new StringBuilder("cropError: ").append(cropError.getMessage());
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                break;

            // gallery pick result
            case 3111:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // If this instance has no picker from an earlier launch, a new one is built
                    // and given the listener before it handles the result.
                    if (galleryPicker == null) {
                        if (ShareHelper.isActivityAlive(activity)) {
                            galleryPicker = new GalleryPicker(activity);
                            galleryPicker.setImagesChosenListener(imagesChosenListener);
                        }
                    }
                    galleryPicker.handleResult(data);
                }
                break;

            // camera capture result
            case 4222:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A rebuilt camera picker gets the stored imagePath, because the capture
                    // target was recorded when takePicture ran.
                    if (cameraPicker == null) {
                        if (ShareHelper.isActivityAlive(activity)) {
                            cameraPicker = new CameraPicker(activity);
                            cameraPicker.imagePath = imagePath;
                            cameraPicker.setImagesChosenListener(imagesChosenListener);
                        }
                    }
                    cameraPicker.handleResult(data);
                } else if (resultCode == Activity.RESULT_OK) {
                    if (imagePath == null || imagePath.length() <= 0) {
                        Snackbar.make(galleryCard, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
                    } else {
                        startCrop();
                    }
                }
                break;
        }
    }


    /**
     * Only the first chosen image is used. UI work runs on the UI thread, and only while the
     * activity is alive and the fragment is still added.
     */
    ImagesChosenListener imagesChosenListener = new ImagesChosenListener() {
        @Override
        public void onImagesChosen(final List<ChosenImage> images) {
            try {
                new StringBuilder("onImagesChosen() ").append(images.size());
                if (images.size() == 0) {
                    Snackbar.make(galleryCard, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
                } else {
                    final ChosenImage chosenImage = images.get(0);
                    if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (chosenImage != null) {
                                    new StringBuilder("getOriginalPath Path:").append(chosenImage.localPath);

                                    // Only jpg, png and jpeg files continue. Anything else gets a
                                    // "select valid file" snackbar.
                                    String extension = ImageFileUtils.getExtension(chosenImage.localPath);

                                    // getExtension lower-cases the extension, so "JPG" is accepted.
                                    if (extension.equals("jpg") || extension.equals("png") || extension.equals("jpeg")) {
                                        if (chosenImage.localPath != null) {

                                            // files over 20 MB are rejected
                                            if (new File(chosenImage.localPath).length() > 20971520) {
                                                Snackbar.make(galleryCard, getString(R.string.err_img_too_large), Snackbar.LENGTH_LONG).show();
                                                // This deletes the rejected copy at
                                                // chosenImage.localPath; imagePath is left untouched.
                                                ImageFileUtils.deleteFile(chosenImage.localPath);
                                            } else {
                                                // Accepted files become imagePath, which startCrop
                                                // then reads.
                                                imagePath = chosenImage.localPath;
                                                startCrop();
                                            }
                                        } else {
                                            Toast.makeText(activity, R.string.err_failed_to_pick_img, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Snackbar.make(galleryCard, "Please select valid file.", Snackbar.LENGTH_LONG).show();
                                    }
                                } else {
                                    Snackbar.make(galleryCard, "Failed to choose image", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Nothing happens if the activity is no longer alive. Both branches put the same three extras
     * in the Intent and differ only in the target class. The result is set and the hosting
     * activity is finished, so only one background choice is ever returned.
     */
    private void finishWithImage(String path, int color) {
        if (ShareHelper.isActivityAlive(activity))
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                final Intent data = new Intent(activity, BackgroundActivityPortrait.class);
                data.putExtra("img_path", path);
                data.putExtra("bg_color", color);
                data.putExtra("orientation", orientation);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                final Intent data = new Intent(activity, BackgroundActivityLandscape.class);
                data.putExtra("img_path", path);
                data.putExtra("bg_color", color);
                data.putExtra("orientation", orientation);
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
    }
}
