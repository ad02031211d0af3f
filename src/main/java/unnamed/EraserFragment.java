/*
 * Loads one image into a touch editor where the user can erase, restore, lasso-crop or colour-fill
 * parts of it, with undo and redo, and then returns a saved PNG to the host activity. The loaded
 * image is scaled to fit the view and then copied into a base bitmap and a work bitmap. Every
 * gesture draws onto the work bitmap through workCanvas, and each finished stroke is appended to
 * four parallel history lists. Undo, redo and mode changes rebuild the work bitmap by replaying
 * those lists over the base bitmap. On save, MaskTask maps the edits onto the full-size source,
 * storage permissions are checked, and SaveImageTask writes the file and finishes the activity
 * with its URL under "img_path".
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nra.postermaker.R;
import com.ui.BusinessCardApplication;
import com.ui.eraser.EraserActivity;
import com.ui.eraser.view.BrushView;
import com.ui.eraser.view.TouchImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Vector;

/**
 * Serves as the touch listener of the image view and as the callback target of the menu fragment
 * (mode, size, offset, background) and of the undo and redo buttons (onApply and onDismiss).
 */
public class EraserFragment extends Fragment implements View.OnTouchListener, EraserChangeListener, EditorActionListener, EraserModeListener {
    /**
     * Request code that onRequestPermissionsResult matches to tell the storage request apart from
     * results it passes on to super.
     */
    private static final int REQ_PERMISSIONS = 123;
    /**
     * Static, so it is shared by every instance and outlives the fragment; setBackground flips it
     * on each call.
     */
    public static boolean isBgToggled;
    /**
     * Set by MaskTask and SaveImageTask before work starts and cleared 500 ms after a save or a
     * permission denial; the activity's options menu is invalidated on each change.
     */
    public static boolean isProcessing;
    /**
     * Largest per-channel difference that isSimilarColor accepts; in pick mode the size slider
     * writes it here, and onViewCreated does not reset it.
     */
    public static int colorTolerance = EraserSettings.defaultTolerance;
    /**
     * Screen pixels subtracted from each touch y before mapping to bitmap coordinates, so with a
     * positive value strokes land that far above the finger.
     */
    public static int brushOffsetY = EraserSettings.maxSize;
    /**
     * On-screen brush diameter in pixels; dividing by the zoom gives the stroke width in bitmap
     * pixels, and setSize stores slider value + 20.
     */
    public static float brushSize = 70.0f;
    /**
     * The scaled, unedited image, which is only read: restore strokes paint from it through a
     * shader, the pattern overlay draws it, and pick undo copies pixels back from it.
     */
    Bitmap originalBitmap;
    /**
     * The edited image shown in touchImageView; every live stroke, fill and replay writes to it,
     * mostly through workCanvas.
     */
    Bitmap workBitmap;
    EraserActivity activity;
    /**
     * Index i of erasePaths, strokeModes, strokeWidths and strokePoints describes one stroke, so
     * all four must gain and lose entries together or redrawCanvas pairs a path with the wrong
     * mode or width.
     */
    Vector<Integer> strokeWidths;
    Vector<Integer> strokeModes;
    ArrayList<Path> erasePaths;
    /**
     * Redo stack, held in undonePaths, undoModes, undoStrokeWidths and undoPoints in the same
     * parallel layout; it is emptied whenever a new stroke or fill starts.
     */
    ArrayList<Path> undonePaths;
    ProgressBar progressBar;
    /**
     * Per stroke, the pixels a colour fill cleared; only the fill adds points, so entries for
     * other modes hold an empty vector.
     */
    ArrayList<Vector<Point>> strokePoints;
    private Vector<Integer> undoStrokeWidths;
    private Vector<Integer> undoModes;
    /**
     * Full-resolution copy of the loaded image (or the placeholder drawable); createScaledBitmap
     * reads it and MaskTask builds the output at its size.
     */
    Bitmap sourceBitmap;
    /**
     * Set when the bitmap arrives; if the fragment is not in the foreground at that moment,
     * onResume runs setupImage later and clears it.
     */
    boolean pendingImageLoad;
    /**
     * True from onResume until onPause; setup and result delivery wait while it is false.
     */
    boolean isForeground;
    private ImageLoader imageLoader;
    private String imagePath;
    private String bgImagePath;
    private LinearLayout containerView;
    private BrushView brushView;
    private TouchImageView touchImageView;
    /**
     * Set to 1 by ACTION_DOWN and back to 0 by ACTION_UP or a pan; moves and ups are ignored
     * unless it is 1.
     */
    private int touchState;
    /**
     * 1 erase, 2 restore, 4 colour pick, 7 lasso, as set by the select methods; 1 is the start
     * value.
     */
    private int editMode;
    /**
     * The stroke in progress, in bitmap coordinates; saveUndoState hands it to erasePaths and
     * starts a new Path, so a path is never shared between two entries.
     */
    private Path currentPath;
    /**
     * Filled by FloodFillTask from its background thread with every pixel it clears, then stored
     * as that fill's history entry.
     */
    private Vector<Point> currentPoints;
    private ArrayList<Vector<Point>> undoPoints;
    /**
     * Brush width in bitmap pixels, fixed at ACTION_DOWN as brushSize / zoom so the whole stroke
     * keeps one width even if the zoom changes.
     */
    private int strokeWidth;
    /**
     * With containerHeight, gives the box the image is fitted into by createScaledBitmap.
     */
    private int screenWidth;
    private int containerHeight;
    /**
     * Mutable start point for each redraw: a copy of originalBitmap plus any strokes pushed out of
     * the 150-entry history by commitOldestStroke.
     */
    private Bitmap baseBitmap;
    private Canvas workCanvas;
    /**
     * Result of MaskTask, handed to SaveImageTask either directly or after the permission request.
     */
    private Bitmap maskBitmap;
    private Point screenSize;
    private float minPadding;
    /**
     * While true, every touch goes to touchImageView for panning and zooming, and no drawing
     * happens.
     */
    private boolean isPanMode;
    /**
     * Becomes true once a move in the current gesture maps strictly inside the bitmap; a gesture
     * that never does is not saved to history.
     */
    private boolean drewAnything;
    /**
     * A gesture counts its first 20 moves; when moveCount reaches this value, thresholdReached
     * makes a second finger stop switching to pan for the rest of the stroke.
     */
    private int moveThreshold;
    private int moveCount;
    private boolean thresholdReached;
    /**
     * True after a fill seeded at pickX/pickY succeeds; it lets a later tolerance change redo that
     * fill in place.
     */
    private boolean hasPendingPick;
    private int pickY;
    /**
     * True only when createScaledBitmap produced a smaller copy, which tells MaskTask it must
     * scale edits back up to source size.
     */
    private boolean isScaled;
    private ImageView bgImageView;
    /**
     * Set when SaveImageTask finishes; if the fragment was in the background, onResume then
     * delivers savedPath to the activity.
     */
    private boolean isSharing;
    private String savedPath;
    private ProgressDialog progressDialog;
    private float touchX, touchY;
    private int pickX;
    /**
     * When true, FloodFillTask first reverts the last history entry if it is a fill, so a slider
     * change replaces the fill instead of stacking a second one.
     */
    private boolean pickFromUndo;

