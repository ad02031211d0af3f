package unnamed;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import com.nra.postermaker.R;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Editor screen that keeps three sticker layers (text, image, generic stickers) over a background,
 * with undo/redo snapshots held as JsonListObj entries.
 */
public class PosterEditorFragment extends BaseProgressFragment implements View.OnClickListener, TextInputDialog.OnTextResultListener, BackgroundCallback {

    // UI REFERENCES
    StickerView textStickerView;
    StickerView imageStickerView;
    StickerView stickerView;
    JsonListObj canvasLayout;
    public static float screenDensity;

    // EDITOR STATE
    private int menuMode = 1;
    private int addStickerTo = 1;
    private boolean isEditing = false;
    // 1 = save the poster, 2 = add an image
    private int pendingAction = 1;
    int defaultColor = AppConstants.DEFAULT_COLOR;

    private boolean dirty = false;
    private ImageLoader imageLoader;

    // STICKER SELECTION
    StickerItem selectedSticker = null;

    // UNDO / REDO STACKS
    private ArrayList<JsonListObj> undoStack = new ArrayList<>();
    private ArrayList<JsonListObj> redoStack = new ArrayList<>();

    int selectedIndex = 0;

    // BACKGROUND
    private BackgroundJson backgroundData = new BackgroundJson();
    private ImageView backgroundView;
    private ImageView backgroundImage;

    // MISC UI
    private ImageView btnFlip;
    private ImageView lockButton;

    // CACHE / STATE
    private boolean hasUndoState = false;
    private boolean isHistoryBusy = false;

