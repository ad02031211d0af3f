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
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nra.postermaker.R;
import com.ui.BusinessCardApplication;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PosterEditorFragment extends BaseProgressFragment implements View.OnClickListener,
        EditTextDialogFragment.OnTextResultListener, BackgroundCallback {
    private ArrayList<JsonListObj> undoStack = new ArrayList<>();
    int selectedIndex = 0;
    int defaultColor = AppConstants.defaultColor;
    StickerView imageStickerView;
    StickerView stickerView;
    StickerView textStickerView;
    MyCardView cardView;
    private ImageView backgroundView;
    public int displayScale = 1;
    boolean isEnabled = true;
    Bitmap backgroundBitmap = null;
    Bitmap bitmapCacheLogo = null;
    Bitmap backgroundBitmap2 = null;
    Bitmap resultBitmap = null;
    Bitmap backgroundBitmap3 = null;
    Bitmap bitmapCacheExtra2 = null;
    Bitmap bitmapCacheExtra = null;
    public static float screenDensity;
    private LinearLayout canvasLayout;
    private Activity activity;
    JsonListObj posterJson;
    private JsonListObj backgroundTemplate;
    private ImageView closeButton;
    private ImageView frameImageView;
    private String frameImagePath = "";
    private String backgroundImagePath = "";
    private ImageLoader imageLoader;
    private ImageView backgroundImage;

    /**
     * Rebuilds the three sticker layers from a template, then pushes backgroundTemplate onto the
     * undo stack. selectedIndex is reset to 0 here and each sticker added takes the next value, so
     * ids are 1, 2, 3 and so on in the order stickers are added across image, logo and text
     * layers. The same id is written back into the matching entry of backgroundTemplate, so that
     * entry and the view sticker can be found from each other.
     */
    private void applyTemplate(JsonListObj jsonListObj) {
        this.selectedIndex = 0;
        // Returns before any view is touched when the activity is gone or the fragment is
        // detached; getDrawable and getResources below need a live context.
        if (!ShareHelper.isActivityAlive(this.activity) || !isAdded()) {
            return;
        }
        // Each layer gets its own icon objects, even though the drawables and actions are the
        // same. The second constructor argument is kept per icon: 3 for scale, 0 for remove, 2 for
        // rotate.
        StickerIcon icon4Scale = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_scale),
                3);
        icon4Scale.iconEvent = new ScaleIconAction();
        StickerIcon icon2Cancel = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_remove),
                0);
        icon2Cancel.iconEvent = new RemoveIconAction();
        StickerIcon icon3Rotate = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_rotate),
                2);
        icon3Rotate.iconEvent = new RotateIconAction();
        List<StickerIcon> iconImageSticker = new ArrayList<>();
        iconImageSticker.add(icon4Scale);
        iconImageSticker.add(icon2Cancel);
        iconImageSticker.add(icon3Rotate);
        StickerIcon icon4Scale2 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_scale),
                3);
        icon4Scale2.iconEvent = new ScaleIconAction();
        StickerIcon icon2Cancel2 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_remove),
                0);
        icon2Cancel2.iconEvent = new RemoveIconAction();
        List<StickerIcon> iconLogo = new ArrayList<>();
        StickerIcon icon3Rotate2 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_rotate),
                2);
        icon3Rotate2.iconEvent = new RotateIconAction();
        iconLogo.add(icon4Scale2);
        iconLogo.add(icon2Cancel2);
        iconLogo.add(icon3Rotate2);
        // Every layer is cleared, made transparent and unlocked before stickers are added, so
        // stickers left from an earlier template never remain under the new one.
        this.stickerView.setIcons(iconLogo);
        this.stickerView.setBackgroundColor(0);
        this.stickerView.resetState();
        this.stickerView.setLocked(false);
        this.stickerView.refresh();
        this.imageStickerView.setIcons(iconImageSticker);
        this.imageStickerView.setBackgroundColor(0);
        this.imageStickerView.resetState();
        this.imageStickerView.setLocked(false);
        this.imageStickerView.refresh();
        StickerIcon icon4Scale3 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_scale),
                3);
        icon4Scale3.iconEvent = new ScaleIconAction();
        StickerIcon icon2Cancel3 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_remove),
                0);
        icon2Cancel3.iconEvent = new RemoveIconAction();
        StickerIcon icon3Rotate3 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_rotate),
                2);
        icon3Rotate3.iconEvent = new RotateIconAction();
        List<StickerIcon> iconText = new ArrayList<>();
        iconText.add(icon4Scale3);
        iconText.add(icon2Cancel3);
        iconText.add(icon3Rotate3);
        this.textStickerView.setIcons(iconText);
        this.textStickerView.setBackgroundColor(0);
        this.textStickerView.resetState();
        this.textStickerView.setLocked(false);
        this.textStickerView.refresh();
        // A null template leaves empty, unlocked layers, and nothing is pushed onto the undo
        // stack.
        if (jsonListObj != null) {
            try {
                if (jsonListObj.getFrameJson() != null && (jsonListObj.getFrameJson().getFrameImage() != null && jsonListObj.getFrameJson().getFrameImage().length() > 0)) {
                    // A full http, https or file URL is used as it stands. A bare name becomes a
                    // URL under imageBaseUrl when isOffline is 0, and otherwise is passed through
                    // unchanged as a local path. The background and sample-image branches below
                    // follow the same rule.
                    if (jsonListObj.getFrameJson().getFrameImage().startsWith("http://") || jsonListObj.getFrameJson().getFrameImage().startsWith("https://") || jsonListObj.getFrameJson().getFrameImage().startsWith("file://")) {
                        this.frameImagePath = jsonListObj.getFrameJson().getFrameImage();
                        loadBackgroundImage(this.frameImageView, jsonListObj.getFrameJson().getFrameImage());
                    } else if (jsonListObj.getIsOffline().intValue() == 0) {
                        this.frameImagePath = AppConstants.imageBaseUrl + jsonListObj.getFrameJson().getFrameImage();
                        loadBackgroundImage(this.frameImageView, AppConstants.imageBaseUrl + jsonListObj.getFrameJson().getFrameImage());
                    } else {
                        this.frameImagePath = jsonListObj.getFrameJson().getFrameImage();
                        loadBackgroundImage(this.frameImageView, jsonListObj.getFrameJson().getFrameImage());
                    }
                }
                if (jsonListObj.getBackgroundJson() != null) {
                    // With no background image, the image is cleared and only a non-empty colour
                    // string is applied. Color.parseColor throws on a malformed string, and the
                    // outer catch turns that into the error snackbar, so no stickers are added.
                    if (jsonListObj.getBackgroundJson().getBackgroundImage() == null || jsonListObj.getBackgroundJson().getBackgroundImage().length() <= 0) {
                        this.backgroundView.setImageBitmap(null);
                        if (jsonListObj.getBackgroundJson().getBackgroundColor() != null && !jsonListObj.getBackgroundJson().getBackgroundColor().isEmpty()) {
                            this.backgroundView.setBackgroundColor(Color.parseColor(jsonListObj.getBackgroundJson().getBackgroundColor()));
                        }
                    } else if (jsonListObj.getBackgroundJson().getBackgroundImage().startsWith("http://") || jsonListObj.getBackgroundJson().getBackgroundImage().startsWith("https://") || jsonListObj.getBackgroundJson().getBackgroundImage().startsWith("file://")) {
                        this.backgroundImagePath = jsonListObj.getBackgroundJson().getBackgroundImage();
                        loadBackgroundImage(this.backgroundView, jsonListObj.getBackgroundJson().getBackgroundImage());
                    } else if (jsonListObj.getIsOffline().intValue() == 0) {
                        this.backgroundImagePath = AppConstants.imageBaseUrl + jsonListObj.getBackgroundJson().getBackgroundImage();
                        loadBackgroundImage(this.backgroundView, AppConstants.imageBaseUrl + jsonListObj.getBackgroundJson().getBackgroundImage());
                    } else {
                        this.backgroundImagePath = jsonListObj.getBackgroundJson().getBackgroundImage();
                        loadBackgroundImage(this.backgroundView, jsonListObj.getBackgroundJson().getBackgroundImage());
                    }
                }

                // The preview uses posterJson, not the jsonListObj argument, so posterJson must be
                // set before this runs. A null posterJson throws here and ends up in the outer
                // catch.
                if (this.posterJson.getSampleImg() != null && this.posterJson.getSampleImg().length() > 0) {
                    if (this.posterJson.getSampleImg().startsWith("http://") || this.posterJson.getSampleImg().startsWith("https://") || this.posterJson.getSampleImg().startsWith("file://")) {
                        loadBackgroundPreview(this.posterJson.getSampleImg());
                    } else {
                        if (this.posterJson.getIsOffline().intValue() == 0) {
                            loadBackgroundPreview(AppConstants.imageBaseUrl + this.posterJson.getSampleImg());
                        } else {
                            loadBackgroundPreview(this.posterJson.getSampleImg());
                        }
                        // The preview view is hidden only when the sample image is a bare name; it
                        // stays visible for a full URL.
                        backgroundImage.setVisibility(View.GONE);
                    }
                }
                final float screenWidth = jsonListObj.getWidth();
                final float screenHeight = jsonListObj.getHeight();
                // Width and height are divided below and passed as the canvas size. A zero would
                // give an infinite or NaN ratio, so the whole load stops, and the undo push at the
                // end is skipped too.
                if (screenWidth == 0.0f || screenHeight == 0.0f) {
                    Snackbar.make(this.cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                    return;
                }
                this.imageStickerView.setCanvasSize(screenWidth, screenHeight);
                this.stickerView.setCanvasSize(screenWidth, screenHeight);
                this.textStickerView.setCanvasSize(screenWidth, screenHeight);
                // The view keeps the template's aspect ratio. For example, 1080 by 1350 gives a
                // ratio of 0.8.
                this.cardView.setCollageViewRatio(screenWidth / screenHeight);
                StringBuilder sb = new StringBuilder();
                sb.append("Screen Density: ");
                sb.append(screenDensity);
                if (jsonListObj.getImageStickerJson() != null) {
                    final ArrayList<ImageStickerJson> imageStickerLists = jsonListObj.getImageStickerJson();
                    if (imageStickerLists != null && imageStickerLists.size() > 0) {
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(imageStickerLists.toString());

                        // Positions, sizes and angle are held in final locals so the async load
                        // callbacks below can capture them.
                        for (final ImageStickerJson imageStickerJson : imageStickerLists) {
                            if (imageStickerJson != null && imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                final float stickerWidth = imageStickerJson.getWidth();
                                final float stickerHeight = imageStickerJson.getHeight();
                                final float posX = imageStickerJson.getXPos();
                                final float posY = imageStickerJson.getYPos();
                                final double angle = imageStickerJson.getAngle();
                                StringBuilder sb3 = new StringBuilder();
                                sb3.append("(After) posX*posY : ");
                                sb3.append(posX);
                                sb3.append("*");
                                sb3.append(posY);
                                if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                    this.backgroundBitmap2 = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                    if (this.backgroundBitmap2 != null) {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), this.backgroundBitmap2);
                                        StickerItem imageSticker = new ImageSticker(bitmapDrawable);
                                        this.selectedIndex++;
                                        // indexOf looks up by equals, so two template entries that
                                        // are equal both resolve to the first index, and only that
                                        // entry gets its id updated. backgroundTemplate must hold
                                        // at least as many image stickers as jsonListObj, or get()
                                        // throws.
                                        backgroundTemplate.getImageStickerJson().get(imageStickerLists.indexOf(imageStickerJson)).setId(this.selectedIndex);
                                        imageSticker.imagePath = imageStickerJson.getImageStickerImage();
                                        imageSticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                        this.imageStickerView.addStickerAt(imageSticker, this.selectedIndex, posX, posY, screenWidth, screenHeight, screenDensity, angle, false);
                                    }
                                } else if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://") || imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                    this.imageLoader.loadImage(imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                        @Override
                                        public final boolean onResourceReady(Object obj) {
                                            return addLoadedSticker((Drawable) obj);
                                        }

                                        // This runs when the image arrives, after applyTemplate
                                        // has returned. The id is taken then, so network stickers
                                        // get ids in completion order, after every synchronously
                                        // added sticker, rather than in template order. Errors are
                                        // only printed, because the outer catch no longer applies
                                        // at that point.
                                        private boolean addLoadedSticker(Drawable drawable) {
                                            try {
                                                StickerItem imageSticker = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                PosterEditorFragment.this.selectedIndex = PosterEditorFragment.this.selectedIndex + 1;
                                                PosterEditorFragment.this.backgroundTemplate.getImageStickerJson().get(imageStickerLists.indexOf(imageStickerJson)).setId(PosterEditorFragment.this.selectedIndex);
                                                imageSticker.imagePath = imageStickerJson.getImageStickerImage();
                                                imageSticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                PosterEditorFragment.this.imageStickerView.addStickerAt(imageSticker, PosterEditorFragment.this.selectedIndex, posX, posY, screenWidth, screenHeight, PosterEditorFragment.screenDensity, angle, false);
                                            } catch (Throwable th) {
                                                th.printStackTrace();
                                            }
                                            // Returns false so the load continues to its target as
                                            // usual.
                                            return false;
                                        }

                                        @Override
                                        public final boolean onLoadFailed() {
                                            return false;
                                        }
                                    }, new BitmapTarget() {
                                        @Override
                                        public final void onResourceLoaded(Object obj, LoadInfo loadInfo) {
                                        }
                                    }, LoadPriority.IMMEDIATE);
                                } else if (jsonListObj.getIsOffline().intValue() == 0) {
                                    StringBuilder sb4 = new StringBuilder();
                                    sb4.append("Image Sticker : ");
                                    sb4.append(AppConstants.imageBaseUrl);
                                    sb4.append(imageStickerJson.getImageStickerImage());
                                    this.imageLoader.loadImage(AppConstants.imageBaseUrl + imageStickerJson.getImageStickerImage(), new ImageLoadListener() {
                                        @Override
                                        public final boolean onResourceReady(Object obj) {
                                            return addLoadedSticker((Drawable) obj);
                                        }

                                        private boolean addLoadedSticker(Drawable drawable) {
                                            try {
                                                StickerItem imageSticker = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                PosterEditorFragment.this.selectedIndex = PosterEditorFragment.this.selectedIndex + 1;
                                                PosterEditorFragment.this.backgroundTemplate.getImageStickerJson().get(imageStickerLists.indexOf(imageStickerJson)).setId(PosterEditorFragment.this.selectedIndex);
                                                imageSticker.imagePath = imageStickerJson.getImageStickerImage();
                                                imageSticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                PosterEditorFragment.this.imageStickerView.addStickerAt(imageSticker, PosterEditorFragment.this.selectedIndex, posX, posY, screenWidth, screenHeight, PosterEditorFragment.screenDensity, angle, false);
                                            } catch (Throwable th) {
                                                th.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public final boolean onLoadFailed() {
                                            return false;
                                        }
                                    }, new BitmapTarget() {
                                        @Override
                                        public final void onResourceLoaded(Object obj, LoadInfo loadInfo) {
                                        }
                                    }, LoadPriority.IMMEDIATE);
                                } else {
                                    // Offline bare names are read from the APK assets. A missing
                                    // asset throws IOException, which the outer catch reports, and
                                    // any stickers not yet added are dropped. This is the only
                                    // path that passes true as the last argument to addStickerAt;
                                    // the file and network paths pass false.
                                    StickerItem imageSticker = new ImageSticker(Drawable.createFromStream(this.activity.getAssets().open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                    this.selectedIndex++;
                                    backgroundTemplate.getImageStickerJson().get(imageStickerLists.indexOf(imageStickerJson)).setId(this.selectedIndex);
                                    imageSticker.imagePath = imageStickerJson.getImageStickerImage();
                                    imageSticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                    this.imageStickerView.addStickerAt(imageSticker, this.selectedIndex, posX, posY, screenWidth, screenHeight, screenDensity, angle, true);
                                }
                            }
                        }
                    }
                }

                if (jsonListObj.getStickerJson() != null) {
                    final ArrayList<StickerJson> logoStickers = jsonListObj.getStickerJson();
                    if (logoStickers != null && logoStickers.size() > 0) {
                        StringBuilder sb6 = new StringBuilder();
                        sb6.append(logoStickers.toString());
                        for (final StickerJson stickerJson : logoStickers) {
                            if (stickerJson != null && stickerJson.getStickerImage() != null && stickerJson.getStickerImage().length() > 0) {
                                final float stickerWidth = stickerJson.getWidth();
                                final float stickerHeight = stickerJson.getHeight();
                                final float posX = stickerJson.getXPos();
                                final float posY = stickerJson.getYPos();
                                final double angle = stickerJson.getAngle();
                                StringBuilder sb7 = new StringBuilder();
                                sb7.append("(After) posX*posY : ");
                                sb7.append(posX);
                                sb7.append("*");
                                sb7.append(posY);
                                // Logo stickers follow the same four-way source rule as image
                                // stickers, and they also carry colour data.
                                if (stickerJson.getStickerImage().startsWith("file://")) {
                                    this.resultBitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(stickerJson.getStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                    if (this.resultBitmap != null) {
                                        BitmapDrawable bitmapDrawable2 = new BitmapDrawable(getResources(), this.resultBitmap);
                                        StickerItem logoSticker2 = new ImageSticker(bitmapDrawable2);
                                        this.selectedIndex++;
                                        backgroundTemplate.getStickerJson().get(logoStickers.indexOf(stickerJson)).setId(this.selectedIndex);
                                        logoSticker2.imagePath = stickerJson.getStickerImage();
                                        logoSticker2.setOpacity(stickerJson.getOpacity().intValue());
                                        // A non-empty colour marks the sticker as recolourable,
                                        // both in the template JSON and on the view item, so the
                                        // two stay consistent.
                                        stickerJson.setStickerColorChange(stickerJson.getColor() != null && !stickerJson.getColor().isEmpty());
                                        logoSticker2.colorChangeable = null != stickerJson.getColor() && !stickerJson.getColor().isEmpty();
                                        logoSticker2.stickerVisible = stickerJson.getStickerVisible();
                                        if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                            StringBuilder sb8 = new StringBuilder();
                                            sb8.append("Sticker Color 1 : ");
                                            sb8.append(stickerJson.getColor());
                                            // The colour goes through toHashtag before parseColor,
                                            // which requires a leading '#'. A malformed value
                                            // throws, and the outer catch then stops the rest of
                                            // the load.
                                            logoSticker2.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                        }
                                        this.stickerView.addStickerAt(logoSticker2, this.selectedIndex, posX, posY, screenWidth, screenHeight, screenDensity, angle, false);
                                    }
                                } else if (stickerJson.getStickerImage().startsWith("http://") || stickerJson.getStickerImage().startsWith("https://") || stickerJson.getStickerImage().startsWith("file://")) {
                                    this.imageLoader.loadImage(stickerJson.getStickerImage(), new ImageLoadListener() {
                                        @Override
                                        public final boolean onResourceReady(Object obj) {
                                            return addLoadedSticker((Drawable) obj);
                                        }

                                        // Runs later on load completion, so ids and colour flags
                                        // are applied at that time. The template entry is found
                                        // again through indexOf, with the same duplicate caveat.
                                        private boolean addLoadedSticker(Drawable drawable) {
                                            try {
                                                StickerItem sticker = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                PosterEditorFragment.this.selectedIndex = PosterEditorFragment.this.selectedIndex + 1;
                                                PosterEditorFragment.this.backgroundTemplate.getStickerJson().get(logoStickers.indexOf(stickerJson)).setId(PosterEditorFragment.this.selectedIndex);
                                                sticker.imagePath = stickerJson.getStickerImage();
                                                sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                stickerJson.setStickerColorChange(stickerJson.getColor() != null && !stickerJson.getColor().isEmpty());
                                                sticker.colorChangeable = null != stickerJson.getColor() && !stickerJson.getColor().isEmpty();
                                                sticker.stickerVisible = stickerJson.getStickerVisible();
                                                if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                    StringBuilder sb = new StringBuilder();
                                                    sb.append("Sticker Color 2 : ");
                                                    sb.append(stickerJson.getColor());
                                                    sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                }
                                                PosterEditorFragment.this.stickerView.addStickerAt(sticker, PosterEditorFragment.this.selectedIndex, posX, posY, screenWidth, screenHeight, PosterEditorFragment.screenDensity, angle, false);
                                            } catch (Throwable th) {
                                                th.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public final boolean onLoadFailed() {
                                            return false;
                                        }
                                    }, new BitmapTarget() {
                                        @Override
                                        public final void onResourceLoaded(Object obj, LoadInfo loadInfo) {
                                        }
                                    }, LoadPriority.IMMEDIATE);
                                } else if (jsonListObj.getIsOffline().intValue() == 0) {
                                    StringBuilder sb5 = new StringBuilder();
                                    sb5.append("Logo : ");
                                    sb5.append(AppConstants.imageBaseUrl);
                                    sb5.append(stickerJson.getStickerImage());
                                    this.imageLoader.loadImage(AppConstants.imageBaseUrl + stickerJson.getStickerImage(), new ImageLoadListener() {
                                        @Override
                                        public final boolean onResourceReady(Object obj) {
                                            return addLoadedSticker((Drawable) obj);
                                        }

                                        private boolean addLoadedSticker(Drawable drawable) {
                                            try {
                                                StickerItem sticker = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                PosterEditorFragment.this.selectedIndex = PosterEditorFragment.this.selectedIndex + 1;
                                                PosterEditorFragment.this.backgroundTemplate.getStickerJson().get(logoStickers.indexOf(stickerJson)).setId(PosterEditorFragment.this.selectedIndex);
                                                sticker.imagePath = stickerJson.getStickerImage();
                                                sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                stickerJson.setStickerColorChange(stickerJson.getColor() != null && !stickerJson.getColor().isEmpty());
                                                sticker.colorChangeable = null != stickerJson.getColor() && !stickerJson.getColor().isEmpty();
                                                sticker.stickerVisible = stickerJson.getStickerVisible();
                                                if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                    StringBuilder sb = new StringBuilder();
                                                    sb.append("Sticker Color 3 : ");
                                                    sb.append(stickerJson.getColor());
                                                    sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                }
                                                PosterEditorFragment.this.stickerView.addStickerAt(sticker, PosterEditorFragment.this.selectedIndex, posX, posY, screenWidth, screenHeight, PosterEditorFragment.screenDensity, angle, false);
                                            } catch (Throwable th) {
                                                th.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public final boolean onLoadFailed() {
                                            return false;
                                        }
                                    }, new BitmapTarget() {
                                        @Override
                                        public final void onResourceLoaded(Object obj, LoadInfo loadInfo) {
                                        }
                                    }, LoadPriority.IMMEDIATE);
                                } else {
                                    // This is an asset-backed logo. A missing asset aborts the
                                    // remaining stickers through the outer catch.
                                    final StickerItem imageSticker2 = new ImageSticker(Drawable.createFromStream(this.activity.getAssets().open(stickerJson.getStickerImage()), null), stickerWidth, stickerHeight);
                                    this.selectedIndex++;
                                    backgroundTemplate.getStickerJson().get(logoStickers.indexOf(stickerJson)).setId(this.selectedIndex);
                                    imageSticker2.imagePath = stickerJson.getStickerImage();
                                    imageSticker2.setOpacity(stickerJson.getOpacity().intValue());
                                    stickerJson.setStickerColorChange(stickerJson.getColor() != null && !stickerJson.getColor().isEmpty());
                                    imageSticker2.colorChangeable = null != stickerJson.getColor() && !stickerJson.getColor().isEmpty();
                                    imageSticker2.stickerVisible = stickerJson.getStickerVisible();
                                    if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                        StringBuilder sb9 = new StringBuilder();
                                        sb9.append("Sticker Color 4 : ");
                                        sb9.append(stickerJson.getColor());
                                        imageSticker2.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                    }
                                    this.stickerView.addStickerAt(imageSticker2, this.selectedIndex, posX, posY, screenWidth, screenHeight, screenDensity, angle, true);
                                }
                            }
                        }
                    }
                }
                // Text stickers are added synchronously, so their ids follow all synchronous image
                // and logo ids but come before any network ones.
                if (jsonListObj.getTextJson() != null) {
                    ArrayList<TextJson> arrayList4 = jsonListObj.getTextJson();
                    for (TextJson textJson : arrayList4) {
                        if (textJson != null && textJson.getText() != null && textJson.getText().length() > 0) {
                            // Without both positions, the sticker is placed using a saved matrix
                            // from getValues, which Matrix.setValues requires to hold at least 9
                            // floats. With both positions, it is placed by position and angle
                            // against the canvas size.
                            if (textJson.getXPos() == null || textJson.getYPos() == null) {
                                TextSticker textSticker = createTextSticker(textJson);
                                Matrix matrix = new Matrix();
                                matrix.setValues(textJson.getValues());
                                textSticker.setMatrix(matrix);
                                this.selectedIndex++;
                                backgroundTemplate.getTextJson().get(arrayList4.indexOf(textJson)).setId(this.selectedIndex);
                                this.textStickerView.addTextSticker(textSticker, this.selectedIndex);
                                StringBuilder sb10 = new StringBuilder();
                                sb10.append("TextSticker json");
                                sb10.append(matrix.toString());
                            } else {
                                new StringBuilder().append(textJson.toString());
                                TextSticker textSticker2 = createTextSticker(textJson);
                                float textposX = textJson.getXPos();
                                float textposY = textJson.getYPos();
                                double textAngle = textJson.getAngle();
                                StringBuilder sb11 = new StringBuilder();
                                sb11.append("(After) posX*posY : ");
                                sb11.append(textposX);
                                sb11.append("*");
                                sb11.append(textposY);
                                this.selectedIndex++;
                                backgroundTemplate.getTextJson().get(arrayList4.indexOf(textJson)).setId(this.selectedIndex);
                                // Text stickers take no density argument, unlike image and logo
                                // stickers.
                                this.textStickerView.addTextStickerAt(textSticker2, this.selectedIndex, textposX, textposY, screenWidth, screenHeight, textAngle);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Snackbar.make(this.cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
            }
            try {
                // The shake is a visual cue only. Failures are swallowed so the undo push below
                // still happens.
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(2)
                        .playOn(this.textStickerView);
                YoYo.with(Techniques.Shake)
                        .duration(700)
                        .repeat(2)
                        .playOn(this.stickerView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            new StringBuilder().append("Master Json : ").append(this.backgroundTemplate.toString());
            // This pushes backgroundTemplate, not the argument, and pushes the object itself.
            // Later id changes from async callbacks therefore show up in this undo entry too.
            this.undoStack.add(backgroundTemplate);
        }
    }

    /**
     * Sets the visible flag on every logo-layer sticker, then refreshes the list even when
     * stickerView is null.
     */
    private void setStickerVisibility(boolean z) {
        if (null != this.stickerView) {
            for (StickerItem sticker : this.stickerView.getAllSticker()) {
                sticker.visible = z;
            }
        }
        refreshStickerList();
    }

    /**
     * Writes the bitmap to a file named with the app prefix plus a second-resolution timestamp,
     * for example ...12032024_153045. Two exports within the same second produce the same name.
     */
    final class ExportCollageTask extends AsyncTask<Bitmap, Integer, String> {
        private ExportCollageTask() {
        }

        /**
         * The byte parameter is unused and only forwards to the private constructor.
         */
        ExportCollageTask(byte b) {
            this();
        }

        @Override
        protected final String doInBackground(Bitmap... bitmapArr) {
            String timestamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            // Only the first bitmap is exported; calling with no bitmaps throws.
            return exportCollageFile(bitmapArr[0], BusinessCardApplication.imagePathPrefix + timestamp);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected final void onPostExecute(String str) {
            super.onPostExecute(str);
            dismissDialogs();
            openSavedImage("file://" + str);
            isSaving = false;
            showExitConfirmation();
        }
    }

    /**
     * Same naming and single-bitmap rule as the export task, but it shows no progress dialog and
     * does not open the file.
     */
    final class SaveBitmapTask extends AsyncTask<Bitmap, Integer, String> {
        private SaveBitmapTask() {
        }

        SaveBitmapTask(byte b) {
            this();
        }

        @Override
        protected final String doInBackground(Bitmap... bitmapArr) {
            String timestamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return saveBitmapFile(bitmapArr[0], BusinessCardApplication.imagePathPrefix + timestamp);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissDialogs();
            // Save state is reset before lastSavedPath is set and completion is reported, so
            // onSaveComplete sees the save as finished.
            resetSaveState();
            lastSavedPath = result;
            onSaveComplete(result);
        }
    }

}
