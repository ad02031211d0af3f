package unnamed;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.nra.postermaker.R;
import com.ui.BusinessCardApplication;
import com.ui.view.sticker.StickerView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// Editor fragment: live sticker and background edits, permission and dialog flow,
// activity results, and the background save and export tasks.
public class PosterEditorFragment extends BaseProgressFragment
        implements View.OnClickListener,
        EditTextDialogFragment.OnTextResultListener, BackgroundCallback {

    // Constants
    private static final int PERMISSION_REQUEST_CODE = 123;
    private static final String TOOLTIP_MESSAGE = "Unlock your position";
    private static final int ACTION_SAVE_FINISH = 1;
    private static final int ACTION_PICK_IMAGE = 2;
    private static final int ACTION_TEXT_PANEL = 3;

    /**
     * Stays 0 until it is assigned, so anything dividing by it must wait until it has been set.
     */
    public static float screenDensity = 0.0f;

    // App context
    private ImageLoader imageLoader;
    private Activity activity;

    // Views
    private ImageView backgroundImage, btnFlip, btnRedo, backgroundView;
    StickerView stickerView, textStickerView, imageStickerView;
    private ImageView layerButton;
    private TextView messageText;
    JsonListObj canvasLayout;

    // Helpers
    private GalleryPicker cameraHelper;
    private CameraPicker colorManager;
    SaveBitmapTask saveImageTask;
    ExportCollageTask exportImageTask;

    // State
    private boolean isEditing = false;
    private String cropPath;
    /**
     * Defaults to save-and-finish, so a permission result with no other action chosen leads to
     * that flow.
     */
    private int pendingAction = ACTION_SAVE_FINISH;
    int backgroundColor = AppConstants.DEFAULT_COLOR;
    private String backgroundImagePath = "";
    private boolean isDataChanged = false;
    StickerItem selectedSticker = null;
    private int modeAddSticker = 1, imageStickerMode = 2;
    private int lastMode = -1;
    int selectedIndex = 0;
    private int menuMode = 1;
    private int currentMenuMode = -1;
    private int addStickerTo = 1;

    private boolean isTooltipDismissed;

    public int displayScale = 1;

    Bitmap backgroundBitmap2 = null, bitmapCacheText = null, backgroundBitmap3 = null,
            previewBitmap = null, scaledBitmap = null, croppedBitmap = null, overlayBitmap = null,
            frameBitmap = null, tempBitmap = null, exportBitmap = null, layerBitmap = null;

    /**
     * Validates the picked image file and, depending on menuMode, adds it as a new sticker
     * or replaces the current sticker or background image with it.
     *
     * @param path path of the picked image
     */
    private void onImagePicked(String path) {
        String ext = ImageFileUtils.getExtension(path);
        // The check uses case-sensitive equals, so only lower-case "jpg", "png" and "jpeg" pass;
        // "photo.JPG" is rejected here before the file is opened.
        if (!ext.equals("jpg") && !ext.equals("png") && !ext.equals("jpeg")) {
            Snackbar.make(messageText, "Please select valid file", Snackbar.LENGTH_LONG).show();
            return;
        }
        if (path != null) {
            File file = new File(path);
            // The limit is 20 × 1024 × 1024 = 20971520 bytes, so a 20 MiB file is still accepted
            // and one byte more is rejected.
            if (file.length() > 20971520L) {
                Snackbar.make(messageText, getString(R.string.err_img_too_large), Snackbar.LENGTH_LONG).show();
                ImageFileUtils.deleteFile(cropPath);
                return;
            }
            cropPath = path;
            isDataChanged = true;
            // menuMode 1 adds the image as a new sticker on stickerView and 2 hands it to the
            // replace logic. Any other value marks the data changed but shows nothing.
            switch (menuMode) {
                case 1:
                    new StringBuilder("Add New Sticker to logoContainer").append(ImageFileUtils.toFileUrl(path));
                    addNewSticker( ImageFileUtils.toFileUrl(path), stickerView, false);
                    break;
                case 2:
                    replaceStickerOrBgImage2(ImageFileUtils.toFileUrl(path), false);
                    break;
            }
        } else {
            Toast.makeText(activity, R.string.err_failed_to_pick_img, Toast.LENGTH_SHORT).show();
        }
    }

    private void replaceStickerOrBgImage2(String filePath, boolean opacity) {
        new StringBuilder("replaceStickerOrBgImage() -> CURRENT_MENU_MODE: ").append(currentMenuMode)
                .append("\taddStickerTo: ").append(addStickerTo);
        // Only menu modes 2, 4 and 8 touch stickers, and mode 5 swaps the background image. Other
        // modes ignore the picked image.
        switch (currentMenuMode) {
            case 2:
            case 4:
            case 8:
                // addStickerTo 0 swaps in a fresh sticker on imageStickerView and 1 refills the
                // current sticker on stickerView. 2 always adds a new sticker; any other value
                // does nothing.
                switch (addStickerTo) {
                    case 0:
                        replaceStickerDrawable(filePath, imageStickerView, opacity);
                        break;
                    case 1:
                        replaceStickerDrawableAndFill(filePath, stickerView, opacity);
                        break;
                    case 2:
                        isDataChanged = true;
                        addNewSticker(filePath, stickerView, opacity);
                }
                break;
            case 5:
                isDataChanged = true;
                backgroundImagePath = filePath;
                loadBackgroundImage(backgroundView, backgroundImagePath);
                break;
        }// end switch(CURRENT_MENU_MODE)
    }

    private void replaceStickerDrawable(String filePath, final StickerView mStickerView, final boolean fastLoad) {
        final StickerItem currentSticker = mStickerView.getCurrentSticker();
        // With no sticker selected, a replace request falls back to adding a new sticker, so the
        // picked image is never dropped.
        if (currentSticker == null) {
            addNewSticker(filePath, mStickerView, fastLoad);
            return;
        }
        // A selected sticker that is not an ImageSticker (for example text) is left untouched, and
        // the image is not added either.
        if (currentSticker instanceof ImageSticker) {
            new StringBuilder("sticker: ").append(currentSticker.label);
            new StringBuilder("sticker Dim: ").append(currentSticker.getWidth()).append("*")
                    .append(currentSticker.getHeight());

            imageLoader.load(filePath, new ImageLoadListener() {
                        @Override
                        public boolean onResourceReady(Object resource) {
                            return onDrawableReady((Drawable) resource);
                        }

                        @Override
                        public boolean onLoadFailed() {
                            return false;
                        }

                        private boolean onDrawableReady(Drawable d) {
                            try {
                                // A new ImageSticker replaces the current one, so its size, alpha
                                // and source come from the new drawable rather than the old
                                // sticker.
                                final StickerItem sticker = new ImageSticker(d);
                                sticker.sourcePath = filePath;
                                sticker.setAlpha(100);
                                sticker.keepOnTop = fastLoad;
                                mStickerView.replaceSticker(sticker);
                                // The temporary file is cleaned up only after the sticker holds
                                // the drawable; a failure inside the try skips the cleanup.
                                cleanupTempFile(filePath);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    }, new BitmapTarget() {
                        @Override
                        public void onBitmapReady(Object resource, LoadInfo info) {

                        }
                    }, LoadPriority.IMMEDIATE
            );
            new StringBuilder("Updated DrawableSticker -> Total stickers are: ").append(mStickerView.getChildCount());
        }
    }

    private void replaceStickerDrawableAndFill(String filePath, final StickerView mStickerView,
                                               final boolean fastLoad) {

        final StickerItem current = mStickerView.getCurrentSticker();

        if (current == null) {
            addNewSticker(filePath, mStickerView, fastLoad);
            return;
        }

        if (current instanceof ImageSticker) {

            new StringBuilder("sticker: ").append(current.label);
            new StringBuilder("sticker Dim: ").append(current.getWidth()).append("*").append(current.getHeight());

            imageLoader.load(filePath, new ImageLoadListener() {

                        @Override
                        public boolean onResourceReady(Object resource) {
                            return onDrawableReady((Drawable) resource);
                        }

                        @Override
                        public boolean onLoadFailed() {
                            return false;
                        }

                        private boolean onDrawableReady(Drawable d) {
                            try {
                                // The drawable is set at the current sticker's width and height,
                                // so the refilled sticker keeps the footprint it had on the
                                // canvas.
                                current.setDrawable(d, current.getWidth(),
                                        current.getHeight());
                                current.sourcePath = filePath;
                                current.setAlpha(100);
                                current.keepOnTop = fastLoad;
                                // The stroke is set to an opaque colour (alpha byte 0xFF), so it
                                // is drawn fully visible.
                                current.strokeColor = 0xFF6BC59C;
                                mStickerView.replaceSticker(current);
                                cleanupTempFile(filePath);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    }, new BitmapTarget() {
                        @Override
                        public void onBitmapReady(Object resource, LoadInfo info) {

                        }
                    }, LoadPriority.IMMEDIATE
            );

            new StringBuilder("Updated DrawableSticker -> Total stickers are: ").append(mStickerView.getChildCount());
        }
    }

    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        switch (reqCode) {
            case 3112:
                if (resCode == Activity.RESULT_OK && data != null) {
                    String filePath = data.getStringExtra("img_path");
                    // -1 means no colour was returned. Opaque white is also -1 as an int, so it
                    // reads the same as no colour here. A non-empty image path wins over any
                    // colour.
                    int backgroundColor = data.getIntExtra("bg_color", -1);
                    if (filePath != null && !filePath.isEmpty()) {
                        isDataChanged = true;
                        backgroundImagePath = filePath;
                        loadBackgroundImage(backgroundView, backgroundImagePath);
                    } else if (backgroundColor != -1) {
                        setBackgroundColor(backgroundColor);
                    }
                }
                break;

            case 1422:
                if (resCode == Activity.RESULT_OK && data != null) {
                    String filePath = data.getStringExtra("img_path");
                    if (filePath != null && !filePath.isEmpty()) {
                        new StringBuilder("Eraser image: ").append(ImageFileUtils.toFileUrl(filePath));
                        // This result is wrapped as a file URL before loading, while the result
                        // for request 1712 passes the raw path through.
                        replaceStickerDrawableAndFill(ImageFileUtils.toFileUrl(filePath), stickerView, false);
                    }
                }
                break;

            case 1712:
                if (resCode == Activity.RESULT_OK && data != null) {
                    String filePath = data.getStringExtra("img_path");
                    if (filePath != null && !filePath.isEmpty()) {
                        isDataChanged = true;
                        if (filePath != null && filePath.length() > 0) {
                            replaceStickerOrBgImage2(filePath, true);
                        }
                    }
                }
                break;

            case 3111:
                if (resCode == Activity.RESULT_OK && data != null) {
                    // The picker is rebuilt lazily because the fragment may have been recreated
                    // while the other activity was in front. The listener must be set again before
                    // handling the result.
                    if (cameraHelper == null && ActivityUtils.isActivityAlive(activity) && isAdded()) {
                        cameraHelper = new GalleryPicker(activity);
                        cameraHelper.setListener(imagePickListener);
                    }
                    cameraHelper.handleResult(data);
                }
                break;

            case 4222:
                try {
                    if (resCode == Activity.RESULT_OK && data != null) {
                        if (colorManager == null && ActivityUtils.isActivityAlive(activity) && isAdded()) {
                            colorManager = new CameraPicker(activity);
                            colorManager.setListener(imagePickListener);
                            // The camera picker is given cropPath so it can find the file the
                            // capture was written to.
                            colorManager.imagePath = cropPath;
                        }
                        colorManager.handleResult(data);
                    } else if (cropPath != null && cropPath.length() > 0) {
                        onImagePicked(cropPath);
                    } else {
                        Snackbar.make(messageText, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

            // UCrop result
            case UCrop.REQUEST_CROP:
                // Only RESULT_OK carries an output Uri. A cancelled crop falls through and changes
                // nothing.
                if (resCode == Activity.RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    new StringBuilder("Cropped image: ").append(resultUri);
                    try {
                        if (resultUri != null && resultUri.toString().length() > 0) {
                            replaceStickerDrawable(ImageFileUtils.toFileUrl(resultUri.toString()),
                                    stickerView, false);

                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else if (resCode == UCrop.RESULT_ERROR) {
                    try {
                        Throwable cropError = UCrop.getError(data);
                        if (cropError != null && cropError.getMessage() != null) {
                            new StringBuilder("cropError: ").append(cropError.getMessage());
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                break;
        }

    }// end onActivityResult()


    final class ExportCollageTask extends AsyncTask {
        private ExportCollageTask() {
        }

        ExportCollageTask(byte b) {
            this();
        }

        protected final Object doInBackground(Object[] params) {
            Bitmap[] img = (Bitmap[]) params;
            // The pattern gives a 15-character day-first name. It has one-second resolution, so
            // two exports in the same second get the same name.
            String name = new SimpleDateFormat("ddMMyyyy_HHmmss",
                    Locale.getDefault()).format(new Date());
            // Only the first bitmap passed to execute() is exported.
            return exportCollage(img[0], BusinessCardApplication.notificationPrefix + name);
        }

        protected final void onPostExecute(Object result) {
            String path = (String) result;
            super.onPostExecute(path);
            dismissDialogs();
            showSavedImage("file://" + path);
            // isSaving is cleared only after the dialogs are dismissed and the saved image is
            // shown, so a second export cannot start in between.
            isSaving = false;

            showExitConfirmation();
        }

        protected final void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }


    final class SaveBitmapTask extends AsyncTask {
        protected final Object doInBackground(Object[] params) {
            Bitmap[] img = (Bitmap[]) params;
            String name = new SimpleDateFormat("ddMMyyyy_HHmmss",
                    Locale.getDefault()).format(new Date());
            return saveBitmap(img[0], BusinessCardApplication.notificationPrefix + name);
        }

        protected final void onPostExecute(Object result) {
            String path = (String) result;
            super.onPostExecute(path);
            dismissDialogs();
            updateAdVisibility();
            // The saved path is recorded before the poster is shown so that later steps can reach
            // the last file written.
            lastSavedPath = path;
            showSavedPoster(path);
        }

        protected final void onPreExecute() {
            super.onPreExecute();

        }

        private SaveBitmapTask() {
        }

        SaveBitmapTask(byte b) {
            this();
        }
    }



    @Override
    public final void onColorChanged(int selectedColor) {
        // The value is also stored in the shared ColorPalette, so it carries over even when no
        // text sticker is selected.
        ColorPalette.textColor = selectedColor;
        isDataChanged = true;
        // Text edits apply only to the current sticker of textStickerView, and only when it is a
        // TextSticker.
        final StickerItem currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker != null) {
            if (currentSticker instanceof TextSticker) {
                final TextSticker textSticker = (TextSticker) currentSticker;
                textSticker.setTextColor(selectedColor);
                textSticker.refresh();
                textStickerView.postInvalidate();
                // The option panel is reopened so it reflects the new colour.
                showStickerOptions(11, currentSticker);

            }
        }

    }

    @Override
    public final void onAlphaChanged(float selectedAlpha) {
        ColorPalette.alpha = selectedAlpha;
        isDataChanged = true;
        final StickerItem currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker != null) {
            if (currentSticker instanceof TextSticker) {
                final TextSticker textSticker = (TextSticker) currentSticker;
                // The cast drops the fraction, so 127.9 becomes alpha 127.
                textSticker.setTextAlpha((int) selectedAlpha);
                textSticker.refresh();
                textStickerView.postInvalidate();

            }
        }
    }

    @Override
    public final void onColorPickerRequested() {
        showPickerDialog(1);
    }

    @Override
    public final void onStrokeChanged(float selectedStroke) {
        ColorPalette.stroke = selectedStroke;
        isDataChanged = true;
        final StickerItem currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker != null) {
            if (currentSticker instanceof TextSticker) {
                final TextSticker textSticker = (TextSticker) currentSticker;
                textSticker.setStroke(selectedStroke, Color.BLACK);
                textSticker.refresh();
                textStickerView.postInvalidate();
            }
        }
    }

    @Override
    public final void onBackgroundColorChanged(int selectedBgColor) {
        isDataChanged = true;
        final StickerItem currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker != null) {
            if (currentSticker instanceof TextSticker) {
                final TextSticker textSticker = (TextSticker) currentSticker;
                textSticker.setBackgroundColor(selectedBgColor);
                textSticker.refresh();
                textStickerView.postInvalidate();
                showStickerOptions(11, currentSticker);
            }
        }

    }


    @Override
    public final void onSpacingChanged(float selectedSpacing) {
        ColorPalette.spacing = selectedSpacing;
        isDataChanged = true;
        final StickerItem currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker != null) {
            if (currentSticker instanceof TextSticker) {
                final TextSticker textSticker = (TextSticker) currentSticker;
                // Letter spacing needs API 21. On older devices the value is still stored in
                // ColorPalette but never applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textSticker.setLetterSpacing(selectedSpacing);
                    textSticker.refresh();
                    // Unlike the other handlers this calls invalidate(), which must run on the UI
                    // thread; postInvalidate() does not need that.
                    textStickerView.invalidate();
                }

            }
        }
    }

    @Override
    public final void onSizeChanged(float selectedSize) {
        ColorPalette.size = selectedSize;
        isDataChanged = true;
        final StickerItem currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker != null) {
            if (currentSticker instanceof TextSticker) {
                final TextSticker textSticker = (TextSticker) currentSticker;
                textSticker.setTextSize(selectedSize);
                textSticker.refresh();
                textStickerView.postInvalidate();
            }
        }
    }

    @Override
    public final void onStickerEdited() {
        isDataChanged = true;
        final StickerItem currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            showStickerOptions(11, currentSticker);
        }

    }

    @Override
    public final void onBringForward() {
        // While isEditing is set, transform actions are blocked and the tooltip is shown once. The
        // flag is reset by the next allowed action, so the tooltip can appear again later.
        if (!isEditing) {
            isTooltipDismissed = false;
            // Routing rule: text stickers go to textStickerView and image stickers to
            // imageStickerView, but only when lastMode matches the sticker's mode. Everything else
            // falls through to stickerView.
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.bringForward();
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.bringForward();
            }
            else{
                stickerView.bringForward();
            }
        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onSendBackward() {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.sendBackward();
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.sendBackward();
            }
            else{
                stickerView.sendBackward();
            }
        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onFlipHorizontal() {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.flipHorizontal();
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.flipHorizontal();
            }
            else{
               stickerView.flipHorizontal();
            }

        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onFlipVertical() {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.flipVertical();
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.flipVertical();
            }
            else {
                stickerView.flipVertical();
            }
        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onRotateLeft() {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.rotateLeft();
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.rotateLeft();
            }
            else{
               stickerView.rotateLeft();
            }

        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onRotateRight() {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.rotateRight();
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.rotateRight();
            }
            else {
                stickerView.rotateRight();
            }
        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onResetSticker() {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.resetSticker();
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.resetSticker();
            }
            else {
               stickerView.resetSticker();
            }

        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onLockChanged(boolean lockState) {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.setLocked(lockState);
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.setLocked(lockState);
            }
            else {
               stickerView.setLocked(lockState);
            }

        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onDuplicateSticker() {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.duplicateSticker();
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.duplicateSticker();
            }
            else{
               stickerView.duplicateSticker();
            }

        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onScaleChanged(float value) {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.setScale(value);
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.setScale(value);
            }
            else{
               stickerView.setScale(value);
            }

        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onDeleteSticker() {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.deleteSticker();
                // After a delete, the options are refreshed for whatever sticker is now current,
                // which may be null.
                showStickerOptions(11, textStickerView.getCurrentSticker());
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode){
                imageStickerView.deleteSticker();
                showStickerOptions(3, imageStickerView.getCurrentSticker());
            }
            else{
               stickerView.deleteSticker();
                showStickerOptions(7, stickerView.getCurrentSticker());
            }

        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }


    /**
     * Show {@link ColorPickerDialog} in given mode.
     *
     * @param mode Operation mode of picker: 0 background color, 1 text color, 2 sticker opacity
     */
    private void showPickerDialog(final int mode) {
        try {
            // The dialog is built only while the host activity is alive and the fragment is
            // attached, because showing it on a finishing activity would throw.
            if (ActivityUtils.isActivityAlive(activity) && isAdded()) {
                ColorPickerDialog mColorPickerDialog = ColorPickerDialog
                        .create(activity, ColorPickerDialog.MODE_PALETTE);
                mColorPickerDialog.listener = new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public final void onColorPicked(int color) {
                        // mode 0 sets the background colour, 1 the text colour, and 2 passes the
                        // picked value on as sticker opacity.
                        switch (mode) {
                            case 1:
                                onColorChanged(color);
                                break;
                            case 0:
                                setBackgroundColor(color);
                                break;
                            case 2:
                                setStickerOpacity(color);
                                break;
                        }// end switch(mode)
                    }// end onColorPicked(int)
                };

                // prepare() and bindViews() run before show(), after the listener is in place, so
                // the first pick is delivered.
                mColorPickerDialog.prepare();
                mColorPickerDialog.bindViews();
                mColorPickerDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }// end showPickerDialog(int)


    private void showFragment(Fragment fragment) {
        try {
            new StringBuilder("fragment -> ").append(fragment.getClass().getName());
            if (ActivityUtils.isActivityAlive(getActivity()) && isAdded()) {
                // The existing panel is popped first so that only one bottom panel sits on the
                // back stack.
                popBackStack();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (null != fragmentManager) {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.bottom_to_top_enter_anim,
                            R.anim.bottom_to_top_exit_anim);
                    fragmentTransaction.addToBackStack(fragment.getClass().getName());
                    fragmentTransaction.replace(R.id.layoutTextFragment, fragment,
                            fragment.getClass().getName());
                    // commitAllowingStateLoss lets the transaction go through after
                    // onSaveInstanceState, at the cost of the panel not being restored.
                    fragmentTransaction.commitAllowingStateLoss();
                    showBottomPanel();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void popBackStack() {
        try {
            // This pops from getFragmentManager(), while showFragment adds through the activity's
            // support manager. The two are the same only when this fragment is hosted directly by
            // the activity.
            FragmentManager fragmentManager = getFragmentManager();
            if (null != fragmentManager && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
            } else {
                new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void requestRequiredPermissions() {
        List<String> permissionsList = new ArrayList<>();
        addIfPermissionMissing(permissionsList, Manifest.permission.CAMERA);
        addIfPermissionMissing(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE);
        addIfPermissionMissing(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only missing permissions are requested. When all three are already granted, the pending
        // action runs at once without a dialog.
        if (permissionsList.size() > 0) {
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), PERMISSION_REQUEST_CODE);
        } else {
            proceedAfterPermissions();
        }
    }

    private void proceedAfterPermissions() {
        switch (pendingAction) {
            case ACTION_SAVE_FINISH:
                showAdThenFinish();
                break;
            case ACTION_PICK_IMAGE:
                showCameraOptions();
                break;
            case ACTION_TEXT_PANEL:
                openTextPanel();
                break;
        }
    }

    private boolean addIfPermissionMissing(List<String> list, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            list.add(permission);
            // The result is the rationale flag for a missing permission, or true when the
            // permission is already granted.
            return shouldShowRequestPermissionRationale(permission);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Map<String, Integer> permissionMap = new HashMap<>();
        // All three are pre-filled as granted because only missing permissions were requested, so
        // absent entries must count as granted.
        permissionMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        new StringBuilder("total permission: ").append(permissions.length);
        for (int i = 0; i < permissions.length; i++) {
            permissionMap.put(permissions[i], grantResults[i]);
        }
        // The pending action runs only if all three permissions end up granted; any single denial
        // shows the toast instead.
        if (permissionMap.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                permissionMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                permissionMap.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermissions();
        } else {
            Toast.makeText(activity, R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
        }
    }

    private void showCameraOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add("Capture Image");
        options.add("Choose Image");

        ListDialog listDialog = ListDialog.newInstance(options, "Camera Options:");
        listDialog.setListener(new DialogResultListener() {
            @Override
            public final void onResult(int index) {
                // Index 0 matches "Capture Image" and 1 matches "Choose Image", so the list order
                // and the switch must stay in step.
                switch (index) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openGallery();
                        break;
                }
            }

        });
        ListDialog.showDialog(listDialog, activity);
    }


    private void addNewSticker(String imgPath, final StickerView view,
                               final boolean priority) {

        imageLoader.load(imgPath, new ImageLoadListener() {
                    @Override
                    public boolean onResourceReady(Object resource) {
                        return onDrawableReady((Drawable) resource);
                    }

                    @Override
                    public boolean onLoadFailed() {
                        return false;
                    }

                    private boolean onDrawableReady(Drawable d) {

                        new StringBuilder("Logo Ready : ").append(d.getIntrinsicWidth()).append("*")
                                .append(d.getIntrinsicHeight());
                        try {
                            final StickerItem sticker = new ImageSticker(d);
                            // The index is incremented before the add, so the first sticker gets
                            // index 1. It grows on each add and is never decremented here.
                            selectedIndex++;
                            sticker.sourcePath = imgPath;
                            sticker.setAlpha(100);
                            sticker.keepOnTop = priority;
                          // The sticker is added only after its drawable has loaded, so adds can
                          // complete out of order when several images load at once.
                          view.addSticker(sticker,selectedIndex);

                            cleanupTempFile(imgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                }, new BitmapTarget() {
                    @Override
                    public void onBitmapReady(Object resource, LoadInfo info) {

                    }
                }, LoadPriority.IMMEDIATE
        );
    }

    // Relative paths get the image base URL unless the layout is stored offline.
    private static String resolveImageUrl(JsonListObj jsonListObj, String path) {
        // A path with no http, https or file scheme counts as relative. When the layout is not
        // offline (0), "a.png" becomes BASE_IMAGE_URL + "a.png"; otherwise the path is returned
        // unchanged.
        if (!path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("file://")) {
            // intValue() is called on the boxed value, so a layout whose offline flag is null
            // throws here.
            if (jsonListObj.getIsOffline().intValue() == 0) {
                return AppConstants.BASE_IMAGE_URL + path;
            }
            return path;
        }
        return path;
    }

}