    public int displayScale = 1;
    private boolean isLayerVisible = false;
    Bitmap bitmapCacheFrame = null;
    private Activity activity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnText:
                openPanel(3, null);
                return;
            case R.id.btnCamera:
                openPanel(2, null);
                return;
            case R.id.btnBackground:
                openPanel(5, null);
                return;
            case R.id.btnBackgroundImage:
                openPanel(7, null);
                return;
            case R.id.btnSticker:
                addStickerTo = 2;
                openPanel(4, null);
                return;
            case R.id.btnGraphics:
                addStickerTo = 2;
                displayScale = 1;
                openPanel(4, null);
                return;
            case R.id.btnShapes:
                addStickerTo = 2;
                displayScale = 2;
                openPanel(4, null);
                return;
            case R.id.btnTextArt:
                addStickerTo = 2;
                displayScale = 3;
                openPanel(4, null);
                return;
            case R.id.btnMyArt:
                addStickerTo = 2;
                openPanel(8, null);
                return;
            case R.id.btnAddText:
                showTextEditor("", false);
                return;
            case R.id.btnAddImage:
                pendingAction = 2;
                menuMode = 1;
                requestRequiredPermissions();
                return;
            case R.id.btnLock:
                // isEditing is the lock flag; all three layers are locked or unlocked together so
                // touches behave the same on every layer.
                isEditing = !isEditing;
                textStickerView.setLocked(isEditing);
                this.imageStickerView.setLocked(isEditing);
                stickerView.setLocked(isEditing);
                lockButton.setImageResource(isEditing ? R.drawable.ic_editor_lock : R.drawable.ic_editor_unlock);
                setStickerVisibility(isEditing);
                return;
            case R.id.btnCopy:
                // the copy is placed slightly below and to the right of the original
                float offset = screenDensity * 10.0f;
                // Copy only acts on a visible selection; with nothing selected, or a hidden
                // sticker, the button does nothing.
                if (selectedSticker != null && selectedSticker.isVisible) {
                    dirty = true;
                    if (selectedSticker instanceof TextSticker) {
                        // selectedIndex is bumped before use so every copy gets an id one above
                        // the last one handed out.
                        selectedIndex++;
                        TextJson textJson = ((TextSticker) selectedSticker).getTextJson();
                        TextSticker textSticker = createTextSticker(textJson);
                        Matrix matrix = new Matrix();
                        matrix.setValues(textJson.getValues());
                        matrix.postTranslate(offset, offset);
                        textSticker.setMatrix(matrix);
                        final StickerView textStickerView = this.textStickerView;
                        final int index = selectedIndex;
                        textStickerView.currentSticker = textSticker;
                        textSticker.id = index;
                        textSticker.stickerType = textStickerView.stickerType;
                        // Colour is applied before the sticker joins the list, so the first
                        // invalidate already draws it tinted.
                        textStickerView.setStickerColor(textSticker, textSticker.color);
                        textStickerView.stickers.add(textSticker);
                        // The listener is optional; when it is null the copy is still added, just
                        // without notification.
                        if (textStickerView.stickerListener != null) {
                            textStickerView.stickerListener.onStickerAdded(textSticker);
                        }
                        textStickerView.invalidate();
                        return;
                    } else if (selectedSticker instanceof ImageSticker) {
                        if (selectedSticker.stickerType == 2) {
                            StickerItem stickerItem = selectedSticker;
                            ImageStickerJson imageStickerJson2 = new ImageStickerJson();
                            imageStickerJson2.setId(stickerItem.id);
                            // Position and size are divided by the view's scale so the copy is
                            // built in unscaled canvas units; addSticker then works from those
                            // base values.
                            imageStickerJson2.setXPos(stickerItem.getPosition()[0] / imageStickerView.getScaleX());
                            imageStickerJson2.setYPos(stickerItem.getPosition()[1] / imageStickerView.getScaleY());
                            imageStickerJson2.setWidth(stickerItem.getWidth() / imageStickerView.getScaleX());
                            imageStickerJson2.setHeight(stickerItem.getHeight() / imageStickerView.getScaleY());
                            // A sticker that is not an ImageSticker falls back to full opacity,
                            // 100.
                            imageStickerJson2.setOpacity((int) (stickerItem instanceof ImageSticker ? ((ImageSticker) stickerItem).getOpacity() : 100.0f));
                            imageStickerJson2.setDrawable(StickerView.cloneDrawable(stickerItem.getDrawable()));
                            imageStickerJson2.setImageStickerImage(stickerItem.image);
                            imageStickerJson2.setAngle((double) stickerItem.getAngle());
                            imageStickerJson2.setReEdited(Boolean.TRUE);
                            float[] values = new float[9];
                            ((ImageSticker) stickerItem).matrix.getValues(values);
                            try {
                                // With no drawable to clone, the copy is skipped silently and
                                // selectedIndex is left unchanged.
                                if (imageStickerJson2.getDrawable() != null) {
                                    StickerItem imageSticker = new ImageSticker(imageStickerJson2.getDrawable(), imageStickerJson2.getWidth().floatValue(), imageStickerJson2.getHeight().floatValue());
                                    selectedIndex++;
                                    imageSticker.image = imageStickerJson2.getImageStickerImage();
                                    imageSticker.setOpacity(imageStickerJson2.getOpacity().intValue());
                                    imageStickerView.addSticker(imageSticker, selectedIndex, imageStickerJson2.getXPos().floatValue() + offset, imageStickerJson2.getYPos().floatValue() + offset, canvasLayout.getWidth(), canvasLayout.getHeight(), screenDensity, imageStickerJson2.getAngle().doubleValue(), false);
                                    return;
                                }
                                return;
                            } catch (Throwable e) {
                                e.printStackTrace();
                                return;
                            }
                        } else {
                            StickerView stickerView = this.stickerView;
                            StickerItem stickerItem = selectedSticker;
                            StickerJson stickerJson = new StickerJson();
                            stickerJson.setId(stickerItem.id);
                            stickerJson.setXPos(stickerItem.getPosition()[0] / stickerView.getScaleX());
                            stickerJson.setYPos(stickerItem.getPosition()[1] / stickerView.getScaleY());
                            stickerJson.setWidth(stickerItem.getWidth() / stickerView.getScaleX());
                            stickerJson.setHeight(stickerItem.getHeight() / stickerView.getScaleY());
                            stickerJson.setDrawable(StickerView.cloneDrawable(stickerItem.getDrawable()));
                            stickerJson.setStickerVisible(stickerItem.isVisible);
                            stickerJson.setStickerLock(stickerItem.isLocked);
                            stickerJson.setStickerImage(stickerItem.image);
                            // The colour -9714276 is stored as an empty string; any other colour
                            // is kept as its low 24 bits in #RRGGBB form, so alpha is dropped.
                            // Example: 0xFF112233 becomes "#112233".
                            stickerJson.setColor(stickerItem.color == -9714276 ? "" : String.format("#%06X", Integer.valueOf(stickerItem.color & 16777215)));
                            stickerJson.setStickerColorChange(stickerItem.colorChange);
                            stickerJson.setOpacity((int) (stickerItem instanceof ImageSticker ? ((ImageSticker) stickerItem).getOpacity() : 100.0f));
                            stickerJson.setAngle((double) stickerItem.getAngle());
                            stickerJson.setReEdited(Boolean.TRUE);
                            float[] values = new float[9];
                            ((ImageSticker) stickerItem).matrix.getValues(values);
                            StringBuilder s = new StringBuilder("Edited Logo Sticker : ");
                            s.append(stickerJson.toString());
                            try {
                                if (stickerJson.getDrawable() != null) {
                                    StickerItem imageSticker = new ImageSticker(stickerJson.getDrawable(), stickerJson.getWidth().floatValue(), stickerJson.getHeight().floatValue());
                                    selectedIndex++;
                                    imageSticker.image = stickerJson.getStickerImage();
                                    imageSticker.setOpacity(stickerJson.getOpacity().intValue());
                                    imageSticker.colorChange = stickerJson.getStickerColorChange();
                                    // Visibility and lock state are carried over from the source
                                    // sticker, unlike the image-layer copy path.
                                    imageSticker.isVisible = stickerJson.getStickerVisible();
                                    imageSticker.isLocked = stickerJson.getStickerLock();
                                    this.stickerView.addSticker(imageSticker, selectedIndex, stickerJson.getXPos().floatValue() + offset, stickerJson.getYPos().floatValue() + offset, canvasLayout.getWidth(), canvasLayout.getHeight(), screenDensity, stickerJson.getAngle().doubleValue(), false);
                                    // An empty colour string means no tint is reapplied to the
                                    // copy.
                                    if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                        this.stickerView.setStickerColor(imageSticker, Color.parseColor(stickerJson.getColor()));
                                        return;
                                    }
                                    return;
                                }
                                return;
                            } catch (Throwable e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                }
                return;
            case R.id.btnSave:
                pendingAction = 1;
                requestRequiredPermissions();
                return;
            case R.id.layWaterMark:
                Intent signupIntent = new Intent(activity, BaseFragmentActivity.class);
                signupIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PremiumFragment());
                startActivity(signupIntent);
                return;
            case R.id.btnClose:
                handleBackPress();
                return;
            case R.id.btnLayer:
                animateLeftPanel(!isLayerVisible);
                return;
            case R.id.btnCloseLayer:
                if (isLayerVisible) {
                    animateLeftPanel(!isLayerVisible);
                    return;
                }
                return;
            case R.id.btnUndo:
                try {
                    // Undo needs at least two snapshots, so the bottom entry is never popped and
                    // always stays as the base state.
                    if (undoStack != null && undoStack.size() > 1) {
                        // isHistoryBusy only becomes true when an undo state exists.
                        isHistoryBusy = hasUndoState ? true : false;
                        // dirty is cleared before the snapshot is reapplied, so callbacks fired
                        // during restore, such as background load, do not record new history.
                        dirty = false;
                        // The top snapshot is applied, then moved to the redo stack; keep this
                        // order so the same entry is shown and then stored.
                        applyPosterJson(undoStack.get(undoStack.size() - 1));
                        redoStack.add(undoStack.get(undoStack.size() - 1));
                        undoStack.remove(undoStack.get(undoStack.size() - 1));
                        updateHistoryButtons();
                        StringBuilder outputStr = new StringBuilder("UNDO ARRAY SIZE : ");
                        outputStr.append(undoStack.size());
                        return;
                    }
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.btnRedo:
                try {
                    // Redo needs just one entry, and each redo moves its entry back onto the undo
                    // stack.
                    if (redoStack != null && redoStack.size() > 0) {
                        isHistoryBusy = false;
                        // As with undo, dirty is cleared before restoring so the restore is not
                        // saved as a new edit.
                        dirty = false;
                        restoreState(redoStack.get(redoStack.size() - 1));
                        undoStack.add(redoStack.get(redoStack.size() - 1));
                        redoStack.remove(redoStack.get(redoStack.size() - 1));
                        updateHistoryButtons();
                        StringBuilder outputStr = new StringBuilder("REDO ARRAY SIZE : ");
                        outputStr.append(redoStack.size());
                        return;
                    }
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    final class ExportCollageTask extends AsyncTask<Object, Void, Object> {
        private ExportCollageTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            Bitmap cachedBitmap = (Bitmap) params[0];
            // The timestamp names the file at second precision; two exports in the same second
            // produce the same name.
            SimpleDateFormat dateF = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault());
            String imageName = dateF.format(new Date());

            return writeCollageFile(cachedBitmap, BusinessCardApplication.notificationPrefix + imageName);
        }

        @Override
        protected final void onPostExecute(Object result) {
            String imageName = (String) result;
            super.onPostExecute(imageName);
            dismissDialogs();
            showSavedImage("file://".concat(String.valueOf(imageName)));
            // isSaving is cleared only after the export finishes, once the dialogs are dismissed.
            isSaving = false;
            showExitConfirmation();
        }
    }

    final class SaveBitmapTask extends AsyncTask<Object, Void, Object> {
        private SaveBitmapTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            Bitmap cachedBitmap = (Bitmap) params[0];
            SimpleDateFormat dateF = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault());
            String imageName = dateF.format(new Date());

            return writeBitmapFile(cachedBitmap, BusinessCardApplication.notificationPrefix + imageName);
        }

