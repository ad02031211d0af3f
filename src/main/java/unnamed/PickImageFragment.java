package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.ui.fragment.sticker.new_ui.StickerActivityLandscape;
import com.ui.fragment.sticker.new_ui.StickerActivityPortrait;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Offers the user a camera or gallery choice, checks the picked file, crops it with UCrop and
 * hands the cropped image back to the host activity as its result.
 */
public final class PickImageFragment extends BaseProgressFragment implements View.OnClickListener {

    /**
     * 1 selects the portrait sticker screen; any other value selects the landscape one. It is
     * overwritten from the "orientation" argument when one is given.
     */
    int orientation = 1;
    private Activity activity15;
    private CardView galleryCard;
    private String imagePath;
    private GalleryPicker galleryPicker;
    private CameraPicker cameraPicker;

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the base class field rather than the context argument, so it assumes the base
        // onAttach has already set it.
        activity15 = activity;
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Context)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * <p>
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see {@link #onViewCreated(View, Bundle)} or
     * {@link #onActivityCreated(Bundle)}.
     *
     * <p>Any restored child fragments will be created before the base
     * <code>Fragment.onCreate</code> method returns.</p>
     * <p>
     * <p>If you override this method you must call through to the superclass implementation.
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, which routes the result to the landscape
            // screen.
            orientation = bundle.getInt("orientation");
            new StringBuilder(" Orientation : ").append(orientation);
        }
    }

    /**
     * Called to have the fragment instantiate its user interface
     * view.  This is optional, and non-graphical fragments can return null.
     * This will be called between {@link #onCreate(Bundle)} and
     * {@link #onViewCreated(View, Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param parent         The parent view that the fragment's UI should be
     *                       attached to.  The fragment should not actually attach the view
     *                       hierarchy to this parent, but this can be used to generate
     *                       the LayoutParams of the view.  This value may be null.
     * @param bundle the fragment is being re-constructed from
     *               a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle bundle) {
        View view = inflater.inflate(R.layout.sticker_fragment_pick_image, parent, false);

        galleryCard =  view.findViewById(R.id.btnAddToGallery);

        return view;
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        galleryCard.setOnClickListener(this);
    }

    ImagesChosenListener imageListener = new ImagesChosenListener() {

        /**
         * gets the List of images Chosen. <br/>
         * @param images :list of chosen Images
         */
        @Override
        public void onImagesChosen(final List<ChosenImage> images) {
            //images will contain chosen images.

            try {
                // A size() call on a null list throws here, and the catch below absorbs it.
                new StringBuilder("onImagesChosen() ").append(images.size());
                // An empty list counts as a failed pick: the user sees a message and nothing is
                // cropped.
                if (images.size() == 0) {
                    Snackbar.make(galleryCard, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
                    return;
                }
                final ChosenImage image = images.get(0);
                // The activity is checked before posting, because the UI thread work below shows a
                // Snackbar and starts the crop through it.
                if (!ShareHelper.isActivityAlive(activity15) || !isAdded()) {
                    return;
                }

                activity15.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(image != null){
                            String path = "";

                            new StringBuilder("getOriginalPath Path:").append(image.localPath);
                            path = image.localPath;

                            // Only jpg, jpeg and png pass. The comparison is case sensitive, so
                            // "JPG" is rejected unless getExtension lowercases it.
                            String fileSuffix = ImageFileUtils.getExtension(path);
                            if (!fileSuffix.equals("jpg") && !fileSuffix.equals("png") && !fileSuffix.equals("jpeg") ) {
                                Snackbar.make(galleryCard, "Please select valid file.", Snackbar.LENGTH_LONG).show();
                                return;
                            } else {
                                if(path !=null) {
                                    // allow only less than 20mb image file
                                    File file = new File(path);
                                    // The limit is 20 * 1024 * 1024 = 20,971,520 bytes. A missing
                                    // file has length 0 and passes this check.
                                    if(file.length() > 20*1024*1024) {
                                        Snackbar.make(galleryCard, getString(R.string.err_img_too_large), Snackbar.LENGTH_LONG).show();
                                        // This deletes the rejected file at path; the previously
                                        // stored imagePath is left untouched.
                                        ImageFileUtils.deleteFile(path);
                                        return;
                                    } else {
                                        // The crop step reads imagePath, so it must be set before
                                        // startCrop is called.
                                        imagePath = path;
                                        startCrop(); //code to crop the selected image using uCrop library
                                    }
                                }else{
                                    Toast.makeText(activity15, R.string.err_failed_to_pick_img, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }else{
                            Snackbar.make(galleryCard, "Failed to choose image", Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnAddToGallery) {
            List<String> permissions = new ArrayList<>();
            // Collects only the permissions not yet granted. The returned rationale flag is
            // ignored here.
            addMissingPermission(permissions, Manifest.permission.CAMERA);
            addMissingPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
            addMissingPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissions.size() > 0) {
                // Request code 123 must match the check in onRequestPermissionsResult. When all
                // three are already granted, the choice dialog opens directly.
                requestPermissions(permissions.toArray(new String[permissions.size()]), 123);
                return;
            }
            showImageChooser();
        }
    }

    private boolean addMissingPermission(List<String> permissions, String permission) {
        if (ContextCompat.checkSelfPermission(activity15, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes go to the superclass untouched.
        if (requestCode != 123) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Every permission starts out granted, so a permission left out of the request, because it
        // was already held, is not counted as denied. An interrupted request returns empty arrays,
        // which count as denied.
        Map<String, Integer> perms = new HashMap<>();
        // Initial
        perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        // Fill with results
        new StringBuilder("total permission: ").append(permissions.length);
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }

        // The choice dialog opens only when all three permissions are granted.
        if (grantResults.length > 0 && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showImageChooser();
            // perms allowed
        } else {
            // perms not allowed
            Toast.makeText(activity15, R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
        }
    }

    /* Called on UIThread*/
    private void showImageChooser() {
        ArrayList<String> choices = new ArrayList<>();
        choices.add("Capture Image");
        choices.add("Choose Image");

        ListDialog listDialog = ListDialog.newInstance(choices, "Camera Options:");
        listDialog.setListener(new DialogResultListener() {
            @Override
            public void onResult(int selectedItemPos) {
                switch (selectedItemPos) {
                    case 0:
                        if (ShareHelper.isActivityAlive(activity15)) {
                            if(!DeviceUtils.hasCamera(activity15)){
                                Snackbar.make(galleryCard, "Your device doesn't support camera", Snackbar.LENGTH_LONG).show();
                                return;
                            }

                            cameraPicker = new CameraPicker(activity15);
                            cameraPicker.setImagesChosenListener(imageListener);
                            cameraPicker.generateThumbnails = false;
                            cameraPicker.generateMetadata = false;
                            // The expected output path is kept so that a camera result can be
                            // rebuilt and cropped after the picker is lost.
                            imagePath = cameraPicker.takePicture(); //stores the path where image will be saved
                            new StringBuilder("filepath: ").append(imagePath);
                        }
                        break;
                    case 1:
                        if (ShareHelper.isActivityAlive(activity15)) {
                            galleryPicker = new GalleryPicker(activity15);
                            galleryPicker.setImagesChosenListener(imageListener);
                            galleryPicker.generateThumbnails = false;
                            galleryPicker.generateMetadata = false;
                            galleryPicker.openGallery();
                        }
                        break;
                }
            }
        });

        ListDialog.showDialog(listDialog, activity15);
    }

    /**
     * Launches UCrop on imagePath. The output is a PNG in the cache directory, and the millisecond
     * timestamp in the name keeps one crop from overwriting another.
     */
    private void startCrop() {
        //code to crop the selected image using uCrop library
        try {
            UCrop of = UCrop.of(Uri.parse("file://" + imagePath),
                    Uri.fromFile(
                            new File(activity15.getCacheDir(), "U_Crop_Image_" + System.currentTimeMillis() + ".png")));
            // The cropped result is capped at 1024 x 1024 pixels.
            of.withMaxResultSize(1024, 1024); // max pixel too

            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            // PNG is lossless, so quality 100 has no effect on its size.
            options.setCompressionQuality(100);
            options.setHideBottomControls(false);
            options.setFreeStyleCropEnabled(true);
            options.setToolbarColor(ContextCompat.getColor(activity15, R.color.colorAccent));
            options.setStatusBarColor(ContextCompat.getColor(activity15, R.color.colorAccent));
            options.setActiveWidgetColor(ContextCompat.getColor(activity15, R.color.colorAccent));
            options.setToolbarWidgetColor(ContextCompat.getColor(activity15, R.color.color_app_font_secondary));
            of.withOptions(options);

            // The result returns to the activity's onActivityResult, not to this fragment's. It
            // reaches this fragment only if the activity forwards it.
            of.start(activity15);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case UCrop.REQUEST_CROP: {
                //Code to check if the crop operation was successful.
                if (resultCode == Activity.RESULT_OK) {
                    //code to get the path of the cropped image and start a new activity to perform the desired operation.
                    final Uri resultUri = UCrop.getOutput(data);
                    new StringBuilder("Cropped image: ").append(resultUri);

                    if (resultUri != null) {
                        try {
                            if (resultUri.toString().length() > 0) {
                                String data1 = resultUri.toString();
                                if(ShareHelper.isActivityAlive(activity15) && data1 != null && !data1.trim().isEmpty()) {
                                    // The host activity receives the cropped URI string under
                                    // "img_path" and the orientation value, then finishes.
                                    if (orientation == 1) {
                                        Intent intent = new Intent(activity15, StickerActivityPortrait.class);
                                        intent.putExtra("img_path", data1);
                                        intent.putExtra("orientation", orientation);
                                        activity15.setResult(Activity.RESULT_OK, intent);
                                        activity15.finish();
                                    } else {
                                        Intent intent = new Intent(activity15, StickerActivityLandscape.class);
                                        intent.putExtra("img_path", data1);
                                        intent.putExtra("orientation", orientation);
                                        activity15.setResult(Activity.RESULT_OK, intent);
                                        activity15.finish();
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    try {
                        final Throwable cropError = UCrop.getError(data);

                        if (cropError != null) {
                            if (cropError.getMessage() != null) {
                                new StringBuilder("cropError: ").append(cropError.getMessage());
                            }
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
                break;
            }

            default:
                break;
        }

        // 3111: image picked from the device gallery
        if(requestCode == 3111){
            if (resultCode == Activity.RESULT_OK && data != null){
                if (galleryPicker == null) {
                    if (ShareHelper.isActivityAlive(activity15)){
                        galleryPicker = new GalleryPicker(activity15);
                        galleryPicker.setImagesChosenListener(imageListener);
                    }
                }
                // If the activity is not alive, galleryPicker stays null and this call throws.
                galleryPicker.handleResult(data);
            }
        // 4222: image captured with the camera
        } else if (requestCode == 4222) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (cameraPicker == null) {
                    if (ShareHelper.isActivityAlive(activity15)) {
                        cameraPicker = new CameraPicker(activity15);
                        // The new picker needs the stored output path to locate the captured file.
                        cameraPicker.imagePath = imagePath;
                        cameraPicker.setImagesChosenListener(imageListener);
                    }
                }
                cameraPicker.handleResult(data);
            } else if (resultCode == Activity.RESULT_OK) {
                if (imagePath == null || imagePath.length() <= 0) {
                    Snackbar.make(galleryCard, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
                    return;
                }
                startCrop();
            }
        }
    }
}