    public EraserFragment() {
        originalBitmap = null;
        baseBitmap = null;
        workBitmap = null;
        workCanvas = null;
        drewAnything = false;
        screenSize = null;
        sourceBitmap = null;
        screenWidth = 0;
        containerHeight = 0;
        isScaled = false;
        isSharing = false;
        pendingImageLoad = false;
        isForeground = true;
        savedPath = "";
    }

    /**
     * Arguments are read in onCreate: "img_path" names the image to edit and the optional
     * "bg_image" an asset shown behind it.
     */
    public static EraserFragment newInstance(Bundle bundle) {
        EraserFragment editorFragment = new EraserFragment();
        editorFragment.setArguments(bundle);
        return editorFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must be an EraserActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (EraserActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Created before onViewCreated uses it; onViewCreated builds another only if this one is
        // null.
        imageLoader = new GlideImageLoader(activity.getApplicationContext());


        Bundle arguments = getArguments();
        if (arguments != null) {
            imagePath = arguments.getString("img_path");
            bgImagePath = arguments.getString("bg_image");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_eraser, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        containerView = (LinearLayout) view.findViewById(R.id.container_view);
        brushView = (BrushView) view.findViewById(R.id.imgBrush);
        touchImageView = (TouchImageView) view.findViewById(R.id.imgTouchView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        bgImageView = (ImageView) view.findViewById(R.id.bgImageView);

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // Full display width in pixels, used as the fit width for landscape images.
        screenWidth = metrics.widthPixels;
        currentPath = new Path();
        currentPoints = new Vector<Point>();
        isPanMode = false;
        // Number of moves after which a stroke is locked in against a second finger turning the
        // gesture into a pan.
        moveThreshold = 20;

        erasePaths = new ArrayList<Path>();
        strokeModes = new Vector<Integer>();
        strokeWidths = new Vector<Integer>();
        touchState = 0;
        // Erase is the starting mode, and the brush size and offset statics are reset for each new
        // view.
        editMode = 1;
        brushSize = 70.0f;
        brushOffsetY = EraserSettings.maxSize;

        touchX = 0;
        touchY = 0;

        strokePoints = new ArrayList<Vector<Point>>();
        undoPoints = new ArrayList<Vector<Point>>();
        undonePaths = new ArrayList<Path>();
        undoModes = new Vector<Integer>();
        undoStrokeWidths = new Vector<Integer>();

        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        screenSize = new Point();
        // 66 dp in pixels, e.g. 198 px at density 3.0.
        minPadding = 66 * getResources().getDisplayMetrics().density;

        defaultDisplay.getSize(screenSize);
        int actionBarHeight = 0;

        TypedValue tv = new TypedValue();
        // The action bar height is subtracted only if the theme resolves the attribute; otherwise
        // it stays 0.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        // Height left for the image, e.g. screen 1920 minus footers of 150 and 100 minus an action
        // bar of 168 leaves 1502 px.
        containerHeight = screenSize.y
                - DeviceUtils2.getDimensionPixels(activity, R.dimen.main_footer_height)
                - DeviceUtils2.getDimensionPixels(activity, R.dimen.sbmain_footer_height)

                - actionBarHeight;

        pendingImageLoad = false;
        String gpPath = imagePath;
        // The dialog shown here is dismissed by whichever callback runs, so a failed load does not
        // leave it on screen.
        showProgress();
        if (imageLoader == null) {
            this.imageLoader = new GlideImageLoader(activity);
        }
        // Loads the image at top priority; on failure setupImage(false) falls back to a
        // placeholder drawable, and on success the target below receives the bitmap.
        imageLoader.preloadBitmap(gpPath, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                setupImage(false);
                dismissProgress();
                return false;
            }

            @Override
            public boolean onResourceReady(Object e, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                dismissProgress();
                return false;
            }
        }, new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {

                Bitmap b = (Bitmap) resource;
                // Marked before the null check, so a later onResume can still run setup if the
                // fragment is paused.
                pendingImageLoad = true;
                dismissProgress();
                if (b != null && !b.isRecycled()) {
                    sourceBitmap = null;
                    // Keeps an immutable copy in the same config; setup runs now only in the
                    // foreground, otherwise onResume picks it up through pendingImageLoad.
                    sourceBitmap = b.copy(b.getConfig(), false);
                    if (isForeground && pendingImageLoad) {
                        setupImage(true);
                        pendingImageLoad = false;
                    }
                }
            }
        }
                , Priority.IMMEDIATE
        );
    }

    /**
     * Builds originalBitmap, baseBitmap and workBitmap from sourceBitmap, shows the work bitmap,
     * installs the menu and resets history. With false, it first shows an error and switches to
     * the placeholder drawable; if even that fails, sourceBitmap is null and the activity
     * finishes.
     */
    private void setupImage(boolean isBitmapLoaded) {
        if (!isBitmapLoaded) {
            try {
                showError(getString(R.string.err_process_img));
                sourceBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_img_loader);
            } catch (Throwable t) {
                t.printStackTrace();
                sourceBitmap = null;
            }
        }

        if (sourceBitmap != null) {

            // The progress bar is shown only while an optional background asset loads into
            // bgImageView, and both callbacks hide it again.
            if (bgImagePath == null || bgImagePath.length() == 0)
                progressBar.setVisibility(View.GONE);
            else {
                progressBar.setVisibility(View.VISIBLE);
                imageLoader.loadAsset(bgImageView,
                        bgImagePath,
                        new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object e, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        });
            }


            try {
                isScaled = false;

                // Any bitmaps from an earlier setup are recycled first, so a second call does not
                // keep two image sets in memory.
                if (originalBitmap != null) {
                    originalBitmap.recycle();
                    originalBitmap = null;
                }

                if (workBitmap != null) {
                    workBitmap.recycle();
                    workBitmap = null;
                }

                workCanvas = null;
                // Order matters: originalBitmap is made first, baseBitmap is a mutable ARGB_8888
                // copy of it, and workBitmap is a blank bitmap of the same size onto which the
                // base is drawn.
                originalBitmap = createScaledBitmap();

                baseBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                workBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                workCanvas = new Canvas(workBitmap);
                workCanvas.drawBitmap(baseBitmap, 0, 0, null);
                touchImageView.setImageBitmap(workBitmap);
            } catch (Throwable t) {
                t.printStackTrace();

                // Fatal error, close the editor
                Toast.makeText(activity, R.string.err_process_img, Toast.LENGTH_LONG).show();
                // Without these bitmaps the editor cannot work, so the activity is closed.
                activity.finish();
            }

