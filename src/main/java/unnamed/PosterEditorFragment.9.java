package unnamed;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import com.google.gson.Gson;
import com.ui.BusinessCardApplication;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Editor screen for a poster template. Each sticker, logo, text or background change is recorded
 * as a JSON snapshot for undo, then folded into the master template on a background thread.
 */
public class PosterEditorFragment extends BaseProgressFragment implements View.OnClickListener,
        EditTextDialogFragment.OnTextResultListener, BackgroundCallback {

    // -------------------------------------------------------------------------
    // Static fields
    // -------------------------------------------------------------------------

    public static float screenDensity = 0f;

    // -------------------------------------------------------------------------
    // Instance fields — views
    // -------------------------------------------------------------------------

    /** Sticker view holding the logo stickers. */
    StickerView stickerView;
    /** Sticker view holding the image stickers. */
    StickerView imageStickerView;

    // -------------------------------------------------------------------------
    // Instance fields — data / state
    // -------------------------------------------------------------------------

    JsonListObj canvasLayout;
    int defaultColor = ApiConstants.DEFAULT_COLOR;

    public int displayScale = 1;

    Bitmap backgroundBitmap = null;
    Bitmap bitmapCacheLogo = null;
    Bitmap bitmapCacheExtra = null;
    /** Master template JSON; every undo entry starts as a copy of it. */
    private JsonListObj backgroundTemplate;

    /**
     * Used to post the undo-state refresh back to the UI thread from the background recording
     * task.
     */
    private Activity activity;
    /** Set once a change has been applied to the master template; cleared after an export. */
    private boolean isSaving = false;

    /** Undo entries, each a copy of the template carrying one recorded change. */
    private ArrayList<JsonListObj> undoStack = new ArrayList<>();
    /** Redo entries; cleared whenever a new change is recorded. */
    private ArrayList<JsonListObj> redoStack = new ArrayList<>();
    /**
     * Position of the current undo entry; the code shown does not change it.
     */
    int selectedIndex = 0;

    /**
     * Holds the current background image and colour. An action 12 record copies these two values
     * into its own object, so later edits here leave earlier undo entries as they were.
     */
    private BackgroundJson backgroundData = new BackgroundJson();
    /**
     * Holds the pending logo reorder (from, to, full position list). Action 14 reads it when it
     * records the change.
     */
    LayerJson currentLayer = new LayerJson();

    // -------------------------------------------------------------------------
    // Member classes
    // -------------------------------------------------------------------------

    /**
     * Writes the given bitmap to a file named with the current time on a background thread,
     * then passes the saved file on as a {@code file://} path.
     */
    final class ExportCollageTask extends AsyncTask<Bitmap, Void, String> {
        private ExportCollageTask() {}

        @Override
        protected String doInBackground(Bitmap... inputBitmaps) {

            Bitmap collageBitmap = inputBitmaps[0];

            // The pattern gives day, month and year, an underscore, then hours, minutes and
            // seconds in 24-hour form, all zero-padded. It is formatted in the device locale.
            String currentTimeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault())
                    .format(new Date());

            return writeCollageToFile(collageBitmap, BusinessCardApplication.notificationPrefix + currentTimeStamp);
        }

        @Override
        protected void onPostExecute(String savedFilePath) {
            super.onPostExecute(savedFilePath);

            // Runs on the UI thread after the write finishes, so the dialogs and the preview can
            // be touched safely here.
            dismissDialogs();
            notifyPreviewChanged("file://" + savedFilePath);

            // Cleared before the exit prompt, so leaving after a finished export does not count as
            // leaving with unsaved changes.
            isSaving = false;
            showExitConfirmation();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress indicator goes up before the background write starts and is taken down
            // in onPostExecute.
            showProgress();
        }
    }

    /**
     * Writes the given bitmap to a file named with the current time on a background thread,
     * then remembers the saved path and reports it.
     */
    final class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {
        private SaveBitmapTask() {}

        @Override
        protected String doInBackground(Bitmap... inputBitmaps) {

            Bitmap collageBitmap = inputBitmaps[0];

            String currentTimeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault())
                    .format(new Date());

            return writeBitmapToFile(collageBitmap, BusinessCardApplication.notificationPrefix
                    + currentTimeStamp);
        }

        @Override
        protected void onPostExecute(String savedFilePath) {
            super.onPostExecute(savedFilePath);

            dismissDialogs();

            // The crop path is cleared before the new path is stored, so lastSavedPath always
            // points at the file that was just written.
            clearCropPath(PosterEditorFragment.this);
            lastSavedPath = savedFilePath;

            // Listeners are told only after lastSavedPath is updated, so they read the new path.
            onSaveCompleted(savedFilePath);
        }

        @Override
        protected void onPreExecute() {
            // No progress is shown for this save, unlike the export task.
            super.onPreExecute();
        }
    }

    // -------------------------------------------------------------------------
    // Sticker / text operation callbacks
    // -------------------------------------------------------------------------

    private void recordStickerAction(final int actionType, final StickerItem stickerItem) {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Redo is cleared before the copy is tried, so it is emptied even when the
                    // copy comes back null and nothing is recorded.
                    redoStack.clear();
                    JsonListObj jsonListObj = cloneJsonList(backgroundTemplate);
                    // If the template cannot be copied, nothing is pushed and the UI is not
                    // refreshed.
                    if (jsonListObj == null) {
                        return;
                    }

                    // Action codes: 0-3 add/replace/delete/move an image sticker, 4-7 the same for
                    // logos, 8-11 the same for text, 12 background change, 14 logo layer order.
                    // Status values: 1 added, 2 updated, 3 deleted.
                    switch (actionType) {
                        case 0: {
                            // An add only needs the list to exist, not a matching id; the new
                            // sticker is handed to the master template to append.
                            if (jsonListObj.getImageStickerJson() != null) {
                                ImageStickerJson actionDataObj = imageStickerView.toImageStickerJson(stickerItem);
                                actionDataObj.setStatus(1);
                                new StringBuilder("ACTION_ADDED_NEW_STICKER : ").append(actionDataObj);
                                jsonListObj.setChangedImageStickerJson(actionDataObj);
                                // applyToMasterJson reads this entry later on its own thread. It
                                // only uses the changed field of this action's kind, which the
                                // clears below do not touch.
                                applyToMasterJson(0, jsonListObj);
                            }
                            // clear other object
                            jsonListObj.setChangedStickerJson(null);
                            jsonListObj.setChangedTextJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;
                        }
                        case 1:

                            if (jsonListObj.getImageStickerJson() != null) {
                                for (ImageStickerJson imageStickerJson : jsonListObj.getImageStickerJson()) {
                                    if (imageStickerJson != null && imageStickerJson.getId() != null) {
                                        // Ids are compared with ==. The loop stops at the first
                                        // match, so a duplicated id is only recorded once.
                                        if (imageStickerJson.getId() == stickerItem.id) {
                                            ImageStickerJson actionDataObj = imageStickerView.toUpdatedImageStickerJson(stickerItem);
                                            actionDataObj.setStatus(2);
                                            new StringBuilder("ACTION_STICKER_REPLACE : ").append(actionDataObj);
                                            jsonListObj.setChangedImageStickerJson(actionDataObj);
                                            applyToMasterJson(1, jsonListObj);
                                            break;
                                        }
                                    }
                                }
                            }
                            // clear other object
                            jsonListObj.setChangedStickerJson(null);
                            jsonListObj.setChangedTextJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;
                        case 2:
                            if (jsonListObj.getImageStickerJson() != null) {
                                for (ImageStickerJson imageStickerJson : jsonListObj.getImageStickerJson()) {
                                    if (imageStickerJson != null && imageStickerJson.getId() != null) {
                                        if (imageStickerJson.getId() == stickerItem.id) {
                                            // A delete stores the full sticker data with status 3.
                                            // The master update only uses its id to find the entry
                                            // to remove.
                                            ImageStickerJson actionDataObj = imageStickerView.toImageStickerJson(stickerItem);
                                            actionDataObj.setStatus(3);
                                            new StringBuilder("ACTION_STICKER_DELETE : ").append(actionDataObj);
                                            jsonListObj.setChangedImageStickerJson(actionDataObj);
                                            applyToMasterJson(2, jsonListObj);
                                            break;
                                        }
                                    }
                                }
                            }
                            // clear other object
                            jsonListObj.setChangedStickerJson(null);
                            jsonListObj.setChangedTextJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);

                            break;
                        case 3:
                            new StringBuilder(" Sticker Move ID ").append(stickerItem.id);
                            if (jsonListObj.getImageStickerJson() != null) {
                                for (ImageStickerJson imageStickerJson : jsonListObj.getImageStickerJson()) {
                                    if (imageStickerJson != null && imageStickerJson.getId() != null) {
                                        if (imageStickerJson.getId() == stickerItem.id) {
                                            ImageStickerJson actionDataObj = imageStickerView.toUpdatedImageStickerJson(stickerItem);
                                            actionDataObj.setStatus(2);
                                            new StringBuilder("ACTION_STICKER_MOVE : ").append(actionDataObj);
                                            jsonListObj.setChangedImageStickerJson(actionDataObj);

                                            applyToMasterJson(3, jsonListObj);
                                            break;
                                        }
                                    }
                                }
                            }
                            // clear other object
                            jsonListObj.setChangedStickerJson(null);
                            jsonListObj.setChangedTextJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;


                        case 4:
                            if (jsonListObj.getStickerJson() != null) {
                                StickerJson actionDataObj = stickerView.toStickerJson(stickerItem);
                                actionDataObj.setStatus(1);
                                new StringBuilder("ACTION_ADDED_NEW_LOGO : ").append(actionDataObj);
                                jsonListObj.setChangedStickerJson(actionDataObj);
                                applyToMasterJson(4, jsonListObj);
                            }
                            // clear other object
                            jsonListObj.setChangedImageStickerJson(null);
                            jsonListObj.setChangedTextJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;
                        case 5:
                            if (jsonListObj.getStickerJson() != null) {
                                for (StickerJson stickerJsonObj : jsonListObj.getStickerJson()) {
                                    if (stickerJsonObj != null && stickerJsonObj.getId() != null) {
                                        if (stickerJsonObj.getId() == stickerItem.id) {
                                            StickerJson actionDataObj = stickerView.toUpdatedStickerJson(stickerItem);
                                            actionDataObj.setStatus(2);
                                            new StringBuilder("ACTION_LOGO_REPLACE : ").append(actionDataObj);
                                            jsonListObj.setChangedStickerJson(actionDataObj);

                                            applyToMasterJson(5, jsonListObj);
                                            break;
                                        }
                                    }
                                }
                            }
                            // clear other object
                            jsonListObj.setChangedImageStickerJson(null);
                            jsonListObj.setChangedTextJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;

                        case 6:
                            if (jsonListObj.getStickerJson() != null) {
                                for (StickerJson stickerJsonObj : jsonListObj.getStickerJson()) {
                                    if (stickerJsonObj != null && stickerJsonObj.getId() != null) {
                                        if (stickerJsonObj.getId() == stickerItem.id) {
                                            StickerJson actionDataObj = stickerView.toStickerJson(stickerItem);
                                            actionDataObj.setStatus(3);
                                            new StringBuilder("ACTION_LOGO_DELETE : ").append(actionDataObj);
                                            jsonListObj.setChangedStickerJson(actionDataObj);

                                            applyToMasterJson(6, jsonListObj);
                                            break;
                                        }
                                    }
                                }
                            }
                            // clear other object
                            jsonListObj.setChangedImageStickerJson(null);
                            jsonListObj.setChangedTextJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;
                        case 7:
                            new StringBuilder(" Logo Move ID ").append(stickerItem.id);
                            if (jsonListObj.getStickerJson() != null) {
                                for (StickerJson stickerJsonObj : jsonListObj.getStickerJson()) {
                                    if (stickerJsonObj != null && stickerJsonObj.getId() != null) {
                                        if (stickerJsonObj.getId() == stickerItem.id) {
                                            StickerJson actionDataObj = stickerView.toUpdatedStickerJson(stickerItem);
                                            actionDataObj.setStatus(2);
                                            new StringBuilder("ACTION_LOGO_MOVE : ").append(actionDataObj);
                                            jsonListObj.setChangedStickerJson(actionDataObj);
                                            applyToMasterJson(7, jsonListObj);
                                            break;
                                        }
                                    }
                                }
                            }
                            // clear other object
                            jsonListObj.setChangedImageStickerJson(null);
                            jsonListObj.setChangedTextJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;

                        case 8:
                            if (jsonListObj.getTextJson() != null) {
                                TextJson textJson = ((TextSticker) stickerItem).toTextJson();
                                textJson.setStatus(1);
                                new StringBuilder("ACTION_ADDED_NEW_TEXT_STICKER : ").append(textJson);
                                jsonListObj.setChangedTextJson(textJson);
                                applyToMasterJson(8, jsonListObj);
                            }
                            // clear other object
                            jsonListObj.setChangedImageStickerJson(null);
                            jsonListObj.setChangedStickerJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;
                        case 9:
                            if (jsonListObj.getTextJson() != null) {
                                for (TextJson textJsonObj : jsonListObj.getTextJson()) {
                                    if (textJsonObj != null && textJsonObj.getId() != null) {
                                        if (textJsonObj.getId() == ((TextSticker) stickerItem).id) {
                                            TextJson textJson = ((TextSticker) stickerItem).toTextJson();
                                            textJson.setStatus(2);
                                            new StringBuilder("ACTION_TEXT_STICKER_REPLACE : ").append(textJson);
                                            jsonListObj.setChangedTextJson(textJson);

                                            applyToMasterJson(9, jsonListObj);
                                            break;
                                        }
                                    }
                                }
                            }
                            // clear other object
                            jsonListObj.setChangedImageStickerJson(null);
                            jsonListObj.setChangedStickerJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;

                        case 10:
                            if (jsonListObj.getTextJson() != null) {
                                for (TextJson textJsonObj : jsonListObj.getTextJson()) {
                                    if (textJsonObj != null && textJsonObj.getId() != null) {
                                        if (textJsonObj.getId() == ((TextSticker) stickerItem).id) {
                                            TextJson textJson = ((TextSticker) stickerItem).toTextJson();
                                            textJson.setStatus(3);
                                            new StringBuilder("ACTION_TEXT_STICKER_DELETE : ").append(textJson);
                                            jsonListObj.setChangedTextJson(textJson);

                                            applyToMasterJson(10, jsonListObj);
                                            break;
                                        }
                                    }
                                }
                            }
                            // clear other object
                            jsonListObj.setChangedImageStickerJson(null);
                            jsonListObj.setChangedStickerJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;
                        case 11:
                            new StringBuilder(" Text Move ID ").append(((TextSticker) stickerItem).id);
                            if (jsonListObj.getTextJson() != null) {
                                for (TextJson textJsonObj : jsonListObj.getTextJson()) {
                                    if (textJsonObj != null && textJsonObj.getId() != null) {
                                        if (textJsonObj.getId() == ((TextSticker) stickerItem).id) {
                                            TextJson textJson = ((TextSticker) stickerItem).toTextJson();
                                            textJson.setStatus(2);
                                            new StringBuilder("ACTION_TEXT_STICKER_MOVE : ").append(textJson);
                                            jsonListObj.setChangedTextJson(textJson);

                                            applyToMasterJson(11, jsonListObj);
                                            break;
                                        }
                                    }
                                }
                            }
                            // clear other object
                            jsonListObj.setChangedImageStickerJson(null);
                            jsonListObj.setChangedStickerJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;
                        case 12:
                            // The background values are copied into a fresh object, so the undo
                            // entry keeps the values as they are now.
                            String bgImagePath = backgroundData.getBackgroundImage();
                            String bgColor = backgroundData.getBackgroundColor();


                            BackgroundJson backgroundJson = new BackgroundJson();

                            backgroundJson.setBackgroundColor(bgColor);
                            backgroundJson.setBackgroundImage(bgImagePath);
                            new StringBuilder("ACTION_BG_CHANGE : ").append(backgroundJson);
                            jsonListObj.setChangedBackgroundJson(backgroundJson);

                            applyToMasterJson(12, jsonListObj);
                            // clear other object
                            jsonListObj.setChangedImageStickerJson(null);
                            jsonListObj.setChangedStickerJson(null);
                            jsonListObj.setChangedTextJson(null);
                            jsonListObj.setChangedLayerJson(null);
                            break;

                        case 14:
                            // A logo reorder is recorded from currentLayer, which must already
                            // hold from, to and the position list before action 14 is sent.
                            Integer fromPos = currentLayer.getFromPosition();
                            Integer toPos = currentLayer.getToPosition();
                            ArrayList<LayerJson> updatedList = currentLayer.getLayerPositionList();

                            LayerJson layerJson = new LayerJson();
                            layerJson.setFromPosition(fromPos);
                            layerJson.setToPosition(toPos);
                            layerJson.setLayerPositionList(updatedList);
                            new StringBuilder("ACTION_LOGO_LAYER_UPDATE : ").append(layerJson);
                            jsonListObj.setChangedLayerJson(layerJson);

                            applyToMasterJson(14, jsonListObj);
                            // clear other object
                            jsonListObj.setChangedImageStickerJson(null);
                            jsonListObj.setChangedStickerJson(null);
                            jsonListObj.setChangedTextJson(null);
                            jsonListObj.setChangedBackgroundJson(null);
                            break;
                        default:
                            break;
                    }
                    String json = new Gson().toJson(jsonListObj);
                    new StringBuilder("Undo change json : ").append(json);
                    // Pushed only once the switch and the master update dispatch have run without
                    // throwing. Any throwable above skips both the push and the UI refresh.
                    undoStack.add(jsonListObj);

                    new StringBuilder("UNDO ARRAY SIZE : ").append(undoStack.size());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    return;
                }

                try {
                    // The undo/redo controls are refreshed only while the activity is alive and
                    // the fragment is attached; errors here are ignored.
                    if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshUndoState();
                            }
                        });
                    }
                } catch (Throwable th) {

                }
            }
        });
    }



    /**
     * Applies one recorded change to a fresh copy of the master template on another pooled thread.
     * It then replaces backgroundTemplate with that copy and marks the poster as changed. Matching
     * uses equals on ids. A change whose id is not found leaves the copy as it was, but it is
     * still swapped in and still sets isSaving. Codes 13 and above 14 fall through with no edit.
     */
    private void applyToMasterJson(final int actionType, final JsonListObj jsonListObj) {


        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // The change is applied to a copy, not to the live template. Undo entries that
                    // were made from the earlier template keep their own data.
                    JsonListObj updatedTemplate = cloneJsonList(backgroundTemplate);
                    if (updatedTemplate != null) {
                        // The master template must not carry any changed fields; only undo entries
                        // use them.
                        updatedTemplate.setChangedImageStickerJson(null);
                        updatedTemplate.setChangedStickerJson(null);
                        updatedTemplate.setChangedTextJson(null);
                        updatedTemplate.setChangedBackgroundJson(null);
                        updatedTemplate.setChangedLayerJson(null);
                    }

                    if (updatedTemplate != null) {

                        switch (actionType) {
                            case 0:
                                if (updatedTemplate.getImageStickerJson() != null) {
                                    // Adds append at the end of the list, so a new sticker goes on
                                    // top of the existing ones in list order.
                                    updatedTemplate.getImageStickerJson().add(jsonListObj.getChangedImageStickerJson());
                                }
                                break;
                            case 1:
                                if (updatedTemplate.getImageStickerJson() != null && updatedTemplate.getImageStickerJson().size() > 0) {
                                    for (ImageStickerJson stickerJsonObj : updatedTemplate.getImageStickerJson()) {
                                        if (stickerJsonObj != null && stickerJsonObj.getId() != null) {
                                            if (jsonListObj.getChangedImageStickerJson() != null && stickerJsonObj.getId().equals(jsonListObj.getChangedImageStickerJson().getId())) {
                                                // Replace and move both overwrite every field of the
                                                // matching entry with the recorded values.
                                                stickerJsonObj.setAllValues(jsonListObj.getChangedImageStickerJson());
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 2:
                                if (updatedTemplate.getImageStickerJson() != null && updatedTemplate.getImageStickerJson().size() > 0) {
                                    for (ImageStickerJson stickerJsonObj : updatedTemplate.getImageStickerJson()) {
                                        if (stickerJsonObj != null && stickerJsonObj.getId() != null) {
                                            if (jsonListObj.getChangedImageStickerJson() != null && stickerJsonObj.getId().equals(jsonListObj.getChangedImageStickerJson().getId())) {
                                                // The loop ends right after the removal. Going on
                                                // iterating a list changed inside a for-each would
                                                // throw ConcurrentModificationException.
                                                updatedTemplate.getImageStickerJson().remove(stickerJsonObj);
                                                break;
                                            }
                                        }
                                    }
                                }

                                break;
                            case 3:
                                if (updatedTemplate.getImageStickerJson() != null && updatedTemplate.getImageStickerJson().size() > 0) {
                                    for (ImageStickerJson stickerJsonObj : updatedTemplate.getImageStickerJson()) {
                                        if (stickerJsonObj != null && stickerJsonObj.getId() != null) {
                                            if (jsonListObj.getChangedImageStickerJson() != null && stickerJsonObj.getId().equals(jsonListObj.getChangedImageStickerJson().getId())) {
                                                stickerJsonObj.setAllValues(jsonListObj.getChangedImageStickerJson());
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;

                            case 7:
                                if (updatedTemplate.getStickerJson() != null && updatedTemplate.getStickerJson().size() > 0) {
                                    for (StickerJson stickerJsonObj : updatedTemplate.getStickerJson()) {
                                        if (stickerJsonObj != null && stickerJsonObj.getId() != null) {
                                            if (jsonListObj.getChangedStickerJson() != null && stickerJsonObj.getId().equals(jsonListObj.getChangedStickerJson().getId())) {
                                                stickerJsonObj.setAllValues(jsonListObj.getChangedStickerJson());
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 4:
                                if (updatedTemplate.getStickerJson() != null) {
                                    updatedTemplate.getStickerJson().add(jsonListObj.getChangedStickerJson());
                                }
                                break;
                            case 5:
                                if (updatedTemplate.getStickerJson() != null && updatedTemplate.getStickerJson().size() > 0) {
                                    for (StickerJson stickerJsonObj : updatedTemplate.getStickerJson()) {
                                        if (stickerJsonObj != null && stickerJsonObj.getId() != null) {
                                            if (jsonListObj.getChangedStickerJson() != null && stickerJsonObj.getId().equals(jsonListObj.getChangedStickerJson().getId())) {
                                                stickerJsonObj.setAllValues(jsonListObj.getChangedStickerJson());
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;

                            case 6:
                                if (updatedTemplate.getStickerJson() != null && updatedTemplate.getStickerJson().size() > 0) {
                                    for (StickerJson stickerJsonObj : updatedTemplate.getStickerJson()) {
                                        if (stickerJsonObj != null && stickerJsonObj.getId() != null) {
                                            if (jsonListObj.getChangedStickerJson() != null && stickerJsonObj.getId().equals(jsonListObj.getChangedStickerJson().getId())) {
                                                updatedTemplate.getStickerJson().remove(stickerJsonObj);
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;


                            case 8:
                                if (updatedTemplate.getTextJson() != null) {
                                    updatedTemplate.getTextJson().add(jsonListObj.getChangedTextJson());
                                }
                                break;
                            case 9:
                                if (updatedTemplate.getTextJson() != null && updatedTemplate.getTextJson().size() > 0) {
                                    for (TextJson textJsonObj : updatedTemplate.getTextJson()) {
                                        if (textJsonObj != null && textJsonObj.getId() != null) {
                                            if (jsonListObj.getChangedTextJson() != null && textJsonObj.getId().equals(jsonListObj.getChangedTextJson().getId())) {
                                                textJsonObj.setAllValues(jsonListObj.getChangedTextJson());
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;

                            case 10:
                                if (updatedTemplate.getTextJson() != null && updatedTemplate.getTextJson().size() > 0) {
                                    for (TextJson textJsonObj : updatedTemplate.getTextJson()) {
                                        if (textJsonObj != null && textJsonObj.getId() != null) {
                                            if (jsonListObj.getChangedTextJson() != null && textJsonObj.getId().equals(jsonListObj.getChangedTextJson().getId())) {
                                                updatedTemplate.getTextJson().remove(textJsonObj);
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            case 11:
                                if (updatedTemplate.getTextJson() != null && updatedTemplate.getTextJson().size() > 0) {
                                    for (TextJson textJsonObj : updatedTemplate.getTextJson()) {
                                        if (textJsonObj != null && textJsonObj.getId() != null) {
                                            if (jsonListObj.getChangedTextJson() != null && textJsonObj.getId().equals(jsonListObj.getChangedTextJson().getId())) {
                                                textJsonObj.setAllValues(jsonListObj.getChangedTextJson());
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;

                            case 12:
                                if (updatedTemplate.getBackgroundJson() != null) {
                                    // Only the values are copied into the existing background
                                    // object, so the template's background object stays the same
                                    // one.
                                    updatedTemplate.getBackgroundJson().setAllValues(jsonListObj.getChangedBackgroundJson());
                                }
                                break;
                            case 14:
                                if (updatedTemplate.getStickerJson() != null) {
                                    // A reorder runs only when a non-empty position list was
                                    // recorded. The logo list is rebuilt by moving one item from
                                    // fromPosition to toPosition.
                                    if (jsonListObj.getChangedLayerJson() != null && jsonListObj.getChangedLayerJson().getLayerPositionList() != null && jsonListObj.getChangedLayerJson().getLayerPositionList().size() != 0) {
                                        ArrayList<StickerJson> updatedArr = reorderStickers(updatedTemplate.getStickerJson(), jsonListObj.getChangedLayerJson().getFromPosition(), jsonListObj.getChangedLayerJson().getToPosition());
                                        updatedTemplate.setStickerJson(updatedArr);
                                    }
                                }
                                break;

                        }

                        // The copy only becomes the master template after the whole change has
                        // been applied. If the switch throws, the previous template is kept.
                        backgroundTemplate = updatedTemplate;

                        // Flags unsaved changes; the export task clears this flag again.
                        isSaving = true;
                        notifyPreviewChanged("");

                        new StringBuilder("updated Main Master Json 2 : ").append(new Gson().toJson(backgroundTemplate));
                    }

                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

}