        @Override
        protected final void onPostExecute(Object result) {
            String sb = (String) result;
            super.onPostExecute(sb);
            dismissDialogs();
            resetSelection();
            // The last written path is kept so later actions can reuse the saved file.
            lastSavedPath = sb;
            notifySaved(sb);
        }
    }

    /**
     * Null or empty paths are ignored; the preview leaves the background colour and stored
     * background data untouched.
     */
    private void loadBackgroundPreview(String path) {
        if (path == null) {
            return;
        }

        if (path.length() == 0) {
            return;
        }

        // Both callbacks return false, so the loader's default handling, which sets the image
        // itself, still runs.
        imageLoader.loadImage(backgroundImage, path, new ImageLoadListener() {
            @Override
            public final boolean onResourceReady(Object resource) {
                return false;
            }

            @Override
            public final boolean onLoadFailed() {
                return false;
            }
        });
    }

    private void loadBackgroundImage(ImageView view, final String path) {
        if (path == null) {
            return;
        }

        if (path.length() == 0) {
            return;
        }

        // The colour is cleared before loading so the image is not drawn over a solid fill; this
        // happens even if the load later fails.
        backgroundView.setBackgroundColor(Color.TRANSPARENT);

        imageLoader.loadImage(view, path, new ImageLoadListener() {
            @Override
            public final boolean onResourceReady(Object resource) {
                // Background data is updated only when dirty is set, which keeps undo/redo
                // restores from being recorded again.
                if (dirty) {
                    backgroundData.setBackgroundImage(path);
                    // An image background and a colour background are mutually exclusive, so the
                    // colour is blanked here.
                    backgroundData.setBackgroundColor("");
                    applyStickerType(12, (StickerItem) null);
                    PosterEditorFragment.logImagePath(path);
                }
                return false;
            }

            @Override
            public final boolean onLoadFailed() {
                return false;
            }
        });
    }

}
