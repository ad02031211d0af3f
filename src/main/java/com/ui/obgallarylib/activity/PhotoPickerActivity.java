/*
 * Shows a grid of gallery photos beside a live preview of a design template, and sends back the
 * picked paths together with the template. onCreate reads the limits and the template from the
 * Intent, finds the views and calls initUI. initUI wires the grid through PhotoPickerLoader, keeps
 * a Gson copy of the template, and has applyTemplate draw the frame, the background and three
 * sticker layers. Each pick or unpick reaches selectionListener, which writes or restores one
 * image sticker slot and then has refreshStickers rebuild only the image sticker layer. The Next
 * button, the toolbar arrow and the system back key all end in confirmSelection, which the
 * interceptor can block.
 */
package com.ui.obgallarylib.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.AppConstants;
import unnamed.BasePhotoPickerActivity;
import unnamed.BitmapScaler;
import unnamed.DeviceUtils2;
import unnamed.GlideImageLoader;
import unnamed.GridSpacingDecoration;
import unnamed.ImageFileUtils;
import unnamed.ImageLoader;
import unnamed.ImageSticker;
import unnamed.ImageStickerJson;
import unnamed.JsonListObj;
import unnamed.PhotoAdapter;
import unnamed.PhotoPickerLoader;
import unnamed.PickerConfig;
import unnamed.PickerManager;
import unnamed.SelectableItem;
import unnamed.ShareHelper;
import unnamed.StickerJson;
import unnamed.TextJson;
import unnamed.TextSticker;
import unnamed.Album;

/**
 * Serves as the click listener for btnBack and btnNext only; onClick ignores any other view id.
 */
public class PhotoPickerActivity extends BasePhotoPickerActivity implements View.OnClickListener {

    /**
     * The picker settings come from Intent extras in onCreate. mode (default 1) and maxCount
     * (default 1) go unchanged to selectionManager.setup. rowCount (default 4) is the grid's span
     * count and is also passed to setup.
     */
    private int mode;
    private int minCount = -1;
    private int maxCount;
    private int rowCount;
    private GridLayoutManager gridLayoutManager;
    /**
     * When true, initUI skips selectionManager.setup, so selectionListener is not handed to the
     * grid.
     */
    private boolean showCamera = false;

    /**
     * Owns the grid adapter, which supplies the picked paths for Next and back. Its loader is
     * released in onDestroy.
     */
    private final PhotoPickerLoader selectionManager = new PhotoPickerLoader();

    private LinearLayout emptyView;
    private Button backButton;
    private TextView nextButton;
    /**
     * Filled by loadImage from the template's frame and background paths. An empty path leaves the
     * view as it is.
     */
    private ImageView bgImageView, frameImageView;

    Toolbar toolbar;
    RecyclerView recyclerView;

    /**
     * Three preview layers. stickerContainer holds the image stickers and is the only layer
     * refreshStickers rebuilds. logoContainer holds the StickerJson entries, and textContainer
     * holds the text stickers.
     */
    private StickerView logoContainer, stickerContainer, textContainer;
    /**
     * Its aspect ratio is set from the template size, and it anchors the error snackbars.
     */
    private MyCardView cardLayout;

    /**
     * Used only to load font files in createTextSticker; asset stickers open through getAssets()
     * instead.
     */
    private AssetManager assetManager;


    /**
     * Read in initUI from PARAM_FILE_CHOOSE_INTERCEPTOR. When it is present and isSelectable() is
     * false, confirmSelection neither sets a result nor finishes.
     */
    private SelectableItem fileChooseInterceptor;
    // originalJson is an untouched copy, used to restore a sticker's image when a photo is deselected
    private JsonListObj selectedJson, originalJson;


    /**
     * Built on the application context, so loads are not tied to this activity's window. Its
     * callbacks take the image library's RequestListener and Target types.
     */
    private ImageLoader imageLoader;
    /**
     * Display density, set in onCreate before initUI runs. applyTemplate needs it for image
     * stickers and logos, and createTextSticker needs it for text size.
     */
    public float density;

