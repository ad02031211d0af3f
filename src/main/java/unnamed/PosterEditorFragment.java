package unnamed;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;
import com.nra.postermaker.R;
import com.ui.BusinessCardApplication;
import com.ui.user_guide.UserGuideActivity;
import com.ui.view.MyCardView;
import com.ui.view.sticker.StickerView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PosterEditorFragment extends BaseProgressFragment implements View.OnClickListener, EditTextDialogFragment.OnTextResultListener, BackgroundCallback {

    MyCardView cardView;

    private LinearLayout watermarkLayout;
    private ImageView showSampleButton;

    StickerView stickerView;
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
    private int pendingAction = 1;
    private boolean isBtnLongClick = false;
    private boolean isFirstLoad = true;
    int defaultColor = AppConstants.ORIENTATION_PORTRAIT;
    private int selectedCount = 0;

    private boolean dirty = false;
    StickerItem selectedSticker = null;
    private int modeAddSticker = 1, imageStickerMode = 2, modeAddLogo = 3;
    private int lastMode = -1;
    private ArrayList<JsonListObj> undoList = new ArrayList<>();
    private ArrayList<JsonListObj> redoList = new ArrayList<>();
    JsonListObj canvasLayout;
    private JsonDataRepository sessionManager;
    private JsonListObj backgroundTemplate;
    int selectedIndex = 0;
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
    LayerJson currentLayer = new LayerJson();
    ArrayList<LayerJson> layerList = new ArrayList<>();
    private boolean isTooltipShown = false;
    private AssetManager assetManager;
    boolean isEnabled = true;

    public static float screenDensity;
    private AdManager adUnitIds;
    private InterstitialAd interstitialAd;
    private Activity activity;
    private ContentRowHelper databaseHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = baseActivity;
    }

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
                defaultColor = canvasLayout.getWidth() - canvasLayout.getHeight() <= 0 ? AppConstants.ORIENTATION_PORTRAIT : AppConstants.ORIENTATION_LANDSCAPE;
                // The built string is discarded, so this line has no effect beyond allocation.
                new StringBuilder("Orientation : ").append(defaultColor).toString();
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
                            if (image.primaryPath != null && !image.primaryPath.isEmpty()) {
                                onImagePicked(image.primaryPath);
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


        if (PrefsManager.getInstance().preferences.getBoolean("is_first_time", true)) {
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

        if (!PrefsManager.getInstance().isAdFree() && !PrefsManager.getInstance().isAdFree()) {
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
                    imageStickerView.hideControls(true);
                }
                if (textStickerView.getStickerCount() > 0) {
                    textStickerView.hideControls(true);
                }

                if (stickerView.getStickerCount() > 0) {
                    stickerView.hideControls(true);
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

        // Action codes 8-11 belong to the text layer; 9 is change, 10 is move and 11 is shared by
        // flip, zoom and rotate.
        textStickerView.onStickerOperationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull StickerItem sticker) {
                // Add events are recorded only when dirty is set, so stickers placed while loading
                // a template do not enter the history.
                if (dirty) {
                    handleStickerAction(8, sticker);
                }
            }

            @Override
            public void onStickerChanged(@NonNull StickerItem sticker) {
                handleStickerAction(9, sticker);
            }

            @Override
            public void onStickerClicked(@NonNull StickerItem sticker) {
                selectedSticker = sticker;
                lastMode = modeAddSticker;
                new StringBuilder("Sticker ID : ").append(sticker.id).toString();

                imageStickerView.hideControls(true);
                stickerView.hideControls(true);
                textStickerView.hideControls(false);

                // The cast assumes every sticker on the text layer is a TextSticker; anything else
                // would throw here.
                TextJson textJson = ((TextSticker) sticker).getTextJson();
                Bundle bundle = new Bundle();
                bundle.putSerializable("text_sticker", textJson);
                openPanel(3, bundle);
            }

            @Override
            public void onStickerMoved(@NonNull StickerItem sticker) {
                handleStickerAction(10, sticker);
            }

            @Override
            public void onStickerFlipped(@NonNull StickerItem sticker) {
                handleStickerAction(11, sticker);
            }

            @Override
            public void onStickerZoomed(@NonNull StickerItem sticker) {
                handleStickerAction(11, sticker);
            }

            @Override
            public void onStickerRotated(@NonNull StickerItem sticker) {
                handleStickerAction(11, sticker);
            }

            @Override
            public void onStickerDoubleTapped(@NonNull StickerItem sticker) {
                if (sticker instanceof TextSticker) {
                    showTextEditor(sticker.getText(), true);
                }
            }
        };

        // Action codes 0-3 belong to the image layer, with 3 shared by flip, zoom and rotate.
        imageStickerView.onStickerOperationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull StickerItem sticker) {
                if (dirty) {
                    handleStickerAction(0, sticker);
                } else {
                    new StringBuilder().append(" addNewByMenual ").append(dirty).toString();
                }
            }

            @Override
            public void onStickerChanged(@NonNull StickerItem sticker) {
                handleStickerAction(1, sticker);
            }

            @Override
            public void onStickerClicked(@NonNull StickerItem sticker) {
                selectedSticker = sticker;
                lastMode = imageStickerMode;
                // addStickerTo records where a new sticker goes: 0 for the image layer, 1 for the
                // logo layer.
                addStickerTo = 0;

                textStickerView.hideControls(true);
                stickerView.hideControls(true);
                imageStickerView.hideControls(false);
                openPanel(2, null);
            }

            @Override
            public void onStickerMoved(@NonNull StickerItem sticker) {
                handleStickerAction(2, sticker);
            }

            @Override
            public void onStickerFlipped(@NonNull StickerItem sticker) {
                handleStickerAction(3, sticker);
            }

            @Override
            public void onStickerZoomed(@NonNull StickerItem sticker) {
                handleStickerAction(3, sticker);
            }

            @Override
            public void onStickerRotated(@NonNull StickerItem sticker) {
                handleStickerAction(3, sticker);
            }

            @Override
            public void onStickerDoubleTapped(@NonNull StickerItem sticker) {
            }
        };

        // Action codes 4-7 belong to the logo layer; each event also refreshes the layer list, as
        // only this layer feeds it.
        stickerView.onStickerOperationListener = new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull StickerItem sticker) {
                if (dirty) {
                    handleStickerAction(4, sticker);
                }
                refreshStickerList();
            }

            @Override
            public void onStickerChanged(@NonNull StickerItem sticker) {
                handleStickerAction(5, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerClicked(@NonNull StickerItem sticker) {
                selectedSticker = sticker;
                lastMode = modeAddLogo;
                addStickerTo = 1;

                textStickerView.hideControls(true);
                imageStickerView.hideControls(true);
                stickerView.hideControls(false);

                new StringBuilder("onLogoStickerClicked: ").append(sticker.editable).toString();
                // Non-editable logo stickers can be selected but open no editing panel.
                if (sticker.editable) {
                    Bundle bundle = new Bundle();
                    // If the activity is gone, the panel still opens, but with an empty bundle.
                    if (ShareHelper.isActivityAlive(activity)) {
                        bundle.putSerializable("logo_sticker", stickerView.getStickerJson(sticker));
                    }
                    openPanel(6, bundle);
                    refreshStickerList();
                } else {
                    hideBottomPanel();
                }
            }

            @Override
            public void onStickerMoved(@NonNull StickerItem sticker) {
                handleStickerAction(6, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerFlipped(@NonNull StickerItem sticker) {
                handleStickerAction(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerZoomed(@NonNull StickerItem sticker) {
                handleStickerAction(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onStickerRotated(@NonNull StickerItem sticker) {
                handleStickerAction(7, sticker);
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
                onSavedImageReady(lastSavedPath);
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


    private boolean isSaving = false;

    Bitmap backgroundBitmap = null;
    Bitmap backgroundBitmap2 = null;
    Bitmap backgroundBitmap3 = null;
    Bitmap bitmapCacheLogo = null, backgroundBitmap4 = null, bitmapCacheFrame = null;
    Bitmap backgroundBitmap6 = null, backgroundBitmap7 = null, backgroundBitmap8 = null;
    Bitmap backgroundBitmap9 = null, backgroundBitmap10 = null, backgroundBitmap11 = null;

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
            return saveCollage(bitmaps[0], BusinessCardApplication.notificationPrefix + timeStamp);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissDialogs();
            openSavedImage("file://" + result);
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
            return saveImage(bitmaps[0], BusinessCardApplication.notificationPrefix + timeStamp);
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            dismissDialogs();
            isTooltipShown = true;
            // Storing the path lets a later resume repeat onSavedImageReady with the same file.
            lastSavedPath = filePath;
            onSavedImageReady(filePath);
        }
    }
}
