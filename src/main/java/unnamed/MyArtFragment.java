/*
 * Shows the images kept in a my_art folder under the app cache as a grid, lets the user add more
 * through a camera and gallery picker, and hands a chosen path back to the host activity for the
 * portrait or landscape editor. The artFiles list holds a null add-new entry at index 0 followed
 * by files newest first, and it is shared with the adapter, the delete listener and the item
 * listener. Adding an image runs in order: permission check, picker, copy into the folder, relist.
 * Opening an image may first show an interstitial, whose close callback opens the editor with
 * pendingImagePath.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nra.postermaker.R;
import com.ui.activity.EditorActivity;
import com.ui.activity.LandScapEditorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MyArtFragment extends BaseProgressFragment implements View.OnClickListener {

    /**
     * Host activity, taken in onAttach and used for helpers, ads, permissions and finishing with a
     * result.
     */
    Activity activity;
    RecyclerView recyclerView;
    /**
     * Created in onCreate; its context supplies the cache directory that artDirectory is built
     * from.
     */
    FileUtils fileStore;
    MyArtAdapter adapter;
    private ImageView cancelButton;
    private Button addLogoButton;
    private GalleryPicker imagePicker;
    private RelativeLayout emptyView;
    private int catalogId;
    /**
     * Package-visible so the item listener can check isLoaded and show the ad. It stays null for
     * purchased users.
     */
    InterstitialAd interstitialAd;
    private AdManager adManager;
    private AdView adView;
    /**
     * Path waiting to be opened. The item listener sets it before showing the interstitial, and
     * the ad's close callback reads it.
     */
    String pendingImagePath = "";
    /**
     * Shared with the adapter by reference. When filled, index 0 is a null add-new marker followed
     * by the files newest first.
     */
    List<File> artFiles = new ArrayList<>();
    /**
     * In openEditor, 1 selects the portrait editor and any other value selects the landscape one.
     */
    int orientation = 1;
    /**
     * Set in onCreate to the my_art folder inside the cache directory; both listing and copying
     * use it.
     */
    String artDirectory = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Takes the host from the base class field, not the context argument, so it relies on the base
        // class having set it by now.
        this.activity = super.activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run after onAttach has set activity, because both helpers are built from it.
        fileStore = new FileUtils(activity);
        adManager = new AdManager(activity);
        artDirectory = fileStore.context.getCacheDir().getAbsolutePath() + "/my_art";

        Bundle bundle = this.getArguments();
        // Without arguments the defaults remain: orientation 1 and catalog id 0.
        if (bundle != null) {
            catalogId = bundle.getInt("catalog_id");
            orientation = bundle.getInt("orientation");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_my_art, container, false);
        recyclerView = view.findViewById(R.id.listAllBg);
        cancelButton = view.findViewById(R.id.btnCancel);
        addLogoButton = view.findViewById(R.id.btnAddLogo);
        emptyView = view.findViewById(R.id.emptyView);
        adView = view.findViewById(R.id.adView);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ads are set up only when no purchase is recorded. Otherwise interstitialAd stays null,
        // and taps on art open the editor directly.
        if (!SessionManager.getInstance().isPurchased()) {
            // Load the banner ad.
            if (adView != null) {
                adManager.loadBannerAd(adView);
            }
            // Prepare the interstitial ad
            if (!SessionManager.getInstance().isPurchased()) {
                interstitialAd = new InterstitialAd(activity);
                interstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));
                // Load the interstitial ad.
                if (interstitialAd != null) {
                    interstitialAd.loadAd(adManager.createAdRequest());
                }
                // Set the adListener
                interstitialAd.setAdListener(new MyArtInterstitialAdListener(this));
            }
        }

        cancelButton.setOnClickListener(this);

        // The empty view and the add-logo button run the same gate: collect any missing
        // permissions and request them, or open the picker straight away when none are missing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> perms = new ArrayList<>();
                addPermissionIfNeeded(perms, Manifest.permission.CAMERA);
                addPermissionIfNeeded(perms, Manifest.permission.READ_EXTERNAL_STORAGE);
                addPermissionIfNeeded(perms, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (perms.size() > 0) {
                    // This request code is the one onRequestPermissionsResult handles, and the
                    // item listener uses it too.
                    requestPermissions(perms.toArray(new String[perms.size()]), 123);
                } else {
                    startImagePicker();
                }
            }
        });

        addLogoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> perms = new ArrayList<>();
                addPermissionIfNeeded(perms, Manifest.permission.CAMERA);
                addPermissionIfNeeded(perms, Manifest.permission.READ_EXTERNAL_STORAGE);
                addPermissionIfNeeded(perms, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (perms.size() > 0) {
                    requestPermissions(perms.toArray(new String[perms.size()]), 123);
                } else {
                    startImagePicker();
                }
            }
        });

        // Only a non-empty listing rebuilds artFiles. Otherwise the list is left as it was, which
        // on first creation means empty, so updateEmptyView shows the empty view.
        List<File> files = FileUtils.listFiles2(artDirectory);
        if (files != null && files.size() > 0) {
            Collections.reverse(files); // Latest image First.
            artFiles.clear();
            artFiles.add(null); // Add New Button.
            artFiles.addAll(files);
        }
        // init list
        adapter = new MyArtAdapter(activity, new GlideImageLoader(activity.getApplicationContext()), artFiles);
        adapter.itemListener = new MyArtItemListener(this);
        recyclerView.setAdapter(adapter);
        startLayoutAnimation();
        updateEmptyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Hides the banner when a purchase has been recorded by the time the screen resumes.
            // Any failure is only logged.
            if (SessionManager.getInstance().isPurchased()) {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Reloads the grid's entrance animation and schedules it to run on the next layout pass.
     */
    private void startLayoutAnimation() {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.grid_layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * The check covers the whole list. For example, after the last file is deleted the list is
     * just the null add-new entry, its size is 1, and so the empty view stays hidden.
     */
    final void updateEmptyView() {
        if (artFiles == null || artFiles.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Does not start the editor itself. It puts the path and orientation in a result intent, sets
     * RESULT_OK and finishes, leaving the caller to act on it. A dead activity or a blank path
     * does nothing.
     */
    final void openEditor(final String imgPath) {
        if (!ShareHelper.isActivityAlive(activity)) {
            return;
        }
        if (imgPath != null && !imgPath.trim().isEmpty()) {
            if (orientation == 1) {
                Intent i = new Intent(activity, EditorActivity.class);
                i.putExtra("img_path", imgPath);
                i.putExtra("orientation", orientation);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            } else {
                Intent i = new Intent(activity, LandScapEditorActivity.class);
                i.putExtra("img_path", imgPath);
                i.putExtra("orientation", orientation);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }
    }

    /**
     * Adds the permission to permList when it is not granted. Returns false only when it was
     * missing and no rationale should be shown; the callers here look only at the list.
     */
    final boolean addPermissionIfNeeded(List<String> permList, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 123: {
                // check if all is granted
                Map<String, Integer> permissionsMap = new HashMap<>();
                permissionsMap.put(Manifest.permission.CAMERA, 0);
                permissionsMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, 0);
                permissionsMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
                // Pairs each requested permission with its result by index, relying on the two
                // arrays having equal length.
                for (int i = 0; i < permissions.length; i++) {
                    permissionsMap.put(permissions[i], grantResults[i]);
                }

                if (permissionsMap.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        permissionsMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && permissionsMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startImagePicker();
                } else {
                    Toast.makeText(activity, R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    final void startImagePicker() {
        // Progress is shown before the picker opens. It is dismissed later, either through
        // dismissDialogs when onActivityResult gets a cancelled or empty result, or in the
        // chosen-images callback.
        showProgress();
        if (ShareHelper.isActivityAlive(activity)) {
            imagePicker = new GalleryPicker(activity);
            imagePicker.setImagesChosenListener(pickerCallback);
            imagePicker.prepare();
            imagePicker.cameraEnabled = true;
            imagePicker.galleryEnabled = true;
            imagePicker.openGallery();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 3111 go to the picker. A cancelled or empty result just
        // calls dismissDialogs.
        if (requestCode == 3111) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picker is rebuilt when the field is null, for instance after the fragment
                // was recreated while the picker screen was open.
                if (imagePicker == null && ShareHelper.isActivityAlive(activity)) {
                    imagePicker = new GalleryPicker(activity);
                    imagePicker.setImagesChosenListener(pickerCallback);
                }
                imagePicker.handleResult(data);
            } else {
                dismissDialogs();
            }
        }
    }

    /**
     * All work is posted to the UI thread and is skipped when the activity is gone or the fragment
     * is no longer added. Exceptions are only logged.
     */
    ImagesChosenListener pickerCallback = new ImagesChosenListener() {
        @Override
        public void onImagesChosen(final List<ChosenImage> list) {
            try {
                if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (list != null && list.size() > 0 && fileStore != null) {
                                // Copy the chosen images into the art directory to pass the file path to Editor
                                String directoryName = artDirectory;
                                File directory = new File(directoryName);
                                if (!directory.exists()) {
                                    directory.mkdirs();
                                }
                                for (ChosenImage image : list) {
                                    if (image.localPath != null && !image.localPath.isEmpty()) {
                                        String extension = ImageFileUtils.getExtension(image.localPath);
                                        // Only files whose extension is JPEG, TIFF, GIF, PNG or
                                        // JPG, in any case, are copied; others are skipped
                                        // silently. The target keeps the picker's file name inside
                                        // the art folder.
                                        if (extension.equalsIgnoreCase("JPEG") || extension.equalsIgnoreCase("TIFF") || extension.equalsIgnoreCase("GIF") || extension.equalsIgnoreCase("PNG") || extension.equalsIgnoreCase("JPG")) {
                                            FileUtils.copyFile(image.localPath, artDirectory + "/" + image.fileName);
                                        }
                                    }
                                }
                                // The progress dialog is closed after copying and before the
                                // folder is relisted.
                                dismissDialogs();

                                // Read All Files from Directory.
                                List<File> files = FileUtils.listFiles2(artDirectory);
                                if (files != null && files.size() > 0) {
                                    Collections.reverse(files); // Latest image First.
                                    artFiles.clear();
                                    artFiles.add(null); // Add New Button.
                                    artFiles.addAll(files);
                                    // The grid is refreshed only when the adapter exists. If the
                                    // folder is still empty, the list and grid are left unchanged.
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                        updateEmptyView();
                                        startLayoutAnimation();
                                    }
                                }
                            } else {
                                // A null or empty selection, or a missing fileStore, ends with a
                                // snackbar instead of a refresh.
                                dismissDialogs();
                                Snackbar.make(recyclerView, "Failed to choose image", Snackbar.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Finishing without setResult returns the default cancelled result to the caller.
            case R.id.btnCancel:
                activity.finish();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unhooks the adapter and drops the grid reference, so recyclerView is null until a new
        // view is created. onDestroyView does the same, and whichever runs second finds it already
        // null.
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }
}