    /**
     * The image sticker slots. applyTemplate fills the list from the template, selectionListener
     * edits its entries, and refreshStickers draws from it. Slot i is expected to match slot i of
     * originalJson's list.
     */
    ArrayList<ImageStickerJson> imageStickerList = new ArrayList<>();
    ArrayList<StickerJson> stickerList = new ArrayList<>();
    private int index = 0;
    /**
     * -1 means a fresh template. Any other value makes applyTemplate and refreshStickers skip
     * image stickers and logos entirely. Text stickers are then restored from their saved matrix
     * values instead of being placed by position.
     */
    private int reEditId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before initUI, which depends on all of them. Absent keys fall back to
        // the defaults shown.
        mode = getIntent().getIntExtra("PARAM_MODE", 1);
        minCount = getIntent().getIntExtra("PARAM_MIN_COUNT", -1);
        maxCount = getIntent().getIntExtra("PARAM_MAX_COUNT", 1);
        rowCount = getIntent().getIntExtra("PARAM_ROW_COUNT", 4);
        showCamera = getIntent().getBooleanExtra("PARAM_SHOW_CAMERA", false);

        // May be null, in which case applyTemplate only clears the layers. This same object is
        // returned under bg_image_res.
        selectedJson = (JsonListObj) getIntent().getSerializableExtra("selected_json_obj");
        reEditId = getIntent().getIntExtra("re_edit_id", -1);

        imageLoader = new GlideImageLoader(getApplicationContext());
        assetManager = this.getApplicationContext().getAssets();