            touchImageView.setOnTouchListener(this);

            try {
                if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                    // The menu fragment gets this fragment as its callback target; the transaction
                    // is done only while the activity is alive and the fragment is attached.
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    EraserMenuFragment menuFragment = EraserMenuFragment.newInstance(this);
                    menuFragment.subMenuCallback = this;
                    transaction.replace(R.id.menu_footer, menuFragment);
                    transaction.commit();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // A new image starts with empty undo and redo lists and dimmed buttons.
            clearHistory();
            if (ShareHelper.isActivityAlive(activity) && isAdded())
                activity.eraserFragment = this;
            // Starts the brush cursor at the screen centre.
            updateBrushCursor(screenSize.x / 2, screenSize.y / 2);
        } else {
            showError(getString(R.string.err_process_img));
            activity.finish();
        }
    }

    /**
     * Fits sourceBitmap into screenWidth by containerHeight: landscape images fit the width and
     * the rest fit the height. E.g. 2000x1000 in 1080x1500 gives 1080x540 at scale 0.54, and
     * 1000x2000 gives 750x1500 at scale 0.75.
     */
    private Bitmap createScaledBitmap() {
        int measuredWidth = screenWidth;
        int measuredHeight = containerHeight;

        float originalWidth = sourceBitmap.getWidth();
        float originalHeight = sourceBitmap.getHeight();

        // Calculate new height/width to prevent image appears skewed
        float newWidth;
        float newHeight;

        // Square images take the height branch.
        if (originalWidth > originalHeight) {
            newWidth = measuredWidth;
            newHeight = (newWidth * originalHeight / originalWidth);
        } else {
            newHeight = measuredHeight;
            newWidth = (newHeight * originalWidth / originalHeight);
        }

        // Never upscale the source bitmap
        if (newWidth > originalWidth || newHeight > originalHeight) {
            // E.g. 800x600 in a 1080 px wide box gives a width of 1080 > 800, so the source itself
            // is returned and isScaled stays false.
            return sourceBitmap;
        }

        int intNewWidth = (int) newWidth;
        int intNewHeight = (int) newHeight;
        Bitmap bitmapB;

        try {
            bitmapB = Bitmap.createBitmap(intNewWidth, intNewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapB);
            float transX = 0;
            // Because newHeight is derived from newWidth (or the other way round) with the same
            // ratio, this offset comes out as zero, apart from float rounding, in both branches.
            float transY = (newHeight - originalHeight * (newWidth / originalWidth)) / 2.0f;
            Matrix mat = new Matrix();
            float s = newWidth / originalWidth;
            mat.postTranslate(transX, transY);
            // preScale after postTranslate makes the scale apply first and the translation second,
            // so transY is in destination pixels.
            mat.preScale(s, s);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            canvas.drawBitmap(sourceBitmap, mat, paint);
            isScaled = true;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            // On any failure the unscaled source is used and isScaled stays false, so MaskTask
            // copies workBitmap instead of scaling it.
            bitmapB = sourceBitmap; // Fall back to the unscaled source bitmap
        } catch (Throwable t) {
            t.printStackTrace();
            // Could not create scaled bitmap, fall back to the unscaled source bitmap
            bitmapB = sourceBitmap;
        }

        return bitmapB;
    }

    /**
     * Asks before leaving; a dialog result of -1 finishes the activity with RESULT_OK and an empty
     * "img_path", and any other result keeps the editor open.
     */
    public final void confirmExit() {
        final MessageDialog dialog = MessageDialog.newInstance(getString(R.string.dialog_confirm), getString(R.string.stop_editing_dialog), getString(R.string.yes), getString(R.string.no));
        dialog.setListener(new DialogResultListener() {
            @Override
            public final void onResult(int dialogResult) {
                if (dialogResult == -1) {
                    if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                        Intent returnIntent = new Intent();
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("img_path", "");
                        returnIntent.putExtras(dataBundle);
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                        activity.finish();
                    }
                }
            }
        });
        MessageDialog.showDialog(dialog, activity);
    }

    /**
     * Leaving restore mode sets editMode before redrawCanvas, so the replay does not lay the green
     * restore overlay down again.
     */
    @Override
    public final void selectEraseMode() {
        if (editMode == 2) {
            editMode = 1;
            if (erasePaths.size() > 0)
                redrawCanvas(false);
        }

        isPanMode = false;
        editMode = 1;
        brushView.setMode(BrushView.MODE_BRUSH);
        brushView.invalidate();
    }

    @Override
    public final void selectPickMode() {
        // Entering pick mode from another mode drops the old seed, so a slider change cannot redo
        // a fill from an earlier pick session.
        if (editMode != 4) hasPendingPick = false;

        if (editMode == 2) {
            editMode = 4;
            redrawCanvas(false);
        }

        editMode = 4;
        isPanMode = false;
        brushView.setMode(BrushView.MODE_COLOR_PICK);
        brushView.invalidate();
    }

    @Override
    public final void selectLassoMode() {
        if (editMode == 2) {
            editMode = 7;
            redrawCanvas(false);
        }

        isPanMode = false;
        editMode = 7;
        brushView.setMode(BrushView.MODE_LASSO);
        brushView.invalidate();
    }

    /**
     * Restore mode shows what can be brought back: the original is drawn, tinted by a green fill
     * with alpha 150, and the current edit is drawn on top, so erased areas show the tinted
     * original.
     */
    @Override
    public final void selectPatternMode() {
        if (workBitmap == null || originalBitmap == null) return;

        try {
            // Skipped when already in mode 2, so the tint is not stacked twice.
            if (editMode != 2) {
                Bitmap copy = workBitmap.copy(workBitmap.getConfig(), false);
                workCanvas.drawBitmap(originalBitmap, 0, 0, null);
                workCanvas.drawColor(Color.argb(150, 0, 255, 20));
                workCanvas.drawBitmap(copy, 0, 0, null);
            }

            isPanMode = false;
            editMode = 2;
            brushView.setMode(BrushView.MODE_BRUSH);
            brushView.invalidate();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public final void enablePanMode() {
        try {
            isPanMode = true;
            brushView.setMode(BrushView.MODE_ZOOM);
            brushView.invalidate();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Drops all history and rebuilds baseBitmap as a fresh copy of the original, so later redraws
     * start from the unedited image.
     */
    @Override
    public final void resetImage() {
        if (originalBitmap == null) return;

        try {
            clearHistory();
            workCanvas.drawBitmap(originalBitmap, 0, 0, null);

            if (baseBitmap != null) {
                baseBitmap.recycle();
                baseBitmap = null;
            }

            baseBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
            touchImageView.invalidate();
            hasPendingPick = false;
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Empties both history stacks and dims both buttons; the UI calls are made only while the
     * activity is alive and the fragment attached.
     */
    private void clearHistory() {
        strokePoints.clear();
        undoPoints.clear();
        erasePaths.clear();
        strokeWidths.clear();
        strokeModes.clear();
        undonePaths.clear();
        undoStrokeWidths.clear();
        undoModes.clear();

        if (ShareHelper.isActivityAlive(activity) && isAdded()) {
            activity.setUndoAlpha(0.5f);
            activity.setRedoAlpha(0.5f);
            activity.updateUndoRedo(erasePaths.size(), undonePaths.size());
        }
    }

    /**
     * Called when a new stroke or fill begins, so redo cannot reapply strokes after history has
     * branched.
     */
    public final void clearUndoLists() {
        undoPoints.clear();
        undonePaths.clear();
        undoStrokeWidths.clear();
        undoModes.clear();

        if (ShareHelper.isActivityAlive(activity) && isAdded()) {
            activity.setRedoAlpha(0.5f);
            activity.updateUndoRedo(erasePaths.size(), undonePaths.size());
        }
    }

    @Override
    public final void setSize(int newSize) {
        if (editMode == 4) {
            colorTolerance = newSize;
            if (!hasPendingPick) return;
            pickFromUndo = true;
            pickColorAndFill();
        } else if (editMode != 3) {
            brushSize = (float) newSize + 20.0f;
            brushView.radius = brushSize / 2.0f;
            brushView.invalidate();
        }
    }

    @Override
    public final void setOffset(int newOffset) {
        brushOffsetY = newOffset;
        brushView.offsetY = brushOffsetY;
        brushView.invalidate();
    }

    @Override
    public final void setBackground(int resId) {
        isBgToggled = !isBgToggled;
        containerView.setBackgroundResource(resId);
    }

    /**
     * Drives drawing from touch: DOWN starts a path, MOVE extends and paints it (lasso only
     * previews), UP commits it to history or, in pick mode, starts a fill. Pan mode, or a second
     * finger before the move threshold, turns the gesture into a pan.
     */
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        touchX = e.getX();
        touchY = e.getY();

        int action = e.getAction();

        // Moves already painted went straight into workBitmap, so switching to pan must undo them:
        // erase and restore replay history, and lasso clears its preview. The unsaved path is
        // reset as well.
        if (isPanMode || (e.getPointerCount() != 1 && !thresholdReached)) {
            if (moveCount > 0) {
                if (editMode == 1 || editMode == 2) {
                    redrawCanvas(false);
                    currentPath.reset();
                } else if (editMode == 7) {
                    brushView.lassoPath.reset();
                    brushView.invalidate();
                    currentPath.reset();
                }

                moveCount = 0;
            }

            // touchState 0 makes later moves and ups of this gesture skip drawing.
            touchImageView.onTouchEvent(e);
            touchState = 0;
            return true;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            drewAnything = false;

            // Pass the ACTION_DOWN event on to the TouchImageView
            touchImageView.onTouchEvent(e);

            touchState = 1;
            moveCount = 0;
            thresholdReached = false;

            // Maps the touch to bitmap pixels: e.g. x 540, y 900, offset 200, translation (-100,
            // -50) and zoom 2 give (320, 375).
            if (editMode == 1 || editMode == 2 || editMode == 7) {
                try {
                    float x = e.getX();
                    float y = e.getY();

                    float zoom = getCurrentZoom();

                    y -= brushOffsetY;
                    // Starting a new stroke invalidates the redo stack.
                    if (undonePaths.size() > 0) clearUndoLists();

                    PointF trans = getTranslation();
                    int penX = (int) (float) ((double) (x - trans.x) / zoom);
                    int penY = (int) (float) ((double) (y - trans.y) / zoom);
                    currentPath.moveTo(penX, penY);

                    // E.g. brushSize 70 at zoom 2 gives a 35-pixel stroke in the bitmap, which
                    // looks 70 px wide on screen.
                    strokeWidth = (int) (brushSize / zoom);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // The lasso preview lives in screen coordinates on brushView, with the same offset
            // applied, while currentPath keeps bitmap coordinates.
            if (editMode == 7) {
                brushView.lassoPath.reset();
                brushView.lassoPath.moveTo(e.getX(), e.getY() - brushView.offsetY);
            }

            updateBrushCursor(e.getX(), e.getY());
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Ignores moves from gestures that were turned into pans or never started a stroke.
            if (touchState != 1) return true;

            touchX = e.getX();
            touchY = e.getY();

            if (editMode == 7) {
                brushView.lassoPath.lineTo(e.getX(), e.getY() - brushView.offsetY);
            }

            // Pick mode only moves the cursor and acts on release.
            updateBrushCursor(touchX, touchY);

            // color pick mode
            if (editMode == 4) return true;

            if (workBitmap != null) {
                Bitmap bitmap = workBitmap;
                float x = touchX;
                float y = touchY;

                // Counts only up to the threshold, so moveCount never goes past 20.
                if (moveCount < moveThreshold) {
                    moveCount++;

                    if (moveCount == moveThreshold) {
                        thresholdReached = true;
                    }
                }

                float zoom = getCurrentZoom();
                y -= brushOffsetY;
                PointF trans = getTranslation();
                int penX = (int) ((x - trans.x) / zoom);
                int penY = (int) ((y - trans.y) / zoom);

                // Strict bounds: a point on row or column 0 does not count as inside.
                if (!drewAnything) {
                    if (penX > 0 && penX < bitmap.getWidth() && penY > 0 && penY < bitmap.getHeight()) {
                        drewAnything = true;
                    }
                }

                currentPath.lineTo(penX, penY);
            }

            // The lasso changes the bitmap only on release.
            if (editMode == 7) return true;

            try {
                // The whole path is drawn again on every move; for erase and restore that only
                // repaints the same pixels.
                Paint drawPaint = new Paint();
                if (editMode == 1) {
                    drawPaint.setStrokeWidth(strokeWidth);
                    drawPaint.setColor(Color.TRANSPARENT);
                    drawPaint.setStyle(Paint.Style.STROKE);
                    drawPaint.setAntiAlias(true);
                    drawPaint.setStrokeJoin(Paint.Join.ROUND);
                    drawPaint.setStrokeCap(Paint.Cap.ROUND);
                    // SRC mode with a transparent colour replaces pixels with alpha 0; in the
                    // default mode a transparent paint would leave them unchanged.
                    drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                } else if (editMode == 2) {
                    drawPaint.setStrokeWidth(strokeWidth);
                    drawPaint.setStyle(Paint.Style.STROKE);
                    drawPaint.setAntiAlias(true);
                    drawPaint.setStrokeJoin(Paint.Join.ROUND);
                    drawPaint.setStrokeCap(Paint.Cap.ROUND);
                    // The shader paints the pixels of originalBitmap along the path, so restore
                    // brings back the original image exactly where the stroke passes.
                    BitmapShader bitmapShader = new BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    drawPaint.setColor(Color.RED);
                    drawPaint.setShader(bitmapShader);
                }

                workCanvas.drawPath(currentPath, drawPaint);
                touchImageView.invalidate();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP) {
            if (touchState == 1) {
                // color pick mode, hence perform the fill
                if (editMode == 4) {
                    float x = e.getX();
                    float y = e.getY();

                    if (workBitmap != null) {
                        try {
                            workBitmap.getPixel((int) x, (int) (y - brushView.offsetY));
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        hasPendingPick = false;
                        float zoom = getCurrentZoom();
                        y -= brushView.offsetY;
                        PointF trans = getTranslation();

                        // Same screen-to-bitmap mapping as in drawing, with the offset subtracted.
                        int pickX = (int) (float) ((double) (x - trans.x) / zoom);
                        int pickY = (int) (float) ((double) (y - trans.y) / zoom);

                        // A seed outside the bitmap leaves hasPendingPick false, so no fill runs
                        // and a slider change has nothing to redo.
                        if (pickX >= 0 && pickX < workBitmap.getWidth() && pickY >= 0 && pickY < workBitmap.getHeight()) {
                            hasPendingPick = true;
                            this.pickX = pickX;
                            this.pickY = pickY;
                            pickFromUndo = false;
                            pickColorAndFill();
                        }
                    }
                } else if (editMode != 3) {
                    if (editMode == 1 || editMode == 2 || editMode == 7) {
                        // moveCount > 0 requires at least one move, so a plain tap in these modes
                        // records nothing.
                        if (moveCount > 0) {
                            if (editMode == 7) {
                                brushView.lassoPath.reset();
                                brushView.invalidate();

                                if (drewAnything && workBitmap != null) {
                                    try {
                                        // Keep-inside step: the copy is taken, the canvas is
                                        // cleared, the lasso is filled with an opaque default
                                        // paint, and the copy is drawn in SRC_IN, so only pixels
                                        // inside the lasso survive.
                                        Bitmap copy = workBitmap.copy(workBitmap.getConfig(), true);
                                        new Canvas(copy).drawBitmap(workBitmap, 0, 0, null);
                                        workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                        Paint drawPaint = new Paint();
                                        drawPaint.setAntiAlias(true);
                                        workCanvas.drawPath(currentPath, drawPaint);
                                        drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                        workCanvas.drawBitmap(copy, 0, 0, drawPaint);
                                        touchImageView.invalidate();
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                }
                            }

                            // A stroke that never entered the bitmap is dropped without a history
                            // entry.
                            if (drewAnything)
                                saveUndoState();
                        }
                    }
                }
            }

            thresholdReached = false;
            moveCount = 0;
            touchState = 0;
            return true;
        } else {
            return false;
        }

        return true;
    }

    /**
     * Filling from a transparent pixel would match nothing, because isSimilarColor rejects
     * transparent, so the pick is cleared instead.
     */
    private void pickColorAndFill() {
        try {
            int fillColor = workBitmap.getPixel(pickX, pickY);

            if (fillColor == Color.TRANSPARENT) {
                hasPendingPick = false;
                return;
            }

            new FloodFillTask().execute();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Adds the current stroke to history. At 150 entries, the oldest is first painted into
     * baseBitmap and removed, so replays stay bounded and still yield the same image.
     */
    private void saveUndoState() {
        if (erasePaths.size() >= 150) {
            commitOldestStroke();
            strokePoints.remove(0);
            erasePaths.remove(0);
            strokeModes.remove(0);
            strokeWidths.remove(0);
        }

        // The first entry turns the undo button fully visible.
        if (erasePaths.size() == 0) {
            if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                activity.setUndoAlpha(1.0f);
                activity.setRedoAlpha(0.5f);
            }
        }

        // Fills are recorded as mode 6; any other edit mode adds no mode entry.
        if (editMode == 1) {
            strokeModes.add(1);
        } else if (editMode == 2) {
            strokeModes.add(2);
        } else if (editMode == 3 || editMode == 4) {
            strokeModes.add(6); // Pick
        } else if (editMode == 7) {
            strokeModes.add(7);
        }

        strokeWidths.add(strokeWidth);
        // The path object moves into history and a new one is started, so later strokes cannot
        // change a saved entry.
        erasePaths.add(currentPath);
        currentPath = new Path();
        strokePoints.add(currentPoints);
        currentPoints = new Vector<>();

        if (ShareHelper.isActivityAlive(activity) && isAdded())
            activity.updateUndoRedo(erasePaths.size(), undonePaths.size());
    }

    /**
     * Paints history entry 0 permanently into baseBitmap, using the same rules as redrawCanvas, so
     * it can leave the list without changing the result.
     */
    private void commitOldestStroke() {
        try {
            Paint drawPaint;
            Canvas canvas = new Canvas(baseBitmap);

            // The loop body runs exactly once, for index 0.
            for (int i = 0; i <= 0; i++) {
                int sWidth = strokeWidths.get(0);
                int sMode = strokeModes.get(0);
                drawPaint = new Paint();

                if (sMode == 1) {
                    drawPaint.setColor(Color.TRANSPARENT);
                    drawPaint.setStyle(Paint.Style.STROKE);
                    drawPaint.setAntiAlias(true);
                    drawPaint.setStrokeJoin(Paint.Join.ROUND);
                    drawPaint.setStrokeCap(Paint.Cap.ROUND);
                    drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    drawPaint.setStrokeWidth(sWidth);
                    canvas.drawPath(erasePaths.get(0), drawPaint);
                } else if (sMode == 2) {
                    drawPaint.setStrokeWidth(sWidth);
                    drawPaint.setStyle(Paint.Style.STROKE);
                    drawPaint.setAntiAlias(true);
                    drawPaint.setStrokeJoin(Paint.Join.ROUND);
                    drawPaint.setStrokeCap(Paint.Cap.ROUND);
                    BitmapShader bitmapShader = new BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    drawPaint.setColor(Color.WHITE);
                    drawPaint.setShader(bitmapShader);
                    canvas.drawPath(erasePaths.get(0), drawPaint);
                } else if (sMode == 7) {
                    Bitmap copy = baseBitmap.copy(baseBitmap.getConfig(), true);
                    new Canvas(copy).drawBitmap(baseBitmap, 0, 0, null);
                    canvas = new Canvas(baseBitmap);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    Paint drawPaint1 = new Paint();
                    drawPaint1.setAntiAlias(true);
                    canvas.drawPath(erasePaths.get(0), drawPaint1);
                    drawPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(copy, 0, 0, drawPaint1);
                } else if (sMode == 6) {
                    Vector<Point> points = strokePoints.get(0);
                    Point nextPoint;

                    for (int j = 0; j < points.size(); j++) {
                        nextPoint = points.get(j);
                        baseBitmap.setPixel(nextPoint.x, nextPoint.y, 0x00000000);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Matches colours by RGB only: each channel must differ by at most colorTolerance. E.g. with
     * tolerance 20, (100,150,200) and (110,140,215) differ by 10, 10 and 15 and match. Transparent
     * never matches, so cleared pixels stop a fill.
     */
    private static boolean isSimilarColor(int color1, int color2) {
        if (color1 == Color.TRANSPARENT || color2 == Color.TRANSPARENT) {
            return false;
        }

        // Identical colours match even when the tolerance is 0.
        if (color1 == color2) return true;

        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);

        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);

        int rDev = Math.abs(r1 - r2);
        int gDev = Math.abs(g1 - g2);
        int bDev = Math.abs(b1 - b2);

        return (rDev <= colorTolerance && gDev <= colorTolerance && bDev <= colorTolerance);
    }

    /**
     * Pushes the position, offset and radius to brushView and repaints it; it is called on every
     * touch step.
     */
    private void updateBrushCursor(float x, float y) {
        try {
            brushView.offsetY = brushOffsetY;
            brushView.cursorX = x;
            brushView.cursorY = y;
            brushView.radius = brushSize / 2.0f;
            brushView.invalidate();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Rebuilds workBitmap from baseBitmap by replaying each history entry in order. With true, it
     * skips the restore-mode tint and the view invalidation, which MaskTask and onDestroyView rely
     * on.
     */
    public final void redrawCanvas(boolean onlyWorkBitmap) {
        try {
            workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            workCanvas.drawBitmap(baseBitmap, 0, 0, null);

            Paint drawPaint;

            // Order matters because a lasso entry crops everything drawn before it.
            for (int i = 0; i < erasePaths.size(); i++) {
                int sWidth = strokeWidths.get(i);
                int sMode = strokeModes.get(i);
                drawPaint = new Paint();

                if (sMode == 1) {
                    drawPaint.setColor(Color.TRANSPARENT);
                    drawPaint.setStyle(Paint.Style.STROKE);
                    drawPaint.setAntiAlias(true);
                    drawPaint.setStrokeJoin(Paint.Join.ROUND);
                    drawPaint.setStrokeCap(Paint.Cap.ROUND);
                    drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    drawPaint.setStrokeWidth(sWidth);
                    workCanvas.drawPath(erasePaths.get(i), drawPaint);
                } else if (sMode == 2) {
                    drawPaint.setStrokeWidth(sWidth);
                    drawPaint.setStyle(Paint.Style.STROKE);
                    drawPaint.setAntiAlias(true);
                    drawPaint.setStrokeJoin(Paint.Join.ROUND);
                    drawPaint.setStrokeCap(Paint.Cap.ROUND);
                    BitmapShader bitmapShader = new BitmapShader(originalBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    drawPaint.setColor(Color.WHITE);
                    drawPaint.setShader(bitmapShader);
                    workCanvas.drawPath(erasePaths.get(i), drawPaint);
                } else if (sMode == 7) {
                    // Lasso replay works on workBitmap as built so far: it copies it, clears it,
                    // fills the path and draws the copy in SRC_IN.
                    if (workBitmap != null) {
                        Bitmap copy = workBitmap.copy(workBitmap.getConfig(), true);
                        new Canvas(copy).drawBitmap(workBitmap, 0, 0, null);
                        Canvas canvas = new Canvas(workBitmap);
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        Paint drawPaint1 = new Paint();
                        canvas.drawPath(erasePaths.get(i), drawPaint1);
                        drawPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(copy, 0, 0, drawPaint1);
                    }
                } else if (sMode == 6) {
                    // Fill entries clear exactly the pixels recorded when the fill ran.
                    if (workBitmap != null) {
                        Vector<Point> points = strokePoints.get(i);
                        Point nextPoint;

                        for (int j = 0; j < points.size(); j++) {
                            nextPoint = points.get(j);
                            workBitmap.setPixel(nextPoint.x, nextPoint.y, 0x00000000);
                        }
                    }
                }
            }

            if (!onlyWorkBitmap) {
                // In restore mode the green tint under the edit is drawn again, as in
                // selectPatternMode.
                if (editMode == 2 && workBitmap != null && originalBitmap != null) {
                    Bitmap copy = workBitmap.copy(workBitmap.getConfig(), false);
                    workCanvas.drawBitmap(originalBitmap, 0, 0, null);
                    workCanvas.drawColor(Color.argb(150, 0, 255, 20));
                    workCanvas.drawBitmap(copy, 0, 0, null);
                }

                touchImageView.invalidate();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns 0 if the view call throws.
     */
    private float getCurrentZoom() {
        try {
            return touchImageView.getCurrentZoom();
        } catch (Throwable t) {
            t.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Returns the image view's current translation, or (0, 0) if that call throws.
     */
    private PointF getTranslation() {
        PointF trans = new PointF();

        try {
            trans = touchImageView.getTransForm();
        } catch (Throwable t) {
            t.printStackTrace();
            trans.set(0.0f, 0.0f);
        }

        return trans;
    }

    /**
     * Callback when undoButton is clicked
     */
    @Override
    public final void onApply() {
        // Moves the newest history entry to the redo stack and replays. E.g. with 3 entries, index
        // 2 moves; with 1 entry, the undo button is dimmed first.
        hasPendingPick = false;
        int undoSize = erasePaths.size();

        if (undoSize != 0) {
            if (undoSize == 1) {
                if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                    activity.setUndoAlpha(0.5f);
                }
            }

            undoSize = undoSize - 1;
            undoPoints.add(strokePoints.remove(undoSize));
            undonePaths.add(erasePaths.remove(undoSize));
            undoModes.add(strokeModes.remove(undoSize));
            undoStrokeWidths.add(strokeWidths.remove(undoSize));

            if (ShareHelper.isActivityAlive(activity) && isAdded())
                activity.setRedoAlpha(1.0f);
            redrawCanvas(false);
        }

        if (ShareHelper.isActivityAlive(activity) && isAdded())
            activity.updateUndoRedo(erasePaths.size(), undonePaths.size());
    }

    /**
     * Callback when redo button is clicked
     */
    @Override
    public final void onDismiss() {
        // Reverse of onApply: the newest redo entry moves back to history and the canvas is
        // replayed, so undo then redo returns to the same image.
        hasPendingPick = false;
        int redoSize = undonePaths.size();

        if (redoSize != 0) {
            if (redoSize == 1) {
                if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                    activity.setRedoAlpha(0.5f);
                }
            }

            redoSize = redoSize - 1;
            strokePoints.add(undoPoints.remove(redoSize));
            erasePaths.add(undonePaths.remove(redoSize));
            strokeModes.add(undoModes.remove(redoSize));
            strokeWidths.add(undoStrokeWidths.remove(redoSize));

            if (ShareHelper.isActivityAlive(activity) && isAdded())
                activity.setUndoAlpha(1.0f);
            redrawCanvas(false);
        }

        if (ShareHelper.isActivityAlive(activity) && isAdded())
            activity.updateUndoRedo(erasePaths.size(), undonePaths.size());
    }

    /**
     * Adds the permission to the list only if the activity is alive and the permission is not
     * granted; it then returns the rationale flag, and otherwise true.
     */
    private boolean addMissingPermission(List<String> permissionsList, final String permission) {
        if (ShareHelper.isActivityAlive(activity) && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            return shouldShowRequestPermissionRationale(permission);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only this fragment's storage request is handled here.
        if (requestCode == REQ_PERMISSIONS) {
            // Both permissions are assumed granted unless the result says otherwise, because only
            // the missing ones were requested. Empty results, from a cancelled request, count as
            // denied.
            Map<String, Integer> mapPermissions = new HashMap<>();
            // Both permissions start as granted because only the missing ones were requested; each
            // returned result then overwrites its entry.
            mapPermissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            mapPermissions.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // Fill with results
            for (int i = 0; i < permissions.length; i++)
                mapPermissions.put(permissions[i], grantResults[i]);

            // Check for storage permissions
            if (grantResults.length > 0 && mapPermissions.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    mapPermissions.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // Saves only if results are non-empty and both storage permissions are granted;
                // otherwise it shows a toast and clears the processing flag.
                new SaveImageTask().execute(maskBitmap);
            } else {
                Toast.makeText(activity, R.string.err_permission_denied, Toast.LENGTH_SHORT).show();
                resetProcessingFlag();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The posted check runs 250 ms later and sees isForeground as it is then.
        isForeground = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                final String imgPath = savedPath;

                // Delivers a save that finished while the fragment was paused: a non-empty path
                // finishes the activity with it, and an empty one shows an error.
                if (isForeground && isSharing) {
                    isSharing = false;

                    if (imgPath != null && imgPath.length() > 0) {
                        if (ShareHelper.isActivityAlive(activity) && isAdded()) {

                            Intent returnIntent = new Intent();
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("img_path", imgPath);
                            returnIntent.putExtras(dataBundle);
                            activity.setResult(Activity.RESULT_OK, returnIntent);
                            activity.finish();
                        }
                    } else
                        showError(getString(R.string.err_save_img));
                }

                // Runs an image setup that was deferred because the bitmap arrived in the
                // background.
                if (isForeground && pendingImageLoad) {
                    setupImage(true);
                    pendingImageLoad = false;
                }
            }
        }, 250);
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    /**
     * Clears isProcessing after 500 ms and rebuilds the options menu if the activity is still
     * alive and the fragment attached.
     */
    private void resetProcessingFlag() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isProcessing = false;
                if (ShareHelper.isActivityAlive(activity) && isAdded())
                    activity.supportInvalidateOptionsMenu();
            }
        }, 500L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // A replay without tint or invalidation runs before every bitmap is recycled and nulled.
        redrawCanvas(true);

        if (baseBitmap != null) {
            baseBitmap.recycle();
            baseBitmap = null;
        }

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (workBitmap != null) {
            workBitmap.recycle();
            workBitmap = null;
        }

        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * Only dismisses; the dialog object is kept for showProgress to show again.
     */
    final void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Creates one spinner dialog the first time and shows the same dialog on later calls, only
     * while the activity is alive.
     */
    private void showProgress() {
        if (ShareHelper.isActivityAlive(activity)) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Anchored on bgImageView; any error making the Snackbar is only printed.
     */
    private void showError(String str) {
        try {
            Snackbar snackbar = Snackbar.make(bgImageView, str, Snackbar.LENGTH_LONG);
            snackbar.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Writes the mask as a PNG named by the current time in milliseconds and returns a file URL;
     * onPostExecute hands it to the activity now or, if paused, through onResume.
     */
    final class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        private SaveImageTask() {
        }

        @Override
        protected final void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            dismissProgress();
            resetProcessingFlag();

            // Set first so onResume can act on it; cleared at once when the fragment is in the
            // foreground.
            isSharing = true;
            savedPath = filePath;

            if (isForeground && isSharing) {
                isSharing = false;

                if (filePath != null && filePath.length() > 0) {
                    if (ShareHelper.isActivityAlive(activity) && isAdded()) {

                        Intent returnIntent = new Intent();
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("img_path", filePath);
                        returnIntent.putExtras(dataBundle);
                        activity.setResult(Activity.RESULT_OK, returnIntent);
                        activity.finish();
                    }
                } else
                    showError(getString(R.string.err_save_img));
            }
        }


        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgress();
            // Sets the flag here only if MaskTask has not already set it.
            if (!isProcessing) {
                isProcessing = true;
                if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                    activity.supportInvalidateOptionsMenu();
                }
            }
        }

        @Override
        protected final String doInBackground(Bitmap... bitmaps) {
            // imagePath is filled in only when empty; the file name itself comes from the clock.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date());
            if (imagePath == null || imagePath.length() == 0)
                imagePath = BusinessCardApplication.folderPrefix + timeStamp;

            String fileName = Long.valueOf(System.currentTimeMillis()).toString();
            // The PNG goes into the app's folder under the private directory and the returned path
            // becomes a file URL.
            String f = ImageFileUtils.saveBitmapToPrivateDir(activity, bitmaps[0],
                    BusinessCardApplication.appFolderName,
                    fileName,
                    Bitmap.CompressFormat.PNG);
            String url = ImageFileUtils.toFileUrl(f);
            return url;
        }
    }

    /**
     * Builds maskBitmap off the main thread, then checks both storage permissions and either
     * requests them or starts SaveImageTask.
     */
    public final class MaskTask extends AsyncTask<Void, Integer, Void> {
        @Override
        protected final Void doInBackground(Void[] voids) {
            return computeMask();
        }

        @Override
        protected final void onPostExecute(Void a) {
            super.onPostExecute(a);
            List<String> permissionsNeeded = new ArrayList<String>();

            // Each missing permission is added, so one request covers both.
            addMissingPermission(permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE);
            addMissingPermission(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);


            if (permissionsNeeded.size() > 0) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                        REQ_PERMISSIONS);
            } else {
                new SaveImageTask().execute(maskBitmap);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            isProcessing = true;
            if (ShareHelper.isActivityAlive(activity) && isAdded())
                activity.supportInvalidateOptionsMenu();
        }

        private Void computeMask() {
            if (workBitmap == null) return null;

            // Any failure leaves maskBitmap as it was before.
            try {
                // Remove the restore overlay from the work bitmap
                if (editMode == 2) {
                    // Get the workBitmap Ready for the mask
                    redrawCanvas(true);

                    {
                        // After redrawCanvas(true), which replays without the tint, this block
                        // draws the original, clears the whole canvas and draws the copy back,
                        // leaving workBitmap equal to the copy.
                        Bitmap copy = workBitmap.copy(workBitmap.getConfig(), false);
                        workCanvas.drawBitmap(originalBitmap, 0, 0, null);
                        workCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        workCanvas.drawBitmap(copy, 0, 0, null);
                    }
                }

                // Scales the edit back to source size: a white full-size bitmap has the stretched
                // work bitmap removed with DST_OUT, and that result is then removed from the
                // source. E.g. an erased pixel (alpha 0) stays white and cuts the source, while a
                // kept pixel (alpha 255) leaves the source pixel.
                if (isScaled) {
                    try {
                        Bitmap transparentBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                        Canvas tempCanvas = new Canvas(transparentBitmap);
                        Paint paint = new Paint();
                        paint.setColor(Color.argb(255, 255, 255, 255));
                        Rect scaledRect = new Rect(0, 0, workBitmap.getWidth(), workBitmap.getHeight());
                        Rect originalRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                        tempCanvas.drawRect(originalRect, paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        tempCanvas.drawBitmap(workBitmap, scaledRect, originalRect, paint);

                        maskBitmap = null;
                        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                        Canvas tempCanvas2 = new Canvas(maskBitmap);
                        tempCanvas2.drawBitmap(sourceBitmap, 0, 0, null);
                        Paint paint2 = new Paint();
                        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        tempCanvas2.drawBitmap(transparentBitmap, 0, 0, paint2);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    // Unscaled, the work bitmap already has the source's size and is copied as is.
                    maskBitmap = null;
                    maskBitmap = workBitmap.copy(workBitmap.getConfig(), true);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Clears a region of similar colour from workBitmap starting at pickX/pickY, recording every
     * cleared pixel in currentPoints; onPostExecute saves those points as one mode 6 history
     * entry.
     */
    final class FloodFillTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected final void onCancelled(Void a) {
            super.onCancelled(a);
        }

        @Override
        protected final void onPostExecute(Void a) {
            super.onPostExecute(a);

            // hasPendingPick is false if the seed turned out transparent, and then nothing is
            // recorded.
            if (hasPendingPick) {
                saveUndoState();
                clearUndoLists();

                if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                    activity.setUndoAlpha(1.0f);
                    activity.setRedoAlpha(0.5f);
                }
            }

            dismissProgress();
        }

        @Override
        protected final void onProgressUpdate(Integer[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgress();

            // When redoing a fill at a new tolerance, the previous fill's pixels are copied back
            // from originalBitmap and its entry removed; this works only if the last entry is a
            // fill.
            if (pickFromUndo) {
                int lastIndex = erasePaths.size() - 1;
                int lastMode = strokeModes.get(lastIndex);

                if (lastMode == 6) {
                    Vector<Point> points = strokePoints.get(lastIndex);
                    Point nextPoint;

                    for (int j = 0; j < points.size(); j++) {
                        nextPoint = points.get(j);
                        workBitmap.setPixel(nextPoint.x, nextPoint.y, originalBitmap.getPixel(nextPoint.x, nextPoint.y));
                    }

                    strokePoints.remove(lastIndex);
                    erasePaths.remove(lastIndex);
                    strokeModes.remove(lastIndex);
                    strokeWidths.remove(lastIndex);

                    if (ShareHelper.isActivityAlive(activity) && isAdded())
                        activity.updateUndoRedo(erasePaths.size(), undonePaths.size());
                }
            }
        }

        @Override
        protected final Void doInBackground(Void[] voids) {
            Point startingPoint = new Point(pickX, pickY);
            // The seed colour is read again here, since the pixel may have changed since the pick.
            int targetColor = workBitmap.getPixel(pickX, pickY);
            Bitmap targetBitmap = workBitmap;

            if (targetColor == Color.TRANSPARENT) {
                hasPendingPick = false;
                return null;
            }

            try {
                Queue<Point> agenda = new LinkedList<>();
                agenda.add(startingPoint);
                Point n;

                Point e;
                Point w;
                int pixel;

                // Queue-based scanline fill: each polled point spreads west and east along its
                // row, clearing pixels and queueing matching ones above and below.
                while (agenda.size() > 0) {
                    n = agenda.poll();
                    pixel = targetBitmap.getPixel(n.x, n.y);

                    // A queued point may already be cleared by another run; cleared pixels are
                    // transparent and never match, so each pixel is cleared at most once.
                    if (isSimilarColor(pixel, targetColor)) {
                        e = new Point(n.x + 1, n.y);
                        w = n;

                        // This walks west from the seed and queues matching pixels above and
                        // below. The check on w.x >= 0 keeps the walk inside the bitmap.
                        while (w.x >= 0 && isSimilarColor(targetBitmap.getPixel(w.x, w.y), targetColor)) {
                            // w is the polled point itself, so the west walk moves it in place; e
                            // was created from it before the walk and starts one pixel to its
                            // right.
                            targetBitmap.setPixel(w.x, w.y, 0x00000000);
                            currentPoints.add(new Point(w.x, w.y));

                            if (w.y > 0 && isSimilarColor(targetBitmap.getPixel(w.x, w.y - 1), targetColor))
                                agenda.add(new Point(w.x, w.y - 1));

                            if (w.y < (targetBitmap.getHeight() - 1) && isSimilarColor(targetBitmap.getPixel(w.x, w.y + 1), targetColor))
                                agenda.add(new Point(w.x, w.y + 1));

                            w.x--;
                        }

                        // This walks east from the pixel just right of the seed. The check on e.x
                        // < width keeps the walk inside the bitmap.
                        while (e.x < targetBitmap.getWidth() && isSimilarColor(targetBitmap.getPixel(e.x, e.y), targetColor)) {
                            // Neighbours above and below are queued only inside the bitmap's rows,
                            // so getPixel is never called with an invalid y.
                            targetBitmap.setPixel(e.x, e.y, 0x00000000);
                            currentPoints.add(new Point(e.x, e.y));

                            if (e.y > 0 && isSimilarColor(targetBitmap.getPixel(e.x, e.y - 1), targetColor))
                                agenda.add(new Point(e.x, e.y - 1));

                            if (e.y < (targetBitmap.getHeight() - 1) && isSimilarColor(targetBitmap.getPixel(e.x, e.y + 1), targetColor))
                                agenda.add(new Point(e.x, e.y + 1));

                            e.x++;
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return null;
        }
    }
}
