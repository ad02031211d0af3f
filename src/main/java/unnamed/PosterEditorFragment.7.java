package unnamed;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.ui.BusinessCardApplication;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class PosterEditorFragment extends BaseProgressFragment implements View.OnClickListener, TextInputDialog.OnTextResultListener, BackgroundCallback {
    public static float screenDensity;
    private ImageView backgroundView;
    StickerView imageStickerView;
    StickerView textStickerView;
    StickerView stickerView;
    MyCardView cardView;
    private LinearLayout toolPanel;
    JsonListObj canvasLayout;
    private JsonListObj backgroundTemplate;
    private ImageLoader imageLoader;
    private Activity activity;
    private ImageView closeButton2;
    int defaultColor = AppConstants.defaultColor;
    private String backgroundImagePath = "";
    private boolean hasUnsavedChanges = false;
    int selectedIndex = 0;
    private boolean isHistoryBusy = false;
    public int editMode = 1;
    boolean isEnabled = true;
    Bitmap backgroundBitmap = null;
    Bitmap backgroundBitmap2 = null;
    Bitmap backgroundBitmap3 = null;
    Bitmap bitmapCacheExtra = null;
    Bitmap imageStickerBitmap = null;
    Bitmap editedImageStickerBitmap = null;
    Bitmap addedImageStickerBitmap = null;
    Bitmap stickerBitmap = null;
    Bitmap editedStickerBitmap = null;
    Bitmap addedStickerBitmap = null;
    Bitmap bitmapCacheText = null;

    /**
     * Saves the first bitmap passed to execute() under saveFolderPath plus a timestamp. The
     * progress bar is shown before the save and hidden after it.
     */
    final class SavePosterTask extends AsyncTask {
        private SavePosterTask() {}

        @Override
        protected final Object doInBackground(Object[] params) {
            Bitmap[] bitmaps = (Bitmap[]) params;
            // The name resolves only to the second, for example 05032024_143015, so two saves in
            // the same second get the same name.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return PosterEditorFragment.this.saveBitmap(bitmaps[0], BusinessCardApplication.saveFolderPath + timeStamp);
        }

        @Override
        protected final void onPostExecute(Object result) {
            String path = (String) result;
            super.onPostExecute(path);
            PosterEditorFragment.this.hideProgressBar();
            PosterEditorFragment.this.setSavedImageUri("file://".concat(String.valueOf(path)));
            PosterEditorFragment.this.hasUnsavedChanges = false;
            PosterEditorFragment.this.afterSave();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            PosterEditorFragment.this.showProgressBar();
        }
    }

    /**
     * This is like SavePosterTask, but it uses saveBitmapCopy, does not show the progress bar, and
     * leaves the unsaved flag as it is.
     */
    final class ExportPosterTask extends AsyncTask {
        private ExportPosterTask() {}

        @Override
        protected final Object doInBackground(Object[] params) {
            Bitmap[] bitmaps = (Bitmap[]) params;
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return PosterEditorFragment.this.saveBitmapCopy(bitmaps[0], BusinessCardApplication.saveFolderPath + timeStamp);
        }

        @Override
        protected final void onPostExecute(Object result) {
            String path = (String) result;
            super.onPostExecute(path);
            PosterEditorFragment.this.hideProgressBar();
            PosterEditorFragment.this.afterExport();
            // exportedImagePath is set after afterExport returns, so afterExport cannot see the
            // new path.
            PosterEditorFragment.this.exportedImagePath = path;
            PosterEditorFragment.this.openExportedImage(path);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }

    // Applies one undo/redo step: the background, the changed image sticker, sticker, text and layer order.
    private void applyPosterJson(JsonListObj posterJsonObject) {
        if (posterJsonObject != null) {
            try {
                if (posterJsonObject.getStickerJson() != null && posterJsonObject.getStickerJson().size() != 0) {
                    // The list is sorted by id in place because the edit and select branches below
                    // find entries with Collections.binarySearch using this same id comparator.
                    // Binary search on an unsorted list, or with a different comparator, gives
                    // undefined results.
                    Collections.sort(posterJsonObject.getStickerJson(), new Comparator<Object>() {
                        @Override
                        public final int compare(Object stickerJson1, Object stickerJson2) {
                            StickerJson stickerJsons1 = (StickerJson) stickerJson1;
                            StickerJson stickerJsons2 = (StickerJson) stickerJson2;
                            return stickerJsons1.getId().compareTo(stickerJsons2.getId());
                        }
                    });
                }
                if (posterJsonObject.getImageStickerJson() != null && posterJsonObject.getImageStickerJson().size() != 0) {
                    Collections.sort(posterJsonObject.getImageStickerJson(), new Comparator<Object>() {
                        @Override
                        public final int compare(Object imageStickerJson1, Object imageStickerJson2) {
                            ImageStickerJson imageStickerJson1s = (ImageStickerJson) imageStickerJson1;
                            ImageStickerJson imageStickerJson2s = (ImageStickerJson) imageStickerJson2;
                            return imageStickerJson1s.getId().compareTo(imageStickerJson2s.getId());
                        }
                    });
                }
                if (posterJsonObject.getTextJson() != null && posterJsonObject.getTextJson().size() != 0) {
                    Collections.sort(posterJsonObject.getTextJson(), new Comparator<Object>() {
                        @Override
                        public final int compare(Object textJson1, Object textJson2) {
                            TextJson textJsons1 = (TextJson) textJson1;
                            TextJson textJsons2 = (TextJson) textJson2;
                            return textJsons1.getId().compareTo(textJsons2.getId());
                        }
                    });
                }
                // A background image takes priority over a colour. Absolute http, https and file
                // paths are used as they are, while relative paths depend on the offline flag.
                if (posterJsonObject.getBackgroundJson() != null) {
                    if (posterJsonObject.getBackgroundJson().getBackgroundImage() != null
                            && posterJsonObject.getBackgroundJson().getBackgroundImage().length() > 0) {
                        if (!posterJsonObject.getBackgroundJson().getBackgroundImage().startsWith("http://")
                                && !posterJsonObject.getBackgroundJson().getBackgroundImage().startsWith("https://")
                                && !posterJsonObject.getBackgroundJson().getBackgroundImage().startsWith("file://")) {
                            if (posterJsonObject.getIsOffline().intValue() == 0) {
                                this.backgroundImagePath = AppConstants.imageBaseUrl + posterJsonObject.getBackgroundJson().getBackgroundImage();
                                loadBackgroundImage(this.backgroundView, AppConstants.imageBaseUrl + posterJsonObject.getBackgroundJson().getBackgroundImage());
                            } else {
                                this.backgroundImagePath = posterJsonObject.getBackgroundJson().getBackgroundImage();
                                loadBackgroundImage(this.backgroundView, posterJsonObject.getBackgroundJson().getBackgroundImage());
                            }
                        } else {
                            this.backgroundImagePath = posterJsonObject.getBackgroundJson().getBackgroundImage();
                            loadBackgroundImage(this.backgroundView, posterJsonObject.getBackgroundJson().getBackgroundImage());
                        }
                    } else {
                        // With no image, the bitmap is cleared and the colour is shown. A null or
                        // empty colour gives 0, which is fully transparent.
                        this.backgroundView.setImageBitmap(null);
                        this.backgroundImagePath = "";
                        if (posterJsonObject.getBackgroundJson().getBackgroundColor() != null
                                && !posterJsonObject.getBackgroundJson().getBackgroundColor().isEmpty()) {
                            // Color.parseColor throws IllegalArgumentException on a malformed
                            // colour string, and that ends in the outer catch.
                            this.backgroundView.setBackgroundColor(Color.parseColor(posterJsonObject.getBackgroundJson().getBackgroundColor()));
                        } else {
                            this.backgroundView.setBackgroundColor(0);
                        }
                    }
                }
                float canvasWidth = posterJsonObject.getWidth();
                float canvasHeight = posterJsonObject.getHeight();
                // A zero width or height would give a zero or infinite aspect ratio. This path
                // returns before the template copy, the list refresh and the unsaved flag at the
                // end, so none of those change. The background above may already have been
                // changed.
                if (canvasWidth == 0.0f || canvasHeight == 0.0f) {
                    Snackbar.make(this.cardView, com.nra.postermaker.R.string.err_process_img, 0).show();
                    return;
                }
                // All three layers get the same canvas size before any sticker is placed, so
                // positions are read against the same width and height.
                this.imageStickerView.setCanvasSize(canvasWidth, canvasHeight);
                this.stickerView.setCanvasSize(canvasWidth, canvasHeight);
                this.textStickerView.setCanvasSize(canvasWidth, canvasHeight);
                // This is the aspect ratio as width divided by height: for example, a 1080 by 1920
                // canvas gives 0.5625.
                this.cardView.setCollageViewRatio(canvasWidth / canvasHeight);
                float targetHeight;
                float targetWidth;
                if (posterJsonObject.getImageStickerJson() != null && posterJsonObject.getChangedImageStickerJson() != null) {
                    ArrayList imageStickers = posterJsonObject.getImageStickerJson();
                    ImageStickerJson changedImageSticker = posterJsonObject.getChangedImageStickerJson();
                    switch (changedImageSticker.getStatus()) {
                        case 1:
                            targetHeight = canvasHeight;
                            targetWidth = canvasWidth;
                            this.imageStickerView.removeSticker(changedImageSticker.getId().intValue());
                            break;
                        case 2:
                            {
                                targetHeight = canvasHeight;
                                targetWidth = canvasWidth;
                                // This relies on the changed sticker's id being in the sorted
                                // list. If it is not there, binarySearch returns a negative index,
                                // get() throws, and the outer catch shows the error snackbar.
                                // Status 2 is an edit of an existing sticker.
                                ImageStickerJson imageStickerJson = (ImageStickerJson) imageStickers.get(Collections.binarySearch(imageStickers,
                                        new ImageStickerJson(posterJsonObject.getChangedImageStickerJson().getId()), new Comparator() {
                                    @Override
                                    public final int compare(Object imageStickerJson1, Object imageStickerJson2) {
                                        ImageStickerJson imageStickerJson1s = (ImageStickerJson) imageStickerJson1;
                                        ImageStickerJson imageStickerJson2s = (ImageStickerJson) imageStickerJson2;
                                        return imageStickerJson1s.getId().compareTo(imageStickerJson2s.getId());
                                    }
                                }));
                                // A sticker that is not re-edited is always removed, then rebuilt
                                // from its stored values, and the case breaks. The block after
                                // this one runs only for re-edited stickers, and only if the view
                                // still holds a sticker with this id.
                                if (!imageStickerJson.getReEdited()) {
                                    this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                    if (imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                        float stickerWidth = imageStickerJson.getWidth();
                                        float stickerHeight = imageStickerJson.getHeight();
                                        float xPos = imageStickerJson.getXPos();
                                        float yPos = imageStickerJson.getYPos();
                                        double angle = imageStickerJson.getAngle();
                                        if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                            this.imageStickerBitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage()
                                                    .replace("file://", "")), stickerWidth, stickerHeight);
                                            if (this.imageStickerBitmap != null) {
                                                BitmapDrawable drawable = new BitmapDrawable(getResources(), this.imageStickerBitmap);
                                                StickerItem stickerItem = new ImageSticker(drawable);
                                                this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                                stickerItem.imagePath = imageStickerJson.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                // The canvas size is passed as the target size, and
                                                // screenDensity is the static value shared by all
                                                // instances of this fragment.
                                                this.imageStickerView.addSticker(stickerItem, imageStickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, false);
                                            }
                                        } else if (!imageStickerJson.getImageStickerImage().startsWith("http://")
                                                && !imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                            // A relative path is resolved by the offline flag. For
                                            // 0 it is loaded from imageBaseUrl; for any other
                                            // value it is opened from the app's assets. A null
                                            // flag throws at intValue() and ends in the outer
                                            // catch.
                                            if (posterJsonObject.getIsOffline().intValue() == 0) {
                                                new StringBuilder("Image Sticker : ").append(AppConstants.imageBaseUrl)
                                                        .append(imageStickerJson.getImageStickerImage());
                                                float finalWidth = targetWidth;
                                                float finalHeight = targetHeight;
                                                // The load finishes later, so the callback removes
                                                // the id again before adding. Without that, two
                                                // stickers could share this id if something else
                                                // added one in the meantime. The values it uses are
                                                // captured final locals, not fields.
                                                this.imageLoader.loadImage(AppConstants.imageBaseUrl + imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                                    @Override
                                                    public final boolean onResourceReady(Object resource) {
                                                        return applyDrawable((Drawable) resource);
                                                    }

                                                    private boolean applyDrawable(Drawable loadedDrawable) {
                                                        try {
                                                            PosterEditorFragment.this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                                            StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                            loadedItem.imagePath = imageStickerJson.getImageStickerImage();
                                                            loadedItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                            PosterEditorFragment.this.imageStickerView.addSticker(loadedItem, imageStickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle,
                                                                    false);
                                                        } catch (Throwable throwable) {
                                                            throwable.printStackTrace();
                                                        }
                                                        // Returning false from the ready and failed
                                                        // callbacks lets the loader carry on with its own
                                                        // handling. A failed load leaves the sticker
                                                        // removed, because the view was already cleared
                                                        // above.
                                                        return false;
                                                    }

                                                    @Override
                                                    public final boolean onLoadFailed() {
                                                        return false;
                                                    }
                                                }, new BitmapTarget() {
                                                    @Override
                                                    public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                                }, LoadPriority.IMMEDIATE);
                                            } else {
                                                // Asset loading is synchronous, so this sticker is
                                                // added at once, with true as the last argument. The
                                                // asynchronous paths pass false.
                                                StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets()
                                                        .open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                                stickerItem.imagePath = imageStickerJson.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                                this.imageStickerView.addSticker(stickerItem, imageStickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                            }
                                        } else {
                                            float finalWidth = targetWidth;
                                            float finalHeight = targetHeight;
                                            this.imageLoader.loadImage(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                                @Override
                                                public final boolean onResourceReady(Object resource) {
                                                    return applyDrawable((Drawable) resource);
                                                }

                                                private boolean applyDrawable(Drawable loadedDrawable) {
                                                    try {
                                                        PosterEditorFragment.this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                                        StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                        loadedItem.imagePath = imageStickerJson.getImageStickerImage();
                                                        loadedItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                        PosterEditorFragment.this.imageStickerView.addSticker(loadedItem, imageStickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle,
                                                                false);
                                                    } catch (Throwable throwable) {
                                                        throwable.printStackTrace();
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public final boolean onLoadFailed() {
                                                    return false;
                                                }
                                            }, new BitmapTarget() {
                                                @Override
                                                public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                            }, LoadPriority.IMMEDIATE);
                                        }
                                    }
                                    break;
                                }
                                if (this.imageStickerView.getSticker(imageStickerJson.getId().intValue()) != null && imageStickerJson.getImageStickerImage() != null
                                        && imageStickerJson.getImageStickerImage().length() > 0) {
                                    float stickerWidth = imageStickerJson.getWidth();
                                    float stickerHeight = imageStickerJson.getHeight();
                                    float xPos = imageStickerJson.getXPos();
                                    float yPos = imageStickerJson.getYPos();
                                    double angle = imageStickerJson.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(xPos).append("*").append(yPos);
                                    if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                        this.editedImageStickerBitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage()
                                                .replace("file://", "")), stickerWidth, stickerHeight);
                                        if (this.editedImageStickerBitmap != null) {
                                            BitmapDrawable drawable = new BitmapDrawable(getResources(), this.editedImageStickerBitmap);
                                            this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                            StickerItem stickerItem = new ImageSticker(drawable);
                                            stickerItem.imagePath = imageStickerJson.getImageStickerImage();
                                            stickerItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                            this.imageStickerView.addSticker(stickerItem, imageStickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, false);
                                        }
                                    } else if (!imageStickerJson.getImageStickerImage().startsWith("http://")
                                            && !imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                        if (posterJsonObject.getIsOffline().intValue() == 0) {
                                            new StringBuilder("Image Sticker : ").append(AppConstants.imageBaseUrl)
                                                    .append(imageStickerJson.getImageStickerImage());
                                            float finalWidth = targetWidth;
                                            float finalHeight = targetHeight;
                                            this.imageLoader.loadImage(AppConstants.imageBaseUrl + imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                                @Override
                                                public final boolean onResourceReady(Object resource) {
                                                    return applyDrawable((Drawable) resource);
                                                }

                                                private boolean applyDrawable(Drawable loadedDrawable) {
                                                    try {
                                                        PosterEditorFragment.this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                                        StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                        loadedItem.imagePath = imageStickerJson.getImageStickerImage();
                                                        loadedItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                        PosterEditorFragment.this.imageStickerView.addSticker(loadedItem, imageStickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle,
                                                                false);
                                                    } catch (Throwable throwable) {
                                                        throwable.printStackTrace();
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public final boolean onLoadFailed() {
                                                    return false;
                                                }
                                            }, new BitmapTarget() {
                                                @Override
                                                public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                            }, LoadPriority.IMMEDIATE);
                                        } else {
                                            StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets()
                                                    .open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                            this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                            stickerItem.imagePath = imageStickerJson.getImageStickerImage();
                                            stickerItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                            this.imageStickerView.addSticker(stickerItem, imageStickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                        }
                                    } else {
                                        float finalWidth = targetWidth;
                                        float finalHeight = targetHeight;
                                        this.imageLoader.loadImage(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public final boolean onResourceReady(Object resource) {
                                                return applyDrawable((Drawable) resource);
                                            }

                                            private boolean applyDrawable(Drawable loadedDrawable) {
                                                try {
                                                    PosterEditorFragment.this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                                    StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                    loadedItem.imagePath = imageStickerJson.getImageStickerImage();
                                                    loadedItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                    PosterEditorFragment.this.imageStickerView.addSticker(loadedItem, imageStickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                return false;
                                            }

                                            @Override
                                            public final boolean onLoadFailed() {
                                                return false;
                                            }
                                        }, new BitmapTarget() {
                                            @Override
                                            public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                        }, LoadPriority.IMMEDIATE);
                                    }
                                }
                                break;
                            }
                        case 3:
                            // Status 3 adds the sticker without removing anything first, so the id
                            // should not already be in the view.
                            if (changedImageSticker != null && changedImageSticker.getImageStickerImage() != null && changedImageSticker.getImageStickerImage().length() > 0) {
                                float stickerWidth = changedImageSticker.getWidth();
                                float stickerHeight = changedImageSticker.getHeight();
                                float xPos = changedImageSticker.getXPos();
                                float yPos = changedImageSticker.getYPos();
                                double angle = changedImageSticker.getAngle();
                                new StringBuilder("(After) posX*posY : ").append(xPos).append("*").append(yPos);
                                if (changedImageSticker.getImageStickerImage().startsWith("file://")) {
                                    this.addedImageStickerBitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(changedImageSticker.getImageStickerImage().replace("file://", "")),
                                            stickerWidth, stickerHeight);
                                    if (this.addedImageStickerBitmap != null) {
                                        BitmapDrawable drawable = new BitmapDrawable(getResources(), this.addedImageStickerBitmap);
                                        StickerItem stickerItem = new ImageSticker(drawable);
                                        stickerItem.imagePath = changedImageSticker.getImageStickerImage();
                                        stickerItem.setOpacity(changedImageSticker.getOpacity().intValue());
                                        // This passes canvasWidth and canvasHeight directly. They
                                        // hold the same values that targetWidth and targetHeight
                                        // are given on every other path.
                                        this.imageStickerView.addSticker(stickerItem, changedImageSticker.getId().intValue(), xPos, yPos, canvasWidth, canvasHeight, screenDensity, angle, false);
                                    }
                                    targetHeight = canvasHeight;
                                    targetWidth = canvasWidth;
                                    break;
                                }
                                if (!changedImageSticker.getImageStickerImage().startsWith("http://")
                                        && !changedImageSticker.getImageStickerImage().startsWith("https://")) {
                                    if (posterJsonObject.getIsOffline().intValue() == 0) {
                                        new StringBuilder("Image Sticker : ").append(AppConstants.imageBaseUrl)
                                                .append(changedImageSticker.getImageStickerImage());
                                        targetHeight = canvasHeight;
                                        targetWidth = canvasWidth;
                                        this.imageLoader.loadImage(AppConstants.imageBaseUrl + changedImageSticker.getImageStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public final boolean onResourceReady(Object resource) {
                                                return applyDrawable((Drawable) resource);
                                            }

                                            private boolean applyDrawable(Drawable loadedDrawable) {
                                                try {
                                                    StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                    loadedItem.imagePath = changedImageSticker.getImageStickerImage();
                                                    loadedItem.setOpacity(changedImageSticker.getOpacity().intValue());
                                                    PosterEditorFragment.this.imageStickerView.addSticker(loadedItem, changedImageSticker.getId().intValue(), xPos, yPos, canvasWidth, canvasHeight, screenDensity, angle,
                                                            false);
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                return false;
                                            }

                                            @Override
                                            public final boolean onLoadFailed() {
                                                return false;
                                            }
                                        }, new BitmapTarget() {
                                            @Override
                                            public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                        }, LoadPriority.IMMEDIATE);
                                        break;
                                    }
                                    targetHeight = canvasHeight;
                                    targetWidth = canvasWidth;
                                    StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets()
                                            .open(changedImageSticker.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                    stickerItem.imagePath = changedImageSticker.getImageStickerImage();
                                    stickerItem.setOpacity(changedImageSticker.getOpacity().intValue());
                                    this.imageStickerView.addSticker(stickerItem, changedImageSticker.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                    break;
                                }
                                targetHeight = canvasHeight;
                                targetWidth = canvasWidth;
                                float finalWidth = targetWidth;
                                float finalHeight = targetHeight;
                                this.imageLoader.loadImage(changedImageSticker.getImageStickerImage(), new ImageLoadListener() {
                                    @Override
                                    public final boolean onResourceReady(Object resource) {
                                        return applyDrawable((Drawable) resource);
                                    }

                                    private boolean applyDrawable(Drawable loadedDrawable) {
                                        try {
                                            StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                            loadedItem.imagePath = changedImageSticker.getImageStickerImage();
                                            loadedItem.setOpacity(changedImageSticker.getOpacity().intValue());
                                            PosterEditorFragment.this.imageStickerView.addSticker(loadedItem, changedImageSticker.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                        return false;
                                    }

                                    @Override
                                    public final boolean onLoadFailed() {
                                        return false;
                                    }
                                }, new BitmapTarget() {
                                    @Override
                                    public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                }, LoadPriority.IMMEDIATE);
                                break;
                            }
                            targetHeight = canvasHeight;
                            targetWidth = canvasWidth;
                            break;
                        case 4:
                            {
                                // Status 4 only makes the sticker current and applies its image.
                                // Its position and size are left as they are.
                                ImageStickerJson selectedImageSticker = (ImageStickerJson) imageStickers.get(Collections.binarySearch(imageStickers,
                                        new ImageStickerJson(posterJsonObject.getChangedImageStickerJson().getId()), new Comparator() {
                                    @Override
                                    public final int compare(Object imageStickerJson1, Object imageStickerJson2) {
                                        ImageStickerJson imageStickerJson1s = (ImageStickerJson) imageStickerJson1;
                                        ImageStickerJson imageStickerJson2s = (ImageStickerJson) imageStickerJson2;
                                        return imageStickerJson1s.getId().compareTo(imageStickerJson2s.getId());
                                    }
                                }));
                                this.imageStickerView.setCurrentSticker(selectedImageSticker.getId());
                                applyStickerImage(selectedImageSticker.getImageStickerImage(), this.imageStickerView);
                                targetHeight = canvasHeight;
                                targetWidth = canvasWidth;
                                break;
                            }
                        default:
                            targetHeight = canvasHeight;
                            targetWidth = canvasWidth;
                            break;
                    }
                } else {
                    targetHeight = canvasHeight;
                    targetWidth = canvasWidth;
                }
                if (posterJsonObject.getChangedStickerJson() != null && posterJsonObject.getChangedStickerJson() != null) {
                    ArrayList stickers = posterJsonObject.getStickerJson();
                    StickerJson changedSticker = posterJsonObject.getChangedStickerJson();
                    switch (changedSticker.getStatus()) {
                        case 1:
                            this.stickerView.removeSticker(changedSticker.getId().intValue());
                            break;
                        case 2:
                            {
                                StickerJson stickerJson = (StickerJson) stickers.get(Collections.binarySearch(stickers,
                                        new StickerJson(posterJsonObject.getChangedStickerJson().getId()), new Comparator() {
                                    @Override
                                    public final int compare(Object stickerJson1, Object stickerJson2) {
                                        StickerJson stickerJsons1 = (StickerJson) stickerJson1;
                                        StickerJson stickerJsons2 = (StickerJson) stickerJson2;
                                        return stickerJsons1.getId().compareTo(stickerJsons2.getId());
                                    }
                                }));
                                // These are the same rebuild rules as the image stickers, with the
                                // colour flag, visibility and tint added. The sticker view is a
                                // separate layer with its own ids.
                                if (!stickerJson.getReEdited()) {
                                    this.stickerView.removeSticker(stickerJson.getId().intValue());
                                    if (stickerJson.getStickerImage() != null && stickerJson.getStickerImage().length() > 0) {
                                        float stickerWidth = stickerJson.getWidth();
                                        float stickerHeight = stickerJson.getHeight();
                                        float xPos = stickerJson.getXPos();
                                        float yPos = stickerJson.getYPos();
                                        double angle = stickerJson.getAngle();
                                        if (stickerJson.getStickerImage().startsWith("file://")) {
                                            this.stickerBitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(stickerJson.getStickerImage()
                                                    .replace("file://", "")), stickerWidth, stickerHeight);
                                            if (this.stickerBitmap != null) {
                                                BitmapDrawable drawable = new BitmapDrawable(getResources(), this.stickerBitmap);
                                                StickerItem stickerItem = new ImageSticker(drawable);
                                                this.stickerView.removeSticker(stickerJson.getId().intValue());
                                                stickerItem.imagePath = stickerJson.getStickerImage();
                                                stickerItem.setOpacity(stickerJson.getOpacity().intValue());
                                                stickerItem.colorChangeable = stickerJson.getStickerColorChange();
                                                stickerItem.visible = stickerJson.getStickerVisible();
                                                // The tint is set only when the sticker allows
                                                // colour change and a colour is stored. toHashtag
                                                // formats the colour for Color.parseColor, which
                                                // throws on a value it cannot parse; that error ends
                                                // the whole step in the outer catch.
                                                if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                        && !stickerJson.getColor().isEmpty()) {
                                                    new StringBuilder("UNDO Sticker Color Change 1 : ")
                                                            .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                    stickerItem.tintColor = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                }
                                                this.stickerView.addSticker(stickerItem, stickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, false);
                                            }
                                            break;
                                        }
                                        if (!stickerJson.getStickerImage().startsWith("http://")
                                                && !stickerJson.getStickerImage().startsWith("https://")) {
                                            if (posterJsonObject.getIsOffline().intValue() == 0) {
                                                new StringBuilder("Image Sticker : ").append(AppConstants.imageBaseUrl)
                                                        .append(stickerJson.getStickerImage());
                                                float finalWidth = targetWidth;
                                                float finalHeight = targetHeight;
                                                this.imageLoader.loadImage(AppConstants.imageBaseUrl + stickerJson.getStickerImage(), new ImageLoadListener() {
                                                    @Override
                                                    public final boolean onResourceReady(Object resource) {
                                                        return applyDrawable((Drawable) resource);
                                                    }

                                                    private boolean applyDrawable(Drawable loadedDrawable) {
                                                        try {
                                                            PosterEditorFragment.this.stickerView.removeSticker(stickerJson.getId().intValue());
                                                            StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                            loadedItem.imagePath = stickerJson.getStickerImage();
                                                            loadedItem.setOpacity(stickerJson.getOpacity().intValue());
                                                            new StringBuilder("UNDO Sticker Json : ")
                                                                    .append(stickerJson.toString());
                                                            loadedItem.colorChangeable = stickerJson.getStickerColorChange();
                                                            loadedItem.visible = stickerJson.getStickerVisible();
                                                            if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                                    && !stickerJson.getColor().isEmpty()) {
                                                                new StringBuilder("UNDO Sticker Color Change 3 : ")
                                                                        .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                                loadedItem.tintColor = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            }
                                                            PosterEditorFragment.this.stickerView.addSticker(loadedItem, stickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle,
                                                                    false);
                                                        } catch (Throwable throwable) {
                                                            throwable.printStackTrace();
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public final boolean onLoadFailed() {
                                                        return false;
                                                    }
                                                }, new BitmapTarget() {
                                                    @Override
                                                    public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                                }, LoadPriority.IMMEDIATE);
                                                break;
                                            }
                                            StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets()
                                                    .open(stickerJson.getStickerImage()), null), stickerWidth, stickerHeight);
                                            stickerItem.imagePath = stickerJson.getStickerImage();
                                            stickerItem.setOpacity(stickerJson.getOpacity().intValue());
                                            stickerItem.colorChangeable = stickerJson.getStickerColorChange();
                                            stickerItem.visible = stickerJson.getStickerVisible();
                                            if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                    && !stickerJson.getColor().isEmpty()) {
                                                new StringBuilder("UNDO Sticker Color Change 4 : ")
                                                        .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                stickerItem.tintColor = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                            }
                                            this.stickerView.removeSticker(stickerJson.getId().intValue());
                                            this.stickerView.addSticker(stickerItem, stickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                            break;
                                        }
                                        float finalWidth = targetWidth;
                                        float finalHeight = targetHeight;
                                        this.imageLoader.loadImage(stickerJson.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public final boolean onResourceReady(Object resource) {
                                                return applyDrawable((Drawable) resource);
                                            }

                                            private boolean applyDrawable(Drawable loadedDrawable) {
                                                try {
                                                    PosterEditorFragment.this.stickerView.removeSticker(stickerJson.getId().intValue());
                                                    StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                    loadedItem.imagePath = stickerJson.getStickerImage();
                                                    loadedItem.setOpacity(stickerJson.getOpacity().intValue());
                                                    loadedItem.colorChangeable = stickerJson.getStickerColorChange();
                                                    loadedItem.visible = stickerJson.getStickerVisible();
                                                    if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                            && !stickerJson.getColor().isEmpty()) {
                                                        new StringBuilder("UNDO Sticker Color Change 2 : ")
                                                                .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        loadedItem.tintColor = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                    }
                                                    PosterEditorFragment.this.stickerView.addSticker(loadedItem, stickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                return false;
                                            }

                                            @Override
                                            public final boolean onLoadFailed() {
                                                return false;
                                            }
                                        }, new BitmapTarget() {
                                            @Override
                                            public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                        }, LoadPriority.IMMEDIATE);
                                    }
                                    break;
                                }
                                if (this.stickerView.getSticker(stickerJson.getId().intValue()) != null && stickerJson.getStickerImage() != null
                                        && stickerJson.getStickerImage().length() > 0) {
                                    float stickerWidth = stickerJson.getWidth();
                                    float stickerHeight = stickerJson.getHeight();
                                    float xPos = stickerJson.getXPos();
                                    float yPos = stickerJson.getYPos();
                                    double angle = stickerJson.getAngle();
                                    new StringBuilder("(After) posX*posY : ").append(xPos).append("*").append(yPos);
                                    if (stickerJson.getStickerImage().startsWith("file://")) {
                                        this.editedStickerBitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(stickerJson.getStickerImage().replace("file://", "")),
                                                stickerWidth, stickerHeight);
                                        if (this.editedStickerBitmap != null) {
                                            BitmapDrawable drawable = new BitmapDrawable(getResources(), this.editedStickerBitmap);
                                            this.stickerView.removeSticker(stickerJson.getId().intValue());
                                            StickerItem stickerItem = new ImageSticker(drawable);
                                            stickerItem.imagePath = stickerJson.getStickerImage();
                                            stickerItem.setOpacity(stickerJson.getOpacity().intValue());
                                            stickerItem.colorChangeable = stickerJson.getStickerColorChange();
                                            stickerItem.visible = stickerJson.getStickerVisible();
                                            if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                    && !stickerJson.getColor().isEmpty()) {
                                                new StringBuilder("UNDO Sticker Color Change 5 : ")
                                                        .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                stickerItem.tintColor = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                            }
                                            this.stickerView.addSticker(stickerItem, stickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, false);
                                        }
                                        break;
                                    }
                                    if (!stickerJson.getStickerImage().startsWith("http://")
                                            && !stickerJson.getStickerImage().startsWith("https://")) {
                                        if (posterJsonObject.getIsOffline().intValue() == 0) {
                                            new StringBuilder("Image Sticker : ").append(AppConstants.imageBaseUrl)
                                                    .append(stickerJson.getStickerImage());
                                            float finalWidth = targetWidth;
                                            float finalHeight = targetHeight;
                                            this.imageLoader.loadImage(AppConstants.imageBaseUrl + stickerJson.getStickerImage(), new ImageLoadListener() {
                                                @Override
                                                public final boolean onResourceReady(Object resource) {
                                                    return applyDrawable((Drawable) resource);
                                                }

                                                private boolean applyDrawable(Drawable loadedDrawable) {
                                                    try {
                                                        PosterEditorFragment.this.stickerView.removeSticker(stickerJson.getId().intValue());
                                                        StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                        loadedItem.imagePath = stickerJson.getStickerImage();
                                                        loadedItem.setOpacity(stickerJson.getOpacity().intValue());
                                                        loadedItem.colorChangeable = stickerJson.getStickerColorChange();
                                                        loadedItem.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                                && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("UNDO Sticker Color Change 7 : ")
                                                                    .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            loadedItem.tintColor = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addSticker(loadedItem, stickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle,
                                                                false);
                                                    } catch (Throwable throwable) {
                                                        throwable.printStackTrace();
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public final boolean onLoadFailed() {
                                                    return false;
                                                }
                                            }, new BitmapTarget() {
                                                @Override
                                                public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                            }, LoadPriority.IMMEDIATE);
                                            break;
                                        }
                                        StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets()
                                                .open(stickerJson.getStickerImage()), null), stickerWidth, stickerHeight);
                                        this.stickerView.removeSticker(stickerJson.getId().intValue());
                                        stickerItem.imagePath = stickerJson.getStickerImage();
                                        stickerItem.setOpacity(stickerJson.getOpacity().intValue());
                                        stickerItem.colorChangeable = stickerJson.getStickerColorChange();
                                        stickerItem.visible = stickerJson.getStickerVisible();
                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                            new StringBuilder("UNDO Sticker Color Change 8 : ")
                                                    .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                            stickerItem.tintColor = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                        }
                                        this.stickerView.addSticker(stickerItem, stickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                        break;
                                    }
                                    float finalWidth = targetWidth;
                                    float finalHeight = targetHeight;
                                    this.imageLoader.loadImage(stickerJson.getStickerImage(), new ImageLoadListener() {
                                        @Override
                                        public final boolean onResourceReady(Object resource) {
                                            return applyDrawable((Drawable) resource);
                                        }

                                        private boolean applyDrawable(Drawable loadedDrawable) {
                                            try {
                                                PosterEditorFragment.this.stickerView.removeSticker(stickerJson.getId().intValue());
                                                StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                loadedItem.imagePath = stickerJson.getStickerImage();
                                                loadedItem.setOpacity(stickerJson.getOpacity().intValue());
                                                loadedItem.colorChangeable = stickerJson.getStickerColorChange();
                                                loadedItem.visible = stickerJson.getStickerVisible();
                                                if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                        && !stickerJson.getColor().isEmpty()) {
                                                    new StringBuilder("UNDO Sticker Color Change 6 : ")
                                                            .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                    loadedItem.tintColor = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                }
                                                PosterEditorFragment.this.stickerView.addSticker(loadedItem, stickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                            } catch (Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public final boolean onLoadFailed() {
                                            return false;
                                        }
                                    }, new BitmapTarget() {
                                        @Override
                                        public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                    }, LoadPriority.IMMEDIATE);
                                }
                                break;
                            }
                        case 3:
                            if (changedSticker != null && changedSticker.getStickerImage() != null && changedSticker.getStickerImage().length() > 0) {
                                float stickerWidth = changedSticker.getWidth();
                                float stickerHeight = changedSticker.getHeight();
                                float xPos = changedSticker.getXPos();
                                float yPos = changedSticker.getYPos();
                                double angle = changedSticker.getAngle();
                                new StringBuilder("(After) posX*posY : ").append(xPos).append("*").append(yPos);
                                if (changedSticker.getStickerImage().startsWith("file://")) {
                                    this.addedStickerBitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(changedSticker.getStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                    if (this.addedStickerBitmap != null) {
                                        BitmapDrawable drawable = new BitmapDrawable(getResources(), this.addedStickerBitmap);
                                        StickerItem stickerItem = new ImageSticker(drawable);
                                        stickerItem.imagePath = changedSticker.getStickerImage();
                                        stickerItem.setOpacity(changedSticker.getOpacity().intValue());
                                        stickerItem.colorChangeable = changedSticker.getStickerColorChange();
                                        stickerItem.visible = changedSticker.getStickerVisible();
                                        if (changedSticker.getStickerColorChange() && changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                            new StringBuilder("UNDO Sticker Color Change 9 : ")
                                                    .append(ShareHelper.toHashtag(changedSticker.getColor()));
                                            stickerItem.tintColor = Color.parseColor(ShareHelper.toHashtag(changedSticker.getColor()));
                                        }
                                        this.stickerView.addSticker(stickerItem, changedSticker.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, false);
                                    }
                                    break;
                                }
                                if (!changedSticker.getStickerImage().startsWith("http://")
                                        && !changedSticker.getStickerImage().startsWith("https://")) {
                                    if (posterJsonObject.getIsOffline().intValue() == 0) {
                                        new StringBuilder("Image Sticker : ").append(AppConstants.imageBaseUrl).append(changedSticker.getStickerImage());
                                        float finalWidth = targetWidth;
                                        float finalHeight = targetHeight;
                                        this.imageLoader.loadImage(AppConstants.imageBaseUrl + changedSticker.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public final boolean onResourceReady(Object resource) {
                                                return applyDrawable((Drawable) resource);
                                            }

                                            private boolean applyDrawable(Drawable loadedDrawable) {
                                                try {
                                                    StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                    loadedItem.imagePath = changedSticker.getStickerImage();
                                                    loadedItem.setOpacity(changedSticker.getOpacity().intValue());
                                                    loadedItem.colorChangeable = changedSticker.getStickerColorChange();
                                                    loadedItem.visible = changedSticker.getStickerVisible();
                                                    if (changedSticker.getStickerColorChange() && changedSticker.getColor() != null
                                                            && !changedSticker.getColor().isEmpty()) {
                                                        new StringBuilder("UNDO Sticker Color Change 11 : ")
                                                                .append(ShareHelper.toHashtag(changedSticker.getColor()));
                                                        loadedItem.tintColor = Color.parseColor(ShareHelper.toHashtag(changedSticker.getColor()));
                                                    }
                                                    PosterEditorFragment.this.stickerView.addSticker(loadedItem, changedSticker.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                return false;
                                            }

                                            @Override
                                            public final boolean onLoadFailed() {
                                                return false;
                                            }
                                        }, new BitmapTarget() {
                                            @Override
                                            public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                        }, LoadPriority.IMMEDIATE);
                                        break;
                                    }
                                    StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets().open(changedSticker.getStickerImage()),
                                            null), stickerWidth, stickerHeight);
                                    stickerItem.imagePath = changedSticker.getStickerImage();
                                    stickerItem.setOpacity(changedSticker.getOpacity().intValue());
                                    stickerItem.colorChangeable = changedSticker.getStickerColorChange();
                                    stickerItem.visible = changedSticker.getStickerVisible();
                                    if (changedSticker.getStickerColorChange() && changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                        new StringBuilder("UNDO Sticker Color Change 12 : ").append(ShareHelper.toHashtag(changedSticker.getColor()));
                                        stickerItem.tintColor = Color.parseColor(ShareHelper.toHashtag(changedSticker.getColor()));
                                    }
                                    this.stickerView.addSticker(stickerItem, changedSticker.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                    break;
                                }
                                float finalWidth = targetWidth;
                                float finalHeight = targetHeight;
                                this.imageLoader.loadImage(changedSticker.getStickerImage(), new ImageLoadListener() {
                                    @Override
                                    public final boolean onResourceReady(Object resource) {
                                        return applyDrawable((Drawable) resource);
                                    }

                                    private boolean applyDrawable(Drawable loadedDrawable) {
                                        try {
                                            StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                            loadedItem.imagePath = changedSticker.getStickerImage();
                                            loadedItem.setOpacity(changedSticker.getOpacity().intValue());
                                            loadedItem.colorChangeable = changedSticker.getStickerColorChange();
                                            loadedItem.visible = changedSticker.getStickerVisible();
                                            if (changedSticker.getStickerColorChange() && changedSticker.getColor() != null
                                                    && !changedSticker.getColor().isEmpty()) {
                                                new StringBuilder("UNDO Sticker Color Change 10 : ")
                                                        .append(ShareHelper.toHashtag(changedSticker.getColor()));
                                                loadedItem.tintColor = Color.parseColor(ShareHelper.toHashtag(changedSticker.getColor()));
                                            }
                                            PosterEditorFragment.this.stickerView.addSticker(loadedItem, changedSticker.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                        return false;
                                    }

                                    @Override
                                    public final boolean onLoadFailed() {
                                        return false;
                                    }
                                }, new BitmapTarget() {
                                    @Override
                                    public final void onBitmapLoaded(Object resource, LoadInfo loadInfo) {}
                                }, LoadPriority.IMMEDIATE);
                            }
                            break;
                        case 4:
                            {
                                StickerJson selectedSticker = (StickerJson) stickers.get(Collections.binarySearch(stickers,
                                        new StickerJson(posterJsonObject.getChangedStickerJson().getId()), new Comparator() {
                                    @Override
                                    public final int compare(Object stickerJson1, Object stickerJson2) {
                                        StickerJson stickerJsons1 = (StickerJson) stickerJson1;
                                        StickerJson stickerJsons2 = (StickerJson) stickerJson2;
                                        return stickerJsons1.getId().compareTo(stickerJsons2.getId());
                                    }
                                }));
                                this.imageStickerView.setCurrentSticker(selectedSticker.getId());
                                applyStickerImage(selectedSticker.getStickerImage(), this.imageStickerView);
                                break;
                            }
                        default:
                            break;
                    }
                }
                if (posterJsonObject.getTextJson() != null && posterJsonObject.getChangedTextJson() != null) {
                    ArrayList textStickers = posterJsonObject.getTextJson();
                    TextJson changedText = posterJsonObject.getChangedTextJson();
                    switch (changedText.getStatus()) {
                        case 1:
                            this.textStickerView.removeSticker(changedText.getId().intValue());
                            break;
                        case 2:
                            {
                                TextJson editedText = (TextJson) textStickers.get(Collections.binarySearch(textStickers,
                                        new TextJson(posterJsonObject.getChangedTextJson().getId()), new Comparator() {
                                    @Override
                                    public final int compare(Object textJson1, Object textJson2) {
                                        TextJson textJsons1 = (TextJson) textJson1;
                                        TextJson textJsons2 = (TextJson) textJson2;
                                        return textJsons1.getId().compareTo(textJsons2.getId());
                                    }
                                }));
                                // The text sticker is always removed first, so each path below
                                // adds it back exactly once under the same id.
                                this.textStickerView.removeSticker(editedText.getId().intValue());
                                if (!editedText.getReEdited()) {
                                    // While the history flag is set, the text is placed from x, y
                                    // and angle. Otherwise its full stored matrix is restored,
                                    // which brings back scale and skew as well.
                                    if (this.isHistoryBusy) {
                                        new StringBuilder().append(editedText.toString());
                                        TextSticker sticker1 = createTextSticker(editedText);
                                        float sticker1XPos = editedText.getXPos();
                                        float sticker1YPos = editedText.getYPos();
                                        double sticker1Angle = editedText.getAngle();
                                        new StringBuilder("(After) posX*posY : ").append(sticker1XPos).append("*")
                                                .append(sticker1YPos);
                                        this.textStickerView.addTextSticker(sticker1, editedText.getId().intValue(), sticker1XPos, sticker1YPos, targetWidth, targetHeight, sticker1Angle);
                                        break;
                                    }
                                    TextSticker textSticker = createTextSticker(editedText);
                                    Matrix matrix = new Matrix();
                                    // Matrix.setValues needs an array of at least nine floats. A
                                    // shorter array throws and ends in the outer catch.
                                    matrix.setValues(editedText.getValues());
                                    textSticker.setMatrix(matrix);
                                    this.textStickerView.restoreTextSticker(textSticker, editedText.getId().intValue());
                                    new StringBuilder("TextSticker json").append(matrix.toString());
                                    break;
                                }
                                TextSticker textSticker = createTextSticker(editedText);
                                Matrix matrix = new Matrix();
                                matrix.setValues(editedText.getValues());
                                textSticker.setMatrix(matrix);
                                this.textStickerView.restoreTextSticker(textSticker, editedText.getId().intValue());
                                new StringBuilder("TextSticker json").append(matrix.toString());
                                break;
                            }
                        case 3:
                            {
                                // Status 3 for text restores a new sticker from its stored matrix,
                                // with no removal first.
                                TextSticker sticker2 = createTextSticker(changedText);
                                Matrix matrix = new Matrix();
                                matrix.setValues(changedText.getValues());
                                sticker2.setMatrix(matrix);
                                this.textStickerView.restoreTextSticker(sticker2, changedText.getId().intValue());
                                new StringBuilder("TextSticker json").append(matrix.toString());
                                break;
                            }
                        default:
                            break;
                    }
                }
                // Layer moves are replayed in list order against a copy of the sticker list, so
                // the poster's own list keeps its order. Each entry moves the copy from its
                // from-position to its to-position, while the sticker view is called with the two
                // positions in the other order.
                if (posterJsonObject.getChangedLayerJson() != null && posterJsonObject.getChangedLayerJson().getLayerPositionList() != null
                        && posterJsonObject.getChangedLayerJson().getLayerPositionList().size() != 0) {
                    // clone() is shallow: the copy has its own order, but it holds the same
                    // StickerJson objects as the poster.
                    ArrayList newStickerJson = (ArrayList) posterJsonObject.getStickerJson().clone();
                    for (int i = 0; i < posterJsonObject.getChangedLayerJson().getLayerPositionList().size(); i++) {
                        newStickerJson = moveStickerInList(newStickerJson,
                                ((LayerJson) posterJsonObject.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition()
                                .intValue(),
                                ((LayerJson) posterJsonObject.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition()
                                .intValue());
                        this.stickerView.moveLayer(((LayerJson) posterJsonObject.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition().intValue(),
                                ((LayerJson) posterJsonObject.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition()
                                .intValue());
                    }
                    // The list is refreshed here after layer moves and again after the whole step.
                    refreshStickerList();
                }
            } catch (Throwable th) {
                // Errors from any step are printed and reported with one snackbar. Changes applied
                // before the error stay in place.
                th.printStackTrace();
                Snackbar.make(this.cardView, com.nra.postermaker.R.string.err_process_img, 0).show();
            }
            // This runs after a normal pass and also after an exception caught above, but not
            // after the early return for a zero canvas size. The copied state becomes the base for
            // later edits, the poster is marked as unsaved, and the saved image URI is cleared.
            this.backgroundTemplate = copyTemplate(posterJsonObject);
            refreshStickerList();
            this.hasUnsavedChanges = true;
            setSavedImageUri("");
        }
    }
}