        // Density has to be known before initUI, because applyTemplate passes it into every
        // sticker placement.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.density = displayMetrics.density;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A nonzero config.maxWidth is applied as the title text color, and a nonzero
        // config.maxHeight as the navigation icon resource. A zero value keeps the layout's own
        // setting. Anything thrown here is printed, and the toolbar falls back to a white title
        // with the white back icon.
        try {
            if (PickerManager.getConfig() != null) {
                PickerConfig config = PickerManager.getConfig();
                if (config.maxWidth != 0) {
                    toolbar.setTitleTextColor(config.maxWidth);
                }
                if (config.maxHeight != 0) {
                    toolbar.setNavigationIcon(config.maxHeight);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            toolbar.setNavigationIcon(R.drawable.ic_editor_back_white);
        }

        // The toolbar arrow goes through onBackPressed. It therefore returns the current picks
        // with RESULT_CANCELED, unlike btnBack, which just finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emptyView = (LinearLayout) findViewById(R.id.emptyView);

        backButton = (Button) findViewById(R.id.btnBack);
        nextButton = (TextView) findViewById(R.id.btnNext);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        cardLayout = (MyCardView) findViewById(R.id.layoutFHostFront);
        stickerContainer = (StickerView) this.findViewById(R.id.stickerContainer);
        logoContainer = (StickerView) this.findViewById(R.id.logoContainer);
        textContainer = (StickerView) this.findViewById(R.id.textContainer);
        bgImageView = (ImageView) this.findViewById(R.id.bgImageView);
        frameImageView = (ImageView) this.findViewById(R.id.frameImageView);


        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Runs only after every view above is found, because initUI and the applyTemplate it calls
        // use recyclerView, emptyView, the card and all three layers.
        initUI();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // The banner ad loads last, after the picker and the preview are set up.
        new AdManager(this).loadBannerAd(mAdView);


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Draws the template on the preview. It clears all three layers, loads the frame and
     * background, sets each layer's base scale and the card ratio from the template size, then
     * adds image stickers, logos and text in that order. Everything after the clearing runs inside
     * one try, so the first throw, such as an asset that won't open, stops every later sticker and
     * shows the error snackbar. Its only caller is initUI, after originalJson has been copied.
     */
    private void applyTemplate(JsonListObj selectedJson) {

        {
            // Each layer is emptied and locked before it is refilled, so a layer never mixes old
            // stickers with new ones.
            logoContainer.clearGuides();
            logoContainer.removeAllStickers();
            logoContainer.setLocked(true);
            logoContainer.removeAllStickers();

            stickerContainer.clearGuides();
            stickerContainer.removeAllStickers();
            stickerContainer.setLocked(true);
            stickerContainer.removeAllStickers();

            textContainer.clearGuides();
            // Only the text layer's background is reset here. The image sticker layer's background
            // is reset later, by the delayed runnable at the end.
            textContainer.setBackgroundColor(Color.TRANSPARENT);
            textContainer.removeAllStickers();
            textContainer.setLocked(true);
            textContainer.removeAllStickers();
        }


        if (selectedJson != null) {
            try {
                // A frame is loaded only when its path is non-empty; the background check below
                // follows the same rule.
                if (selectedJson.getFrameJson() != null &&
                        selectedJson.getFrameJson().getFrameImage() != null && selectedJson.getFrameJson().getFrameImage().length() > 0) {
                    // isOffline == 0 means the path is relative to the server and gets AppConstants.resourceUrl
                    // prepended. Otherwise it is used as given, such as an asset path.
                    if (selectedJson.getIsOffline() == 0) {
                        loadImage(frameImageView, AppConstants.resourceUrl + selectedJson.getFrameJson().getFrameImage());
                    } else {
                        loadImage(frameImageView, selectedJson.getFrameJson().getFrameImage());
                    }

                }
                if (selectedJson.getBackgroundJson() != null && selectedJson.getBackgroundJson().getBackgroundImage() != null
                        && selectedJson.getBackgroundJson().getBackgroundImage().length() > 0) {
                    if (selectedJson.getIsOffline() == 0) {
                        loadImage(bgImageView, AppConstants.resourceUrl + selectedJson.getBackgroundJson().getBackgroundImage());
                    } else {
                        loadImage(bgImageView, selectedJson.getBackgroundJson().getBackgroundImage());
                    }
                }

                // The template's own canvas size. Sticker positions in the JSON are given in this
                // space, and the layers scale them from it to the card.
                final float originalCanvasWidth = selectedJson.getWidth();
                final float originalCanvasHeight = selectedJson.getHeight();

                // A zero side would make the ratio below non-finite (for example 1080 / 0f is
                // Infinity). Returning here also skips the flash and the delayed background reset,
                // although the frame and background loads above have already started.
                if (originalCanvasWidth == 0f || originalCanvasHeight == 0f) {
                    Snackbar.make(cardLayout, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                    return;
                }
                stickerContainer.setBaseScale(originalCanvasWidth, originalCanvasHeight);
                logoContainer.setBaseScale(originalCanvasWidth, originalCanvasHeight);
                textContainer.setBaseScale(originalCanvasWidth, originalCanvasHeight);
                // The card's shape follows the template. For example, 1080 by 1920 gives a ratio
                // of 0.5625.
                cardLayout.setCollageViewRatio(originalCanvasWidth / originalCanvasHeight);

                new StringBuilder("Screen Density: ").append(density);
                // The field is cleared and then replaced by the template's list. If the template
                // has no image stickers, the field stays an empty list and picks have no slot to
                // fill.
                imageStickerList.clear();
                if (selectedJson.getImageStickerJson() != null) {
                    imageStickerList = selectedJson.getImageStickerJson();

                    if (imageStickerList != null && imageStickerList.size() > 0) {
                        new StringBuilder().append(imageStickerList.toString());

                        for (ImageStickerJson imageStickerJson : imageStickerList) {
                            // Slots with no image are skipped. An unpicked slot whose original
                            // path was unavailable has "" and is skipped here.
                            if (imageStickerJson == null || imageStickerJson.getImageStickerImage() == null ||
                                    imageStickerJson.getImageStickerImage().length() <= 0) {
                                continue;
                            }
                            final float stickerWidth = imageStickerJson.getWidth();
                            final float stickerHeight = imageStickerJson.getHeight();
                            // Image stickers are placed only for a fresh template. In re-edit mode
                            // this layer stays empty.
                            if (reEditId == -1) {
                                final float posX = imageStickerJson.getXPos();
                                final float posY = imageStickerJson.getYPos();
                                final double angle = imageStickerJson.getAngle();
                                new StringBuilder("(After) posX*posY : ").append(posX).append("*").append(posY);
                                // A picked photo is stored as a file URL. It is loaded sized to
                                // the sticker's JSON width and height rather than from the server
                                // or assets.
                                if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                    imageLoader.preloadDrawableSized(ImageFileUtils.toFileUrl(imageStickerJson.getImageStickerImage()),
                                            stickerWidth, stickerHeight, new RequestListener() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                    // Returning false from the listener lets the loader
                                                    // go on with its own handling. The sticker is added
                                                    // here, and the SimpleTarget callback does nothing.
                                                    return placeSticker((Drawable) resource);
                                                }

                                                // Wraps the loaded drawable with the JSON width and
                                                // height, and places it from the template
                                                // coordinates, canvas size, density and angle. A
                                                // throw is only printed, so one bad sticker leaves
                                                // the others alone. It always returns false.
                                                private boolean placeSticker(Drawable resource) {
                                                    try {
                                                        final ImageSticker drawableSticker = new ImageSticker(resource, stickerWidth, stickerHeight);
                                                        stickerContainer.addStickerOnCard(drawableSticker, 0, posX, posY,
                                                                originalCanvasWidth, originalCanvasHeight,
                                                                density, angle, false);
                                                    } catch (Throwable t) {
                                                        t.printStackTrace();
                                                    }
                                                    return false;
                                                }

                                            }, new SimpleTarget() {
                                                @Override
                                                public void onResourceReady(final Object resource, Transition loadInfo) {


                                                }
                                            }, Priority.IMMEDIATE);

                                } else {
                                    if (selectedJson.getIsOffline() == 0) {
                                        new StringBuilder("Image Sticker : ").append(AppConstants.resourceUrl).append(imageStickerJson.getImageStickerImage());
                                        // For server templates the relative path is joined to
                                        // AppConstants.resourceUrl. The sticker is added from the
                                        // listener once the load completes.
                                        imageLoader.preloadDrawable(AppConstants.resourceUrl + imageStickerJson.getImageStickerImage(),
                                                new RequestListener() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                        return placeSticker((Drawable) resource);
                                                    }

                                                    private boolean placeSticker(Drawable resource) {
                                                        try {
                                                            final ImageSticker drawableSticker = new ImageSticker(resource, stickerWidth, stickerHeight);
                                                            stickerContainer.addStickerOnCard(drawableSticker, 0, posX, posY,
                                                                    originalCanvasWidth, originalCanvasHeight,
                                                                    density, angle, false);
                                                        } catch (Throwable t) {
                                                            t.printStackTrace();
                                                        }
                                                        return false;
                                                    }

                                                }, new SimpleTarget() {
                                                    @Override
                                                    public void onResourceReady(Object resource, Transition loadInfo) {


                                                    }
                                                }, Priority.IMMEDIATE);
                                    } else {
                                        // For offline templates the image is read from assets on
                                        // the spot, so the sticker is added right away, with the
                                        // last argument set to true. If the asset can't be opened,
                                        // the outer catch ends the whole method.
                                        final ImageSticker drawableSticker = new ImageSticker(Drawable.createFromStream(getAssets().
                                                open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                        stickerContainer.addStickerOnCard(drawableSticker, 0, posX, posY,
                                                originalCanvasWidth, originalCanvasHeight,
                                                density, angle, true);
                                    }

                                }

                            }

                        }

                    }
                }
                // Logos are handled like image stickers, with the same file, server and asset
                // branches, but they go into logoContainer. Picks never change them.
                if (selectedJson.getStickerJson() != null) {
                    ArrayList<StickerJson> stickerList = selectedJson.getStickerJson();

                    if (stickerList != null && stickerList.size() > 0) {
                        new StringBuilder().append(stickerList.toString());

                        for (StickerJson stickerJson : stickerList) {
                            if (stickerJson == null || stickerJson.getStickerImage() == null ||
                                    stickerJson.getStickerImage().length() <= 0) {
                                continue;
                            }
                            final float stickerWidth = stickerJson.getWidth();
                            final float stickerHeight = stickerJson.getHeight();
                            if (reEditId == -1) {
                                final float posX = stickerJson.getXPos();
                                final float posY = stickerJson.getYPos();
                                final double angle = stickerJson.getAngle();
                                new StringBuilder("(After) posX*posY : ").append(posX).append("*").append(posY);

                                if (stickerJson.getStickerImage().startsWith("file://")) {
                                    imageLoader.preloadDrawableSized(ImageFileUtils.toFileUrl(stickerJson.getStickerImage()),
                                            stickerWidth, stickerHeight, new RequestListener() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                    return placeSticker((Drawable) resource);
                                                }

                                                private boolean placeSticker(Drawable resource) {
                                                    try {
                                                        final ImageSticker drawableSticker = new ImageSticker(resource, stickerWidth, stickerHeight);
                                                        logoContainer.addStickerOnCard(drawableSticker, 0, posX, posY,
                                                                originalCanvasWidth, originalCanvasHeight,
                                                                density, angle, false);
                                                    } catch (Throwable t) {
                                                        t.printStackTrace();
                                                    }
                                                    return false;
                                                }

                                            }, new SimpleTarget() {
                                                @Override
                                                public void onResourceReady(final Object resource, Transition loadInfo) {


                                                }
                                            }, Priority.IMMEDIATE);

                                } else {
                                    if (selectedJson.getIsOffline() == 0) {

                                        new StringBuilder("Logo : ").append(AppConstants.resourceUrl).append(stickerJson.getStickerImage());
                                        imageLoader.preloadDrawable(AppConstants.resourceUrl + stickerJson.getStickerImage(),
                                                new RequestListener() {
                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                        return placeSticker((Drawable) resource);
                                                    }

                                                    private boolean placeSticker(Drawable resource) {
                                                        try {
                                                            final ImageSticker drawableSticker = new ImageSticker(resource, stickerWidth, stickerHeight);
                                                            logoContainer.addStickerOnCard(drawableSticker, 0, posX, posY,
                                                                    originalCanvasWidth, originalCanvasHeight,
                                                                    density, angle, false);
                                                        } catch (Throwable t) {
                                                            t.printStackTrace();
                                                        }
                                                        return false;
                                                    }

                                                }, new SimpleTarget() {
                                                    @Override
                                                    public void onResourceReady(Object resource, Transition loadInfo) {


                                                    }
                                                }, Priority.IMMEDIATE);
                                    } else {
                                        final ImageSticker drawableSticker = new ImageSticker(Drawable.createFromStream(getAssets().
                                                open(stickerJson.getStickerImage()), null), stickerWidth, stickerHeight);
                                        logoContainer.addStickerOnCard(drawableSticker, 0, posX, posY,
                                                originalCanvasWidth, originalCanvasHeight,
                                                density, angle, true);
                                    }

                                }

                            }

                        }

                    }
                }

