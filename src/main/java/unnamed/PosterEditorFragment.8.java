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
import com.google.gson.Gson;
import com.ui.BusinessCardApplication;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PosterEditorFragment extends BaseProgressFragment implements View.OnClickListener, TextInputDialog.OnTextResultListener, BackgroundCallback {
    MyCardView cardView;
    int defaultColor = AppConstants.DEFAULT_COLOR;
    private ImageLoader imageLoader;
    private ImageView backgroundView;
    private String backgroundImagePath = "";
    private LinearLayout panelLayout;
    private Activity activity;
    int selectedIndex = 0;
    JsonListObj canvasLayout;
    public int displayScale = 1;
    LayerJson currentLayer = new LayerJson();
    StickerView stickerView;
    StickerView imageStickerView;
    StickerView textStickerView;
    public static float screenDensity;
    private ImageView closeButton2;
    boolean isEnabled = true;
    Bitmap backgroundBitmap = null;
    Bitmap bitmapCacheLogo = null;
    Bitmap backgroundBitmap2 = null;
    Bitmap bitmapCacheText = null;
    Bitmap backgroundBitmap3 = null;
    Bitmap bitmapCacheExtra2 = null;
    Bitmap resultBitmap = null;

    Bitmap selectedSticker = null;

    // Re-applies one recorded editor change (background, stickers, text, layer order) to the views
    private void restoreState(JsonListObj pop) {
        // The JSON string is built before the null check and only feeds the log builder on the
        // next line.
        String json = new Gson().toJson(pop);
        new StringBuilder("Getting json for REDO : ").append(json);
        // A null entry does nothing: no views change and no state is recorded.
        if (pop != null) {
            try {
                if (pop.getChangedBackgroundJson() != null) {
                    // A null or empty image name means a plain colour background. The image is
                    // cleared first so the colour shows through, and the stored path is reset so
                    // later saves see no image.
                    if (pop.getChangedBackgroundJson().getBackgroundImage() == null || pop.getChangedBackgroundJson().getBackgroundImage().length() <= 0) {
                        this.backgroundView.setImageBitmap(null);
                        // Color.parseColor throws on a malformed colour string. That exception
                        // reaches the outer catch and shows the error snackbar, and nothing after
                        // this point is restored.
                        this.backgroundView.setBackgroundColor(Color.parseColor(pop.getChangedBackgroundJson().getBackgroundColor()));
                        this.backgroundImagePath = "";
                    } else {
                        // Absolute http, https or file URLs are used exactly as stored, whatever
                        // the offline flag says.
                        if (pop.getChangedBackgroundJson().getBackgroundImage().startsWith("http://") || pop.getChangedBackgroundJson().getBackgroundImage().startsWith("https://") || pop.getChangedBackgroundJson().getBackgroundImage().startsWith("file://")) {
                            this.backgroundImagePath = pop.getChangedBackgroundJson().getBackgroundImage();
                            loadBackgroundImage(this.backgroundView, pop.getChangedBackgroundJson().getBackgroundImage());
                        } else if (pop.getIsOffline().intValue() == 0) {
                            this.backgroundImagePath = AppConstants.BASE_IMAGE_URL + pop.getChangedBackgroundJson().getBackgroundImage();
                            loadBackgroundImage(this.backgroundView, AppConstants.BASE_IMAGE_URL + pop.getChangedBackgroundJson().getBackgroundImage());
                        } else {
                            this.backgroundImagePath = pop.getChangedBackgroundJson().getBackgroundImage();
                            loadBackgroundImage(this.backgroundView, pop.getChangedBackgroundJson().getBackgroundImage());
                        }
                    }
                    // Every applied change is passed to recordState with a code tied to the kind
                    // of change. This branch uses 12 for a background change.
                    recordState(12, pop);
                }
                // Width and height are the canvas size the stored positions were measured against.
                // All three sticker layers get the same size so their coordinates line up.
                final float cardWidth = pop.getWidth();
                final float cardHeight = pop.getHeight();
                // A zero width or height skips every sticker, text and layer step and shows the
                // error instead. This also guards the width / height ratio below from dividing by
                // zero.
                if (!(cardWidth == 0.0f || cardHeight == 0.0f)) {
                    this.imageStickerView.setCanvasSize(cardWidth, cardHeight);
                    this.stickerView.setCanvasSize(cardWidth, cardHeight);
                    this.textStickerView.setCanvasSize(cardWidth, cardHeight);
                    // The card view keeps the width-to-height ratio. For example, 1080 by 1920
                    // gives 0.5625.
                    this.cardView.setCollageViewRatio(cardWidth / cardHeight);
                    new StringBuilder("Screen Density: ").append(screenDensity);
                    if (pop.getChangedImageStickerJson() != null) {
                        final ImageStickerJson imageStickerJson = pop.getChangedImageStickerJson();
                        // Only entries flagged as re-edited and carrying a status are applied.
                        // Status 1 adds, 2 replaces, 3 removes and 4 restores the current sticker.
                        if (imageStickerJson != null && imageStickerJson.getReEdited() && imageStickerJson.getStatus() != null) {
                            switch (imageStickerJson.getStatus()) {
                                case 1:
                                    if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                        // The anonymous listener can only capture effectively
                                        // final locals, which is why the canvas size is copied
                                        // into finals here.
                                        final float f = cardWidth;
                                        final float f2 = cardHeight;
                                        // The load completes asynchronously. The sticker appears
                                        // later, after recordState below has already run for this
                                        // entry.
                                        this.imageLoader.load(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed() {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    // The stored placement is used only when x, y,
                                                    // width, height and angle are all present. If any is
                                                    // missing, the sticker gets the view's default
                                                    // placement and size.
                                                    if (!(imageStickerJson.getXPos() == null || imageStickerJson.getYPos() == null || imageStickerJson.getHeight() == null || imageStickerJson.getWidth() == null || imageStickerJson.getAngle() == null)) {
                                                        Sticker sticker = new ImageSticker(dr, imageStickerJson.getWidth().floatValue(), imageStickerJson.getHeight().floatValue());
                                                        sticker.imagePath = imageStickerJson.getImageStickerImage();
                                                        // Opacity and id are unboxed without a null check. A
                                                        // missing value throws inside this try, so the
                                                        // sticker is skipped and only the stack trace is
                                                        // printed.
                                                        sticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                        // The stored position is scaled from the saved
                                                        // canvas size and the screen density. The last
                                                        // argument is false for loaded images and true only
                                                        // for the asset branch of a replace.
                                                        PosterEditorFragment.this.imageStickerView.addStickerAt(sticker, imageStickerJson.getId().intValue(), imageStickerJson.getXPos().floatValue(), imageStickerJson.getYPos().floatValue(), f, f2, PosterEditorFragment.screenDensity, imageStickerJson.getAngle().doubleValue(), false);
                                                    } else {
                                                        Sticker sticker2 = new ImageSticker(dr);
                                                        sticker2.imagePath = imageStickerJson.getImageStickerImage();
                                                        sticker2.setOpacity(imageStickerJson.getOpacity().intValue());
                                                        PosterEditorFragment.this.imageStickerView.addSticker(sticker2, imageStickerJson.getId().intValue());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new BitmapTarget() {
                                            @Override
                                            public void onLoadComplete(Object obj, LoadInfo loadInfo) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else {
                                        // These are the same final copies as above, for the
                                        // local-file listener.
                                        final ImageStickerJson imageStickerJson2 = imageStickerJson;
                                        final float f3 = cardWidth;
                                        final float f4 = cardHeight;
                                        // Any non-http path, whether offline or online, is turned
                                        // into a file URL here. The offline flag is not consulted
                                        // when an image sticker is added.
                                        this.imageLoader.load(ImageFileUtils.toFileUrl(imageStickerJson.getImageStickerImage()), new ImageLoadListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed() {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    if (!(imageStickerJson2.getXPos() == null || imageStickerJson2.getYPos() == null || imageStickerJson2.getHeight() == null || imageStickerJson2.getWidth() == null || imageStickerJson2.getAngle() == null)) {
                                                        Sticker sticker = new ImageSticker(dr, imageStickerJson2.getWidth().floatValue(), imageStickerJson2.getHeight().floatValue());
                                                        sticker.imagePath = imageStickerJson2.getImageStickerImage();
                                                        sticker.setOpacity(imageStickerJson2.getOpacity().intValue());
                                                        PosterEditorFragment.this.imageStickerView.addStickerAt(sticker, imageStickerJson2.getId().intValue(), imageStickerJson2.getXPos().floatValue(), imageStickerJson2.getYPos().floatValue(), f3, f4, PosterEditorFragment.screenDensity, imageStickerJson2.getAngle().doubleValue(), false);
                                                    } else {
                                                        Sticker sticker2 = new ImageSticker(dr);
                                                        sticker2.imagePath = imageStickerJson2.getImageStickerImage();
                                                        sticker2.setOpacity(imageStickerJson2.getOpacity().intValue());
                                                        PosterEditorFragment.this.imageStickerView.addSticker(sticker2, imageStickerJson2.getId().intValue());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new BitmapTarget() {
                                            @Override
                                            public void onLoadComplete(Object obj, LoadInfo loadInfo) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    }
                                    // Status 1 of an image sticker records code 0.
                                    recordState(0, pop);
                                    break;
                                case 2:
                                    // A replace applies only when a sticker with this id exists.
                                    // Otherwise nothing changes and nothing is recorded.
                                    if (this.imageStickerView.findSticker(imageStickerJson.getId().intValue()) != null) {
                                        // An empty image name records the change without touching
                                        // the view.
                                        if (imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                            final float f5 = cardWidth;
                                            final float f6 = cardHeight;
                                            // These unbox the stored geometry. A null value
                                            // throws, which lands in the outer catch and shows the
                                            // error snackbar, so all remaining steps for this
                                            // entry are skipped.
                                            final float stickerWidth = imageStickerJson.getWidth();
                                            final float stickerHeight = imageStickerJson.getHeight();
                                            final float xPos = imageStickerJson.getXPos();
                                            final float yPos = imageStickerJson.getYPos();
                                            final double angle = imageStickerJson.getAngle();
                                            new StringBuilder("(After) posX*posY : ").append(xPos).append("*").append(yPos);
                                            // Local files are decoded and scaled synchronously on
                                            // this thread, so the replacement is in place before
                                            // recordState runs.
                                            if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                                // The bitmap is scaled to the stored sticker size,
                                                // and the scaled copy is kept in a field. Other
                                                // scaling is not shown here.
                                                this.resultBitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                                // If decoding fails, the old sticker is left as it
                                                // was.
                                                if (this.resultBitmap != null) {
                                                    BitmapDrawable bd = new BitmapDrawable(getResources(), this.resultBitmap);
                                                    // The old sticker is removed before the new one is
                                                    // added under the same id, so the id never maps to
                                                    // two stickers.
                                                    this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                                    Sticker sticker = new ImageSticker(bd);
                                                    sticker.imagePath = imageStickerJson.getImageStickerImage();
                                                    sticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                    this.imageStickerView.addStickerAt(sticker, imageStickerJson.getId().intValue(), xPos, yPos, f5, f6, screenDensity, angle, false);
                                                }
                                            } else if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                                // For remote replaces the old sticker stays visible
                                                // until the new image arrives, because removal
                                                // happens inside the callback.
                                                this.imageLoader.load(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                                    @Override
                                                    public boolean onResourceReady(Object obj) {
                                                        return onDrawableReady((Drawable) obj);
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed() {
                                                        return false;
                                                    }

                                                    private boolean onDrawableReady(Drawable dr) {
                                                        try {
                                                            // Removal and re-adding both happen inside the
                                                            // callback. A failed load keeps the old sticker
                                                            // rather than leaving a gap.
                                                            PosterEditorFragment.this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                                            Sticker sticker = new ImageSticker(dr, stickerWidth, stickerHeight);
                                                            sticker.imagePath = imageStickerJson.getImageStickerImage();
                                                            sticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                            PosterEditorFragment.this.imageStickerView.addStickerAt(sticker, imageStickerJson.getId().intValue(), xPos, yPos, f5, f6, PosterEditorFragment.screenDensity, angle, false);
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new BitmapTarget() {
                                                    @Override
                                                    public void onLoadComplete(Object obj, LoadInfo loadInfo) {
                                                    }
                                                }, LoadPriority.IMMEDIATE);
                                            } else if (pop.getIsOffline().intValue() == 0) {
                                                new StringBuilder("Image Sticker : ").append(AppConstants.BASE_IMAGE_URL).append(imageStickerJson.getImageStickerImage());
                                                this.imageLoader.load(AppConstants.BASE_IMAGE_URL + imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                                    @Override
                                                    public boolean onResourceReady(Object obj) {
                                                        return onDrawableReady((Drawable) obj);
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed() {
                                                        return false;
                                                    }

                                                    private boolean onDrawableReady(Drawable dr) {
                                                        try {
                                                            PosterEditorFragment.this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                                            Sticker sticker = new ImageSticker(dr, stickerWidth, stickerHeight);
                                                            sticker.imagePath = imageStickerJson.getImageStickerImage();
                                                            sticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                            PosterEditorFragment.this.imageStickerView.addStickerAt(sticker, imageStickerJson.getId().intValue(), xPos, yPos, f5, f6, PosterEditorFragment.screenDensity, angle, false);
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new BitmapTarget() {
                                                    @Override
                                                    public void onLoadComplete(Object obj, LoadInfo loadInfo) {
                                                    }
                                                }, LoadPriority.IMMEDIATE);
                                            } else {
                                                // Offline relative names are opened from the app
                                                // assets. A missing asset throws IOException, which
                                                // reaches the outer catch and shows the snackbar,
                                                // and the old sticker stays.
                                                Sticker sticker3 = new ImageSticker(Drawable.createFromStream(this.activity.getAssets().open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                                this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                                sticker3.imagePath = imageStickerJson.getImageStickerImage();
                                                sticker3.setOpacity(imageStickerJson.getOpacity().intValue());
                                                // Only this asset branch passes true as the last
                                                // placement flag.
                                                this.imageStickerView.addStickerAt(sticker3, imageStickerJson.getId().intValue(), xPos, yPos, f5, f6, screenDensity, angle, true);
                                            }
                                        }
                                        // Status 2 of an image sticker records code 3.
                                        recordState(3, pop);
                                        break;
                                    }
                                    break;
                                case 3:
                                    // Removal by id needs no image. Status 3 records code 2.
                                    this.imageStickerView.removeSticker(imageStickerJson.getId().intValue());
                                    recordState(2, pop);
                                    break;
                                case 4:
                                    // The sticker is made current first, because restoreSticker
                                    // works on the view's current sticker for the given image.
                                    this.imageStickerView.setCurrentSticker(imageStickerJson.getId());
                                    restoreSticker(imageStickerJson.getImageStickerImage(), this.imageStickerView);
                                    // Status 4 records code 1.
                                    recordState(1, pop);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (pop.getChangedStickerJson() != null) {
                        final StickerJson stickerJson = pop.getChangedStickerJson();
                        // This follows the same status rules as image stickers, but the codes
                        // differ: add 4, replace 7, remove 6, restore 5.
                        if (stickerJson != null && stickerJson.getReEdited() && stickerJson.getStatus() != null) {
                            switch (stickerJson.getStatus()) {
                                case 1:
                                    // Unlike image stickers, this chooses between URL, file,
                                    // offline and online sources, in that order.
                                    if (stickerJson.getStickerImage().startsWith("http://") || stickerJson.getStickerImage().startsWith("https://")) {
                                        final float f7 = cardWidth;
                                        final float f8 = cardHeight;
                                        this.imageLoader.load(stickerJson.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed() {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    if (!(stickerJson.getXPos() == null || stickerJson.getYPos() == null || stickerJson.getWidth() == null || stickerJson.getHeight() == null || stickerJson.getAngle() == null)) {
                                                        Sticker sticker = new ImageSticker(dr, stickerJson.getWidth().floatValue(), stickerJson.getHeight().floatValue());
                                                        sticker.imagePath = stickerJson.getStickerImage();
                                                        sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                        // The colour-change flag and visibility are copied
                                                        // even when no colour is stored.
                                                        sticker.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                        sticker.visible = stickerJson.getStickerVisible();
                                                        // A tint is applied only when colour change is
                                                        // enabled and a non-empty colour is stored. The
                                                        // stored value is passed through
                                                        // ShareHelper.toHashtag before parsing, and a bad
                                                        // colour throws into this try, so the sticker is
                                                        // skipped.
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 1 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addStickerAt(sticker, stickerJson.getId().intValue(), stickerJson.getXPos().floatValue(), stickerJson.getYPos().floatValue(), f7, f8, PosterEditorFragment.screenDensity, stickerJson.getAngle().doubleValue(), false);
                                                    } else {
                                                        Sticker sticker2 = new ImageSticker(dr);
                                                        sticker2.imagePath = stickerJson.getStickerImage();
                                                        sticker2.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker2.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                        sticker2.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 1 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker2.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addSticker(sticker2, stickerJson.getId().intValue());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new BitmapTarget() {
                                            @Override
                                            public void onLoadComplete(Object obj, LoadInfo loadInfo) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else if (stickerJson.getStickerImage().startsWith("file://")) {
                                        final float f9 = cardWidth;
                                        final float f10 = cardHeight;
                                        this.imageLoader.load(ImageFileUtils.toFileUrl(stickerJson.getStickerImage()), new ImageLoadListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed() {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    if (!(stickerJson.getXPos() == null || stickerJson.getYPos() == null || stickerJson.getWidth() == null || stickerJson.getHeight() == null || stickerJson.getAngle() == null)) {
                                                        Sticker sticker = new ImageSticker(dr, stickerJson.getWidth().floatValue(), stickerJson.getHeight().floatValue());
                                                        sticker.imagePath = stickerJson.getStickerImage();
                                                        sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                        sticker.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 2 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addStickerAt(sticker, stickerJson.getId().intValue(), stickerJson.getXPos().floatValue(), stickerJson.getYPos().floatValue(), f9, f10, PosterEditorFragment.screenDensity, stickerJson.getAngle().doubleValue(), false);
                                                    } else {
                                                        Sticker sticker2 = new ImageSticker(dr);
                                                        sticker2.imagePath = stickerJson.getStickerImage();
                                                        sticker2.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker2.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                        sticker2.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 2 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker2.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addSticker(sticker2, stickerJson.getId().intValue());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new BitmapTarget() {
                                            @Override
                                            public void onLoadComplete(Object obj, LoadInfo loadInfo) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else if (pop.getIsOffline().intValue() == 1) {
                                        final float f11 = cardWidth;
                                        final float f12 = cardHeight;
                                        this.imageLoader.load(stickerJson.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed() {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    if (!(stickerJson.getXPos() == null || stickerJson.getYPos() == null || stickerJson.getWidth() == null || stickerJson.getHeight() == null || stickerJson.getAngle() == null)) {
                                                        Sticker sticker = new ImageSticker(dr, stickerJson.getWidth().floatValue(), stickerJson.getHeight().floatValue());
                                                        sticker.imagePath = stickerJson.getStickerImage();
                                                        sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                        sticker.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 2 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addStickerAt(sticker, stickerJson.getId().intValue(), stickerJson.getXPos().floatValue(), stickerJson.getYPos().floatValue(), f11, f12, PosterEditorFragment.screenDensity, stickerJson.getAngle().doubleValue(), false);
                                                    } else {
                                                        Sticker sticker2 = new ImageSticker(dr);
                                                        sticker2.imagePath = stickerJson.getStickerImage();
                                                        sticker2.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker2.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                        sticker2.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 2 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker2.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addSticker(sticker2, stickerJson.getId().intValue());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new BitmapTarget() {
                                            @Override
                                            public void onLoadComplete(Object obj, LoadInfo loadInfo) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    } else {
                                        final float f13 = cardWidth;
                                        final float f14 = cardHeight;
                                        this.imageLoader.load(AppConstants.BASE_IMAGE_URL + stickerJson.getStickerImage(), new ImageLoadListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed() {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    if (!(stickerJson.getXPos() == null || stickerJson.getYPos() == null || stickerJson.getWidth() == null || stickerJson.getHeight() == null || stickerJson.getAngle() == null)) {
                                                        Sticker sticker = new ImageSticker(dr, stickerJson.getWidth().floatValue(), stickerJson.getHeight().floatValue());
                                                        sticker.imagePath = stickerJson.getStickerImage();
                                                        sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                        sticker.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 2 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addStickerAt(sticker, stickerJson.getId().intValue(), stickerJson.getXPos().floatValue(), stickerJson.getYPos().floatValue(), f13, f14, PosterEditorFragment.screenDensity, stickerJson.getAngle().doubleValue(), false);
                                                    } else {
                                                        Sticker sticker2 = new ImageSticker(dr);
                                                        sticker2.imagePath = stickerJson.getStickerImage();
                                                        sticker2.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker2.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                        sticker2.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 2 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker2.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addSticker(sticker2, stickerJson.getId().intValue());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new BitmapTarget() {
                                            @Override
                                            public void onLoadComplete(Object obj, LoadInfo loadInfo) {
                                            }
                                        }, LoadPriority.IMMEDIATE);
                                    }
                                    recordState(4, pop);
                                    break;
                                case 2:
                                    // A replace is skipped, and nothing is recorded, when the id
                                    // is not in the sticker view.
                                    if (this.stickerView.findSticker(stickerJson.getId().intValue()) != null) {
                                        if (stickerJson.getStickerImage() != null && stickerJson.getStickerImage().length() > 0) {
                                            final float f15 = cardWidth;
                                            final float f16 = cardHeight;
                                            final float stickerWidth = stickerJson.getWidth();
                                            final float stickerHeight = stickerJson.getHeight();
                                            final float xPos = stickerJson.getXPos();
                                            final float yPos = stickerJson.getYPos();
                                            final double angle2 = stickerJson.getAngle();
                                            new StringBuilder("(After) posX*posY : ").append(xPos).append("*").append(yPos);
                                            if (stickerJson.getStickerImage().startsWith("file://")) {
                                                // The file is decoded and scaled synchronously, and
                                                // the result is held in its own field, separate from
                                                // the image-sticker field.
                                                this.selectedSticker = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(stickerJson.getStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                                if (this.selectedSticker != null) {
                                                    BitmapDrawable bd2 = new BitmapDrawable(getResources(), this.selectedSticker);
                                                    this.stickerView.removeSticker(stickerJson.getId().intValue());
                                                    Sticker sticker5 = new ImageSticker(bd2);
                                                    sticker5.imagePath = stickerJson.getStickerImage();
                                                    sticker5.setOpacity(stickerJson.getOpacity().intValue());
                                                    sticker5.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                    sticker5.visible = stickerJson.getStickerVisible();
                                                    // The tint rule is the same as for adds: the flag
                                                    // must be set and a non-empty colour stored.
                                                    if (stickerJson.getStickerColorChange()) {
                                                        if (!(stickerJson.getColor() == null || stickerJson.getColor().isEmpty())) {
                                                            new StringBuilder("REDO Sticker Color Change 3 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker5.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                    }
                                                    this.stickerView.addStickerAt(sticker5, stickerJson.getId().intValue(), xPos, yPos, f15, f16, screenDensity, angle2, false);
                                                }
                                            } else if (stickerJson.getStickerImage().startsWith("http://") || stickerJson.getStickerImage().startsWith("https://")) {
                                                this.imageLoader.load(stickerJson.getStickerImage(), new ImageLoadListener() {
                                                    @Override
                                                    public boolean onResourceReady(Object obj) {
                                                        return onDrawableReady((Drawable) obj);
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed() {
                                                        return false;
                                                    }

                                                    private boolean onDrawableReady(Drawable dr) {
                                                        try {
                                                            // The old sticker is removed only once the new image
                                                            // has loaded, so a failed load keeps the previous
                                                            // sticker.
                                                            PosterEditorFragment.this.stickerView.removeSticker(stickerJson.getId().intValue());
                                                            Sticker sticker = new ImageSticker(dr, stickerWidth, stickerHeight);
                                                            sticker.imagePath = stickerJson.getStickerImage();
                                                            sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                            sticker.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                            sticker.visible = stickerJson.getStickerVisible();
                                                            if (stickerJson.getStickerColorChange()) {
                                                                if (!(stickerJson.getColor() == null || stickerJson.getColor().isEmpty())) {
                                                                    new StringBuilder("REDO Sticker Color Change 4 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                                    sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                                }
                                                            }
                                                            PosterEditorFragment.this.stickerView.addStickerAt(sticker, stickerJson.getId().intValue(), xPos, yPos, f15, f16, PosterEditorFragment.screenDensity, angle2, false);
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new BitmapTarget() {
                                                    @Override
                                                    public void onLoadComplete(Object obj, LoadInfo loadInfo) {
                                                    }
                                                }, LoadPriority.IMMEDIATE);
                                            } else if (pop.getIsOffline().intValue() == 0) {
                                                new StringBuilder("Image Sticker : ").append(AppConstants.BASE_IMAGE_URL).append(stickerJson.getStickerImage());
                                                this.imageLoader.load(AppConstants.BASE_IMAGE_URL + stickerJson.getStickerImage(), new ImageLoadListener() {
                                                    @Override
                                                    public boolean onResourceReady(Object obj) {
                                                        return onDrawableReady((Drawable) obj);
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed() {
                                                        return false;
                                                    }

                                                    private boolean onDrawableReady(Drawable dr) {
                                                        try {
                                                            PosterEditorFragment.this.stickerView.removeSticker(stickerJson.getId().intValue());
                                                            Sticker sticker = new ImageSticker(dr, stickerWidth, stickerHeight);
                                                            sticker.imagePath = stickerJson.getStickerImage();
                                                            sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                            sticker.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                            sticker.visible = stickerJson.getStickerVisible();
                                                            if (stickerJson.getStickerColorChange()) {
                                                                if (!(stickerJson.getColor() == null || stickerJson.getColor().isEmpty())) {
                                                                    new StringBuilder("REDO Sticker Color Change 5 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                                    sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                                }
                                                            }
                                                            PosterEditorFragment.this.stickerView.addStickerAt(sticker, stickerJson.getId().intValue(), xPos, yPos, f15, f16, PosterEditorFragment.screenDensity, angle2, false);
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new BitmapTarget() {
                                                    @Override
                                                    public void onLoadComplete(Object obj, LoadInfo loadInfo) {
                                                    }
                                                }, LoadPriority.IMMEDIATE);
                                            } else {
                                                // An asset that cannot be opened throws before
                                                // removal, so the old sticker is kept and the outer
                                                // catch shows the error.
                                                Sticker sticker6 = new ImageSticker(Drawable.createFromStream(this.activity.getAssets().open(stickerJson.getStickerImage()), null), stickerWidth, stickerHeight);
                                                this.stickerView.removeSticker(stickerJson.getId().intValue());
                                                sticker6.imagePath = stickerJson.getStickerImage();
                                                sticker6.setOpacity(stickerJson.getOpacity().intValue());
                                                sticker6.colorChangeEnabled = stickerJson.getStickerColorChange();
                                                sticker6.visible = stickerJson.getStickerVisible();
                                                if (stickerJson.getStickerColorChange()) {
                                                    if (!(stickerJson.getColor() == null || stickerJson.getColor().isEmpty())) {
                                                        new StringBuilder("REDO Sticker Color Change 6 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        sticker6.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                    }
                                                }
                                                this.stickerView.addStickerAt(sticker6, stickerJson.getId().intValue(), xPos, yPos, f15, f16, screenDensity, angle2, true);
                                            }
                                        }
                                        recordState(7, pop);
                                        break;
                                    }
                                    break;
                                case 3:
                                    this.stickerView.removeSticker(stickerJson.getId().intValue());
                                    recordState(6, pop);
                                    break;
                                case 4:
                                    this.stickerView.setCurrentSticker(stickerJson.getId());
                                    restoreSticker(stickerJson.getStickerImage(), this.stickerView);
                                    recordState(5, pop);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (pop.getChangedTextJson() != null) {
                        TextJson textJson = pop.getChangedTextJson();
                        // A text entry needs non-empty text as well as the re-edit flag and a
                        // status. Empty text is ignored entirely.
                        if (!(textJson == null || textJson.getText() == null || textJson.getText().length() <= 0 || !textJson.getReEdited() || textJson.getStatus() == null)) {
                            switch (textJson.getStatus()) {
                                case 1: {
                                    // The sticker is built from the JSON, and then its full
                                    // transform is replaced by the stored matrix.
                                    TextSticker textSticker2 = createTextSticker(textJson);
                                    Matrix matrix = new Matrix();
                                    // Matrix.setValues reads the first nine floats of the stored
                                    // array. A shorter array throws, which reaches the outer
                                    // catch.
                                    matrix.setValues(textJson.getValues());
                                    textSticker2.setMatrix(matrix);
                                    this.textStickerView.addTextSticker(textSticker2, textJson.getId().intValue());
                                    new StringBuilder("TextSticker json").append(matrix.toString());
                                    // Text add records code 8, replace 11 and remove 10.
                                    recordState(8, pop);
                                    break;
                                }
                                case 2: {
                                    // The old text sticker is removed first, so the rebuilt one
                                    // can reuse the same id.
                                    this.textStickerView.removeSticker(textJson.getId().intValue());
                                    TextSticker textSticker = createTextSticker(textJson);
                                    Matrix matrix = new Matrix();
                                    matrix.setValues(textJson.getValues());
                                    textSticker.setMatrix(matrix);
                                    this.textStickerView.addTextSticker(textSticker, textJson.getId().intValue());
                                    new StringBuilder("TextSticker json").append(matrix.toString());
                                    recordState(11, pop);
                                    break;
                                }
                                case 3:
                                    this.textStickerView.removeSticker(textJson.getId().intValue());
                                    recordState(10, pop);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Layer moves apply only when the change holds at least one move.
                    if (!(pop.getChangedLayerJson() == null || pop.getChangedLayerJson().getLayerPositionList() == null || pop.getChangedLayerJson().getLayerPositionList().size() == 0)) {
                        // A clone of the entry's sticker list is moved in parallel, so the stored
                        // list itself is never reordered.
                        ArrayList<StickerJson> originalList = (ArrayList) pop.getStickerJson().clone();
                        // Moves are applied in list order. Each one acts on the positions left by
                        // the previous moves, so reordering the list changes the result. For
                        // example, moves 0→2 then 1→0 on A,B,C give A,B,C → B,C,A → C,B,A.
                        for (int i1 = 0; i1 < pop.getChangedLayerJson().getLayerPositionList().size(); i1++) {
                            originalList = moveLayer(originalList, ((LayerJson) pop.getChangedLayerJson().getLayerPositionList().get(i1)).getFromPosition().intValue(), ((LayerJson) pop.getChangedLayerJson().getLayerPositionList().get(i1)).getToPosition().intValue());
                            this.stickerView.swapLayers(((LayerJson) pop.getChangedLayerJson().getLayerPositionList().get(i1)).getFromPosition().intValue(), ((LayerJson) pop.getChangedLayerJson().getLayerPositionList().get(i1)).getToPosition().intValue());
                        }
                        // The current layer copies the applied change. It is recorded with code 14
                        // and a null entry, unlike the other changes.
                        this.currentLayer.setAllValues(pop.getChangedLayerJson());
                        recordState(14, (JsonListObj) null);
                    }
                    // The sticker list is refreshed once, after all parts of the entry are
                    // applied. Images still loading appear after this refresh.
                    refreshStickerList();
                    return;
                } else {
                    Snackbar.make(this.cardView, com.nra.postermaker.R.string.err_process_img, 0).show();
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Snackbar.make(this.cardView, com.nra.postermaker.R.string.err_process_img, 0).show();
            }
        }
    }

    /**
     * Saves the first bitmap passed in, in the background, and then shows the saved file.
     */
    final class SaveBitmapTask extends AsyncTask {
        private SaveBitmapTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            Bitmap[] bitmapArr = (Bitmap[]) params;
            // The name suffix is day, month and year followed by hours, minutes and seconds, so
            // two saves within the same second get the same suffix.
            String str = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return PosterEditorFragment.this.saveBitmap(bitmapArr[0], BusinessCardApplication.notificationPrefix + str);
        }

        @Override
        protected final void onPostExecute(Object result) {
            String str = (String) result;
            super.onPostExecute(str);
            PosterEditorFragment.this.dismissDialogs();
            PosterEditorFragment.this.dismissLoadingDialog();
            PosterEditorFragment.this.lastSavedPath = str;
            PosterEditorFragment.this.showSavedImage(str);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Exports the first bitmap passed in, in the background. Progress is shown before the export
     * starts and cleared after it.
     */
    final class ExportCollageTask extends AsyncTask {
        private ExportCollageTask() {
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            Bitmap[] bitmapArr = (Bitmap[]) params;
            String str = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return PosterEditorFragment.this.exportBitmap(bitmapArr[0], BusinessCardApplication.notificationPrefix + str);
        }

        @Override
        protected final void onPostExecute(Object result) {
            String str = (String) result;
            super.onPostExecute(str);
            PosterEditorFragment.this.dismissDialogs();
            // String.valueOf turns a null result into the text "null", so a null path still
            // produces a URL string here.
            PosterEditorFragment.this.onImageExported("file://".concat(String.valueOf(str)));
            // The saving flag is cleared only after the export callback, just before the exit
            // confirmation is shown.
            PosterEditorFragment.this.isSaving = false;
            PosterEditorFragment.this.showExitConfirmation();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            PosterEditorFragment.this.showProgress();
        }
    }
}
