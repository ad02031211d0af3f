package unnamed;
import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.core.database.providers.BusinessCardContentProvider;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.BusinessCardApplication;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.eraser.EraserActivity;
import com.ui.fragment.background.new_ui.BackgroundActivityLandscape;
import com.ui.fragment.background.new_ui.BackgroundActivityPortrait;
import com.ui.fragment.my_art.MyArtActivityLandscape;
import com.ui.fragment.my_art.MyArtActivityPortrait;
import com.ui.fragment.sticker.new_ui.StickerActivityLandscape;
import com.ui.fragment.sticker.new_ui.StickerActivityPortrait;
import com.ui.user_guide.UserGuideActivity;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import com.yalantis.ucrop.UCrop;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PosterEditorFragment extends BaseProgressFragment implements View.OnClickListener, EditTextDialogFragment.OnTextResultListener, BackgroundCallback {

    MyCardView cardView;

    private LinearLayout watermarkLayout;
    private ImageView showSampleButton;

    /** Sticker view holding the logo stickers. */
    StickerView stickerView;
    /** Sticker view holding the image stickers. */
    StickerView imageStickerView;

    StickerView textStickerView;

    private FrameLayout bottomPanel;
    private LinearLayout layersLayout;

    private LinearLayoutCompat addTextButton;
    private LinearLayoutCompat textButton, stickerButton, graphicsButton, shapesButton, textArtButton, myArtButton;
    private LinearLayoutCompat addImageButton, cameraButton, backgroundButton, backgroundImageButton;

    private ImageView backgroundView;

    private ImageView frameImageView;

    private RecyclerView layerListView;
    private LayerAdapter layerAdapter;
    private ImageView closeButton;

    private GalleryPicker cameraHelper;
    private CameraPicker colorManager;

    private int menuMode = 1, addStickerTo = 1;
    private boolean isLongPress = false, isEditing = false;
    /**
     * Defaults to save-and-finish, so a permission result with no other action chosen leads to
     * that flow.
     */
    private int pendingAction = 1;
    private boolean isBtnLongClick = false;
    private boolean isFirstLoad = true;
    int orientation = Configuration.ORIENTATION_PORTRAIT;
    private int selectedCount = 0;

    private boolean dirty = false;
    StickerItem selectedSticker = null;
    private int modeAddSticker = 1, imageStickerMode = 2, modeAddLogo = 3;
    private int lastMode = -1;
    /** Undo entries, each a copy of the template carrying one recorded change. */
    private ArrayList<JsonListObj> undoStack = new ArrayList<>();
    /** Redo entries; cleared whenever a new change is recorded. */
    private ArrayList<JsonListObj> redoStack = new ArrayList<>();
    JsonListObj canvasLayout;
    private JsonDataRepository sessionManager;
    /** Master template JSON; every undo entry starts as a copy of it. */
    private JsonListObj backgroundTemplate;
    int selectedIndex = 0;
    /**
     * Holds the current background image and colour. An action 12 record copies these two values
     * into its own object, so later edits here leave earlier undo entries as they were.
     */
    private BackgroundJson backgroundData = new BackgroundJson();
    private boolean queueDrawAction = false;
    private int selectedPosition = -1;
    ItemTouchHelper touchHelper;
    private String cropPath;
    private boolean hasUndoState = false;
    private int reEditId = -1, isCustomDesign = -1;
    public int displayScale = 1;
    List<StickerItem> stickerList = new ArrayList<>();
    private boolean isLayerVisible = false;
    /**
     * Holds the pending logo reorder (from, to, full position list). Action 14 reads it when it
     * records the change.
     */
    LayerJson currentLayer = new LayerJson();
    ArrayList<LayerJson> layerList = new ArrayList<>();
    private boolean isTooltipShown = false;
    private AssetManager assetManager;
    boolean isEnabled = true;

    /**
     * Stays 0 until it is assigned, so anything dividing by it must wait until it has been set.
     */
    public static float screenDensity;
    private AdManager adUnitIds;
    private InterstitialAd interstitialAd;
    private ContentRowHelper databaseHelper;

    private static final int PERMISSION_REQUEST_CODE = 123;
    private static final String TOOLTIP_MESSAGE = "Unlock your position";
    private static final int ACTION_SAVE_FINISH = 1;
    private static final int ACTION_PICK_IMAGE = 2;
    private static final int ACTION_EXPORT_EXIT = 3;
    private boolean isHistoryBusy = false;
    private int currentMenuMode = -1;
    Bitmap resultBitmap = null;
    Bitmap bitmapCacheExtra2 = null;
    Bitmap bitmapCacheExtra = null;
    Bitmap bitmapCacheText = null;
    Bitmap imageStickerBitmap = null;
    Bitmap editedImageStickerBitmap = null;
    Bitmap addedImageStickerBitmap = null;
    Bitmap stickerBitmap = null;
    Bitmap editedStickerBitmap = null;
    Bitmap addedStickerBitmap = null;
    Bitmap bitmapCacheExtra3 = null, bitmapCacheExtra4 = null, bitmapCacheExtra5 = null;

    private int screenWidth, screenHeight;
    private ImageLoader imageLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.imageLoader = new GlideImageLoader(activity);
        this.adUnitIds = new AdManager(activity);
        sessionManager = new JsonDataRepository(activity);
        databaseHelper = new ContentRowHelper(activity);
        assetManager = activity.getApplicationContext().getAssets();
        Bundle args = getArguments();
        if (args != null) {
            // With no "json_obj" argument, canvasLayout stays null and the orientation keeps its
            // portrait default; applyTemplate later receives that null.
            canvasLayout = (JsonListObj) args.getSerializable("json_obj");
            // The background template starts as the same object as the canvas layout, so changes
            // made through one reference show through the other until one is reassigned.
            backgroundTemplate = canvasLayout;

            reEditId = args.getInt("re_edit_id");
            isCustomDesign = args.getInt("is_custom_design");

            // Undo history is only tracked for a fresh design; re-editing passes a real id, so any
            // value other than -1 turns this off.
            hasUndoState = reEditId == -1;

            if (canvasLayout != null) {
                // A non-positive width-minus-height counts as portrait, so a square canvas (e.g.
                // 1080x1080) is treated as portrait; only strictly wider canvases become
                // landscape.
                orientation = canvasLayout.getWidth() - canvasLayout.getHeight() <= 0 ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
                // The built string is discarded, so this line has no effect beyond allocation.
                new StringBuilder("Orientation : ").append(orientation).toString();
            }
            new StringBuilder().append(canvasLayout == null ? null : canvasLayout.toString()).toString();
        }
    }

    SaveBitmapTask saveImageTask;
    ExportCollageTask exportImageTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editor_new, container, false);

        cardView = (MyCardView) view.findViewById(R.id.layoutFHostFront);

        watermarkLayout = (LinearLayout) view.findViewById(R.id.layWaterMark);
        showSampleButton = (ImageView) view.findViewById(R.id.btnWaterMarkClose);

        stickerView = (StickerView) view.findViewById(R.id.logoContainer);
        imageStickerView = (StickerView) view.findViewById(R.id.stickerContainer);
        textStickerView = (StickerView) view.findViewById(R.id.textContainer);

        backgroundView = (ImageView) view.findViewById(R.id.bgImageView);
        frameImageView = (ImageView) view.findViewById(R.id.frameImageView);

        messageText = (TextView) view.findViewById(R.id.btnSave);

        lockButton = (ImageView) view.findViewById(R.id.btnLock);
        layerButton = (ImageView) view.findViewById(R.id.btnLayer);
        deleteButton = (ImageView) view.findViewById(R.id.btnUndo);
        btnRedo = (ImageView) view.findViewById(R.id.btnRedo);
        btnFlip = (ImageView) view.findViewById(R.id.btnShowSample);
        copyButton = (ImageView) view.findViewById(R.id.btnCopy);

        closeButton2 = (ImageView) view.findViewById(R.id.btnClose);
        backgroundImage = (ImageView) view.findViewById(R.id.imgSample);

        bottomPanel = (FrameLayout) view.findViewById(R.id.layoutTextFragment);

        bottomPanel.setVisibility(View.GONE);

        addTextButton = (LinearLayoutCompat) view.findViewById(R.id.btnAddText);
        addImageButton = (LinearLayoutCompat) view.findViewById(R.id.btnAddImage);
        textButton = (LinearLayoutCompat) view.findViewById(R.id.btnText);
        stickerButton = (LinearLayoutCompat) view.findViewById(R.id.btnSticker);
        graphicsButton = (LinearLayoutCompat) view.findViewById(R.id.btnGraphics);
        shapesButton = (LinearLayoutCompat) view.findViewById(R.id.btnShapes);
        textArtButton = (LinearLayoutCompat) view.findViewById(R.id.btnTextArt);
        myArtButton = (LinearLayoutCompat) view.findViewById(R.id.btnMyArt);
        backgroundButton = (LinearLayoutCompat) view.findViewById(R.id.btnBackground);
        backgroundImageButton = (LinearLayoutCompat) view.findViewById(R.id.btnBackgroundImage);
        cameraButton = (LinearLayoutCompat) view.findViewById(R.id.btnCamera);

        layerListView = (RecyclerView) view.findViewById(R.id.layerListView);
        closeButton = (ImageView) view.findViewById(R.id.btnCloseLayer);
        layersLayout = (LinearLayout) view.findViewById(R.id.layLayers);

        // Type codes separate the three sticker layers: 2 is the image layer, 1 the text layer and
        // 3 the logo layer; the listeners below rely on the same split.
        imageStickerView.setStickerType(2);
        textStickerView.setStickerType(1);
        stickerView.setStickerType(3);

        return view;
    }

    ImagesChosenListener imagePickListener = new ImagesChosenListener() {
        @Override
        public void onImagesChosen(List<ChosenImage> images) {
            try {
                new StringBuilder().append("onImagesChosen() ").append(images.size()).toString();

                // An empty result is reported and stops here, so images.get(0) below never runs on
                // an empty list.
                if (images.size() == 0) {
                    Snackbar.make(messageText, R.string.err_failed_to_pick_img, Snackbar.LENGTH_LONG).show();
                    return;
                }

                final ChosenImage image = images.get(0);
                // The callback can arrive after the screen has gone; without this check the
                // Snackbar and onImagePicked would touch a detached fragment.
                if (!ShareHelper.isActivityAlive(activity) || !PosterEditorFragment.this.isAdded()) {
                    return;
                }

                // Picking may report on a background thread, so the path is handed to the UI
                // thread before any view is changed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (image != null) {
                            // Paths are tried in a fixed order, primary, then secondary, then
                            // fallback; the first non-empty one wins and the rest are ignored.
                            if (image.localPath != null && !image.localPath.isEmpty()) {
                                onImagePicked(image.localPath);
                                return;
                            }

                            if (image.secondaryPath != null && !image.secondaryPath.isEmpty()) {
                                onImagePicked(image.secondaryPath);
                                return;
                            }

                            if (image.fallbackPath != null && !image.fallbackPath.isEmpty()) {
                                onImagePicked(image.fallbackPath);
                                return;
                            }

                            Snackbar.make(messageText, "Please select valid file.", Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(messageText, "Failed to choose image", Snackbar.LENGTH_LONG).show();
                        }
                    }
                });

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };
    private ImageView closeButton2;
    private ImageView copyButton;
    private ImageView btnRedo;
    private ImageView layerButton;
    private ImageView lockButton;
    private ImageView deleteButton;
    private ImageView btnFlip;
    private ImageView backgroundImage;
    private TextView messageText;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        if (SessionManager.getInstance().preferences.getBoolean("is_first_time", true)) {
            startActivity(new Intent(activity, UserGuideActivity.class));
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;
        screenDensity = displaymetrics.density;
        // The canvas width is taken as the full screen width in pixels, not the width of the card
        // view.
        canvasWidth = displaymetrics.widthPixels;

        if (!SessionManager.getInstance().isPurchased() && !SessionManager.getInstance().isPurchased()) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad2_save));

            // The ad is loaded before its listener is attached, so a load that finishes at once
            // would reach no listener.
            loadInterstitialAd();
            interstitialAd.setAdListener(new EditorAdListener(this));
        }

        updateAdVisibility();

        copyButton.setOnClickListener(this);
        closeButton2.setOnClickListener(this);
        messageText.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        layerButton.setOnClickListener(this);

        watermarkLayout.setOnClickListener(this);
        showSampleButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        btnRedo.setOnClickListener(this);
        addTextButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);

        textButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        stickerButton.setOnClickListener(this);
        graphicsButton.setOnClickListener(this);
        shapesButton.setOnClickListener(this);
        textArtButton.setOnClickListener(this);
        myArtButton.setOnClickListener(this);

        backgroundButton.setOnClickListener(this);
        backgroundImageButton.setOnClickListener(this);

        // This listener is never attached to a GestureDetector; the touch listener below calls it
        // directly on every event.
        final GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                hideBottomPanel();

                // Controls are hidden only on layers that hold stickers, leaving empty layers
                // untouched.
                if (imageStickerView.getStickerCount() > 0) {
                    imageStickerView.setControlsHidden(true);
                }
                if (textStickerView.getStickerCount() > 0) {
                    textStickerView.setControlsHidden(true);
                }

                if (stickerView.getStickerCount() > 0) {
                    stickerView.setControlsHidden(true);
                }

                // The layer panel is closed only if it is showing; passing the negated flag means
                // "hide".
                if (isLayerVisible) {
                    animateLeftPanel(!isLayerVisible);
                }
                return false;
            }
        };

        // Touches on the empty canvas area are treated as a single tap that clears the selection
        view.findViewById(R.id.clickView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event, including move and up, clears selection; returning false lets
                // the event pass on to views underneath.
                tapListener.onSingleTapConfirmed(event);
                return false;
            }
        });

        btnFlip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The sample preview is shown only while the button is held, and only when the
                    // template carries a non-empty sample image.
                    case MotionEvent.ACTION_DOWN: {
                        try {
                            if (canvasLayout != null && canvasLayout.getSampleImg() != null && canvasLayout.getSampleImg().length() > 0) {
                                isBtnLongClick = true;
                                toggleLongClick(true);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        new StringBuilder().append("setOnTouchListener() -> isBtnLongClick:").append(isBtnLongClick).toString();
                        // Release always ends the preview, even if press did not start one, so the
                        // state cannot stick on.
                        toggleLongClick(false);
                        break;
                    }
                }
                // Consuming every event keeps ACTION_UP coming to this listener after ACTION_DOWN.
                return true;
            }
        });

        applyTemplate(canvasLayout);

        // Action codes 8-11 belong to the text layer; 9 is change, 10 is delete and 11 is shared by
        // move, zoom, flip and rotate.
        textStickerView.operationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull StickerItem sticker) {
                // Add events are recorded only when dirty is set, so stickers placed while loading
                // a template do not enter the history.
                if (dirty) {
                    recordStickerAction(8, sticker);
                }
            }

            @Override
            public void onStickerReplaced(@NonNull StickerItem sticker) {
                recordStickerAction(9, sticker);
            }

            @Override
            public void onStickerClicked(@NonNull StickerItem sticker) {
                selectedSticker = sticker;
                lastMode = modeAddSticker;
                new StringBuilder("Sticker ID : ").append(sticker.id).toString();

                imageStickerView.setControlsHidden(true);
                stickerView.setControlsHidden(true);
                textStickerView.setControlsHidden(false);

                // The cast assumes every sticker on the text layer is a TextSticker; anything else
                // would throw here.
                TextJson textJson = ((TextSticker) sticker).toTextJson();
                Bundle bundle = new Bundle();
                bundle.putSerializable("text_sticker", textJson);
                openPanel(3, bundle);
            }

            @Override
            public void onStickerTouched(@NonNull StickerItem sticker) {
                recordStickerAction(10, sticker);
            }

            @Override
            public void onStickerDragFinished(@NonNull StickerItem sticker) {
                recordStickerAction(11, sticker);
            }

            @Override
            public void onStickerZoomFinished(@NonNull StickerItem sticker) {
                recordStickerAction(11, sticker);
            }

            @Override
            public void onStickerDragged(@NonNull StickerItem sticker) {
                recordStickerAction(11, sticker);
            }

            @Override
            public void onStickerDoubleTapped(@NonNull StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    showTextEditor(((TextSticker) sticker).text, true);
                }
            }
        };

        // Action codes 0-3 belong to the image layer, with 3 shared by flip, zoom and rotate.
        imageStickerView.operationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull StickerItem sticker) {
                if (dirty) {
                    recordStickerAction(0, sticker);
                } else {
                    new StringBuilder().append(" addNewByMenual ").append(dirty).toString();
                }
            }

            @Override
            public void onStickerReplaced(@NonNull StickerItem sticker) {
                recordStickerAction(1, sticker);
            }

            @Override
            public void onStickerClicked(@NonNull StickerItem sticker) {
                selectedSticker = sticker;
                lastMode = imageStickerMode;
                // addStickerTo records where a new sticker goes: 0 for the image layer, 1 for the
                // logo layer.
                addStickerTo = 0;

                textStickerView.setControlsHidden(true);
                stickerView.setControlsHidden(true);
                imageStickerView.setControlsHidden(false);
                openPanel(2, null);
            }

            @Override
            public void onStickerTouched(@NonNull StickerItem sticker) {
                recordStickerAction(2, sticker);
            }

            @Override
            public void onStickerDragFinished(@NonNull StickerItem sticker) {
                recordStickerAction(3, sticker);
            }

            @Override
            public void onStickerZoomFinished(@NonNull StickerItem sticker) {
                recordStickerAction(3, sticker);
            }

            @Override
            public void onStickerDragged(@NonNull StickerItem sticker) {
                recordStickerAction(3, sticker);
            }

            @Override
            public void onStickerDoubleTapped(@NonNull StickerItem sticker) {
            }
        };

        // Action codes 4-7 belong to the logo layer; each event also refreshes the layer list, as
        // only this layer feeds it.
        stickerView.operationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull StickerItem sticker) {
                if (dirty) {
                    recordStickerAction(4, sticker);
                }
                refreshStickerList();
            }

            @Override
            public void onStickerReplaced(@NonNull StickerItem sticker) {
                recordStickerAction(5, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerClicked(@NonNull StickerItem sticker) {
                selectedSticker = sticker;
                lastMode = modeAddLogo;
                addStickerTo = 1;

                textStickerView.setControlsHidden(true);
                imageStickerView.setControlsHidden(true);
                stickerView.setControlsHidden(false);

                new StringBuilder("onLogoStickerClicked: ").append(sticker.editable).toString();
                // Non-editable logo stickers can be selected but open no editing panel.
                if (sticker.editable) {
                    Bundle bundle = new Bundle();
                    // If the activity is gone, the panel still opens, but with an empty bundle.
                    if (ShareHelper.isActivityAlive(activity)) {
                        bundle.putSerializable("logo_sticker", stickerView.exportEditedLogo(sticker));
                    }
                    openPanel(6, bundle);
                    refreshStickerList();
                } else {
                    hideBottomPanel();
                }
            }

            @Override
            public void onStickerTouched(@NonNull StickerItem sticker) {
                recordStickerAction(6, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerDragFinished(@NonNull StickerItem sticker) {
                recordStickerAction(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerZoomFinished(@NonNull StickerItem sticker) {
                recordStickerAction(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerDragged(@NonNull StickerItem sticker) {
                recordStickerAction(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerDoubleTapped(@NonNull StickerItem sticker) {
                refreshStickerList();
            }
        };

        try {
            // The flag comes from a string resource; anything other than "true" (case ignored)
            // hides the background button.
            boolean allowToChangeBg = Boolean.parseBoolean(getString(R.string.is_allow_add_bg_color));
            if (allowToChangeBg) {
                backgroundButton.setVisibility(View.VISIBLE);
            } else {
                backgroundButton.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Custom designs wait 500 ms before the tooltip appears, while others show it at once.
        if (isCustomDesign == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTooltip("Click on lock icon to fix position");
                }
            }, 500);
        } else {
            showTooltip("Click on lock icon to fix position");
        }

        // The layer list is built from the logo layer only and reversed, so the topmost sticker
        // comes first in the list.
        stickerList.clear();
        stickerList.addAll(stickerView.getAllSticker());
        Collections.reverse(stickerList);

        new StringBuilder("Total Sticker Size : ").append(stickerList.size()).toString();

        layerListView.setLayoutManager(new LinearLayoutManager(activity));
        layerAdapter = new LayerAdapter(stickerList);

        layerAdapter.dragListener = new StickerDragListener(this);
        layerAdapter.toggleListener = new StickerToggleListener(this);

        layerListView.setAdapter(layerAdapter);

        // Dragging rows is wired to the adapter through this callback so rows can be reordered by
        // touch.
        LayerTouchCallback callback = new LayerTouchCallback(layerAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(layerListView);

        updateLayerButton();
    }

    /**
     * Failures while building or showing the tooltip are printed and ignored, so a missing anchor
     * cannot crash the screen.
     */
    private void showTooltip(String text) {
        try {
            if (ShareHelper.isActivityAlive(activity)) {
                Tooltip.Builder builder = new Tooltip.Builder(lockButton);
                builder.dismissOnClick = true;
                builder.dismissOnOutsideTouch = false;
                builder.cornerRadius = 20.0F;
                builder.gravity = 80;
                builder.onDismissListener = new TooltipDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The dismiss handler sets the flag to false, the same as its starting
                        // value.
                        isTooltipDismissed = false;
                    }
                };
                builder.text = text;
                builder.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private String lastSavedPath = "";

    @Override
    public void onResume() {
        super.onResume();
        isEnabled = true;

        // Software layers are forced on every resume for all three sticker layers, turning off
        // hardware acceleration for their drawing.
        textStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        imageStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        stickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        updateAdVisibility();

        // The last saved path is re-delivered 250 ms after resume; before any save it is the empty
        // string.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openShareScreen(lastSavedPath);
            }
        }, 250);
    }

    @Override
    public void onPause() {
        super.onPause();
        // isEnabled is false only between pause and resume.
        isEnabled = false;
    }

    private boolean isTooltipDismissed = false;

    private int canvasWidth = 0;
    private String frameImagePath = "", backgroundImagePath = "";


    /** Set once a change has been applied to the master template; cleared after an export. */
    private boolean isSaving = false;

    Bitmap backgroundBitmap = null;
    Bitmap backgroundBitmap2 = null;
    Bitmap backgroundBitmap3 = null;
    Bitmap bitmapCacheLogo = null, backgroundBitmap4 = null, bitmapCacheFrame = null;
    Bitmap backgroundBitmap6 = null, backgroundBitmap7 = null, backgroundBitmap8 = null;
    Bitmap backgroundBitmap9 = null, backgroundBitmap10 = null, backgroundBitmap11 = null;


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
                if (selectedSticker != null && selectedSticker.visible) {
                    dirty = true;
                    if (selectedSticker instanceof TextSticker) {
                        // selectedIndex is bumped before use so every copy gets an id one above
                        // the last one handed out.
                        selectedIndex++;
                        TextJson textJson = ((TextSticker) selectedSticker).toTextJson();
                        TextSticker textSticker = createTextSticker(textJson);
                        Matrix matrix = new Matrix();
                        matrix.setValues(textJson.getValues());
                        matrix.postTranslate(offset, offset);
                        textSticker.setMatrix(matrix);
                        final StickerView textStickerView = this.textStickerView;
                        final int index = selectedIndex;
                        textStickerView.currentSticker = textSticker;
                        textSticker.id = index;
                        textSticker.type = textStickerView.stickerType;
                        // Colour is applied before the sticker joins the list, so the first
                        // invalidate already draws it tinted.
                        textStickerView.setStickerColor(textSticker, textSticker.color);
                        textStickerView.stickers.add(textSticker);
                        // The listener is optional; when it is null the copy is still added, just
                        // without notification.
                        if (textStickerView.operationListener != null) {
                            textStickerView.operationListener.onStickerAdded(textSticker);
                        }
                        textStickerView.invalidate();
                        return;
                    } else if (selectedSticker instanceof ImageSticker) {
                        if (selectedSticker.type == 2) {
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
                            imageStickerJson2.setDrawable(StickerView.copyDrawable(stickerItem.getDrawable()));
                            imageStickerJson2.setImageStickerImage(stickerItem.stickerImage);
                            imageStickerJson2.setAngle((double) stickerItem.getRotation());
                            imageStickerJson2.setReEdited(Boolean.TRUE);
                            float[] values = new float[9];
                            ((ImageSticker) stickerItem).matrix.getValues(values);
                            try {
                                // With no drawable to clone, the copy is skipped silently and
                                // selectedIndex is left unchanged.
                                if (imageStickerJson2.getDrawable() != null) {
                                    StickerItem imageSticker = new ImageSticker(imageStickerJson2.getDrawable(), imageStickerJson2.getWidth().floatValue(), imageStickerJson2.getHeight().floatValue());
                                    selectedIndex++;
                                    imageSticker.stickerImage = imageStickerJson2.getImageStickerImage();
                                    imageSticker.setOpacity(imageStickerJson2.getOpacity().intValue());
                                    imageStickerView.addStickerOnCard(imageSticker, selectedIndex, imageStickerJson2.getXPos().floatValue() + offset, imageStickerJson2.getYPos().floatValue() + offset, canvasLayout.getWidth(), canvasLayout.getHeight(), screenDensity, imageStickerJson2.getAngle().doubleValue(), false);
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
                            stickerJson.setDrawable(StickerView.copyDrawable(stickerItem.getDrawable()));
                            stickerJson.setStickerVisible(stickerItem.visible);
                            stickerJson.setStickerLock(stickerItem.locked);
                            stickerJson.setStickerImage(stickerItem.stickerImage);
                            // The colour -9714276 is stored as an empty string; any other colour
                            // is kept as its low 24 bits in #RRGGBB form, so alpha is dropped.
                            // Example: 0xFF112233 becomes "#112233".
                            stickerJson.setColor(stickerItem.color == -9714276 ? "" : String.format("#%06X", Integer.valueOf(stickerItem.color & 16777215)));
                            stickerJson.setStickerColorChange(stickerItem.colorChangeable);
                            stickerJson.setOpacity((int) (stickerItem instanceof ImageSticker ? ((ImageSticker) stickerItem).getOpacity() : 100.0f));
                            stickerJson.setAngle((double) stickerItem.getRotation());
                            stickerJson.setReEdited(Boolean.TRUE);
                            float[] values = new float[9];
                            ((ImageSticker) stickerItem).matrix.getValues(values);
                            StringBuilder s = new StringBuilder("Edited Logo Sticker : ");
                            s.append(stickerJson.toString());
                            try {
                                if (stickerJson.getDrawable() != null) {
                                    StickerItem imageSticker = new ImageSticker(stickerJson.getDrawable(), stickerJson.getWidth().floatValue(), stickerJson.getHeight().floatValue());
                                    selectedIndex++;
                                    imageSticker.stickerImage = stickerJson.getStickerImage();
                                    imageSticker.setOpacity(stickerJson.getOpacity().intValue());
                                    imageSticker.colorChangeable = stickerJson.getStickerColorChange();
                                    // Visibility and lock state are carried over from the source
                                    // sticker, unlike the image-layer copy path.
                                    imageSticker.visible = stickerJson.getStickerVisible();
                                    imageSticker.locked = stickerJson.getStickerLock();
                                    this.stickerView.addStickerOnCard(imageSticker, selectedIndex, stickerJson.getXPos().floatValue() + offset, stickerJson.getYPos().floatValue() + offset, canvasLayout.getWidth(), canvasLayout.getHeight(), screenDensity, stickerJson.getAngle().doubleValue(), false);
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
            case R.id.btnWaterMarkClose:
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
                        updateUndoRedoButtons();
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
                        updateUndoRedoButtons();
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
        imageLoader.loadAsset(backgroundImage, path, new RequestListener() {
            @Override
            public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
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

        imageLoader.loadAsset(view, path, new RequestListener() {
            @Override
            public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // Background data is updated only when dirty is set, which keeps undo/redo
                // restores from being recorded again.
                if (dirty) {
                    backgroundData.setBackgroundImage(path);
                    // An image background and a colour background are mutually exclusive, so the
                    // colour is blanked here.
                    backgroundData.setBackgroundColor("");
                    recordStickerAction(12, (StickerItem) null);
                    checkCropImage(path);
                }
                return false;
            }

            @Override
            public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }
        });
    }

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
        icon4Scale.handler = new ScaleIconHandler();
        StickerIcon icon2Cancel = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_remove),
                0);
        icon2Cancel.handler = new DeleteIconHandler();
        StickerIcon icon3Rotate = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_rotate),
                2);
        icon3Rotate.handler = new RotateIconHandler();
        List<StickerIcon> iconImageSticker = new ArrayList<>();
        iconImageSticker.add(icon4Scale);
        iconImageSticker.add(icon2Cancel);
        iconImageSticker.add(icon3Rotate);
        StickerIcon icon4Scale2 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_scale),
                3);
        icon4Scale2.handler = new ScaleIconHandler();
        StickerIcon icon2Cancel2 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_remove),
                0);
        icon2Cancel2.handler = new DeleteIconHandler();
        List<StickerIcon> iconLogo = new ArrayList<>();
        StickerIcon icon3Rotate2 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_rotate),
                2);
        icon3Rotate2.handler = new RotateIconHandler();
        iconLogo.add(icon4Scale2);
        iconLogo.add(icon2Cancel2);
        iconLogo.add(icon3Rotate2);
        // Every layer is cleared, made transparent and unlocked before stickers are added, so
        // stickers left from an earlier template never remain under the new one.
        this.stickerView.setIcons(iconLogo);
        this.stickerView.setBackgroundColor(0);
        this.stickerView.removeAllStickers();
        this.stickerView.setLocked(false);
        this.stickerView.invalidate();
        this.imageStickerView.setIcons(iconImageSticker);
        this.imageStickerView.setBackgroundColor(0);
        this.imageStickerView.removeAllStickers();
        this.imageStickerView.setLocked(false);
        this.imageStickerView.invalidate();
        StickerIcon icon4Scale3 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_scale),
                3);
        icon4Scale3.handler = new ScaleIconHandler();
        StickerIcon icon2Cancel3 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_remove),
                0);
        icon2Cancel3.handler = new DeleteIconHandler();
        StickerIcon icon3Rotate3 = new StickerIcon(ContextCompat.getDrawable(this.activity, R.drawable.sticker_ic_rotate),
                2);
        icon3Rotate3.handler = new RotateIconHandler();
        List<StickerIcon> iconText = new ArrayList<>();
        iconText.add(icon4Scale3);
        iconText.add(icon2Cancel3);
        iconText.add(icon3Rotate3);
        this.textStickerView.setIcons(iconText);
        this.textStickerView.setBackgroundColor(0);
        this.textStickerView.removeAllStickers();
        this.textStickerView.setLocked(false);
        this.textStickerView.invalidate();
        // A null template leaves empty, unlocked layers, and nothing is pushed onto the undo
        // stack.
        if (jsonListObj != null) {
            try {
                if (jsonListObj.getFrameJson() != null && (jsonListObj.getFrameJson().getFrameImage() != null && jsonListObj.getFrameJson().getFrameImage().length() > 0)) {
                    // A full http, https or file URL is used as it stands. A bare name becomes a
                    // URL under resourceUrl when isOffline is 0, and otherwise is passed through
                    // unchanged as a local path. The background and sample-image branches below
                    // follow the same rule.
                    if (jsonListObj.getFrameJson().getFrameImage().startsWith("http://") || jsonListObj.getFrameJson().getFrameImage().startsWith("https://") || jsonListObj.getFrameJson().getFrameImage().startsWith("file://")) {
                        this.frameImagePath = jsonListObj.getFrameJson().getFrameImage();
                        loadBackgroundImage(this.frameImageView, jsonListObj.getFrameJson().getFrameImage());
                    } else if (jsonListObj.getIsOffline().intValue() == 0) {
                        this.frameImagePath = AppConstants.resourceUrl + jsonListObj.getFrameJson().getFrameImage();
                        loadBackgroundImage(this.frameImageView, AppConstants.resourceUrl + jsonListObj.getFrameJson().getFrameImage());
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
                        this.backgroundImagePath = AppConstants.resourceUrl + jsonListObj.getBackgroundJson().getBackgroundImage();
                        loadBackgroundImage(this.backgroundView, AppConstants.resourceUrl + jsonListObj.getBackgroundJson().getBackgroundImage());
                    } else {
                        this.backgroundImagePath = jsonListObj.getBackgroundJson().getBackgroundImage();
                        loadBackgroundImage(this.backgroundView, jsonListObj.getBackgroundJson().getBackgroundImage());
                    }
                }

                // The preview uses canvasLayout, not the jsonListObj argument, so canvasLayout must be
                // set before this runs. A null canvasLayout throws here and ends up in the outer
                // catch.
                if (this.canvasLayout.getSampleImg() != null && this.canvasLayout.getSampleImg().length() > 0) {
                    if (this.canvasLayout.getSampleImg().startsWith("http://") || this.canvasLayout.getSampleImg().startsWith("https://") || this.canvasLayout.getSampleImg().startsWith("file://")) {
                        loadBackgroundPreview(this.canvasLayout.getSampleImg());
                    } else {
                        if (this.canvasLayout.getIsOffline().intValue() == 0) {
                            loadBackgroundPreview(AppConstants.resourceUrl + this.canvasLayout.getSampleImg());
                        } else {
                            loadBackgroundPreview(this.canvasLayout.getSampleImg());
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
                this.imageStickerView.setBaseScale(screenWidth, screenHeight);
                this.stickerView.setBaseScale(screenWidth, screenHeight);
                this.textStickerView.setBaseScale(screenWidth, screenHeight);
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
                                        imageSticker.stickerImage = imageStickerJson.getImageStickerImage();
                                        imageSticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                        this.imageStickerView.addStickerOnCard(imageSticker, this.selectedIndex, posX, posY, screenWidth, screenHeight, screenDensity, angle, false);
                                    }
                                } else if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://") || imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                    this.imageLoader.preloadDrawable(imageStickerJson.getImageStickerImage(), new RequestListener() {
                                        @Override
                                        public final boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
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
                                                imageSticker.stickerImage = imageStickerJson.getImageStickerImage();
                                                imageSticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                PosterEditorFragment.this.imageStickerView.addStickerOnCard(imageSticker, PosterEditorFragment.this.selectedIndex, posX, posY, screenWidth, screenHeight, PosterEditorFragment.screenDensity, angle, false);
                                            } catch (Throwable th) {
                                                th.printStackTrace();
                                            }
                                            // Returns false so the load continues to its target as
                                            // usual.
                                            return false;
                                        }

                                        @Override
                                        public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                            return false;
                                        }
                                    }, new SimpleTarget() {
                                        @Override
                                        public final void onResourceReady(Object obj, Transition loadInfo) {
                                        }
                                    }, Priority.IMMEDIATE);
                                } else if (jsonListObj.getIsOffline().intValue() == 0) {
                                    StringBuilder sb4 = new StringBuilder();
                                    sb4.append("Image Sticker : ");
                                    sb4.append(AppConstants.resourceUrl);
                                    sb4.append(imageStickerJson.getImageStickerImage());
                                    this.imageLoader.preloadDrawable(AppConstants.resourceUrl + imageStickerJson.getImageStickerImage(), new RequestListener() {
                                        @Override
                                        public final boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                            return addLoadedSticker((Drawable) obj);
                                        }

                                        private boolean addLoadedSticker(Drawable drawable) {
                                            try {
                                                StickerItem imageSticker = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                PosterEditorFragment.this.selectedIndex = PosterEditorFragment.this.selectedIndex + 1;
                                                PosterEditorFragment.this.backgroundTemplate.getImageStickerJson().get(imageStickerLists.indexOf(imageStickerJson)).setId(PosterEditorFragment.this.selectedIndex);
                                                imageSticker.stickerImage = imageStickerJson.getImageStickerImage();
                                                imageSticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                PosterEditorFragment.this.imageStickerView.addStickerOnCard(imageSticker, PosterEditorFragment.this.selectedIndex, posX, posY, screenWidth, screenHeight, PosterEditorFragment.screenDensity, angle, false);
                                            } catch (Throwable th) {
                                                th.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                            return false;
                                        }
                                    }, new SimpleTarget() {
                                        @Override
                                        public final void onResourceReady(Object obj, Transition loadInfo) {
                                        }
                                    }, Priority.IMMEDIATE);
                                } else {
                                    // Offline bare names are read from the APK assets. A missing
                                    // asset throws IOException, which the outer catch reports, and
                                    // any stickers not yet added are dropped. This is the only
                                    // path that passes true as the last argument to addStickerAt;
                                    // the file and network paths pass false.
                                    StickerItem imageSticker = new ImageSticker(Drawable.createFromStream(this.activity.getAssets().open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                    this.selectedIndex++;
                                    backgroundTemplate.getImageStickerJson().get(imageStickerLists.indexOf(imageStickerJson)).setId(this.selectedIndex);
                                    imageSticker.stickerImage = imageStickerJson.getImageStickerImage();
                                    imageSticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                    this.imageStickerView.addStickerOnCard(imageSticker, this.selectedIndex, posX, posY, screenWidth, screenHeight, screenDensity, angle, true);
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
                                        logoSticker2.stickerImage = stickerJson.getStickerImage();
                                        logoSticker2.setOpacity(stickerJson.getOpacity().intValue());
                                        // A non-empty colour marks the sticker as recolourable,
                                        // both in the template JSON and on the view item, so the
                                        // two stay consistent.
                                        stickerJson.setStickerColorChange(stickerJson.getColor() != null && !stickerJson.getColor().isEmpty());
                                        logoSticker2.colorChangeable = null != stickerJson.getColor() && !stickerJson.getColor().isEmpty();
                                        logoSticker2.visible = stickerJson.getStickerVisible();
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
                                        this.stickerView.addStickerOnCard(logoSticker2, this.selectedIndex, posX, posY, screenWidth, screenHeight, screenDensity, angle, false);
                                    }
                                } else if (stickerJson.getStickerImage().startsWith("http://") || stickerJson.getStickerImage().startsWith("https://") || stickerJson.getStickerImage().startsWith("file://")) {
                                    this.imageLoader.preloadDrawable(stickerJson.getStickerImage(), new RequestListener() {
                                        @Override
                                        public final boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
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
                                                sticker.stickerImage = stickerJson.getStickerImage();
                                                sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                stickerJson.setStickerColorChange(stickerJson.getColor() != null && !stickerJson.getColor().isEmpty());
                                                sticker.colorChangeable = null != stickerJson.getColor() && !stickerJson.getColor().isEmpty();
                                                sticker.visible = stickerJson.getStickerVisible();
                                                if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                    StringBuilder sb = new StringBuilder();
                                                    sb.append("Sticker Color 2 : ");
                                                    sb.append(stickerJson.getColor());
                                                    sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                }
                                                PosterEditorFragment.this.stickerView.addStickerOnCard(sticker, PosterEditorFragment.this.selectedIndex, posX, posY, screenWidth, screenHeight, PosterEditorFragment.screenDensity, angle, false);
                                            } catch (Throwable th) {
                                                th.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                            return false;
                                        }
                                    }, new SimpleTarget() {
                                        @Override
                                        public final void onResourceReady(Object obj, Transition loadInfo) {
                                        }
                                    }, Priority.IMMEDIATE);
                                } else if (jsonListObj.getIsOffline().intValue() == 0) {
                                    StringBuilder sb5 = new StringBuilder();
                                    sb5.append("Logo : ");
                                    sb5.append(AppConstants.resourceUrl);
                                    sb5.append(stickerJson.getStickerImage());
                                    this.imageLoader.preloadDrawable(AppConstants.resourceUrl + stickerJson.getStickerImage(), new RequestListener() {
                                        @Override
                                        public final boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                            return addLoadedSticker((Drawable) obj);
                                        }

                                        private boolean addLoadedSticker(Drawable drawable) {
                                            try {
                                                StickerItem sticker = new ImageSticker(drawable, stickerWidth, stickerHeight);
                                                PosterEditorFragment.this.selectedIndex = PosterEditorFragment.this.selectedIndex + 1;
                                                PosterEditorFragment.this.backgroundTemplate.getStickerJson().get(logoStickers.indexOf(stickerJson)).setId(PosterEditorFragment.this.selectedIndex);
                                                sticker.stickerImage = stickerJson.getStickerImage();
                                                sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                stickerJson.setStickerColorChange(stickerJson.getColor() != null && !stickerJson.getColor().isEmpty());
                                                sticker.colorChangeable = null != stickerJson.getColor() && !stickerJson.getColor().isEmpty();
                                                sticker.visible = stickerJson.getStickerVisible();
                                                if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                    StringBuilder sb = new StringBuilder();
                                                    sb.append("Sticker Color 3 : ");
                                                    sb.append(stickerJson.getColor());
                                                    sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                }
                                                PosterEditorFragment.this.stickerView.addStickerOnCard(sticker, PosterEditorFragment.this.selectedIndex, posX, posY, screenWidth, screenHeight, PosterEditorFragment.screenDensity, angle, false);
                                            } catch (Throwable th) {
                                                th.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                            return false;
                                        }
                                    }, new SimpleTarget() {
                                        @Override
                                        public final void onResourceReady(Object obj, Transition loadInfo) {
                                        }
                                    }, Priority.IMMEDIATE);
                                } else {
                                    // This is an asset-backed logo. A missing asset aborts the
                                    // remaining stickers through the outer catch.
                                    final StickerItem imageSticker2 = new ImageSticker(Drawable.createFromStream(this.activity.getAssets().open(stickerJson.getStickerImage()), null), stickerWidth, stickerHeight);
                                    this.selectedIndex++;
                                    backgroundTemplate.getStickerJson().get(logoStickers.indexOf(stickerJson)).setId(this.selectedIndex);
                                    imageSticker2.stickerImage = stickerJson.getStickerImage();
                                    imageSticker2.setOpacity(stickerJson.getOpacity().intValue());
                                    stickerJson.setStickerColorChange(stickerJson.getColor() != null && !stickerJson.getColor().isEmpty());
                                    imageSticker2.colorChangeable = null != stickerJson.getColor() && !stickerJson.getColor().isEmpty();
                                    imageSticker2.visible = stickerJson.getStickerVisible();
                                    if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                        StringBuilder sb9 = new StringBuilder();
                                        sb9.append("Sticker Color 4 : ");
                                        sb9.append(stickerJson.getColor());
                                        imageSticker2.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                    }
                                    this.stickerView.addStickerOnCard(imageSticker2, this.selectedIndex, posX, posY, screenWidth, screenHeight, screenDensity, angle, true);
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
                                this.textStickerView.insertSticker(textSticker, this.selectedIndex);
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
                                this.textStickerView.addTextStickerOnCard(textSticker2, this.selectedIndex, textposX, textposY, screenWidth, screenHeight, textAngle);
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
     * Rebuilds the layer list before sliding, so the panel never opens showing stale stickers.
     */
    private void animateLeftPanel(boolean show) {
        try {
            refreshStickerList();

            isLayerVisible = show;
            // Visibility changes at opposite ends of the animation. On show it becomes VISIBLE at
            // the start, so the slide is seen. On hide it becomes GONE only at the end, so the
            // slide-out can play.
            if (show) {
                YoYo.with(Techniques.SlideInLeft)
                        .duration(700)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                layersLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        })
                        .playOn(layersLayout);
            } else {
                YoYo.with(Techniques.SlideOutLeft)
                        .duration(700)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                layersLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        })
                        .playOn(layersLayout);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Copies the image stickers into the list the layer adapter shows, then refreshes the adapter
     * and the layer button.
     */
    private void refreshStickerList() {
        if (stickerList != null) {
            stickerList.clear();
            stickerList.addAll(stickerView.getAllSticker());

            // Reversed so the sticker drawn last, which is top-most, appears first in the layer
            // list.
            Collections.reverse(stickerList);

            new StringBuilder("stickerList Size : ").append(stickerList.size());


        }
        if (layerAdapter != null)
            layerAdapter.notifyDataSetChanged();

        // Runs even when stickerList is null; the button then shows as disabled.
        updateLayerButton();
    }

    /**
     * The layer button is enabled only when at least one sticker exists. It is disabled for an
     * empty or null list.
     */
    private void updateLayerButton() {
        if (layerButton != null) {
            if (stickerList != null && stickerList.size() > 0) {
                layerButton.setEnabled(true);
                layerButton.setImageResource(R.drawable.ic_editor_layer);
            } else {
                layerButton.setEnabled(false);
                layerButton.setImageResource(R.drawable.ic_editor_layer_disable);
            }
        }
    }

    /**
     * Ads show only for users who are not premium and have not removed ads. btnFlip is made
     * visible here but never hidden in the other branch.
     */
    final void updateAdVisibility() {
        if (!SessionManager.getInstance().isPurchased()) {
            btnFlip.setVisibility(View.VISIBLE);
            watermarkLayout.setVisibility(View.VISIBLE);
        } else {
            watermarkLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full-screen text dialog. Results come back through onResult, because this fragment
     * is set as the listener.
     */
    private void showTextEditor(String editText, boolean isEdit) {

        // Returns silently when the activity is gone or the fragment is detached, so the fragment
        // manager is never reached.
        if (!ShareHelper.isActivityAlive(getActivity())) return;

        if (!isAdded()) return;

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if (fragmentManager != null) {

            EditTextDialogFragment loadingDialog = EditTextDialogFragment.newInstance(editText, isEdit);

            loadingDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

            loadingDialog.listener = this;

            loadingDialog.show(fragmentManager, EditTextDialogFragment.class.getName());
        }
    }

    /**
     * With replaceSticker true, the current text sticker is rebuilt with the new text and keeps
     * its style. With it false, a new text sticker is added. Either way the text panel opens
     * afterwards.
     */
    @Override
    public final void onResult(boolean replaceSticker, String newText) {
        this.dirty = true;

        try {
            if (replaceSticker) {
                StickerItem sticker = textStickerView.getCurrentSticker();
                if (sticker instanceof TextSticker) {
                    TextJson textJson = new TextJson();
                    textJson.setText(newText);
                    textJson.setSize(((TextSticker) sticker).textSize);
                    // The mask drops the alpha byte so "#%06X" always yields six hex digits. For
                    // example, 0x80112233 becomes "#112233". Text opacity is kept separately
                    // through setOpacity.
                    textJson.setColor(String.format("#%06X", 0xFFFFFF & ((TextSticker) sticker).textPaint.getColor()));
                    textJson.setTextAlign(((TextSticker) sticker).getTextAlign());
                    textJson.setFontName(((TextSticker) sticker).fontName);
                    textJson.setOpacity((int) ((TextSticker) sticker).getOpacity());
                    textJson.setShadowColor(String.format("#%06X", ((TextSticker) sticker).shadowColor & 0xFFFFFF));
                    textJson.setShadowRadius((double) ((TextSticker) sticker).shadowRadius);
                    textJson.setShadowDistance(((TextSticker) sticker).shadowRadius);
                    textJson.setShadowColor(String.format("#%06X", 0));

                    TextSticker stickerView = createTextSticker(textJson);
                    textStickerView.replaceSticker(stickerView);

                    new StringBuilder("replace Sticker -> Total stickers are: ").append(textStickerView.getChildCount());
                }
            } else {
                // New text starts black, centre-aligned (align 2) and unrotated. Its size is 20
                // times screenDensity, so createTextSticker turns it back into 20 sp.
                TextJson textJson = new TextJson();

                textJson.setXPos(20.0f);
                textJson.setYPos(20.0f);
                textJson.setText(newText);
                textJson.setSize(20.0f * screenDensity);
                textJson.setColor(String.format("#%06X", 0));
                textJson.setTextAlign(2);
                textJson.setAngle(0.0);

                StickerItem newSticker = createTextSticker(textJson);

                Float xMc = textJson.getXPos();
                Float yMc = textJson.getYPos();
                Double mAngle = textJson.getAngle();
                this.selectedIndex++;


                // Set Position and Size
                StickerView stickerView = textStickerView;

                // Each new text sticker takes the next index, so indexes rise in the order
                // stickers are added.
                int seleIndex = selectedIndex;

                // Add on Sticker View
                try {
                    // prepareSticker must run before the drawable size is read below, since the
                    // scale is computed from it.
                    stickerView.alignSticker(newSticker, 1);


                    float dx = DeviceUtils2.dpToPx(150.0f);


                    float scaleFactorX = dx / newSticker.getDrawable().getIntrinsicWidth();
                    float scaleFactorY = dx / newSticker.getDrawable().getIntrinsicHeight();

                    // The smaller factor is taken so the whole text fits inside a 150 dp square.
                    // For example, at density 2 dx is 300 px. A 600×150 drawable gives 0.5 and
                    // 2.0, so 0.5 is used and the sticker ends up 300×75.
                    float scaleFactor = (scaleFactorX > scaleFactorY) ? scaleFactorY : scaleFactorX;


                    //new STICKER : Scale
                    {
                        // Scales about the centre of the view, so the sticker stays centred as it
                        // shrinks or grows.
                        newSticker.matrix.postScale(scaleFactor, scaleFactor, stickerView.getWidth() / 2, stickerView.getHeight() / 2);
                    }


                    // The sticker is put into the view's fields directly. The listener is told
                    // only after it is in the list, so the callback can already find it.
                    stickerView.currentSticker = newSticker;
                    newSticker.id = seleIndex;
                    newSticker.type = stickerView.stickerType;
                    stickerView.stickers.add(newSticker);

                    if (stickerView.operationListener != null) {
                        stickerView.operationListener.onStickerAdded(newSticker);
                    }
                    stickerView.invalidate();

                } catch (Throwable th2) {
                    th2.printStackTrace();
                }

                new StringBuilder("Add new TextSticker -> Total stickers are: ").append(textStickerView.getChildCount());
            }
            openPanel(3, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a text sticker from stored JSON. Each missing field falls back to a default: empty
     * text, black colour and shadow, opacity 100, no spacing, and alignment 2.
     */
    private TextSticker createTextSticker(TextJson textJson) {
        TextSticker textSticker = new TextSticker(activity);
        textSticker.text = textJson.getText() != null ? textJson.getText() : "";
        // A colour that fails to parse stops the rest of this block, so later spacing values may
        // be skipped. Font, size and the drawable are still applied.
        try {
            // -16777216 is 0xFF000000, which is opaque black.
            textSticker.setTextColor(textJson.getColor() != null ? Color.parseColor(ShareHelper.toHashtag(textJson.getColor())) : -16777216);
            textSticker.setShadow(textJson.getShadowDistance() != null ? textJson.getShadowDistance().floatValue() : 0.0f, textJson.getShadowColor() != null ? Color.parseColor(ShareHelper.toHashtag(textJson.getShadowColor())) : -16777216);
            textSticker.setOpacity(textJson.getOpacity() != null ? textJson.getOpacity().intValue() : 100);
            // Letter spacing is set only on API 21 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textSticker.setLetterSpacing(textJson.getLatter_spacing() != null ? textJson.getLatter_spacing().floatValue() : 0.0f);
            }
            textSticker.setLineSpacing(textJson.getLine_spacing() != null ? textJson.getLine_spacing().floatValue() : 0.0f);
        } catch (Throwable e) {
            new StringBuilder("Error while parsing color ").append(textJson.getColor());
            e.printStackTrace();
        }
        textSticker.setTextAlign(textJson.getTextAlign() != null ? textJson.getTextAlign().intValue() : 2);
        if (textJson.getFontName() != null && textJson.getFontName().length() > 0) {
            try {
                // Upper-case "TTF" or "OTF" extensions are lowered before loading, so the asset
                // lookup matches the lower-case file names.
                textSticker.setFont(textJson.getFontName(), Typeface.createFromAsset(this.assetManager, textJson.getFontName().replace("TTF", "ttf").replace("OTF", "otf")));
            } catch (Throwable th2) {
                new StringBuilder("Error while parsing font ").append(textJson.getFontName());
                th2.printStackTrace();
            }
        }
        // Stored sizes are pixels at the device density. Dividing by screenDensity gives sp before
        // converting back to pixels. For example, 40 px at density 2 becomes 20 sp.
        float size = DeviceUtils2.convertToPx(activity, textJson.getSize() / screenDensity);

        new StringBuilder("Size: ").append(textJson.getSize()).append("\t calcSize: ").append(size);
        textSticker.textPaint.setTextSize(size);
        // The raw JSON size is kept, not the converted pixel size, so a later rebuild converts it
        // the same way again.
        textSticker.textSize = textJson.getSize();
        textSticker.resizeText();

        new StringBuilder("Before resizeText TextSticker width : ").append(textSticker.getTextWidth()).append("\theight: ").append(textSticker.getTextHeight()).append(" TEXT : ").append(textJson.getText());

        // A transparent rectangle the size of the text gives the sticker its bounds. Scaling, hit
        // tests and the fit-to-150 dp step depend on it.
        ShapeDrawable dr = new ShapeDrawable(new RectShape());

        dr.setIntrinsicWidth(textSticker.getTextWidth());
        dr.setIntrinsicHeight(textSticker.getTextHeight());
        dr.getPaint().setColor(Color.TRANSPARENT);
        textSticker.setDrawable(dr);


        // Runs a second time now that the drawable exists, so the text and its bounds agree.
        textSticker.resizeText();


        new StringBuilder("After resizeText TextSticker width : ").append(textSticker.getTextWidth()).append("\theight: ").append(textSticker.getTextHeight()).append(" TEXT : ").append(textJson.getText());

        return textSticker;
    }// TextSticker createTextSticker ends


    /**
     * If a text sticker is selected, its text opens for editing. A selected non-text sticker does
     * nothing, and with no selection an empty editor opens to add new text.
     */
    @Override
    public final void onEditTextClicked() {
        StickerItem sticker = textStickerView.getCurrentSticker();
        if (sticker != null) {
            if (sticker instanceof TextSticker)
                showTextEditor(((TextSticker) sticker).text, true);
            else return;
        } else showTextEditor("", false);
    }

    /**
     * Offers two export sizes. Index 0 saves at the poster's own size, index 1 at double. For
     * example, 500×700 gives 1000×1400.
     */
    final void showSizeDialog() {
        try {
            ArrayList<String> options = new ArrayList<>();
            options.add("Original (" + (int) (canvasLayout.getWidth() * 1.0f) + " \u00d7 " + (int) (canvasLayout.getHeight() * 1.0f) + ")");
            options.add("HD (" + (int) (canvasLayout.getWidth() * 2.0f) + " \u00d7 " + (int) (canvasLayout.getHeight() * 2.0f) + ")");
            ListDialog dialogFragment = ListDialog.newInstance(options, "Select option");

            dialogFragment.setListener(new DialogResultListener() {
                @Override
                public final void onResult(int index) {
                    switch (index) {
                        case 0:
                            saveImage(1);
                            break;
                        case 1:
                            saveImage(2);
                            break;
                        default:
                            break;
                    }
                }
            });

            if (ShareHelper.isActivityAlive(activity)) {
                ListDialog.showDialog(dialogFragment, activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes 2, 3, 5 and 6 open a bottom fragment only when it is not already the current mode.
     * Modes 4, 7 and 8 always start an activity matching the orientation. Mode 1 and unknown modes
     * do nothing.
     */
    public final void openPanel(int menuMode, Bundle bundle) {

        switch (menuMode) {
            case 1:
                break;

            case 2:
                // Opening the camera panel twice in a row is ignored, so no duplicate fragment is
                // stacked.
                if (this.currentMenuMode == 2) {
                    return;
                }
                currentMenuMode = 2;

                CameraFragment cameraFragment = new CameraFragment();
                cameraFragment.colorListener = this;
                cameraFragment.setArguments(bundle);

                showFragment(cameraFragment);

                break;

            case 3:
                if (this.currentMenuMode != 3) {
                    this.currentMenuMode = 3;
                    TextEditFragment2 textEditFragment = new TextEditFragment2();
                    textEditFragment.editor = this;
                    textEditFragment.setArguments(bundle);

                    showFragment(textEditFragment);
                } else {

                    if (!ShareHelper.isActivityAlive(getActivity())) return;

                    if (!isAdded()) return;

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    if (fragmentManager != null) {

                        // While the text panel is already open, the existing fragment is looked up
                        // by its class-name tag and updated from the bundle instead of being
                        // replaced.
                        TextEditFragment2 textEditFragment = (TextEditFragment2) fragmentManager.findFragmentByTag(TextEditFragment2.class.getName());

                        if (textEditFragment != null) {
                            textEditFragment.applyStickerState(bundle);
                        }

                    }
                }
                break;

            case 4: {
                this.currentMenuMode = 4;
                // Any orientation other than portrait opens the landscape screen.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Intent intent = new Intent(activity, StickerActivityPortrait.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", orientation);
                    extras.putInt("logo_sticker_type", displayScale);
                    intent.putExtra("bundle", extras);
                    // The sticker screen and the My Art screen (mode 8) share request code 1712,
                    // so their results are handled alike.
                    startActivityForResult(intent, 1712);
                } else {
                    Intent intent = new Intent(activity, StickerActivityLandscape.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", orientation);
                    extras.putInt("logo_sticker_type", displayScale);
                    intent.putExtra("bundle", extras);
                    startActivityForResult(intent, 1712);
                }
                break;
            }

            case 5:
                if (this.currentMenuMode != 5) {
                    this.currentMenuMode = 5;
                    BackgroundColorFragment backgroundColorFragment = new BackgroundColorFragment();
                    backgroundColorFragment.listener = this;
                    backgroundColorFragment.setArguments(bundle);
                    showFragment(backgroundColorFragment);
                }
                break;

            case 6:
                if (this.currentMenuMode != 6) {
                    this.currentMenuMode = 6;
                    StickerTabsFragment stickerTabsFragment = new StickerTabsFragment();
                    stickerTabsFragment.listener = this;
                    stickerTabsFragment.setArguments(bundle);
                    showFragment(stickerTabsFragment);
                } else {
                    if (!ShareHelper.isActivityAlive(getActivity())) return;

                    if (!isAdded()) return;

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    if (fragmentManager != null) {

                        StickerTabsFragment stickerTabsFragment = (StickerTabsFragment) fragmentManager.findFragmentByTag(StickerTabsFragment.class.getName());

                        if (stickerTabsFragment != null) {
                            stickerTabsFragment.restoreState(bundle);
                        }

                    }
                }
                break;

            case 7: {
                this.currentMenuMode = 7;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Intent intent = new Intent(activity, BackgroundActivityPortrait.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", orientation);
                    intent.putExtra("bundle", extras);
                    // The background picker uses its own request code, 3112.
                    startActivityForResult(intent, 3112);
                } else {
                    Intent intent = new Intent(activity, BackgroundActivityLandscape.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", orientation);
                    intent.putExtra("bundle", extras);
                    startActivityForResult(intent, 3112);
                }
                break;
            }

            case 8: {
                this.currentMenuMode = 8;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Intent intent = new Intent(activity, MyArtActivityPortrait.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", orientation);
                    extras.putInt("logo_sticker_type", displayScale);
                    intent.putExtra("bundle", extras);
                    startActivityForResult(intent, 1712);
                } else {
                    Intent intent = new Intent(activity, MyArtActivityLandscape.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", orientation);
                    extras.putInt("logo_sticker_type", displayScale);
                    intent.putExtra("bundle", extras);
                    startActivityForResult(intent, 1712);
                }
                break;
            }

        }
    }

    /**
     * Clearing the mode lets the next openPanel call create its fragment again.
     */
    @Override
    public final void onCancel() {
        currentMenuMode = -1;
    }

    private void showBottomPanel() {
        try {
            // Already showing, so the enter animation is not replayed.
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                return;
            }
            Animation animation;

            // Portrait slides the panel up from the bottom; landscape slides it in from the right.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                animation = AnimationUtils.loadAnimation(activity, R.anim.bottom_to_top_enter_anim);
            } else {
                animation = AnimationUtils.loadAnimation(activity, R.anim.right_to_left_enter_anim);
            }
            bottomPanel.setVisibility(View.VISIBLE);

            bottomPanel.startAnimation(animation);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    final void hideBottomPanel() {
        // Cleared even if the panel is already hidden, so the next openPanel always builds a fresh
        // fragment.
        this.currentMenuMode = -1;
        try {
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                Animation animation;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    animation = AnimationUtils.loadAnimation(activity, R.anim.top_to_bottom_exit_anim);
                } else {
                    animation = AnimationUtils.loadAnimation(activity, R.anim.left_to_right_exit_anim);
                }

                bottomPanel.startAnimation(animation);

                // Set to GONE right after the animation starts, so the view is hidden at once and
                // does not wait for the animation to end.
                bottomPanel.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onGalleryClick() {
        // addStickerTo is 1 when the poster has no frame image and 0 when it has one. Both paths
        // then ask for permissions, and the pending action continues after that.
        if (this.canvasLayout == null || this.canvasLayout.getFrameJson() == null || this.canvasLayout.getFrameJson().getFrameImage() == null || this.canvasLayout.getFrameJson().getFrameImage().isEmpty()) {
            this.pendingAction = 2;
            this.menuMode = 2;
            this.addStickerTo = 1;
            this.requestRequiredPermissions();
        } else {
            this.pendingAction = 2;
            this.menuMode = 2;
            this.addStickerTo = 0;
            this.requestRequiredPermissions();
        }

    }

    @Override
    public final void onStickerClick() {
        openPanel(4, null);
    }

    @Override
    public final void onColorChange(int opacity) {
        dirty = true;
        StickerItem item = stickerView.getCurrentSticker();
        // The colour is applied only to image stickers whose colour may change; other
        // stickers are left as they are.
        if (item != null && item instanceof ImageSticker && item.colorChangeable) {
            stickerView.setStickerColor(item, opacity);
            stickerView.postInvalidate();

            recordStickerAction(7, item);
        }
    }

    @Override
    public final void setStickerSize(float factor) {
        ColorPalette.stickerScale = factor;
        dirty = true;
        StickerItem item = stickerView.getCurrentSticker();
        if (item != null && item instanceof ImageSticker) {
            // The factor is truncated to an int, so 1.9 becomes 1.
            item.setSize((int) factor);
            stickerView.postInvalidate();
        }
    }

    @Override
    public final void openColorPicker() {
        showPickerDialog(2);
    }

    @Override
    public final void onImageSettingsClick() {
        dirty = true;
        StickerItem item = stickerView.getCurrentSticker();
        if (item != null && item instanceof ImageSticker) {
            recordStickerAction(7, item);
        }
    }

    //Eraser panel button click listeners
    @Override
    public final void onEraser() {
        final StickerItem sticker = stickerView.getCurrentSticker();
        // Only image stickers with a non-empty path can be erased; anything else is ignored.
        if (sticker instanceof ImageSticker) {
            try {
                if (sticker.stickerImage != null && sticker.stickerImage.length() > 0) {

                    new StringBuilder("OnEraserClick : path ").append(sticker.stickerImage);
                    Intent intent = new Intent(activity, EraserActivity.class); //for eraser

                    Bundle imgPathBundle = new Bundle();
                    imgPathBundle.putString("img_path", resolvePath(sticker.stickerImage));

                    intent.putExtras(imgPathBundle);
                    startActivityForResult(intent, 1422);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCrop() {
        final StickerItem sticker = stickerView.getCurrentSticker();
        if (sticker instanceof ImageSticker) {
            try {
                if (sticker.stickerImage != null && sticker.stickerImage.length() > 0) {

                    new StringBuilder("OnCropClick : path ").append(sticker.stickerImage);

                    cropPath = resolvePath(sticker.stickerImage);

                    try {


                        // A timestamped file name in the cache directory keeps each crop from
                        // overwriting the last. The result is capped at 1024×1024.
                        UCrop uCrop = UCrop.of(Uri.parse(cropPath), Uri.fromFile(new File(activity.getCacheDir(), "U_Crop_Image_" + System.currentTimeMillis() + ".png"))).withMaxResultSize(1024, 1024);
                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        options.setCompressionQuality(100);
                        options.setHideBottomControls(false);
                        options.setFreeStyleCropEnabled(true);

                        options.setToolbarColor(ContextCompat.getColor(activity, R.color.colorAccent));
                        options.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorAccent));
                        options.setActiveWidgetColor(ContextCompat.getColor(activity, R.color.colorAccent));
                        options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.color_app_font_secondary));

                        // Started on the activity, so the crop result arrives in the activity
                        // rather than this fragment. cropPath keeps the source path for when the
                        // result comes back.
                        uCrop.withOptions(options).start(activity);

                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    private String resolvePath(String path) {
        if (path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        } else {
            if (canvasLayout.getIsOffline() == 1) {//Offline

                String exportedPath = ImageFileUtils.copyAssetToFile(activity, path, BusinessCardApplication.appFolderName);
                exportedPath = ImageFileUtils.toFileUrl(exportedPath);

                return exportedPath;
            } else {//Online
                return AppConstants.resourceUrl + path;
            }
        }
    }

    @Override
    public final void onColorSelected(int backgroundColor) {
        dirty = true;
        // Clearing the background image first makes the colour the only background that is saved
        // and shown.
        backgroundData.setBackgroundImage("");
        backgroundImagePath = "";
        // Alpha is masked off, so a stored colour is always six hex digits.
        backgroundData.setBackgroundColor(String.format("#%06X", 0xFFFFFF & backgroundColor));
        // The image is removed, otherwise it would cover the new colour.
        backgroundView.setImageBitmap(null);
        backgroundView.setBackgroundColor(backgroundColor);
        recordStickerAction(12, null);
    }

    @Override
    public final void onColorPickerClick() {
        showPickerDialog(0);
    }

    @Override
    public final void onFontSelected(int pos, String path, Typeface typeface) {
        ColorPalette.selectedFontPath = path;
        dirty = true;
        try {
            StickerItem textSticker = this.textStickerView.getCurrentSticker();
            // Only a selected text sticker gets the font. The index and path are stored so the
            // choice can be saved and shown again.
            if (textSticker != null && (textSticker instanceof TextSticker)) {


                TextSticker textSticker2 = (TextSticker) textSticker;
                textSticker2.textPaint.setTypeface(typeface);
                textSticker2.fontIndex = pos;
                textSticker2.fontName = path;

                ((TextSticker) textSticker).resizeText();

                this.textStickerView.postInvalidate();
                recordStickerAction(11, textSticker);

            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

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
            dirty = true;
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
                        dirty = true;
                        addNewSticker(filePath, stickerView, opacity);
                }
                break;
            case 5:
                dirty = true;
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
            new StringBuilder("sticker: ").append(currentSticker.stickerImage);
            new StringBuilder("sticker Dim: ").append(currentSticker.getWidth()).append("*")
                    .append(currentSticker.getHeight());

            imageLoader.preloadDrawable(filePath, new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return onDrawableReady((Drawable) resource);
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        private boolean onDrawableReady(Drawable d) {
                            try {
                                // A new ImageSticker replaces the current one, so its size, alpha
                                // and source come from the new drawable rather than the old
                                // sticker.
                                final StickerItem sticker = new ImageSticker(d);
                                sticker.stickerImage = filePath;
                                sticker.setOpacity(100);
                                sticker.keepOnTop = fastLoad;
                                mStickerView.replaceSticker(sticker);
                                // The temporary file is cleaned up only after the sticker holds
                                // the drawable; a failure inside the try skips the cleanup.
                                checkCropImage(filePath);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    }, new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition info) {

                        }
                    }, Priority.IMMEDIATE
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

            new StringBuilder("sticker: ").append(current.stickerImage);
            new StringBuilder("sticker Dim: ").append(current.getWidth()).append("*").append(current.getHeight());

            imageLoader.preloadDrawable(filePath, new RequestListener() {

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return onDrawableReady((Drawable) resource);
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        private boolean onDrawableReady(Drawable d) {
                            try {
                                // The drawable is set at the current sticker's width and height,
                                // so the refilled sticker keeps the footprint it had on the
                                // canvas.
                                current.setDrawable(d, current.getWidth(),
                                        current.getHeight());
                                current.stickerImage = filePath;
                                current.setOpacity(100);
                                current.keepOnTop = fastLoad;
                                // The stroke is set to an opaque colour (alpha byte 0xFF), so it
                                // is drawn fully visible.
                                current.strokeColor = 0xFF6BC59C;
                                mStickerView.replaceSticker(current);
                                checkCropImage(filePath);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    }, new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition info) {

                        }
                    }, Priority.IMMEDIATE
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
                        dirty = true;
                        backgroundImagePath = filePath;
                        loadBackgroundImage(backgroundView, backgroundImagePath);
                    } else if (backgroundColor != -1) {
                        onColorSelected(backgroundColor);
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
                        dirty = true;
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
                    if (cameraHelper == null && ShareHelper.isActivityAlive(activity) && isAdded()) {
                        cameraHelper = new GalleryPicker(activity);
                        cameraHelper.setImagesChosenListener(imagePickListener);
                    }
                    cameraHelper.handleResult(data);
                }
                break;

            case 4222:
                try {
                    if (resCode == Activity.RESULT_OK && data != null) {
                        if (colorManager == null && ShareHelper.isActivityAlive(activity) && isAdded()) {
                            colorManager = new CameraPicker(activity);
                            colorManager.setImagesChosenListener(imagePickListener);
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


    @Override
    public final void onColorChanged(int selectedColor) {
        // The value is also stored in the shared ColorPalette, so it carries over even when no
        // text sticker is selected.
        ColorPalette.textColor = selectedColor;
        dirty = true;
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
                recordStickerAction(11, currentSticker);

            }
        }

    }

    @Override
    public final void onOpacityChanged(int selectedAlpha) {
        ColorPalette.opacity = selectedAlpha;
        dirty = true;
        final StickerItem currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker != null) {
            if (currentSticker instanceof TextSticker) {
                final TextSticker textSticker = (TextSticker) currentSticker;
                // The cast drops the fraction, so 127.9 becomes alpha 127.
                textSticker.setOpacity((int) selectedAlpha);
                textSticker.refresh();
                textStickerView.postInvalidate();

            }
        }
    }

    @Override
    public final void onColorPickerClicked() {
        showPickerDialog(1);
    }

    @Override
    public final void onStrokeChanged(float selectedStroke) {
        ColorPalette.stroke = selectedStroke;
        dirty = true;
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
        dirty = true;
        final StickerItem currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker != null) {
            if (currentSticker instanceof TextSticker) {
                final TextSticker textSticker = (TextSticker) currentSticker;
                textSticker.setBackgroundColor(selectedBgColor);
                textSticker.refresh();
                textStickerView.postInvalidate();
                recordStickerAction(11, currentSticker);
            }
        }

    }


    @Override
    public final void onLetterSpacingChanged(float selectedSpacing) {
        ColorPalette.letterSpacing = selectedSpacing;
        dirty = true;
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
        dirty = true;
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
        dirty = true;
        final StickerItem currentSticker = textStickerView.getCurrentSticker();
        if (currentSticker != null && currentSticker instanceof TextSticker) {
            recordStickerAction(11, currentSticker);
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
    public final void onRotateAntiClockwise() {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.decreaseRotation();
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.decreaseRotation();
            }
            else{
               stickerView.decreaseRotation();
            }

        } else if (!isTooltipDismissed) {
            showTooltip(TOOLTIP_MESSAGE);
            isTooltipDismissed = true;
        }
    }

    @Override
    public final void onRotateClockwise() {
        if (!isEditing) {
            isTooltipDismissed = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
                textStickerView.increaseRotation();
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
                imageStickerView.increaseRotation();
            }
            else {
                stickerView.increaseRotation();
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
                recordStickerAction(11, textStickerView.getCurrentSticker());
            } else if (selectedSticker != null && selectedSticker instanceof ImageSticker && lastMode == imageStickerMode){
                imageStickerView.deleteSticker();
                recordStickerAction(3, imageStickerView.getCurrentSticker());
            }
            else{
               stickerView.deleteSticker();
                recordStickerAction(7, stickerView.getCurrentSticker());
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
            if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                ColorPickerDialog mColorPickerDialog = ColorPickerDialog
                        .newInstance(activity, ColorPickerDialog.defaultColor);
                mColorPickerDialog.listener = new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public final void onColorSelected(int color) {
                        // mode 0 sets the background colour, 1 the text colour, and 2 passes the
                        // picked value on as sticker opacity.
                        switch (mode) {
                            case 1:
                                onColorChanged(color);
                                break;
                            case 0:
                                PosterEditorFragment.this.onColorSelected(color);
                                break;
                            case 2:
                                onColorChange(color);
                                break;
                        }// end switch(mode)
                    }// end onColorPicked(int)
                };

                // init() and build() run before show(), after the listener is in place, so
                // the first pick is delivered.
                mColorPickerDialog.init();
                mColorPickerDialog.build();
                mColorPickerDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }// end showPickerDialog(int)


    private void showFragment(Fragment fragment) {
        try {
            new StringBuilder("fragment -> ").append(fragment.getClass().getName());
            if (ShareHelper.isActivityAlive(getActivity()) && isAdded()) {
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
            case ACTION_EXPORT_EXIT:
                exportPosterImage();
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
        // absent entries must count as granted. Empty results, from a cancelled request, count as
        // denied.
        permissionMap.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        new StringBuilder("total permission: ").append(permissions.length);
        for (int i = 0; i < permissions.length; i++) {
            permissionMap.put(permissions[i], grantResults[i]);
        }
        // The pending action runs only if all three permissions end up granted; any single denial
        // shows the toast instead.
        if (grantResults.length > 0 && permissionMap.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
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

        imageLoader.preloadDrawable(imgPath, new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return onDrawableReady((Drawable) resource);
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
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
                            sticker.stickerImage = imgPath;
                            sticker.setOpacity(100);
                            sticker.keepOnTop = priority;
                          // The sticker is added only after its drawable has loaded, so adds can
                          // complete out of order when several images load at once.
                          view.addSticker(sticker,selectedIndex);

                            checkCropImage(imgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                }, new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition info) {

                    }
                }, Priority.IMMEDIATE
        );
    }

    // Relative paths get the image base URL unless the layout is stored offline.
    private static String resolveImageUrl(JsonListObj jsonListObj, String path) {
        // A path with no http, https or file scheme counts as relative. When the layout is not
        // offline (0), "a.png" becomes resourceUrl + "a.png"; otherwise the path is returned
        // unchanged.
        if (!path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("file://")) {
            // intValue() is called on the boxed value, so a layout whose offline flag is null
            // throws here.
            if (jsonListObj.getIsOffline().intValue() == 0) {
                return AppConstants.resourceUrl + path;
            }
            return path;
        }
        return path;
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
                    ImageStickerJson imageStickerJson = this.imageStickerView.exportImageSticker((StickerItem) stickers.get(i));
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
                    final StickerJson stickerJson = this.stickerView.exportEditedLogo((StickerItem) stickers2.get(j));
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
        return ImageFileUtils.toFileUrl(ImageFileUtils.saveBitmapToPrivateDir(this.activity, ((BitmapDrawable) drawable).getBitmap(), BusinessCardApplication.appFolderName, string, Bitmap.CompressFormat.PNG));
    }

    private String saveBitmap(final Bitmap bitmap) {
        final String string = Long.valueOf(System.currentTimeMillis()).toString();
        return ImageFileUtils.toFileUrl(ImageFileUtils.saveBitmapToPrivateDir(this.activity, bitmap, BusinessCardApplication.appFolderName, string, Bitmap.CompressFormat.PNG));
    }

    final void loadInterstitialAd() {
        if (this.interstitialAd != null) {
            final InterstitialAd interstitialAd = this.interstitialAd;
            interstitialAd.loadAd(this.adUnitIds.createAdRequest());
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
                public final void onResult(final int n) {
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
                                this.backgroundImagePath = AppConstants.resourceUrl + posterJsonObject.getBackgroundJson().getBackgroundImage();
                                loadBackgroundImage(this.backgroundView, AppConstants.resourceUrl + posterJsonObject.getBackgroundJson().getBackgroundImage());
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
                this.imageStickerView.setBaseScale(canvasWidth, canvasHeight);
                this.stickerView.setBaseScale(canvasWidth, canvasHeight);
                this.textStickerView.setBaseScale(canvasWidth, canvasHeight);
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
                            this.imageStickerView.removeStickerById(changedImageSticker.getId().intValue());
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
                                    this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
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
                                                this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                                stickerItem.stickerImage = imageStickerJson.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                // The canvas size is passed as the target size, and
                                                // screenDensity is the static value shared by all
                                                // instances of this fragment.
                                                this.imageStickerView.addStickerOnCard(stickerItem, imageStickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, false);
                                            }
                                        } else if (!imageStickerJson.getImageStickerImage().startsWith("http://")
                                                && !imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                            // A relative path is resolved by the offline flag. For
                                            // 0 it is loaded from resourceUrl; for any other
                                            // value it is opened from the app's assets. A null
                                            // flag throws at intValue() and ends in the outer
                                            // catch.
                                            if (posterJsonObject.getIsOffline().intValue() == 0) {
                                                new StringBuilder("Image Sticker : ").append(AppConstants.resourceUrl)
                                                        .append(imageStickerJson.getImageStickerImage());
                                                float finalWidth = targetWidth;
                                                float finalHeight = targetHeight;
                                                // The load finishes later, so the callback removes
                                                // the id again before adding. Without that, two
                                                // stickers could share this id if something else
                                                // added one in the meantime. The values it uses are
                                                // captured final locals, not fields.
                                                this.imageLoader.preloadDrawable(AppConstants.resourceUrl + imageStickerJson.getImageStickerImage(), new RequestListener() {
                                                    @Override
                                                    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                        return applyDrawable((Drawable) resource);
                                                    }

                                                    private boolean applyDrawable(Drawable loadedDrawable) {
                                                        try {
                                                            PosterEditorFragment.this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                                            StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                            loadedItem.stickerImage = imageStickerJson.getImageStickerImage();
                                                            loadedItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                            PosterEditorFragment.this.imageStickerView.addStickerOnCard(loadedItem, imageStickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle,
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
                                                    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                        return false;
                                                    }
                                                }, new SimpleTarget() {
                                                    @Override
                                                    public final void onResourceReady(Object resource, Transition loadInfo) {}
                                                }, Priority.IMMEDIATE);
                                            } else {
                                                // Asset loading is synchronous, so this sticker is
                                                // added at once, with true as the last argument. The
                                                // asynchronous paths pass false.
                                                StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets()
                                                        .open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                                stickerItem.stickerImage = imageStickerJson.getImageStickerImage();
                                                stickerItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                                this.imageStickerView.addStickerOnCard(stickerItem, imageStickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                            }
                                        } else {
                                            float finalWidth = targetWidth;
                                            float finalHeight = targetHeight;
                                            this.imageLoader.preloadDrawable(imageStickerJson.getImageStickerImage(), new RequestListener() {
                                                @Override
                                                public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                    return applyDrawable((Drawable) resource);
                                                }

                                                private boolean applyDrawable(Drawable loadedDrawable) {
                                                    try {
                                                        PosterEditorFragment.this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                                        StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                        loadedItem.stickerImage = imageStickerJson.getImageStickerImage();
                                                        loadedItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                        PosterEditorFragment.this.imageStickerView.addStickerOnCard(loadedItem, imageStickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle,
                                                                false);
                                                    } catch (Throwable throwable) {
                                                        throwable.printStackTrace();
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                    return false;
                                                }
                                            }, new SimpleTarget() {
                                                @Override
                                                public final void onResourceReady(Object resource, Transition loadInfo) {}
                                            }, Priority.IMMEDIATE);
                                        }
                                    }
                                    break;
                                }
                                if (this.imageStickerView.selectStickerById(imageStickerJson.getId().intValue()) != null && imageStickerJson.getImageStickerImage() != null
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
                                            this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                            StickerItem stickerItem = new ImageSticker(drawable);
                                            stickerItem.stickerImage = imageStickerJson.getImageStickerImage();
                                            stickerItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                            this.imageStickerView.addStickerOnCard(stickerItem, imageStickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, false);
                                        }
                                    } else if (!imageStickerJson.getImageStickerImage().startsWith("http://")
                                            && !imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                        if (posterJsonObject.getIsOffline().intValue() == 0) {
                                            new StringBuilder("Image Sticker : ").append(AppConstants.resourceUrl)
                                                    .append(imageStickerJson.getImageStickerImage());
                                            float finalWidth = targetWidth;
                                            float finalHeight = targetHeight;
                                            this.imageLoader.preloadDrawable(AppConstants.resourceUrl + imageStickerJson.getImageStickerImage(), new RequestListener() {
                                                @Override
                                                public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                    return applyDrawable((Drawable) resource);
                                                }

                                                private boolean applyDrawable(Drawable loadedDrawable) {
                                                    try {
                                                        PosterEditorFragment.this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                                        StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                        loadedItem.stickerImage = imageStickerJson.getImageStickerImage();
                                                        loadedItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                        PosterEditorFragment.this.imageStickerView.addStickerOnCard(loadedItem, imageStickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle,
                                                                false);
                                                    } catch (Throwable throwable) {
                                                        throwable.printStackTrace();
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                    return false;
                                                }
                                            }, new SimpleTarget() {
                                                @Override
                                                public final void onResourceReady(Object resource, Transition loadInfo) {}
                                            }, Priority.IMMEDIATE);
                                        } else {
                                            StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets()
                                                    .open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                            this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                            stickerItem.stickerImage = imageStickerJson.getImageStickerImage();
                                            stickerItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                            this.imageStickerView.addStickerOnCard(stickerItem, imageStickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                        }
                                    } else {
                                        float finalWidth = targetWidth;
                                        float finalHeight = targetHeight;
                                        this.imageLoader.preloadDrawable(imageStickerJson.getImageStickerImage(), new RequestListener() {
                                            @Override
                                            public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return applyDrawable((Drawable) resource);
                                            }

                                            private boolean applyDrawable(Drawable loadedDrawable) {
                                                try {
                                                    PosterEditorFragment.this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                                    StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                    loadedItem.stickerImage = imageStickerJson.getImageStickerImage();
                                                    loadedItem.setOpacity(imageStickerJson.getOpacity().intValue());
                                                    PosterEditorFragment.this.imageStickerView.addStickerOnCard(loadedItem, imageStickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                return false;
                                            }

                                            @Override
                                            public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                return false;
                                            }
                                        }, new SimpleTarget() {
                                            @Override
                                            public final void onResourceReady(Object resource, Transition loadInfo) {}
                                        }, Priority.IMMEDIATE);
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
                                        stickerItem.stickerImage = changedImageSticker.getImageStickerImage();
                                        stickerItem.setOpacity(changedImageSticker.getOpacity().intValue());
                                        // This passes canvasWidth and canvasHeight directly. They
                                        // hold the same values that targetWidth and targetHeight
                                        // are given on every other path.
                                        this.imageStickerView.addStickerOnCard(stickerItem, changedImageSticker.getId().intValue(), xPos, yPos, canvasWidth, canvasHeight, screenDensity, angle, false);
                                    }
                                    targetHeight = canvasHeight;
                                    targetWidth = canvasWidth;
                                    break;
                                }
                                if (!changedImageSticker.getImageStickerImage().startsWith("http://")
                                        && !changedImageSticker.getImageStickerImage().startsWith("https://")) {
                                    if (posterJsonObject.getIsOffline().intValue() == 0) {
                                        new StringBuilder("Image Sticker : ").append(AppConstants.resourceUrl)
                                                .append(changedImageSticker.getImageStickerImage());
                                        targetHeight = canvasHeight;
                                        targetWidth = canvasWidth;
                                        this.imageLoader.preloadDrawable(AppConstants.resourceUrl + changedImageSticker.getImageStickerImage(), new RequestListener() {
                                            @Override
                                            public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return applyDrawable((Drawable) resource);
                                            }

                                            private boolean applyDrawable(Drawable loadedDrawable) {
                                                try {
                                                    StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                    loadedItem.stickerImage = changedImageSticker.getImageStickerImage();
                                                    loadedItem.setOpacity(changedImageSticker.getOpacity().intValue());
                                                    PosterEditorFragment.this.imageStickerView.addStickerOnCard(loadedItem, changedImageSticker.getId().intValue(), xPos, yPos, canvasWidth, canvasHeight, screenDensity, angle,
                                                            false);
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                return false;
                                            }

                                            @Override
                                            public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                return false;
                                            }
                                        }, new SimpleTarget() {
                                            @Override
                                            public final void onResourceReady(Object resource, Transition loadInfo) {}
                                        }, Priority.IMMEDIATE);
                                        break;
                                    }
                                    targetHeight = canvasHeight;
                                    targetWidth = canvasWidth;
                                    StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets()
                                            .open(changedImageSticker.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                    stickerItem.stickerImage = changedImageSticker.getImageStickerImage();
                                    stickerItem.setOpacity(changedImageSticker.getOpacity().intValue());
                                    this.imageStickerView.addStickerOnCard(stickerItem, changedImageSticker.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                    break;
                                }
                                targetHeight = canvasHeight;
                                targetWidth = canvasWidth;
                                float finalWidth = targetWidth;
                                float finalHeight = targetHeight;
                                this.imageLoader.preloadDrawable(changedImageSticker.getImageStickerImage(), new RequestListener() {
                                    @Override
                                    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        return applyDrawable((Drawable) resource);
                                    }

                                    private boolean applyDrawable(Drawable loadedDrawable) {
                                        try {
                                            StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                            loadedItem.stickerImage = changedImageSticker.getImageStickerImage();
                                            loadedItem.setOpacity(changedImageSticker.getOpacity().intValue());
                                            PosterEditorFragment.this.imageStickerView.addStickerOnCard(loadedItem, changedImageSticker.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                        return false;
                                    }

                                    @Override
                                    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        return false;
                                    }
                                }, new SimpleTarget() {
                                    @Override
                                    public final void onResourceReady(Object resource, Transition loadInfo) {}
                                }, Priority.IMMEDIATE);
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
                                replaceStickerImage(selectedImageSticker.getImageStickerImage(), this.imageStickerView);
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
                            this.stickerView.removeStickerById(changedSticker.getId().intValue());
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
                                    this.stickerView.removeStickerById(stickerJson.getId().intValue());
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
                                                this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                                stickerItem.stickerImage = stickerJson.getStickerImage();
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
                                                    stickerItem.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                }
                                                this.stickerView.addStickerOnCard(stickerItem, stickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, false);
                                            }
                                            break;
                                        }
                                        if (!stickerJson.getStickerImage().startsWith("http://")
                                                && !stickerJson.getStickerImage().startsWith("https://")) {
                                            if (posterJsonObject.getIsOffline().intValue() == 0) {
                                                new StringBuilder("Image Sticker : ").append(AppConstants.resourceUrl)
                                                        .append(stickerJson.getStickerImage());
                                                float finalWidth = targetWidth;
                                                float finalHeight = targetHeight;
                                                this.imageLoader.preloadDrawable(AppConstants.resourceUrl + stickerJson.getStickerImage(), new RequestListener() {
                                                    @Override
                                                    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                        return applyDrawable((Drawable) resource);
                                                    }

                                                    private boolean applyDrawable(Drawable loadedDrawable) {
                                                        try {
                                                            PosterEditorFragment.this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                                            StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                            loadedItem.stickerImage = stickerJson.getStickerImage();
                                                            loadedItem.setOpacity(stickerJson.getOpacity().intValue());
                                                            new StringBuilder("UNDO Sticker Json : ")
                                                                    .append(stickerJson.toString());
                                                            loadedItem.colorChangeable = stickerJson.getStickerColorChange();
                                                            loadedItem.visible = stickerJson.getStickerVisible();
                                                            if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                                    && !stickerJson.getColor().isEmpty()) {
                                                                new StringBuilder("UNDO Sticker Color Change 3 : ")
                                                                        .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                                loadedItem.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            }
                                                            PosterEditorFragment.this.stickerView.addStickerOnCard(loadedItem, stickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle,
                                                                    false);
                                                        } catch (Throwable throwable) {
                                                            throwable.printStackTrace();
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                        return false;
                                                    }
                                                }, new SimpleTarget() {
                                                    @Override
                                                    public final void onResourceReady(Object resource, Transition loadInfo) {}
                                                }, Priority.IMMEDIATE);
                                                break;
                                            }
                                            StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets()
                                                    .open(stickerJson.getStickerImage()), null), stickerWidth, stickerHeight);
                                            stickerItem.stickerImage = stickerJson.getStickerImage();
                                            stickerItem.setOpacity(stickerJson.getOpacity().intValue());
                                            stickerItem.colorChangeable = stickerJson.getStickerColorChange();
                                            stickerItem.visible = stickerJson.getStickerVisible();
                                            if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                    && !stickerJson.getColor().isEmpty()) {
                                                new StringBuilder("UNDO Sticker Color Change 4 : ")
                                                        .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                stickerItem.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                            }
                                            this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                            this.stickerView.addStickerOnCard(stickerItem, stickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                            break;
                                        }
                                        float finalWidth = targetWidth;
                                        float finalHeight = targetHeight;
                                        this.imageLoader.preloadDrawable(stickerJson.getStickerImage(), new RequestListener() {
                                            @Override
                                            public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return applyDrawable((Drawable) resource);
                                            }

                                            private boolean applyDrawable(Drawable loadedDrawable) {
                                                try {
                                                    PosterEditorFragment.this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                                    StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                    loadedItem.stickerImage = stickerJson.getStickerImage();
                                                    loadedItem.setOpacity(stickerJson.getOpacity().intValue());
                                                    loadedItem.colorChangeable = stickerJson.getStickerColorChange();
                                                    loadedItem.visible = stickerJson.getStickerVisible();
                                                    if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                            && !stickerJson.getColor().isEmpty()) {
                                                        new StringBuilder("UNDO Sticker Color Change 2 : ")
                                                                .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        loadedItem.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                    }
                                                    PosterEditorFragment.this.stickerView.addStickerOnCard(loadedItem, stickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                return false;
                                            }

                                            @Override
                                            public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                return false;
                                            }
                                        }, new SimpleTarget() {
                                            @Override
                                            public final void onResourceReady(Object resource, Transition loadInfo) {}
                                        }, Priority.IMMEDIATE);
                                    }
                                    break;
                                }
                                if (this.stickerView.selectStickerById(stickerJson.getId().intValue()) != null && stickerJson.getStickerImage() != null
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
                                            this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                            StickerItem stickerItem = new ImageSticker(drawable);
                                            stickerItem.stickerImage = stickerJson.getStickerImage();
                                            stickerItem.setOpacity(stickerJson.getOpacity().intValue());
                                            stickerItem.colorChangeable = stickerJson.getStickerColorChange();
                                            stickerItem.visible = stickerJson.getStickerVisible();
                                            if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                    && !stickerJson.getColor().isEmpty()) {
                                                new StringBuilder("UNDO Sticker Color Change 5 : ")
                                                        .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                stickerItem.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                            }
                                            this.stickerView.addStickerOnCard(stickerItem, stickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, false);
                                        }
                                        break;
                                    }
                                    if (!stickerJson.getStickerImage().startsWith("http://")
                                            && !stickerJson.getStickerImage().startsWith("https://")) {
                                        if (posterJsonObject.getIsOffline().intValue() == 0) {
                                            new StringBuilder("Image Sticker : ").append(AppConstants.resourceUrl)
                                                    .append(stickerJson.getStickerImage());
                                            float finalWidth = targetWidth;
                                            float finalHeight = targetHeight;
                                            this.imageLoader.preloadDrawable(AppConstants.resourceUrl + stickerJson.getStickerImage(), new RequestListener() {
                                                @Override
                                                public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                    return applyDrawable((Drawable) resource);
                                                }

                                                private boolean applyDrawable(Drawable loadedDrawable) {
                                                    try {
                                                        PosterEditorFragment.this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                                        StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                        loadedItem.stickerImage = stickerJson.getStickerImage();
                                                        loadedItem.setOpacity(stickerJson.getOpacity().intValue());
                                                        loadedItem.colorChangeable = stickerJson.getStickerColorChange();
                                                        loadedItem.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                                && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("UNDO Sticker Color Change 7 : ")
                                                                    .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            loadedItem.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addStickerOnCard(loadedItem, stickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle,
                                                                false);
                                                    } catch (Throwable throwable) {
                                                        throwable.printStackTrace();
                                                    }
                                                    return false;
                                                }

                                                @Override
                                                public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                    return false;
                                                }
                                            }, new SimpleTarget() {
                                                @Override
                                                public final void onResourceReady(Object resource, Transition loadInfo) {}
                                            }, Priority.IMMEDIATE);
                                            break;
                                        }
                                        StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets()
                                                .open(stickerJson.getStickerImage()), null), stickerWidth, stickerHeight);
                                        this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                        stickerItem.stickerImage = stickerJson.getStickerImage();
                                        stickerItem.setOpacity(stickerJson.getOpacity().intValue());
                                        stickerItem.colorChangeable = stickerJson.getStickerColorChange();
                                        stickerItem.visible = stickerJson.getStickerVisible();
                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                            new StringBuilder("UNDO Sticker Color Change 8 : ")
                                                    .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                            stickerItem.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                        }
                                        this.stickerView.addStickerOnCard(stickerItem, stickerJson.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                        break;
                                    }
                                    float finalWidth = targetWidth;
                                    float finalHeight = targetHeight;
                                    this.imageLoader.preloadDrawable(stickerJson.getStickerImage(), new RequestListener() {
                                        @Override
                                        public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                            return applyDrawable((Drawable) resource);
                                        }

                                        private boolean applyDrawable(Drawable loadedDrawable) {
                                            try {
                                                PosterEditorFragment.this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                                StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                loadedItem.stickerImage = stickerJson.getStickerImage();
                                                loadedItem.setOpacity(stickerJson.getOpacity().intValue());
                                                loadedItem.colorChangeable = stickerJson.getStickerColorChange();
                                                loadedItem.visible = stickerJson.getStickerVisible();
                                                if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null
                                                        && !stickerJson.getColor().isEmpty()) {
                                                    new StringBuilder("UNDO Sticker Color Change 6 : ")
                                                            .append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                    loadedItem.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                }
                                                PosterEditorFragment.this.stickerView.addStickerOnCard(loadedItem, stickerJson.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                            } catch (Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                            return false;
                                        }
                                    }, new SimpleTarget() {
                                        @Override
                                        public final void onResourceReady(Object resource, Transition loadInfo) {}
                                    }, Priority.IMMEDIATE);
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
                                        stickerItem.stickerImage = changedSticker.getStickerImage();
                                        stickerItem.setOpacity(changedSticker.getOpacity().intValue());
                                        stickerItem.colorChangeable = changedSticker.getStickerColorChange();
                                        stickerItem.visible = changedSticker.getStickerVisible();
                                        if (changedSticker.getStickerColorChange() && changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                            new StringBuilder("UNDO Sticker Color Change 9 : ")
                                                    .append(ShareHelper.toHashtag(changedSticker.getColor()));
                                            stickerItem.color = Color.parseColor(ShareHelper.toHashtag(changedSticker.getColor()));
                                        }
                                        this.stickerView.addStickerOnCard(stickerItem, changedSticker.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, false);
                                    }
                                    break;
                                }
                                if (!changedSticker.getStickerImage().startsWith("http://")
                                        && !changedSticker.getStickerImage().startsWith("https://")) {
                                    if (posterJsonObject.getIsOffline().intValue() == 0) {
                                        new StringBuilder("Image Sticker : ").append(AppConstants.resourceUrl).append(changedSticker.getStickerImage());
                                        float finalWidth = targetWidth;
                                        float finalHeight = targetHeight;
                                        this.imageLoader.preloadDrawable(AppConstants.resourceUrl + changedSticker.getStickerImage(), new RequestListener() {
                                            @Override
                                            public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return applyDrawable((Drawable) resource);
                                            }

                                            private boolean applyDrawable(Drawable loadedDrawable) {
                                                try {
                                                    StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                                    loadedItem.stickerImage = changedSticker.getStickerImage();
                                                    loadedItem.setOpacity(changedSticker.getOpacity().intValue());
                                                    loadedItem.colorChangeable = changedSticker.getStickerColorChange();
                                                    loadedItem.visible = changedSticker.getStickerVisible();
                                                    if (changedSticker.getStickerColorChange() && changedSticker.getColor() != null
                                                            && !changedSticker.getColor().isEmpty()) {
                                                        new StringBuilder("UNDO Sticker Color Change 11 : ")
                                                                .append(ShareHelper.toHashtag(changedSticker.getColor()));
                                                        loadedItem.color = Color.parseColor(ShareHelper.toHashtag(changedSticker.getColor()));
                                                    }
                                                    PosterEditorFragment.this.stickerView.addStickerOnCard(loadedItem, changedSticker.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                                } catch (Throwable throwable) {
                                                    throwable.printStackTrace();
                                                }
                                                return false;
                                            }

                                            @Override
                                            public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                return false;
                                            }
                                        }, new SimpleTarget() {
                                            @Override
                                            public final void onResourceReady(Object resource, Transition loadInfo) {}
                                        }, Priority.IMMEDIATE);
                                        break;
                                    }
                                    StickerItem stickerItem = new ImageSticker(Drawable.createFromStream(this.activity.getAssets().open(changedSticker.getStickerImage()),
                                            null), stickerWidth, stickerHeight);
                                    stickerItem.stickerImage = changedSticker.getStickerImage();
                                    stickerItem.setOpacity(changedSticker.getOpacity().intValue());
                                    stickerItem.colorChangeable = changedSticker.getStickerColorChange();
                                    stickerItem.visible = changedSticker.getStickerVisible();
                                    if (changedSticker.getStickerColorChange() && changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                        new StringBuilder("UNDO Sticker Color Change 12 : ").append(ShareHelper.toHashtag(changedSticker.getColor()));
                                        stickerItem.color = Color.parseColor(ShareHelper.toHashtag(changedSticker.getColor()));
                                    }
                                    this.stickerView.addStickerOnCard(stickerItem, changedSticker.getId().intValue(), xPos, yPos, targetWidth, targetHeight, screenDensity, angle, true);
                                    break;
                                }
                                float finalWidth = targetWidth;
                                float finalHeight = targetHeight;
                                this.imageLoader.preloadDrawable(changedSticker.getStickerImage(), new RequestListener() {
                                    @Override
                                    public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                        return applyDrawable((Drawable) resource);
                                    }

                                    private boolean applyDrawable(Drawable loadedDrawable) {
                                        try {
                                            StickerItem loadedItem = new ImageSticker(loadedDrawable, stickerWidth, stickerHeight);
                                            loadedItem.stickerImage = changedSticker.getStickerImage();
                                            loadedItem.setOpacity(changedSticker.getOpacity().intValue());
                                            loadedItem.colorChangeable = changedSticker.getStickerColorChange();
                                            loadedItem.visible = changedSticker.getStickerVisible();
                                            if (changedSticker.getStickerColorChange() && changedSticker.getColor() != null
                                                    && !changedSticker.getColor().isEmpty()) {
                                                new StringBuilder("UNDO Sticker Color Change 10 : ")
                                                        .append(ShareHelper.toHashtag(changedSticker.getColor()));
                                                loadedItem.color = Color.parseColor(ShareHelper.toHashtag(changedSticker.getColor()));
                                            }
                                            PosterEditorFragment.this.stickerView.addStickerOnCard(loadedItem, changedSticker.getId().intValue(), xPos, yPos, finalWidth, finalHeight, screenDensity, angle, false);
                                        } catch (Throwable throwable) {
                                            throwable.printStackTrace();
                                        }
                                        return false;
                                    }

                                    @Override
                                    public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                        return false;
                                    }
                                }, new SimpleTarget() {
                                    @Override
                                    public final void onResourceReady(Object resource, Transition loadInfo) {}
                                }, Priority.IMMEDIATE);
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
                                replaceStickerImage(selectedSticker.getStickerImage(), this.imageStickerView);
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
                            this.textStickerView.removeStickerById(changedText.getId().intValue());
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
                                this.textStickerView.removeStickerById(editedText.getId().intValue());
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
                                        this.textStickerView.addTextStickerOnCard(sticker1, editedText.getId().intValue(), sticker1XPos, sticker1YPos, targetWidth, targetHeight, sticker1Angle);
                                        break;
                                    }
                                    TextSticker textSticker = createTextSticker(editedText);
                                    Matrix matrix = new Matrix();
                                    // Matrix.setValues needs an array of at least nine floats. A
                                    // shorter array throws and ends in the outer catch.
                                    matrix.setValues(editedText.getValues());
                                    textSticker.setMatrix(matrix);
                                    this.textStickerView.insertSticker(textSticker, editedText.getId().intValue());
                                    new StringBuilder("TextSticker json").append(matrix.toString());
                                    break;
                                }
                                TextSticker textSticker = createTextSticker(editedText);
                                Matrix matrix = new Matrix();
                                matrix.setValues(editedText.getValues());
                                textSticker.setMatrix(matrix);
                                this.textStickerView.insertSticker(textSticker, editedText.getId().intValue());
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
                                this.textStickerView.insertSticker(sticker2, changedText.getId().intValue());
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
                        newStickerJson = swapItems(newStickerJson,
                                ((LayerJson) posterJsonObject.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition()
                                .intValue(),
                                ((LayerJson) posterJsonObject.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition()
                                .intValue());
                        this.stickerView.swapStickers(((LayerJson) posterJsonObject.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition().intValue(),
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
            this.backgroundTemplate = cloneTemplate(posterJsonObject);
            refreshStickerList();
            this.isSaving = true;
            saveTemplate("");
        }
    }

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
                            this.backgroundImagePath = AppConstants.resourceUrl + pop.getChangedBackgroundJson().getBackgroundImage();
                            loadBackgroundImage(this.backgroundView, AppConstants.resourceUrl + pop.getChangedBackgroundJson().getBackgroundImage());
                        } else {
                            this.backgroundImagePath = pop.getChangedBackgroundJson().getBackgroundImage();
                            loadBackgroundImage(this.backgroundView, pop.getChangedBackgroundJson().getBackgroundImage());
                        }
                    }
                    // Every applied change is passed to applyToMasterJson with a code tied to the kind
                    // of change. This branch uses 12 for a background change.
                    applyToMasterJson(12, pop);
                }
                // Width and height are the canvas size the stored positions were measured against.
                // All three sticker layers get the same size so their coordinates line up.
                final float cardWidth = pop.getWidth();
                final float cardHeight = pop.getHeight();
                // A zero width or height skips every sticker, text and layer step and shows the
                // error instead. This also guards the width / height ratio below from dividing by
                // zero.
                if (!(cardWidth == 0.0f || cardHeight == 0.0f)) {
                    this.imageStickerView.setBaseScale(cardWidth, cardHeight);
                    this.stickerView.setBaseScale(cardWidth, cardHeight);
                    this.textStickerView.setBaseScale(cardWidth, cardHeight);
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
                                        // later, after applyToMasterJson below has already run for this
                                        // entry.
                                        this.imageLoader.preloadDrawable(imageStickerJson.getImageStickerImage(), new RequestListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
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
                                                        StickerItem sticker = new ImageSticker(dr, imageStickerJson.getWidth().floatValue(), imageStickerJson.getHeight().floatValue());
                                                        sticker.stickerImage = imageStickerJson.getImageStickerImage();
                                                        // Opacity and id are unboxed without a null check. A
                                                        // missing value throws inside this try, so the
                                                        // sticker is skipped and only the stack trace is
                                                        // printed.
                                                        sticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                        // The stored position is scaled from the saved
                                                        // canvas size and the screen density. The last
                                                        // argument is false for loaded images and true only
                                                        // for the asset branch of a replace.
                                                        PosterEditorFragment.this.imageStickerView.addStickerOnCard(sticker, imageStickerJson.getId().intValue(), imageStickerJson.getXPos().floatValue(), imageStickerJson.getYPos().floatValue(), f, f2, PosterEditorFragment.screenDensity, imageStickerJson.getAngle().doubleValue(), false);
                                                    } else {
                                                        StickerItem sticker2 = new ImageSticker(dr);
                                                        sticker2.stickerImage = imageStickerJson.getImageStickerImage();
                                                        sticker2.setOpacity(imageStickerJson.getOpacity().intValue());
                                                        PosterEditorFragment.this.imageStickerView.addSticker(sticker2, imageStickerJson.getId().intValue());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object obj, Transition loadInfo) {
                                            }
                                        }, Priority.IMMEDIATE);
                                    } else {
                                        // These are the same final copies as above, for the
                                        // local-file listener.
                                        final ImageStickerJson imageStickerJson2 = imageStickerJson;
                                        final float f3 = cardWidth;
                                        final float f4 = cardHeight;
                                        // Any non-http path, whether offline or online, is turned
                                        // into a file URL here. The offline flag is not consulted
                                        // when an image sticker is added.
                                        this.imageLoader.preloadDrawable(ImageFileUtils.toFileUrl(imageStickerJson.getImageStickerImage()), new RequestListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    if (!(imageStickerJson2.getXPos() == null || imageStickerJson2.getYPos() == null || imageStickerJson2.getHeight() == null || imageStickerJson2.getWidth() == null || imageStickerJson2.getAngle() == null)) {
                                                        StickerItem sticker = new ImageSticker(dr, imageStickerJson2.getWidth().floatValue(), imageStickerJson2.getHeight().floatValue());
                                                        sticker.stickerImage = imageStickerJson2.getImageStickerImage();
                                                        sticker.setOpacity(imageStickerJson2.getOpacity().intValue());
                                                        PosterEditorFragment.this.imageStickerView.addStickerOnCard(sticker, imageStickerJson2.getId().intValue(), imageStickerJson2.getXPos().floatValue(), imageStickerJson2.getYPos().floatValue(), f3, f4, PosterEditorFragment.screenDensity, imageStickerJson2.getAngle().doubleValue(), false);
                                                    } else {
                                                        StickerItem sticker2 = new ImageSticker(dr);
                                                        sticker2.stickerImage = imageStickerJson2.getImageStickerImage();
                                                        sticker2.setOpacity(imageStickerJson2.getOpacity().intValue());
                                                        PosterEditorFragment.this.imageStickerView.addSticker(sticker2, imageStickerJson2.getId().intValue());
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object obj, Transition loadInfo) {
                                            }
                                        }, Priority.IMMEDIATE);
                                    }
                                    // Status 1 of an image sticker records code 0.
                                    applyToMasterJson(0, pop);
                                    break;
                                case 2:
                                    // A replace applies only when a sticker with this id exists.
                                    // Otherwise nothing changes and nothing is recorded.
                                    if (this.imageStickerView.selectStickerById(imageStickerJson.getId().intValue()) != null) {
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
                                            // applyToMasterJson runs.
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
                                                    this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                                    StickerItem sticker = new ImageSticker(bd);
                                                    sticker.stickerImage = imageStickerJson.getImageStickerImage();
                                                    sticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                    this.imageStickerView.addStickerOnCard(sticker, imageStickerJson.getId().intValue(), xPos, yPos, f5, f6, screenDensity, angle, false);
                                                }
                                            } else if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                                // For remote replaces the old sticker stays visible
                                                // until the new image arrives, because removal
                                                // happens inside the callback.
                                                this.imageLoader.preloadDrawable(imageStickerJson.getImageStickerImage(), new RequestListener() {
                                                    @Override
                                                    public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                        return onDrawableReady((Drawable) obj);
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                        return false;
                                                    }

                                                    private boolean onDrawableReady(Drawable dr) {
                                                        try {
                                                            // Removal and re-adding both happen inside the
                                                            // callback. A failed load keeps the old sticker
                                                            // rather than leaving a gap.
                                                            PosterEditorFragment.this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                                            StickerItem sticker = new ImageSticker(dr, stickerWidth, stickerHeight);
                                                            sticker.stickerImage = imageStickerJson.getImageStickerImage();
                                                            sticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                            PosterEditorFragment.this.imageStickerView.addStickerOnCard(sticker, imageStickerJson.getId().intValue(), xPos, yPos, f5, f6, PosterEditorFragment.screenDensity, angle, false);
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new SimpleTarget() {
                                                    @Override
                                                    public void onResourceReady(Object obj, Transition loadInfo) {
                                                    }
                                                }, Priority.IMMEDIATE);
                                            } else if (pop.getIsOffline().intValue() == 0) {
                                                new StringBuilder("Image Sticker : ").append(AppConstants.resourceUrl).append(imageStickerJson.getImageStickerImage());
                                                this.imageLoader.preloadDrawable(AppConstants.resourceUrl + imageStickerJson.getImageStickerImage(), new RequestListener() {
                                                    @Override
                                                    public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                        return onDrawableReady((Drawable) obj);
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                        return false;
                                                    }

                                                    private boolean onDrawableReady(Drawable dr) {
                                                        try {
                                                            PosterEditorFragment.this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                                            StickerItem sticker = new ImageSticker(dr, stickerWidth, stickerHeight);
                                                            sticker.stickerImage = imageStickerJson.getImageStickerImage();
                                                            sticker.setOpacity(imageStickerJson.getOpacity().intValue());
                                                            PosterEditorFragment.this.imageStickerView.addStickerOnCard(sticker, imageStickerJson.getId().intValue(), xPos, yPos, f5, f6, PosterEditorFragment.screenDensity, angle, false);
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new SimpleTarget() {
                                                    @Override
                                                    public void onResourceReady(Object obj, Transition loadInfo) {
                                                    }
                                                }, Priority.IMMEDIATE);
                                            } else {
                                                // Offline relative names are opened from the app
                                                // assets. A missing asset throws IOException, which
                                                // reaches the outer catch and shows the snackbar,
                                                // and the old sticker stays.
                                                StickerItem sticker3 = new ImageSticker(Drawable.createFromStream(this.activity.getAssets().open(imageStickerJson.getImageStickerImage()), null), stickerWidth, stickerHeight);
                                                this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                                sticker3.stickerImage = imageStickerJson.getImageStickerImage();
                                                sticker3.setOpacity(imageStickerJson.getOpacity().intValue());
                                                // Only this asset branch passes true as the last
                                                // placement flag.
                                                this.imageStickerView.addStickerOnCard(sticker3, imageStickerJson.getId().intValue(), xPos, yPos, f5, f6, screenDensity, angle, true);
                                            }
                                        }
                                        // Status 2 of an image sticker records code 3.
                                        applyToMasterJson(3, pop);
                                        break;
                                    }
                                    break;
                                case 3:
                                    // Removal by id needs no image. Status 3 records code 2.
                                    this.imageStickerView.removeStickerById(imageStickerJson.getId().intValue());
                                    applyToMasterJson(2, pop);
                                    break;
                                case 4:
                                    // The sticker is made current first, because replaceStickerImage
                                    // works on the view's current sticker for the given image.
                                    this.imageStickerView.setCurrentSticker(imageStickerJson.getId());
                                    replaceStickerImage(imageStickerJson.getImageStickerImage(), this.imageStickerView);
                                    // Status 4 records code 1.
                                    applyToMasterJson(1, pop);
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
                                        this.imageLoader.preloadDrawable(stickerJson.getStickerImage(), new RequestListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    if (!(stickerJson.getXPos() == null || stickerJson.getYPos() == null || stickerJson.getWidth() == null || stickerJson.getHeight() == null || stickerJson.getAngle() == null)) {
                                                        StickerItem sticker = new ImageSticker(dr, stickerJson.getWidth().floatValue(), stickerJson.getHeight().floatValue());
                                                        sticker.stickerImage = stickerJson.getStickerImage();
                                                        sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                        // The colour-change flag and visibility are copied
                                                        // even when no colour is stored.
                                                        sticker.colorChangeable = stickerJson.getStickerColorChange();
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
                                                        PosterEditorFragment.this.stickerView.addStickerOnCard(sticker, stickerJson.getId().intValue(), stickerJson.getXPos().floatValue(), stickerJson.getYPos().floatValue(), f7, f8, PosterEditorFragment.screenDensity, stickerJson.getAngle().doubleValue(), false);
                                                    } else {
                                                        StickerItem sticker2 = new ImageSticker(dr);
                                                        sticker2.stickerImage = stickerJson.getStickerImage();
                                                        sticker2.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker2.colorChangeable = stickerJson.getStickerColorChange();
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
                                        }, new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object obj, Transition loadInfo) {
                                            }
                                        }, Priority.IMMEDIATE);
                                    } else if (stickerJson.getStickerImage().startsWith("file://")) {
                                        final float f9 = cardWidth;
                                        final float f10 = cardHeight;
                                        this.imageLoader.preloadDrawable(ImageFileUtils.toFileUrl(stickerJson.getStickerImage()), new RequestListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    if (!(stickerJson.getXPos() == null || stickerJson.getYPos() == null || stickerJson.getWidth() == null || stickerJson.getHeight() == null || stickerJson.getAngle() == null)) {
                                                        StickerItem sticker = new ImageSticker(dr, stickerJson.getWidth().floatValue(), stickerJson.getHeight().floatValue());
                                                        sticker.stickerImage = stickerJson.getStickerImage();
                                                        sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker.colorChangeable = stickerJson.getStickerColorChange();
                                                        sticker.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 2 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addStickerOnCard(sticker, stickerJson.getId().intValue(), stickerJson.getXPos().floatValue(), stickerJson.getYPos().floatValue(), f9, f10, PosterEditorFragment.screenDensity, stickerJson.getAngle().doubleValue(), false);
                                                    } else {
                                                        StickerItem sticker2 = new ImageSticker(dr);
                                                        sticker2.stickerImage = stickerJson.getStickerImage();
                                                        sticker2.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker2.colorChangeable = stickerJson.getStickerColorChange();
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
                                        }, new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object obj, Transition loadInfo) {
                                            }
                                        }, Priority.IMMEDIATE);
                                    } else if (pop.getIsOffline().intValue() == 1) {
                                        final float f11 = cardWidth;
                                        final float f12 = cardHeight;
                                        this.imageLoader.preloadDrawable(stickerJson.getStickerImage(), new RequestListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    if (!(stickerJson.getXPos() == null || stickerJson.getYPos() == null || stickerJson.getWidth() == null || stickerJson.getHeight() == null || stickerJson.getAngle() == null)) {
                                                        StickerItem sticker = new ImageSticker(dr, stickerJson.getWidth().floatValue(), stickerJson.getHeight().floatValue());
                                                        sticker.stickerImage = stickerJson.getStickerImage();
                                                        sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker.colorChangeable = stickerJson.getStickerColorChange();
                                                        sticker.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 2 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addStickerOnCard(sticker, stickerJson.getId().intValue(), stickerJson.getXPos().floatValue(), stickerJson.getYPos().floatValue(), f11, f12, PosterEditorFragment.screenDensity, stickerJson.getAngle().doubleValue(), false);
                                                    } else {
                                                        StickerItem sticker2 = new ImageSticker(dr);
                                                        sticker2.stickerImage = stickerJson.getStickerImage();
                                                        sticker2.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker2.colorChangeable = stickerJson.getStickerColorChange();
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
                                        }, new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object obj, Transition loadInfo) {
                                            }
                                        }, Priority.IMMEDIATE);
                                    } else {
                                        final float f13 = cardWidth;
                                        final float f14 = cardHeight;
                                        this.imageLoader.preloadDrawable(AppConstants.resourceUrl + stickerJson.getStickerImage(), new RequestListener() {
                                            @Override
                                            public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                return onDrawableReady((Drawable) obj);
                                            }

                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                return false;
                                            }

                                            private boolean onDrawableReady(Drawable dr) {
                                                new StringBuilder("Logo Ready : ").append(dr.getIntrinsicWidth()).append("*").append(dr.getIntrinsicHeight());
                                                try {
                                                    if (!(stickerJson.getXPos() == null || stickerJson.getYPos() == null || stickerJson.getWidth() == null || stickerJson.getHeight() == null || stickerJson.getAngle() == null)) {
                                                        StickerItem sticker = new ImageSticker(dr, stickerJson.getWidth().floatValue(), stickerJson.getHeight().floatValue());
                                                        sticker.stickerImage = stickerJson.getStickerImage();
                                                        sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker.colorChangeable = stickerJson.getStickerColorChange();
                                                        sticker.visible = stickerJson.getStickerVisible();
                                                        if (stickerJson.getStickerColorChange() && stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            new StringBuilder("REDO Sticker Color Change 2 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                        PosterEditorFragment.this.stickerView.addStickerOnCard(sticker, stickerJson.getId().intValue(), stickerJson.getXPos().floatValue(), stickerJson.getYPos().floatValue(), f13, f14, PosterEditorFragment.screenDensity, stickerJson.getAngle().doubleValue(), false);
                                                    } else {
                                                        StickerItem sticker2 = new ImageSticker(dr);
                                                        sticker2.stickerImage = stickerJson.getStickerImage();
                                                        sticker2.setOpacity(stickerJson.getOpacity().intValue());
                                                        sticker2.colorChangeable = stickerJson.getStickerColorChange();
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
                                        }, new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object obj, Transition loadInfo) {
                                            }
                                        }, Priority.IMMEDIATE);
                                    }
                                    applyToMasterJson(4, pop);
                                    break;
                                case 2:
                                    // A replace is skipped, and nothing is recorded, when the id
                                    // is not in the sticker view.
                                    if (this.stickerView.selectStickerById(stickerJson.getId().intValue()) != null) {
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
                                                this.editedStickerBitmap = BitmapScaler.scaleBitmap(BitmapFactory.decodeFile(stickerJson.getStickerImage().replace("file://", "")), stickerWidth, stickerHeight);
                                                if (this.editedStickerBitmap != null) {
                                                    BitmapDrawable bd2 = new BitmapDrawable(getResources(), this.editedStickerBitmap);
                                                    this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                                    StickerItem sticker5 = new ImageSticker(bd2);
                                                    sticker5.stickerImage = stickerJson.getStickerImage();
                                                    sticker5.setOpacity(stickerJson.getOpacity().intValue());
                                                    sticker5.colorChangeable = stickerJson.getStickerColorChange();
                                                    sticker5.visible = stickerJson.getStickerVisible();
                                                    // The tint rule is the same as for adds: the flag
                                                    // must be set and a non-empty colour stored.
                                                    if (stickerJson.getStickerColorChange()) {
                                                        if (!(stickerJson.getColor() == null || stickerJson.getColor().isEmpty())) {
                                                            new StringBuilder("REDO Sticker Color Change 3 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                            sticker5.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        }
                                                    }
                                                    this.stickerView.addStickerOnCard(sticker5, stickerJson.getId().intValue(), xPos, yPos, f15, f16, screenDensity, angle2, false);
                                                }
                                            } else if (stickerJson.getStickerImage().startsWith("http://") || stickerJson.getStickerImage().startsWith("https://")) {
                                                this.imageLoader.preloadDrawable(stickerJson.getStickerImage(), new RequestListener() {
                                                    @Override
                                                    public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                        return onDrawableReady((Drawable) obj);
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                        return false;
                                                    }

                                                    private boolean onDrawableReady(Drawable dr) {
                                                        try {
                                                            // The old sticker is removed only once the new image
                                                            // has loaded, so a failed load keeps the previous
                                                            // sticker.
                                                            PosterEditorFragment.this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                                            StickerItem sticker = new ImageSticker(dr, stickerWidth, stickerHeight);
                                                            sticker.stickerImage = stickerJson.getStickerImage();
                                                            sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                            sticker.colorChangeable = stickerJson.getStickerColorChange();
                                                            sticker.visible = stickerJson.getStickerVisible();
                                                            if (stickerJson.getStickerColorChange()) {
                                                                if (!(stickerJson.getColor() == null || stickerJson.getColor().isEmpty())) {
                                                                    new StringBuilder("REDO Sticker Color Change 4 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                                    sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                                }
                                                            }
                                                            PosterEditorFragment.this.stickerView.addStickerOnCard(sticker, stickerJson.getId().intValue(), xPos, yPos, f15, f16, PosterEditorFragment.screenDensity, angle2, false);
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new SimpleTarget() {
                                                    @Override
                                                    public void onResourceReady(Object obj, Transition loadInfo) {
                                                    }
                                                }, Priority.IMMEDIATE);
                                            } else if (pop.getIsOffline().intValue() == 0) {
                                                new StringBuilder("Image Sticker : ").append(AppConstants.resourceUrl).append(stickerJson.getStickerImage());
                                                this.imageLoader.preloadDrawable(AppConstants.resourceUrl + stickerJson.getStickerImage(), new RequestListener() {
                                                    @Override
                                                    public boolean onResourceReady(Object obj, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                        return onDrawableReady((Drawable) obj);
                                                    }

                                                    @Override
                                                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                        return false;
                                                    }

                                                    private boolean onDrawableReady(Drawable dr) {
                                                        try {
                                                            PosterEditorFragment.this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                                            StickerItem sticker = new ImageSticker(dr, stickerWidth, stickerHeight);
                                                            sticker.stickerImage = stickerJson.getStickerImage();
                                                            sticker.setOpacity(stickerJson.getOpacity().intValue());
                                                            sticker.colorChangeable = stickerJson.getStickerColorChange();
                                                            sticker.visible = stickerJson.getStickerVisible();
                                                            if (stickerJson.getStickerColorChange()) {
                                                                if (!(stickerJson.getColor() == null || stickerJson.getColor().isEmpty())) {
                                                                    new StringBuilder("REDO Sticker Color Change 5 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                                    sticker.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                                }
                                                            }
                                                            PosterEditorFragment.this.stickerView.addStickerOnCard(sticker, stickerJson.getId().intValue(), xPos, yPos, f15, f16, PosterEditorFragment.screenDensity, angle2, false);
                                                        } catch (Throwable e) {
                                                            e.printStackTrace();
                                                        }
                                                        return false;
                                                    }
                                                }, new SimpleTarget() {
                                                    @Override
                                                    public void onResourceReady(Object obj, Transition loadInfo) {
                                                    }
                                                }, Priority.IMMEDIATE);
                                            } else {
                                                // An asset that cannot be opened throws before
                                                // removal, so the old sticker is kept and the outer
                                                // catch shows the error.
                                                StickerItem sticker6 = new ImageSticker(Drawable.createFromStream(this.activity.getAssets().open(stickerJson.getStickerImage()), null), stickerWidth, stickerHeight);
                                                this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                                sticker6.stickerImage = stickerJson.getStickerImage();
                                                sticker6.setOpacity(stickerJson.getOpacity().intValue());
                                                sticker6.colorChangeable = stickerJson.getStickerColorChange();
                                                sticker6.visible = stickerJson.getStickerVisible();
                                                if (stickerJson.getStickerColorChange()) {
                                                    if (!(stickerJson.getColor() == null || stickerJson.getColor().isEmpty())) {
                                                        new StringBuilder("REDO Sticker Color Change 6 :").append(ShareHelper.toHashtag(stickerJson.getColor()));
                                                        sticker6.color = Color.parseColor(ShareHelper.toHashtag(stickerJson.getColor()));
                                                    }
                                                }
                                                this.stickerView.addStickerOnCard(sticker6, stickerJson.getId().intValue(), xPos, yPos, f15, f16, screenDensity, angle2, true);
                                            }
                                        }
                                        applyToMasterJson(7, pop);
                                        break;
                                    }
                                    break;
                                case 3:
                                    this.stickerView.removeStickerById(stickerJson.getId().intValue());
                                    applyToMasterJson(6, pop);
                                    break;
                                case 4:
                                    this.stickerView.setCurrentSticker(stickerJson.getId());
                                    replaceStickerImage(stickerJson.getStickerImage(), this.stickerView);
                                    applyToMasterJson(5, pop);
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
                                    this.textStickerView.insertSticker(textSticker2, textJson.getId().intValue());
                                    new StringBuilder("TextSticker json").append(matrix.toString());
                                    // Text add records code 8, replace 11 and remove 10.
                                    applyToMasterJson(8, pop);
                                    break;
                                }
                                case 2: {
                                    // The old text sticker is removed first, so the rebuilt one
                                    // can reuse the same id.
                                    this.textStickerView.removeStickerById(textJson.getId().intValue());
                                    TextSticker textSticker = createTextSticker(textJson);
                                    Matrix matrix = new Matrix();
                                    matrix.setValues(textJson.getValues());
                                    textSticker.setMatrix(matrix);
                                    this.textStickerView.insertSticker(textSticker, textJson.getId().intValue());
                                    new StringBuilder("TextSticker json").append(matrix.toString());
                                    applyToMasterJson(11, pop);
                                    break;
                                }
                                case 3:
                                    this.textStickerView.removeStickerById(textJson.getId().intValue());
                                    applyToMasterJson(10, pop);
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
                            originalList = swapItems(originalList, ((LayerJson) pop.getChangedLayerJson().getLayerPositionList().get(i1)).getFromPosition().intValue(), ((LayerJson) pop.getChangedLayerJson().getLayerPositionList().get(i1)).getToPosition().intValue());
                            this.stickerView.swapStickers(((LayerJson) pop.getChangedLayerJson().getLayerPositionList().get(i1)).getFromPosition().intValue(), ((LayerJson) pop.getChangedLayerJson().getLayerPositionList().get(i1)).getToPosition().intValue());
                        }
                        // The current layer copies the applied change. It is recorded with code 14
                        // like the other changes.
                        this.currentLayer.setAllValues(pop.getChangedLayerJson());
                        applyToMasterJson(14, pop);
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
                    JsonListObj jsonListObj = cloneTemplate(backgroundTemplate);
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
                                ImageStickerJson actionDataObj = imageStickerView.exportImageSticker(stickerItem);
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
                                            ImageStickerJson actionDataObj = imageStickerView.exportImageStickerReEdit(stickerItem);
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
                                            ImageStickerJson actionDataObj = imageStickerView.exportImageSticker(stickerItem);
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
                                            ImageStickerJson actionDataObj = imageStickerView.exportImageStickerReEdit(stickerItem);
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
                                StickerJson actionDataObj = stickerView.exportEditedLogo(stickerItem);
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
                                            StickerJson actionDataObj = stickerView.exportMovedLogo(stickerItem);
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
                                            StickerJson actionDataObj = stickerView.exportEditedLogo(stickerItem);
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
                                            StickerJson actionDataObj = stickerView.exportMovedLogo(stickerItem);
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
                                updateUndoRedoButtons();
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
                    JsonListObj updatedTemplate = cloneTemplate(backgroundTemplate);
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
                                        ArrayList<StickerJson> updatedArr = swapItems(updatedTemplate.getStickerJson(), jsonListObj.getChangedLayerJson().getFromPosition(), jsonListObj.getChangedLayerJson().getToPosition());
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
                        saveTemplate("");

                        new StringBuilder("updated Main Master Json 2 : ").append(new Gson().toJson(backgroundTemplate));
                    }

                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
    }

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

    private void replaceStickerImage(String imgPath, StickerView stickerView) {

        final StickerItem sticker = stickerView.getCurrentSticker();
        if (sticker instanceof ImageSticker) {
            new StringBuilder("sticker: ").append(sticker.id);
            new StringBuilder("sticker Dim: ").append(sticker.getWidth()).append("*").append(sticker.getHeight());
            imageLoader.preloadDrawable(imgPath, new RequestListener() {
                @Override
                public final boolean onResourceReady(Object resultBitmap, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return applyLoadedDrawable((Drawable) resultBitmap);
                }

                private boolean applyLoadedDrawable(Drawable resultBitmap) {

                    try {
                        final Drawable drawable = resultBitmap;
                        sticker.stickerImage = imgPath;
                        // The alpha is reset to 100 on every image swap. The width and height stay
                        // the same, so the new drawable is fitted to the sticker's current size.
                        sticker.setOpacity(100);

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
                public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

            }, new SimpleTarget() {
                @Override
                public final void onResourceReady(Object bitmapObj, Transition loadInfo) {
                }
            }, Priority.IMMEDIATE);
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
                    if (databaseHelper.rowExists(BusinessCardContentProvider.RE_EDIT_URI, "id", (long) reEditId)) {
                        sessionManager.updateJsonData(new Gson().toJson(template), reEditId);
                    } else {
                        reEditId = Integer.valueOf(sessionManager.insertJsonData(new Gson().toJson(template)));
                    }
                } else {
                    reEditId = Integer.valueOf(sessionManager.insertJsonData(new Gson().toJson(template)));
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
                imageStickerView.setControlsHidden(true);
                stickerView.setControlsHidden(true);
                textStickerView.setControlsHidden(true);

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

    void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void openShareScreen(String path) {
        // Both flags must be set for the share screen to open, and isTooltipShown is cleared right
        // away so a second result with the same path cannot open it twice.
        if (isEnabled && isTooltipShown) {
            isTooltipShown = false;
            if (path != null && path.length() != 0) {
                isSaving = false; // Reset the saving flag

                try {
                    dismissDialogs();
                    if (ShareHelper.isActivityAlive(activity)) {
                        Intent intent = new Intent(activity, ShareImgActivity.class);
                        intent.putExtra("img_path", path);
                        intent.putExtra("orientation", getResources().getConfiguration().orientation);
                        // Scene transitions need API 21 or higher; this check uses > 21, so API 21
                        // itself takes the plain startActivity branch.
                        if (Build.VERSION.SDK_INT > 21) {
                            cardView.setTransitionName(getString(R.string.touch_view_transition));
                            Pair touchViewPair = new Pair<View, String>(cardView, getString(R.string.touch_view_transition));
                            Activity hostActivity = activity;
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
                            ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedElements);
                            startActivity(intent, transitionOptions.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }

                } catch (Throwable ex) {
                    Snackbar.make(messageText, "Please try again.", Snackbar.LENGTH_LONG).show();
                    ex.printStackTrace();
                }

            } else {
                Snackbar.make(messageText, "Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    static void checkCropImage(String path) {
        // The result is not used
        path.contains("U_Crop_Image_");
    }

    void onLockItem(StickerItem sticker) {
        if (stickerView != null) {
            for (StickerItem item : stickerView.getAllSticker()) {
                // Every sticker with a matching id gets the lock state, while
                // syncStickerVisibility stops at the first match.
                if (item.id == sticker.id) {
                    item.locked = sticker.locked;
                }
            }
        }
    }

    void onVisibilityToggle(StickerItem sticker) {
        if (stickerView != null) {
            for (StickerItem item : stickerView.getAllSticker()) {
                if (item.id == sticker.id) {
                    item.visible = sticker.visible;
                    stickerView.setStickerVisibility(item);
                    break;
                }
            }
            // If the sticker just changed is the selected one, the bottom panel is hidden.
            if (selectedSticker != null && selectedSticker.id == sticker.id) {
                hideBottomPanel();
            }
        }
    }

    void saveImage(final int scale) {
        btnFlip.setVisibility(View.GONE);
        // StickerExportRunnable draws the card at the given scale after the current UI pass and
        // hands the bitmap to SaveBitmapTask.
        new Handler().post(new StickerExportRunnable(this, scale));
    }

    String saveToGallery(Bitmap bitmap, String fileName) {
        String savedPath = ImageFileUtils.saveBitmap(activity, bitmap, BusinessCardApplication.appFolderName, fileName, Bitmap.CompressFormat.PNG);
        // The same bitmap is also passed to saveBitmap and saveEditState, so the gallery file and
        // the stored edit state come from one render.
        saveEditState(saveBitmap(bitmap));
        return savedPath;
    }

    void openCamera() {
        if (ShareHelper.isActivityAlive(activity) && isAdded()) {
            if (!DeviceUtils.hasCamera(activity)) {
                Snackbar.make(messageText, "Your device doesn't support camera", Snackbar.LENGTH_LONG).show();
                return;
            }
            // The long-press flag is set before the picker opens, and only when the device has a
            // camera.
            isLongPress = true;
            colorManager = new CameraPicker(activity);
            colorManager.setImagesChosenListener(imagePickListener);
            colorManager.generateMetadata = true;
            colorManager.generateThumbnails = true;
            cropPath = colorManager.takePicture();
            new StringBuilder("filepath: ").append(cropPath);
        }
    }

    void openGallery() {
        // dirty and isLongPress are set before the activity check, so they change even when the
        // picker is never opened.
        dirty = true;
        isLongPress = true;
        if (ShareHelper.isActivityAlive(activity) && isAdded()) {
            cameraHelper = new GalleryPicker(activity);
            cameraHelper.setImagesChosenListener(imagePickListener);
            cameraHelper.generateMetadata = true;
            cameraHelper.generateThumbnails = true;
            cameraHelper.openGallery();
        }
    }

    String saveToPrivateDir(Bitmap bitmap, String fileName) {
        String savedPath = ImageFileUtils.saveBitmapToPrivateDir(activity, bitmap, BusinessCardApplication.appFolderName, fileName, Bitmap.CompressFormat.PNG);
        saveEditState(saveBitmap(bitmap));
        return savedPath;
    }

    /**
     * The layer the selected sticker lives on, by the rule the sticker tools above use: the text
     * layer for a selected text, the image layer for a selected photo, otherwise the logo layer.
     */
    private StickerView selectedStickerView() {
        if (selectedSticker instanceof TextSticker && lastMode == modeAddSticker) {
            return textStickerView;
        } else if (selectedSticker instanceof ImageSticker && lastMode == imageStickerMode) {
            return imageStickerView;
        }
        return stickerView;
    }

    /**
     * Shows the template's sample image (imgSample, filled by loadBackgroundPreview) while the
     * sample button is held, and hides it again on release.
     */
    void toggleLongClick(boolean show) {
        if (backgroundImage != null) {
            backgroundImage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A held control, a slider or a drag on a tool panel was let go: the selected sticker's new
     * state goes into the undo history (11 text, 3 image, 7 logo, as the layer listeners send).
     */
    @Override
    public void onTouchReleased() {
        StickerView view = selectedStickerView();
        StickerItem sticker = view.getCurrentSticker();
        if (sticker == null) {
            return;
        }
        dirty = true;
        if (view == textStickerView) {
            recordStickerAction(11, sticker);
        } else if (view == imageStickerView) {
            recordStickerAction(3, sticker);
        } else {
            recordStickerAction(7, sticker);
        }
    }

    @Override
    public void onValueChangeFinished() {
        onTouchReleased();
    }

    @Override
    public void onRotationFinished() {
        onTouchReleased();
    }

    @Override
    public void onLetterSpacingReleased() {
        onTouchReleased();
    }

    @Override
    public void onControlLeftPressed() {
        selectedStickerView().moveLeft();
    }

    @Override
    public void onControlRightPressed() {
        selectedStickerView().moveRight();
    }

    @Override
    public void onControlTopPressed() {
        selectedStickerView().moveUp();
    }

    @Override
    public void onControlBottomPressed() {
        selectedStickerView().moveDown();
    }

    @Override
    public void onControlLeft() {
        selectedStickerView().moveLeft();
    }

    @Override
    public void onControlRight() {
        selectedStickerView().moveRight();
    }

    @Override
    public void onControlTop() {
        selectedStickerView().moveUp();
    }

    @Override
    public void onControlBottom() {
        selectedStickerView().moveDown();
    }

    @Override
    public void onZoomChanged(boolean zoomIn) {
        selectedStickerView().zoomStep(zoomIn);
    }

    @Override
    public void onZoomInPressed() {
        selectedStickerView().zoomIn();
    }

    @Override
    public void onZoomOutPressed() {
        selectedStickerView().zoomOut();
    }

    @Override
    public void onRotationChanged(float angle) {
        selectedStickerView().rotateTo(angle);
    }

    @Override
    public void onClockwiseHold() {
        selectedStickerView().increaseRotation();
    }

    @Override
    public void onAntiClockwiseHold() {
        selectedStickerView().decreaseRotation();
    }

    /** The sticker panel's gallery button replaces the selected sticker's image, as the camera panel's does. */
    @Override
    public void onAddToGallery() {
        onGalleryClick();
    }

    /** Opacity (0-100) of the selected image or logo sticker. */
    @Override
    public void onValueChanged(float opacity) {
        StickerView view = selectedStickerView();
        StickerItem sticker = view.getCurrentSticker();
        if (sticker instanceof ImageSticker) {
            dirty = true;
            sticker.setOpacity((int) opacity);
            view.invalidate();
        }
    }

    @Override
    public void onAlignmentChanged(int align) {
        StickerItem sticker = textStickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            dirty = true;
            ((TextSticker) sticker).setTextAlign(align);
            ((TextSticker) sticker).resizeText();
            textStickerView.invalidate();
            recordStickerAction(11, sticker);
        }
    }

    @Override
    public void onLineSpacingChanged(int spacing) {
        StickerItem sticker = textStickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            dirty = true;
            ((TextSticker) sticker).setLineSpacing(spacing);
            ((TextSticker) sticker).resizeText();
            textStickerView.invalidate();
        }
    }

    @Override
    public void onShadowChanged(int shadow) {
        StickerItem sticker = textStickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            dirty = true;
            ((TextSticker) sticker).setShadow(shadow, Color.BLACK);
            ((TextSticker) sticker).refresh();
            textStickerView.invalidate();
        }
    }

    /**
     * Saves the collage off the UI thread, opens the saved file and then asks whether to leave the
     * editor.
     */
    final class ExportCollageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(Bitmap[] bitmaps) {
            // File names use the app prefix plus day-month-year_hour-minute-second, e.g. prefix +
            // "05032024_142530"; two saves within one second share a name.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return saveToPrivateDir(bitmaps[0], BusinessCardApplication.folderPrefix + timeStamp);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissDialogs();
            saveTemplate("file://" + result);
            // isSaving is cleared only after the save completes here, so a task that never
            // finishes leaves it set.
            isSaving = false;
            showExitConfirmation();
        }
    }

    /**
     * Saves the image without a progress dialog and keeps the path so onResume can deliver it
     * again.
     */
    final class SaveBitmapTask extends AsyncTask<Bitmap, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Bitmap[] bitmaps) {
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            return saveToGallery(bitmaps[0], BusinessCardApplication.folderPrefix + timeStamp);
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            dismissDialogs();
            isTooltipShown = true;
            // Storing the path lets a later resume repeat openShareScreen with the same file.
            lastSavedPath = filePath;
            openShareScreen(filePath);
        }
    }
}