                if (selectedJson.getTextJson() != null) {
                    for (TextJson textJson : selectedJson.getTextJson()) {
                        // Entries with null or empty text are skipped.
                        if (textJson == null || textJson.getText() == null || textJson.getText().length() <= 0) {
                            continue;
                        }
                        if (reEditId == -1) {
                            new StringBuilder().append(textJson.toString());
                            // For a fresh template the text is placed by its saved position and
                            // angle; unlike image stickers, no density is passed.
                            final TextSticker textSticker = createTextSticker(textJson);
                            final float posX = textJson.getXPos();
                            final float posY = textJson.getYPos();
                            final double angle = textJson.getAngle();
                            new StringBuilder("(After) posX*posY : ").append(posX).append("*").append(posY);

                            textContainer.addTextStickerOnCard(textSticker, 0, posX, posY, originalCanvasWidth, originalCanvasHeight, angle);
                        } else {
                            // re-edit: restore the saved transformation matrix
                            TextSticker textSticker = createTextSticker(textJson);
                            Matrix matrix = new Matrix();
                            // The saved values fill the sticker's matrix. Android's
                            // Matrix.setValues reads nine floats, and a shorter array throws,
                            // which the outer catch turns into the error snackbar.
                            matrix.setValues(textJson.getValues());
                            textSticker.setMatrix(matrix);

                            // The restored text sticker is inserted at index 0 with its matrix as
                            // is, with no position or scaling applied.
                            textContainer.insertSticker(textSticker, 0);

                            new StringBuilder("TextSticker Reedit ID :").append(reEditId).append(" json").append(matrix.toString());
                        }
                    }
                }

            } catch (Throwable t) {
                t.printStackTrace();
                Snackbar.make(cardLayout, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
            }

            try {
                // Flashes the image sticker layer for 700 ms per pass, with two repeats. Animation
                // errors are only printed.
                YoYo.with(Techniques.Flash).
                        duration(700).repeat(2).playOn(stickerContainer);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // Runs whether or not a template was given, but not when the zero-size return above was
        // taken. After 1400 ms it sets the image sticker layer's background to transparent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                stickerContainer.setBackgroundColor(Color.TRANSPARENT);

            }
        }, 1400);
    }

    private void refreshStickers(JsonListObj selectedJson) {

        {

            // Every image sticker is removed first, so a slot that was unpicked or emptied
            // disappears, and the rest are added again.
            stickerContainer.removeAllStickers();


        }


        if (selectedJson != null) {
            try {

                final float originalCanvasWidth = selectedJson.getWidth();
                final float originalCanvasHeight = selectedJson.getHeight();

                // Same zero-size guard as in applyTemplate, which shows the snackbar and draws
                // nothing.
                if (originalCanvasWidth == 0f || originalCanvasHeight == 0f) {
                    Snackbar.make(cardLayout, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
                    return;
                }

                new StringBuilder("Screen Density: ").append(density);


                if (imageStickerList != null && imageStickerList.size() > 0) {
                    new StringBuilder().append(imageStickerList.toString());

                    for (ImageStickerJson imageStickerJson : imageStickerList) {
                        if (imageStickerJson == null || imageStickerJson.getImageStickerImage() == null ||
                                imageStickerJson.getImageStickerImage().length() <= 0) {
                            continue;
                        }
                        final float stickerWidth = imageStickerJson.getWidth();
                        final float stickerHeight = imageStickerJson.getHeight();
                        // In re-edit mode nothing is redrawn, so picks don't show on the preview.
                        if (reEditId == -1) {
                            final float posX = imageStickerJson.getXPos();
                            final float posY = imageStickerJson.getYPos();
                            final double angle = imageStickerJson.getAngle();
                            new StringBuilder("(After) posX*posY : ").append(posX).append("*").append(posY);
                            if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                Bitmap selectedBitmap = BitmapScaler.scaleBitmap(
                                        BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", "")),
                                        stickerWidth, stickerHeight);
                                // If nothing usable comes back, the slot is left out of the
                                // preview without any message.
                                if (selectedBitmap != null) {
                                    Drawable resource = new BitmapDrawable(getResources(), selectedBitmap);
                                    final ImageSticker drawableSticker = new ImageSticker(resource);
                                    stickerContainer.addStickerOnCard(drawableSticker, 0, posX, posY,
                                            originalCanvasWidth, originalCanvasHeight,
                                            density, angle, false);

                                }

                            } else {
                                // Server and asset slots follow the same rules as in
                                // applyTemplate: server images are added when their load
                                // completes, asset images at once.
                                if (selectedJson.getIsOffline() == 0) {
                                    new StringBuilder("Image Sticker : ").append(AppConstants.resourceUrl).append(imageStickerJson.getImageStickerImage());
                                    imageLoader.preloadDrawable(AppConstants.resourceUrl + imageStickerJson.getImageStickerImage(),
                                            new RequestListener() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                    return placeSticker((Drawable) resource);
                                                }

                                                private boolean placeSticker(Drawable resource) {
                                                    try {
                                                        final ImageSticker drawableSticker = new ImageSticker(resource, stickerWidth, stickerHeight);
                                                        stickerContainer.addStickerOnCard(drawableSticker, 0, posX, posY,
                                                                originalCanvasWidth, originalCanvasHeight,
                                                                density, angle, false);
                                                    } catch (Throwable t) {
                                                        t.printStackTrace();
                                                    }
                                                    return false;
                                                }

                                            }, new SimpleTarget() {
                                                @Override
                                                public void onResourceReady(Object resource, Transition loadInfo) {


                                                }
                                            }, Priority.IMMEDIATE);
                                } else {
                                    final ImageSticker drawableSticker = new ImageSticker(Drawable.createFromStream(getAssets().
                                            open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                    stickerContainer.addStickerOnCard(drawableSticker, 0, posX, posY,
                                            originalCanvasWidth, originalCanvasHeight,
                                            density, angle, true);
                                }

                            }

                        }

                    }

                }


            } catch (Throwable t) {
                t.printStackTrace();
                Snackbar.make(cardLayout, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
            }


        }


    }

    /**
     * Null or empty paths are ignored, so the view keeps what it already shows. Both listener
     * methods return false, which leaves display and failure handling to the loader.
     */
    private void loadImage(final ImageView image, final String url) {
        if (url == null || url.length() == 0) {

            return;
        }
        imageLoader.loadAsset(image, url, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
    }

    /**
     * Builds a TextSticker from one TextJson: text, color, shadow, opacity, alignment, font and
     * size. It then attaches a transparent drawable the size of the laid-out text, which gives the
     * sticker its bounds. The caller decides whether the sticker is placed by position or by a
     * saved matrix.
     */
    private TextSticker createTextSticker(TextJson textJson) {
        TextSticker textSticker = new TextSticker(this);
        textSticker.text = textJson.getText();

        try {
            // Colors go through ShareHelper.toHashtag before Color.parseColor. A parse failure in
            // the text color also skips the shadow and the opacity, since they share this try.
            textSticker.setTextColor(Color.parseColor(ShareHelper.toHashtag(textJson.getColor())));
            textSticker.setShadow(textJson.getShadowDistance(), Color.parseColor(ShareHelper.toHashtag(textJson.getShadowColor())));
            textSticker.setOpacity(textJson.getOpacity());
        } catch (Throwable t) {
            new StringBuilder("Error while parsing color ").append(textJson.getColor());
            t.printStackTrace();
        }

        // A null alignment falls back to 2.
        textSticker.setTextAlign(textJson.getTextAlign() != null ? textJson.getTextAlign() : 2);

        if (textJson.getFontName() != null && textJson.getFontName().length() > 0) {
            try {

                // The font name is an asset path whose uppercase extension is lowercased. For
                // example, fonts/A.TTF is loaded as fonts/A.ttf. Every occurrence of TTF or OTF in
                // the name is replaced, not only the extension. On failure the sticker keeps its
                // default typeface.
                textSticker.setFont(textJson.getFontName(), Typeface.createFromAsset(assetManager,
                        textJson.getFontName().replace("TTF", "ttf").replace("OTF", "otf")));
            } catch (Throwable t) {
                new StringBuilder("Error while parsing font ").append(textJson.getFontName());
                t.printStackTrace();
            }

        }


        // The JSON size is divided by the screen density before convertToPx. For example, a size
        // of 48 on a density of 3 passes 16.
        final float calcSize = DeviceUtils2.convertToPx(this, textJson.getSize() / density);
        new StringBuilder("Size: ").append(textJson.getSize()).append("\t calcSize: ").append(calcSize);

        textSticker.textPaint.setTextSize(calcSize);
        // textSize keeps the raw JSON value, while the paint uses the converted pixel size.
        textSticker.textSize = textJson.getSize();
        // The text is measured with the new paint size before the placeholder is built, so its
        // width and height match the text.
        textSticker.resizeText();

        new StringBuilder("Before resizeText TextSticker width : ").append(textSticker.getTextWidth()).
                append("\theight: ").append(textSticker.getTextHeight());

        // transparent placeholder sized to the text
        ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());

        mDrawable.setIntrinsicWidth(textSticker.getTextWidth());
        mDrawable.setIntrinsicHeight(textSticker.getTextHeight());
        mDrawable.getPaint().setColor(Color.TRANSPARENT);

        textSticker.setDrawable(mDrawable);

        // The text is measured again once the drawable is set, so the sticker's size matches its
        // content.
        textSticker.resizeText();
        new StringBuilder("After resizeText TextSticker width : ").append(textSticker.getTextWidth()).
                append("\theight: ").append(textSticker.getTextHeight());

        return textSticker;
    }


    /**
     * Sets up the grid and its selection handling, loads the all-photos album, applies any
     * preselected paths, then copies and draws the template. The copy must come before
     * applyTemplate and before any pick, so originalJson keeps the template's untouched image
     * paths.
     */
    private void initUI() {
        new StringBuilder("initUI() ->").append(maxCount).append("\tminCount:").append(minCount);
        gridLayoutManager = new GridLayoutManager(this, rowCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // A fresh decoration is added each time this runs. initUI runs once, from onCreate.
        recyclerView.addItemDecoration(new GridSpacingDecoration());

        if (!showCamera) {
            selectionManager.setup(this, recyclerView, selectionListener, maxCount, rowCount, mode);
        }

        // Loads every bucket under the localized recent title, so the grid shows all photos rather
        // than one folder.
        selectionManager.loadAlbum(new Album(Album.ALL_BUCKETS_ID, getString(R.string.obgallerylib_album_recent), ""));

        fileChooseInterceptor = getIntent().getParcelableExtra("PARAM_FILE_CHOOSE_INTERCEPTOR");

        ArrayList<String> selected = getIntent().getStringArrayListExtra("PARAM_SELECTED");
        if (selected != null && selected.size() > 0) {
            new StringBuilder("**init Adapter By selected: ").append(selected.size());
            // Paths from PARAM_SELECTED are marked as picked in the adapter.
            selectionManager.adapter.setSelectedItems(selected);
        }

        // The empty view starts hidden. onItemCountChanged shows it again when the count drops to
        // zero.
        emptyView.setVisibility(View.GONE);

        // Gson round trip, so later writes to the working template's slots don't reach this copy.
        // If the copy fails, it is null and unpicks restore "".
        originalJson = copyJson(selectedJson);
        applyTemplate(selectedJson);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                // btnBack finishes without setResult and without asking the interceptor, so the
                // caller receives RESULT_CANCELED with no data.
                finish();
                break;
            case R.id.btnNext:
                // Next returns the adapter's current picks with RESULT_OK. Like the back paths, it
                // goes through confirmSelection.
                ArrayList<String> selectedPaths = selectionManager.adapter.getSelectedItems2();
                new StringBuilder("selectedPaths size: ").append(selectedPaths.size());
                new StringBuilder("minCount: ").append(minCount);
                confirmSelection(selectedPaths, Activity.RESULT_OK);

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The picker's loader is released before the activity is torn down.
        selectionManager.releaseLoader();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back finishes the activity only through returnResult. It returns
        // the current picks with RESULT_CANCELED, and nothing happens at all while the interceptor
        // refuses.
        confirmSelection(selectionManager.adapter.getSelectedItems2(), Activity.RESULT_CANCELED);
    }

    /**
     * When an interceptor exists and isSelectable() is false, the call returns without a result
     * and the activity stays open. Without an interceptor, every call finishes the activity.
     */
    private void confirmSelection(ArrayList<String> selectedPaths, int resCode) {
        if (fileChooseInterceptor != null && !fileChooseInterceptor.isSelectable()) {
            return;
        }
        returnResult(selectedPaths, resCode);
    }

    /**
     * Sends the picked paths under EXTRA_RESULT_SELECTION and selectedJson as it stands under
     * bg_image_res. EXTRA_RESULT_ORIGINAL is always false.
     */
    private void returnResult(ArrayList<String> selectedPaths, int resCode) {
        Intent data = new Intent();
        data.putStringArrayListExtra("EXTRA_RESULT_SELECTION", selectedPaths);
        data.putExtra("bg_image_res", selectedJson);
        data.putExtra("EXTRA_RESULT_ORIGINAL", false);
        setResult(resCode, data);
        // From API 21 the exit plays any shared-element transition; older versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    private final PhotoAdapter.SelectionListener selectionListener = new PhotoAdapter.SelectionListener() {
        // puts the picked photo into the first image sticker slot that is still free
        @Override
        public void onItemAdded(String imagePath) {

            // If every slot is already modified, the path is stored nowhere, yet the layer is
            // still rebuilt. The slot stores the file URL form of the path, and onItemRemoved
            // compares against that same form.
            if (imageStickerList != null) {
                int index = 0;
                for (ImageStickerJson imageStickerJson : imageStickerList) {
                    new StringBuilder("isModified: ").append(imageStickerJson.isModified());
                    if (!imageStickerJson.isModified()) {
                        new StringBuilder("Image set @ index ").append(index).append("\t is ").append(imagePath);
                        imageStickerJson.setImageStickerImage(ImageFileUtils.toFileUrl(imagePath));
                        imageStickerJson.setModified(true);
                        break;
                    }
                    index++;
                }
                refreshStickers(selectedJson);
            }

        }

        @Override
        public void onItemRemoved(final String imagePath) {
            new StringBuilder("onDeselect() -> ").append(imageStickerList.toString());
            for (int i = 0; i < imageStickerList.size(); i++) {

                if (imageStickerList.get(i).isModified()) {
                    if (imageStickerList.get(i).getImageStickerImage().equals(ImageFileUtils.toFileUrl(imagePath))) {
                        imageStickerList.get(i).setImageStickerImage((originalJson != null &&
                                originalJson.getImageStickerJson() != null &&
                                originalJson.getImageStickerJson().get(i) != null &&
                                originalJson.getImageStickerJson().get(i).getImageStickerImage() != null ? originalJson.getImageStickerJson().get(i).getImageStickerImage() : ""));
                        imageStickerList.get(i).setModified(false);
                        refreshStickers(selectedJson);
                        break;
                    }
                }


            }


        }

        @Override
        public void onItemCountChanged(int count) {
            // Shows the empty view only when the picked count is zero or less.
            if (count > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Results from other activities are ignored here; super is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Deep-copies the template by writing it to JSON and reading it back, so only fields Gson
     * serializes are carried over. Any throw is printed, and null is returned.
     */
    private static JsonListObj copyJson(JsonListObj selectedJson) {
        try {
            Gson gson = new Gson();
            String jsonBG = gson.toJson(selectedJson);
            selectedJson = new Gson().fromJson(jsonBG, JsonListObj.class);
            return selectedJson;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

}
