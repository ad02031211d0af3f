package unnamed;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.BusinessCardApplication;
import com.ui.activity.ShareImgActivity;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PosterEditorFragment extends BaseProgressFragment implements View.OnClickListener,
        EditTextDialogFragment.OnTextResultListener, BackgroundCallback {

    public static float scaleFactor;
    ItemTouchHelper touchHelper;
    private GalleryPicker cameraHelper;
    private boolean isLongPress = false;
    private CameraPicker colorManager;
    private int reEditId = -1; // -1 means this is a NEW image, not a re-edit
    private boolean dirty = false;
    private boolean isSaving = false; // Track if user is in saving process
    private String cameraFilePath;
    private Activity activity;
    private AssetManager assetManager;
    private JsonDataRepository sessionManager;
    private ContentRowHelper databaseHelper;
    private ImageLoader imageLoader;
    private AdManager adUnitIds;
    private InterstitialAd interstitialAd;
    SaveBitmapTask saveImageTask;
    ExportCollageTask exportImageTask;

    StickerView imageStickerView;
    StickerView textStickerView;
    StickerView stickerView;
    MyCardView cardView;
    JsonListObj canvasLayout;
    private JsonListObj backgroundTemplate;

    // Sticker management
    StickerItem selectedSticker = null;
    private ArrayList<JsonListObj> undoStack = new ArrayList<>();
    private ArrayList<JsonListObj> redoStack = new ArrayList<>();
    int selectedIndex = 0;
    // Background Management
    private BackgroundJson backgroundData = new BackgroundJson();

    List<StickerItem> stickerList = new ArrayList<>();
    // Layer
    LayerJson currentLayer = new LayerJson();
    ArrayList<LayerJson> layerList = new ArrayList<>();
    private LayerAdapter layerAdapter;
    private boolean isTooltipShown = false;
    boolean isEnabled = true;
    private String lastSavedPath = "";

    private static JsonListObj cloneTemplate(JsonListObj original) {
        try {
            String jsonString = new Gson().toJson(original);
            JsonListObj cloned = new Gson().fromJson(jsonString, JsonListObj.class);
            return cloned;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private LinearLayoutCompat
            cameraButton,
            textButton;
    private LinearLayoutCompat myArtButton;
    private LinearLayoutCompat graphicsButton;
    private LinearLayoutCompat shapesButton;
    private LinearLayoutCompat addTextButton;
    private LinearLayoutCompat textArtButton;
    private LinearLayoutCompat stickerButton;
    private LinearLayoutCompat backgroundButton;
    private LinearLayoutCompat backgroundImageButton;
    private LinearLayoutCompat addImageButton;
    private LinearLayout bottomPanel;
    private LinearLayout layersLayout;
    private RecyclerView layerListView;
    private ImageView lockButton, layerButton, deleteButton, btnRedo, btnFlip;
    private ImageView copyButton, showSampleButton, closeButton, closeButton2;
    private ImageView backgroundImage, frameImageView, backgroundView;
    private TextView messageText;

    // ---------------------------------------------------------------------------------------------
    // Bitmaps
    // ---------------------------------------------------------------------------------------------
    Bitmap
            backgroundBitmap = null,
            bitmapCacheLogo = null,
            backgroundBitmap2 = null,
            bitmapCacheText = null,
            backgroundBitmap3 = null,
            bitmapCacheFrame = null,
            bitmapCacheExtra = null,
            bitmapCacheExtra2 = null,
            bitmapCacheExtra3 = null,
            bitmapCacheExtra4 = null,
            bitmapCacheExtra5 = null,
            resultBitmap = null;

    private void replaceStickerImage(String imgPath, StickerView stickerView) {

        final StickerItem sticker = stickerView.getCurrentSticker();
        if (sticker instanceof ImageSticker) {
            new StringBuilder("sticker: ").append(sticker.stickerId);
            new StringBuilder("sticker Dim: ").append(sticker.getWidth()).append("*").append(sticker.getHeight());
            imageLoader.load(imgPath, new ImageLoadListener() {
                @Override
                public final boolean onResourceReady(Object resultBitmap) {
                    return applyLoadedDrawable((Drawable) resultBitmap);
                }

                private boolean applyLoadedDrawable(Drawable resultBitmap) {

                    try {
                        final Drawable drawable = resultBitmap;
                        sticker.imagePath = imgPath;
                        // The alpha is reset to 100 on every image swap. The width and height stay
                        // the same, so the new drawable is fitted to the sticker's current size.
                        sticker.setAlpha(100);

                        sticker.setDrawable(drawable, sticker.getWidth(), sticker.getHeight());
                        stickerView.replaceSticker(sticker);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // Returning false from both callbacks lets the loader go on with its own
                    // handling after this one runs.
                    return false;
                }

                @Override
                public final boolean onLoadFailed() {
                    return false;
                }

            }, new BitmapTarget() {
                @Override
                public final void onResourceReady(Object bitmapObj, LoadInfo loadInfo) {
                }
            }, LoadPriority.IMMEDIATE);
            new StringBuilder("Updated DrawableSticker -> Total stickers are: ").append(stickerView.getChildCount());
        }

    }

    private static ArrayList<StickerJson> swapItems(ArrayList<StickerJson> list, int index1, int index2) {
        // The guard allows an index equal to the size, and it does not check for negatives.
        // Collections.swap throws IndexOutOfBoundsException for such indices, so callers must pass
        // indices from 0 to size - 1.
        if (list.size() >= index1 && list.size() >= index2) {
            Collections.swap(list, index1, index2);
        }

        return list;
    }

    private void updateUndoRedoButtons() {
        // Undo
        if (deleteButton != null) {
            // Undo needs more than one entry, so the bottom entry of the stack is never undone.
            if (undoStack != null && undoStack.size() > 1) {
                deleteButton.setEnabled(true);
                deleteButton.setImageResource(R.drawable.ic_editor_undo_arrow);
            } else {
                deleteButton.setEnabled(false);
                deleteButton.setImageResource(R.drawable.ic_editor_undo_arrow_disable);
            }
        }
        // Redo
        if (btnRedo != null) {
            if (redoStack != null && redoStack.size() > 0) {
                btnRedo.setEnabled(true);
                btnRedo.setImageResource(R.drawable.ic_editor_redo_arrow);
            } else {
                btnRedo.setEnabled(false);
                btnRedo.setImageResource(R.drawable.ic_editor_redo_arrow_disable);
            }
        }
    }

    private void saveTemplate(final String imagePath) {
        // The save works on a Gson deep copy, so changing the free flag and the sample image never
        // alters backgroundTemplate. If cloning fails, the copy is null and nothing is saved.
        final JsonListObj template = cloneTemplate(backgroundTemplate);
        if (template != null) {
            template.setIsFree(1);
            if (!imagePath.isEmpty()) {
                template.setSampleImg(imagePath);
            } else {
                if (template.getSampleImg() != null && template.getSampleImg() != null
                        && !template.getSampleImg().equals("")) {
                    template.setSampleImg(resolveImageUrl(template, template.getSampleImg()));
                }
            }

            if (databaseHelper != null && sessionManager != null) {
                // A stored reEditId may point to a row that no longer exists. In that case a new
                // row is inserted and its id replaces reEditId, so later saves update that row
                // instead of inserting again.
                if (reEditId != -1) {
                    if (databaseHelper.rowExists(BusinessCardContentProvider.CONTENT_URI, "id", (long) reEditId)) {
                        sessionManager.updateJsonData(new Gson().toJson(template), reEditId);
                    } else {
                        reEditId = sessionManager.insertJsonData(new Gson().toJson(template));
                    }
                } else {
                    reEditId = sessionManager.insertJsonData(new Gson().toJson(template));
                }
            }
        }
    }

    private void exportPosterImage() {
        btnFlip.setVisibility(View.GONE);
        // Posting to a Handler runs the capture after the current UI pass, so hiding the panel and
        // the flip button has taken effect before the card is drawn.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                textStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                imageStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                stickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                hideBottomPanel();
                imageStickerView.setBordersVisible(true);
                stickerView.setBordersVisible(true);
                textStickerView.setBordersVisible(true);

                try {
                    // Ensure the cardView's drawing cache is enabled and built
                    cardView.setDrawingCacheEnabled(true);
                    cardView.buildDrawingCache(true);

                    if (cardView.getDrawingCache() != null && !cardView.getDrawingCache().isRecycled()) {
                        // Draw the card into a bitmap sized like the template
                        View view = cardView;
                        Canvas canvas = new Canvas();
                        bitmapCacheLogo = Bitmap.createBitmap((int) canvasLayout.getWidth() * 1,
                                (int) canvasLayout.getHeight() * 1, Bitmap.Config.ARGB_8888);
                        canvas.setBitmap(bitmapCacheLogo);
                        // Both factors are floats only if the template width and height are
                        // floats; with int fields the division would truncate before the 1.0F
                        // multiply. Example: template 1080 wide on a 540 px view gives a factor of
                        // 2.0, so the view is drawn at double size to fill the template-sized
                        // bitmap.
                        canvas.scale(canvasLayout.getWidth() / view.getWidth() * 1.0F,
                                canvasLayout.getHeight() / view.getHeight() * 1.0F);
                        view.draw(canvas);

                        exportImageTask = new ExportCollageTask();
                        // The new bitmap is handed to the task while bitmapCacheLogo still refers
                        // to it, so releaseResources recycles this same bitmap.
                        exportImageTask.execute(new Bitmap[]{bitmapCacheLogo});

                        // Clean up the drawing cache immediately after execution
                        cardView.destroyDrawingCache();
                        updateAdVisibility();
                    }
                } catch (Throwable e) {
                    // This single catch block will handle any error, including OutOfMemoryError
                    updateAdVisibility();
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clean up adapter and listener
        if (layerAdapter != null && layerListView != null) {
            layerListView.setAdapter(null);
            layerListView = null; // Break reference
        }

        // Cancelling with true interrupts a running doInBackground, and onPostExecute is not
        // called for a cancelled task, so its callbacks never touch views after they are released.
        if (saveImageTask != null) saveImageTask.cancel(true);
        if (exportImageTask != null) exportImageTask.cancel(true);
        releaseResources();
    }

    @Override
    public void onDestroyView() {
        // The same cleanup as in onDetach runs here. A repeat call is harmless: every bitmap and
        // adapter step is guarded by a null check.
        super.onDestroyView();

        // Clean up adapter and listener
        if (layerAdapter != null && layerListView != null) {
            layerListView.setAdapter(null);
            layerListView = null; // Break reference
        }

        if (saveImageTask != null) saveImageTask.cancel(true);
        if (exportImageTask != null) exportImageTask.cancel(true);
        releaseResources();
    }

    /**
     * Every view and helper reference is nulled, so any callback that runs after this must
     * null-check fields before using them.
     */
    private void releaseResources() {
        canvasLayout = null;
        closeButton2 = copyButton = showSampleButton = closeButton = null;
        lockButton = layerButton = deleteButton = btnRedo = btnFlip = null;
        messageText = null;
        backgroundView = frameImageView = backgroundImage = null;

        imageStickerView = textStickerView = stickerView = null;
        cardView = null;

        layersLayout = null;
        bottomPanel = null;
        addTextButton = textButton = addImageButton = cameraButton = stickerButton =
                backgroundButton = backgroundImageButton = graphicsButton = shapesButton =
                        textArtButton = myArtButton = null;

        cameraHelper = null;
        colorManager = null;
        adUnitIds = null;
        interstitialAd = null;
        assetManager = null;
        sessionManager = null;
        databaseHelper = null;

        selectedSticker = null;
        undoStack = null;
        redoStack = null;
        backgroundTemplate = null;
        backgroundData = null;
        stickerList = null;
        touchHelper = null;
        currentLayer = null;
        layerList = null;

        // Recycle bitmaps and set to null
        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (bitmapCacheLogo != null) {
            bitmapCacheLogo.recycle();
            bitmapCacheLogo = null;
        }
        if (backgroundBitmap2 != null) {
            backgroundBitmap2.recycle();
            backgroundBitmap2 = null;
        }
        if (bitmapCacheText != null) {
            bitmapCacheText.recycle();
            bitmapCacheText = null;
        }
        if (backgroundBitmap3 != null) {
            backgroundBitmap3.recycle();
            backgroundBitmap3 = null;
        }
        if (bitmapCacheFrame != null) {
            bitmapCacheFrame.recycle();
            bitmapCacheFrame = null;
        }
        if (bitmapCacheExtra != null) {
            bitmapCacheExtra.recycle();
            bitmapCacheExtra = null;
        }
        if (bitmapCacheExtra2 != null) {
            bitmapCacheExtra2.recycle();
            bitmapCacheExtra2 = null;
        }
        if (bitmapCacheExtra3 != null) {
            bitmapCacheExtra3.recycle();
            bitmapCacheExtra3 = null;
        }
        if (bitmapCacheExtra4 != null) {
            bitmapCacheExtra4.recycle();
            bitmapCacheExtra4 = null;
        }
        if (bitmapCacheExtra5 != null) {
            bitmapCacheExtra5.recycle();
            bitmapCacheExtra5 = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }

    }

    static void setCloseButtonVisible(PosterEditorFragment fragment, boolean visible) {
        fragment.closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    static void openShareScreen(PosterEditorFragment fragment, String path) {
        // Both flags must be set for the share screen to open, and isTooltipShown is cleared right
        // away so a second result with the same path cannot open it twice.
        if (fragment.isEnabled && fragment.isTooltipShown) {
            fragment.isTooltipShown = false;
            if (path != null && path.length() != 0) {
                fragment.isSaving = false; // Reset the saving flag

                try {
                    fragment.hideProgress();
                    if (ActivityUtils.isActivityAlive(fragment.activity)) {
                        Intent intent = new Intent(fragment.activity, ShareImgActivity.class);
                        intent.putExtra("img_path", path);
                        intent.putExtra("orientation", fragment.getResources().getConfiguration().orientation);
                        // Scene transitions need API 21 or higher; this check uses > 21, so API 21
                        // itself takes the plain startActivity branch.
                        if (Build.VERSION.SDK_INT > 21) {
                            fragment.cardView.setTransitionName(fragment.getString(R.string.touch_view_transition));
                            Pair touchViewPair = new Pair<View, String>(fragment.cardView, fragment.getString(R.string.touch_view_transition));
                            Activity hostActivity = fragment.activity;
                            Pair[] pairs = {touchViewPair};
                            // Share the system bars too, so they don't flicker during the transition
                            View decorView = hostActivity.getWindow().getDecorView();
                            View statusBar = decorView.findViewById(android.R.id.statusBarBackground);
                            View navigationBar = decorView.findViewById(android.R.id.navigationBarBackground);
                            // The status and navigation bar backgrounds join the transition only
                            // when they exist in the decor view, followed by the card view pair.
                            List participants = new ArrayList<>(3);
                            TransitionUtils.addIfPresent(statusBar, participants);
                            TransitionUtils.addIfPresent(navigationBar, participants);
                            if (pairs[0] != null) {
                                participants.addAll(Arrays.asList(pairs));
                            }
                            Pair[] sharedElements = (Pair[]) participants.toArray(new Pair[participants.size()]);
                            ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.activity, sharedElements);
                            fragment.startActivity(intent, transitionOptions.toBundle());
                        } else {
                            fragment.startActivity(intent);
                        }
                    }

                } catch (Throwable ex) {
                    Snackbar.make(fragment.messageText, "Please try again.", Snackbar.LENGTH_LONG).show();
                    ex.printStackTrace();
                }

            } else {
                Snackbar.make(fragment.messageText, "Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    static void checkCropImage(String path) {
        // The result is not used
        path.contains("U_Crop_Image_");
    }

    static void syncStickerLock(PosterEditorFragment fragment, StickerItem sticker) {
        if (fragment.stickerView != null) {
            for (StickerItem item : fragment.stickerView.getAllSticker()) {
                // Every sticker with a matching id gets the lock state, while
                // syncStickerVisibility stops at the first match.
                if (item.id == sticker.id) {
                    item.isLocked = sticker.isLocked;
                }
            }
        }
    }

    static void syncStickerVisibility(PosterEditorFragment fragment, StickerItem sticker) {
        if (fragment.stickerView != null) {
            for (StickerItem item : fragment.stickerView.getAllSticker()) {
                if (item.id == sticker.id) {
                    item.isVisible = sticker.isVisible;
                    fragment.stickerView.setStickerVisibility(item);
                    break;
                }
            }
            // If the sticker just changed is the selected one, the bottom panel is hidden.
            if (fragment.selectedSticker != null && fragment.selectedSticker.id == sticker.id) {
                fragment.hideBottomPanel();
            }
        }
    }

    static void saveImage(final PosterEditorFragment fragment, final int scale) {
        fragment.btnFlip.setVisibility(View.GONE);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                fragment.textStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                fragment.imageStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                fragment.stickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                fragment.hideBottomPanel();
                fragment.imageStickerView.setBordersVisible(true);
                fragment.stickerView.setBordersVisible(true);
                fragment.textStickerView.setBordersVisible(true);

                try {
                    fragment.cardView.setDrawingCacheEnabled(true);
                    fragment.cardView.buildDrawingCache(true);

                    if (fragment.cardView.getDrawingCache() != null && !fragment.cardView.getDrawingCache().isRecycled()) {
                        // Draw the card into a bitmap sized like the template, times the scale
                        View view = fragment.cardView;
                        Canvas canvas = new Canvas();
                        // The bitmap is template width times scale by template height times scale,
                        // in ARGB_8888 at 4 bytes per pixel, so scale 2 on a 1080x1080 template
                        // needs about 18.7 MB. The catch below also covers an OutOfMemoryError
                        // thrown here.
                        fragment.resultBitmap = Bitmap.createBitmap((int) fragment.canvasLayout.getWidth() * scale,
                                (int) fragment.canvasLayout.getHeight() * scale, Bitmap.Config.ARGB_8888);
                        canvas.setBitmap(fragment.resultBitmap);
                        // The factor maps view pixels to template pixels and then multiplies by
                        // scale. Example: template 1080 on a 360 px view with scale 2 gives 3.0 *
                        // 2 = 6.0, drawing into a 2160 px wide bitmap.
                        canvas.scale(fragment.canvasLayout.getWidth() / view.getWidth() * (float) scale,
                                fragment.canvasLayout.getHeight() / view.getHeight() * (float) scale);
                        view.draw(canvas);

                        fragment.saveImageTask = fragment.new SaveBitmapTask();
                        fragment.saveImageTask.execute(new Bitmap[]{fragment.resultBitmap});

                        fragment.cardView.destroyDrawingCache();
                        fragment.updateAdVisibility();
                    }
                } catch (Throwable e) {
                    fragment.updateAdVisibility();
                    e.printStackTrace();
                }
            }
        });
    }

    static String saveToGallery(PosterEditorFragment fragment, Bitmap bitmap, String fileName) {
        String savedPath = ImageFileUtils.saveBitmap(fragment.activity, bitmap, BusinessCardApplication.appName, fileName, Bitmap.CompressFormat.PNG);
        // The same bitmap is also passed to saveBitmap and saveEditState, so the gallery file and
        // the stored edit state come from one render.
        fragment.saveEditState(fragment.saveBitmap(bitmap));
        return savedPath;
    }

    static void openCamera(PosterEditorFragment fragment) {
        if (ActivityUtils.isActivityAlive(fragment.activity) && fragment.isAdded()) {
            if (!CameraUtils.hasCamera(fragment.activity)) {
                Snackbar.make(fragment.messageText, "Your device doesn't support camera", Snackbar.LENGTH_LONG).show();
                return;
            }
            // The long-press flag is set before the picker opens, and only when the device has a
            // camera.
            fragment.isLongPress = true;
            fragment.colorManager = new CameraPicker(fragment.activity);
            fragment.colorManager.setCallback(fragment.imagePickerCallback);
            fragment.colorManager.generateMetadata = true;
            fragment.colorManager.generateThumbnails = true;
            fragment.cameraFilePath = fragment.colorManager.pickImage();
            new StringBuilder("filepath: ").append(fragment.cameraFilePath);
        }
    }

    static void openGallery(PosterEditorFragment fragment) {
        // dirty and isLongPress are set before the activity check, so they change even when the
        // picker is never opened.
        fragment.dirty = true;
        fragment.isLongPress = true;
        if (ActivityUtils.isActivityAlive(fragment.activity) && fragment.isAdded()) {
            fragment.cameraHelper = new GalleryPicker(fragment.activity);
            fragment.cameraHelper.setCallback(fragment.imagePickerCallback);
            fragment.cameraHelper.generateMetadata = true;
            fragment.cameraHelper.generateThumbnails = true;
            fragment.cameraHelper.pickImage();
        }
    }

    static String saveToPrivateDir(PosterEditorFragment fragment, Bitmap bitmap, String fileName) {
        String savedPath = ImageFileUtils.saveBitmapToPrivateDir(fragment.activity, bitmap, BusinessCardApplication.appName, fileName, Bitmap.CompressFormat.PNG);
        fragment.saveEditState(fragment.saveBitmap(bitmap));
        return savedPath;
    }

    final class ExportCollageTask extends AsyncTask {
        private ExportCollageTask() {
        }

        @Override
        protected final Object doInBackground(Object[] bitmapArray) {
            final Bitmap[] bitmap = (Bitmap[]) bitmapArray;
            final String pattern = "ddMMyyyy_HHmmss";
            final String timestamp = (new SimpleDateFormat(pattern, Locale.getDefault())).format(new Date());
            // The file name is the notification prefix plus a timestamp in seconds, so two exports
            // within the same second get the same name.
            return saveToPrivateDir(PosterEditorFragment.this, bitmap[0], BusinessCardApplication.notificationPrefix + timestamp);
        }

        @Override
        protected final void onPostExecute(Object saveAsFile) {
            final String path = (String) saveAsFile;
            super.onPostExecute(path);
            hideProgress();
            saveTemplate("file://" + path);
            // isSaving is cleared only after the template has been stored.
            isSaving = false; // Reset the saving flag
            PosterEditorFragment.this.showExitConfirmation();

        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }

    final class SaveBitmapTask extends AsyncTask {

        private SaveBitmapTask() {
        }

        @Override
        protected final Object doInBackground(Object[] bitmapArray) {
            final Bitmap[] bitmap = (Bitmap[]) bitmapArray;
            final String pattern = "ddMMyyyy_HHmmss";
            final String timestamp = (new SimpleDateFormat(pattern, Locale.getDefault())).format(new Date());
            // This runs on a worker thread, so saveToGallery and the calls it makes must not touch
            // views.
            return saveToGallery(PosterEditorFragment.this, bitmap[0], BusinessCardApplication.notificationPrefix + timestamp);
        }

        @Override
        protected final void onPostExecute(Object saveAsFile) {
            final String path = (String) saveAsFile;
            super.onPostExecute(path);
            hideProgress();
            consumeAdFlag(PosterEditorFragment.this);
            // lastSavedPath is set even when path is null or empty; openShareScreen then shows
            // "Please try again." instead of opening the share screen.
            lastSavedPath = path;
            openShareScreen(PosterEditorFragment.this, path);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }

}
