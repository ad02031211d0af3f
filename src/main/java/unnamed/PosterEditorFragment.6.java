package unnamed;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.BusinessCardApplication;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PosterEditorFragment extends BaseProgressFragment
        implements View.OnClickListener, BackgroundCallback, EditTextDialogFragment.OnTextResultListener {
    private int pendingAction = 1;
    private String frameImagePath = "";
    private String backgroundImagePath = "";
    private int reEditId = -1;
    private ImageView btnFlip;
    private ImageView lockButton;
    private ImageView closeButton;
    private ImageView backgroundImage;
    private LinearLayout toolsLayout;
    private ImageView frameImageView;
     StickerView stickerView;
     StickerView imageStickerView;
     StickerView textStickerView;
    public static float screenDensity;
    private boolean isSaving = false;
    boolean isEnabled = true;
    int selectedIndex = 0;
    JsonListObj canvasLayout;
    private JsonListObj backgroundTemplate;
    private int currentMenuMode = -1;
    private boolean isLayerVisible = false;
    Bitmap bitmapCacheLogo = null;
    private Activity activity;
    private AdManager adUnitIds;
    private JsonDataRepository sessionManager;
    private ContentRowHelper databaseHelper;


    private InterstitialAd interstitialAd;



    final class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {

        private SaveBitmapTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected final String doInBackground(Bitmap[] params) {
            // The name has second precision, for example "05032024_143015", so two saves in the
            // same second produce the same name.
            String currentDateAndTime = new SimpleDateFormat("ddMMyyyy_HHmmss",
                    Locale.getDefault()).format(new Date());
            String imageNameToSave = BusinessCardApplication.notificationPrefix
                    + currentDateAndTime;

            return saveBitmapToPath(params[0], imageNameToSave);
        }

        @Override
        protected final void onPostExecute(String imagePathString) {
            super.onPostExecute(imagePathString);



            // Dialogs are dismissed before the saved path is handed on, so the result handler can
            // open its own UI.
            dismissDialogs();
            finishSaving();

            lastSavedPath = imagePathString;
            onImageSaved(imagePathString);
        }
    }






    // Serialises the current editor state so the design can be re-edited later.
    private void saveEditState(final String str) {
        // The stored design takes its size and background colour from these templates, so nothing
        // is saved until both are loaded.
        if (this.canvasLayout == null || this.backgroundTemplate == null) {
            return;
        }
        final JsonListObj jsonDataObj = new JsonListObj();
        final FrameStyle frameJsonObj = new FrameStyle();
        final BackgroundJson backgroundJsonObj = new BackgroundJson();
        final ArrayList<ImageStickerJson> arrayList = new ArrayList<>();
        final ArrayList<StickerJson> arrayList2 = new ArrayList<>();
        final ArrayList<TextJson> arrayList3 = new ArrayList<>();

        jsonDataObj.setSampleImg(str);
        jsonDataObj.setIsFeatured(canvasLayout.getIsFeatured());
        // A design saved for re-editing is always stored as offline and free with json id 0,
        // whatever the source template had.
        jsonDataObj.setIsOffline(1);
        jsonDataObj.setIsFree(1);
        jsonDataObj.setJsonId(0);
        jsonDataObj.setWidth(canvasLayout.getWidth());
        jsonDataObj.setHeight(canvasLayout.getHeight());
        final StringBuilder sb = new StringBuilder("frameImageView : ");
        sb.append(this.frameImagePath);
        frameJsonObj.setFrameImage(frameImagePath);
        final StringBuilder sb2 = new StringBuilder("bgImageView : ");
        sb2.append(this.backgroundImagePath);
        backgroundJsonObj.setBackgroundImage(backgroundImagePath);
        // A missing background json or colour is stored as an empty string, never as null.
        backgroundJsonObj.setBackgroundColor((backgroundTemplate.getBackgroundJson() == null) ? "" : ((backgroundTemplate.getBackgroundJson().getBackgroundColor() == null) ? "" : backgroundTemplate.getBackgroundJson().getBackgroundColor()));
        if (this.imageStickerView != null) {
            final StringBuilder sb3 = new StringBuilder("stickerContainer Sticker Size : ");
            String string;
            if (this.imageStickerView == null) {
                string = "null";
            } else {
                final StringBuilder sb4 = new StringBuilder();
                sb4.append(this.imageStickerView.getStickerCount());
                string = sb4.toString();
            }
            sb3.append(string);
            // The loop walks over a copy of the sticker list, so changes to the view's list during
            // the loop do not disturb it.
            final List stickers = new ArrayList<>(this.imageStickerView.getAllSticker());
            for (int i = 0; i < stickers.size(); ++i) {
                if (this.imageStickerView != null) {
                    ImageStickerJson imageStickerJson = this.imageStickerView.toImageStickerJson((StickerItem) stickers.get(i));
                    // Each sticker image is written to its own PNG file, and the json keeps only
                    // the file URL. The drawable must be a BitmapDrawable, or the cast in
                    // saveDrawable throws.
                    imageStickerJson.setImageStickerImage(this.saveDrawable(((StickerItem) stickers.get(i)).getDrawable()));
                    arrayList.add(imageStickerJson);
                }
            }
        }
        if (this.stickerView != null) {
            final StringBuilder sb5 = new StringBuilder("logoContainer Sticker Size : ");
            final StringBuilder sb6 = new StringBuilder();
            sb6.append(this.stickerView.getStickerCount());
            sb5.append(sb6.toString());
            final List stickers2 = new ArrayList<>(this.stickerView.getAllSticker());
            for (int j = 0; j < stickers2.size(); ++j) {
                if (this.stickerView != null) {
                    final StickerJson stickerJson = this.stickerView.toStickerJson((StickerItem) stickers2.get(j));
                    stickerJson.setStickerImage(this.saveDrawable(((StickerItem) stickers2.get(j)).getDrawable()));
                    arrayList2.add(stickerJson);
                }
            }
        }
        if (this.textStickerView != null) {
            final StringBuilder sb7 = new StringBuilder("textContainer Sticker Size : ");
            final StringBuilder sb8 = new StringBuilder();
            sb8.append(this.textStickerView.getStickerCount());
            sb7.append(sb8.toString());
            final List stickers3 = new ArrayList<>(this.textStickerView.getAllSticker());
            for (int k = 0; k < stickers3.size(); ++k) {
                // Every sticker in the text view must be a TextSticker, or this cast throws and
                // nothing is saved.
                arrayList3.add(((TextSticker) stickers3.get(k)).toTextJson());
            }
        }
        jsonDataObj.setFrameJson(frameJsonObj);
        jsonDataObj.setBackgroundJson(backgroundJsonObj);
        jsonDataObj.setImageStickerJson(arrayList);
        jsonDataObj.setStickerJson(arrayList2);
        jsonDataObj.setTextJson(arrayList3);
        // Without both helpers nothing is stored and reEditId keeps its old value, so a later call
        // may still insert a fresh row.
        if (this.databaseHelper != null && this.sessionManager != null) {
            // A reEditId of -1 means this design has no stored row yet. If the row was deleted
            // elsewhere, a new one is inserted and its id is kept, so every later save updates
            // that same row instead of adding duplicates.
            if (this.reEditId != -1) {
                if (this.databaseHelper.rowExists(BusinessCardContentProvider.RE_EDIT_URI, "id", Long.valueOf(this.reEditId))) {
                    this.sessionManager.updateJsonData(new Gson().toJson(jsonDataObj), this.reEditId);
                } else {
                    this.reEditId = Integer.valueOf(this.sessionManager.insertJsonData(new Gson().toJson(jsonDataObj)));
                }
            } else {
                this.reEditId = Integer.valueOf(this.sessionManager.insertJsonData(new Gson().toJson(jsonDataObj)));
            }
        }
        final StringBuilder sb9 = new StringBuilder("Re Edit Json : ");
        sb9.append(jsonDataObj.toString());
    }

    private String saveDrawable(final Drawable drawable) {
        // The file name is the current time in milliseconds, so two drawables saved within the
        // same millisecond get the same name.
        final String string = Long.valueOf(System.currentTimeMillis()).toString();
        return ImageFileUtils.toFileUrl(ImageFileUtils.saveBitmapToPrivateDir(this.activity, ((BitmapDrawable) drawable).getBitmap(), BusinessCardApplication.appName, string, Bitmap.CompressFormat.PNG));
    }

    private String saveBitmap(final Bitmap bitmap) {
        final String string = Long.valueOf(System.currentTimeMillis()).toString();
        return ImageFileUtils.toFileUrl(ImageFileUtils.saveBitmapToPrivateDir(this.activity, bitmap, BusinessCardApplication.appName, string, Bitmap.CompressFormat.PNG));
    }

    final void loadInterstitialAd() {
        if (this.interstitialAd != null) {
            final InterstitialAd interstitialAd = this.interstitialAd;
            interstitialAd.loadAd(this.adUnitIds.buildAdRequest());
        }
    }

    

    /**
     * Paying users skip the ad. Without a loaded ad the size dialog opens at once, so the user is
     * never blocked waiting for an ad.
     */
    private void showAdThenFinish() {
        if (SessionManager.getInstance().isPurchased()) {
            this.showSizeDialog();
            return;
        }
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
            return;
        }

        this.showSizeDialog();
    }


    /**
     * The steps run in a fixed order: close the layer panel, then pop a back-stack entry, then
     * handle a running save, and only then ask to leave the editor.
     */
    public final void handleBackPress() {
        if (this.isLayerVisible) {
            this.animateLeftPanel(!this.isLayerVisible);
        } else {
            try {
                final FragmentManager supportFragmentManager = this.getFragmentManager();
                if (supportFragmentManager != null && supportFragmentManager.getBackStackEntryCount() > 0) {
                    supportFragmentManager.popBackStackImmediate();
                    // Popping a sub-screen clears the current menu mode, so the next tool tap
                    // starts fresh.
                    this.currentMenuMode = -1;
                    return;
                }
                final StringBuilder sb = new StringBuilder("Back Stack Entry Count : ");
                sb.append(this.getChildFragmentManager().getBackStackEntryCount());
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // While a save is in progress, back does not leave the editor. Action 3 is recorded
            // and the permission request runs first.
            if (this.isSaving) {
                this.pendingAction = 3;
                this.requestRequiredPermissions();
                return;
            }
            this.showExitConfirmation();
        }
    }

    private void showExitConfirmation() {
        try {
            final MessageDialog instance = MessageDialog.newInstance(this.getString(R.string.dialog_confirm), this.getString(R.string.stop_editing_dialog), this.getString(R.string.yes), this.getString(R.string.no));
            instance.setListener(new DialogResultListener() {
                @Override
                public final void notifyResult(final int n) {
                    // Only the result -1 closes the activity. Any other result keeps the user in
                    // the editor.
                    if (n == -1) {
                        PosterEditorFragment.this.activity.finish();
                    }
                }
            });
            // The dialog is shown only while the activity is alive and the fragment is attached,
            // which avoids a crash from showing it after teardown.
            if (ShareHelper.isActivityAlive(this.activity) && this.isAdded()) {
                MessageDialog.showDialog(instance, this.activity);
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Open dialogs are dismissed before the fragment is destroyed, so none outlives its host.
        dismissDialogs();
        super.onDestroy();


    }




}
