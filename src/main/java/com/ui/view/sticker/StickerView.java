/*
 * Draws a stack of StickerItem objects over the FrameLayout's children and lets the user move,
 * pinch-scale, rotate, flip and restack the selected one through touch, four corner icons and
 * small public step methods. The stickers list sets the drawing order, and read backwards it sets
 * the hit-test order. currentSticker is the single selection that edits, the border, the icons,
 * the snap axes and the grid all act on. Touches pass from onInterceptTouchEvent to onTouchEvent,
 * where touchMode picks a drag, a two-finger scale and rotate, or an icon handler, and each move
 * rebuilds the shared workMatrix from savedMatrix taken when the gesture started. Adding waits for
 * layout because placement reads the view size, and the export methods turn view pixels into card
 * units using the card size stored by setBaseScale, addStickerOnCard or addTextStickerOnCard.
 */
package com.ui.view.sticker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.nra.postermaker.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import unnamed.AppAttrs;
import unnamed.DeleteIconHandler;
import unnamed.DeviceUtils2;
import unnamed.FlipIconHandler;
import unnamed.ImageSticker;
import unnamed.ImageStickerJson;
import unnamed.RotateIconHandler;
import unnamed.ScaleIconHandler;
import unnamed.StickerIcon;
import unnamed.StickerItem;
import unnamed.StickerJson;
import unnamed.TextSticker;

public class StickerView extends FrameLayout {
    /**
     * Card width and height; getScaleX and getScaleY divide the view size by them. Both start at
     * 0, so they must be set before those getters or any export method is used.
     */
    public float baseScaleX = 0;
    public float baseScaleY = 0;
    /**
     * Set by snapRotation when a pinch lands within 5 degrees of a multiple of 45; dispatchDraw
     * draws the dashed snap axes only while it is true, and each down, move and up clears it
     * first.
     */
    public boolean angleSnapped = false;
    public StickerItem currentSticker;
    /**
     * Copied onto each sticker's type when it is placed, inserted, replaced or duplicated; in the
     * add paths a value of 3 also triggers setStickerVisibility. Starts at -1.
     */
    public int stickerType = -1;
    public String uniqueName = "";
    /**
     * Drawing order: index 0 is drawn first and so sits lowest, and findStickerAt scans from the
     * end, so the topmost sticker under a finger wins. getAllSticker returns this list itself.
     */
    public final List<StickerItem> stickers = new ArrayList();
    public OnStickerOperationListener operationListener;
    /**
     * Copy of the selected sticker's matrix taken at ACTION_DOWN and again when a pinch starts.
     * Each move event restarts from it, so the drag offset and the pinch scale are measured from
     * the gesture's start rather than added up event by event.
     */
    public final Matrix savedMatrix = new Matrix();
    /**
     * Shared scratch matrix: each move and step method loads it from a matrix and posts one
     * change. During a pinch snapRotation adds its correction, and the result is handed to
     * setMatrix.
     */
    public final Matrix workMatrix = new Matrix();
    /**
     * Pivot for pinch scale and rotation: the selected sticker's centre at ACTION_DOWN, replaced
     * by the midpoint of the first two fingers at ACTION_POINTER_DOWN. computeCenterPoint and
     * calculateMidPoint write into this object when they run and return it, so its contents change
     * under anyone holding the reference.
     */
    public PointF pivotPoint = new PointF();
    private final Paint borderPaint = new Paint();
    private final Paint centerLinePaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint snapLinePaint = new Paint();
    private final RectF layoutBounds = new RectF();
    private final Matrix scratchMatrix = new Matrix();
    /**
     * Corner icons. Each icon's position value from 0 to 3 picks the border corner it is drawn on,
     * and list order decides which icon wins when hit areas overlap.
     */
    private final List<StickerIcon> icons = new ArrayList(4);
    /**
     * Four mapped corners of the selected sticker as x,y pairs, refilled on every draw. The border
     * joins corners 1–2, 1–3, 2–4 and 3–4, so corners 1 and 4 are diagonal, as are 2 and 3.
     */
    private final float[] borderPoints = new float[8];
    /**
     * Receives the sticker's unmapped bound points, which getMappedPoints then transforms into
     * borderPoints.
     */
    private final float[] matrixValues = new float[8];
    /**
     * Scratch arrays handed to mapCenter. touchPoint also carries the point for every
     * containsPoint test, so the two uses must not overlap.
     */
    private final float[] tempPoint = new float[2];
    private final PointF centerPoint = new PointF();
    private final float[] touchPoint = new float[2];
    /**
     * Largest movement in pixels on each axis that still lets a down and up pair count as a tap;
     * ViewConfiguration scales it for screen density.
     */
    private final int touchSlop;
    /**
     * Read once from attribute index 4. When true, touching a sticker moves it to the end of
     * stickers, which puts it on top for both drawing and hit tests.
     */
    private final boolean bringToTop;
    public float startDistance = 0;
    public float startAngle = 0;
    private StickerIcon touchedIcon;
    private float downX;
    private float downY;
    /**
     * Gesture state: 0 idle, 1 one-finger drag, 2 two-finger scale and rotate, 3 an icon owns the
     * gesture, 4 a tap that ACTION_UP has just recognised.
     */
    private int touchMode = 0;
    /**
     * Uptime of the previous ACTION_UP, whether or not it was a tap. A tap whose up comes less
     * than minClickDelay (200 ms) after it also reports a double tap.
     */
    private long lastClickTime = 0;
    private int minClickDelay = 200;
    /**
     * View-wide lock set by setLocked; isInteractionBlocked also blocks edits when the selected
     * sticker is itself locked or hidden.
     */
    private boolean locked;
    /**
     * Set only by enableBoundsConstraint. When true, every drag, step move, rotation and zoom ends
     * with a call to constrainToBounds.
     */
    private boolean constrainToBounds;
    private int canvasWidth;
    private int canvasHeight;
    private boolean showBorder;
    private boolean showIcons;
    private int iconStyle;
    /**
     * True while a sticker is being dragged or after a step move or rotation, and dispatchDraw
     * then draws the centre lines and the tenths grid. ACTION_DOWN, ACTION_MOVE before a drag sets
     * it again, ACTION_UP, setControlsHidden and clearGuides all reset it.
     */
    private boolean showGuides = false;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = null;
        try {
            // Styled attribute indexes: 6 shows icons, 5 shows the border, 4 is bringToTop, 3 is
            // the border stroke width and 1 is the border colour. Index 0 feeds iconStyle and also
            // the alpha of both borderPaint and centerLinePaint.
            a = context.obtainStyledAttributes(attrs, AppAttrs.StickerViewStyleable.StickerView);
            showIcons = a.getBoolean(6, false);
            showBorder = a.getBoolean(5, false);
            bringToTop = a.getBoolean(4, false);
            iconStyle = a.getInteger(0, 3);

            borderPaint.setAntiAlias(true);
            // setColor replaces all four channels, so the alpha read from the attribute has to be
            // applied after it, as the next line does.
            borderPaint.setColor(a.getColor(1, Color.BLACK));
            borderPaint.setAlpha(a.getInteger(0, 255));
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(a.getInteger(3, 5));
            borderPaint.setAntiAlias(true);

            //Center line
            centerLinePaint.setAntiAlias(true);
            centerLinePaint.setStrokeWidth(3);
            centerLinePaint.setColor(Color.RED);
            centerLinePaint.setAlpha(a.getInteger(0, 255));
            centerLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            centerLinePaint.setAntiAlias(true);

            //Grid
            gridPaint.setAlpha(255);
            gridPaint.setStrokeWidth(2);
            // setColor also sets alpha, so the grid ends up red at 50 of 255 opacity, fainter than
            // the snap lines that use the same dash.
            gridPaint.setColor(Color.argb(50, 255, 0, 0));
            gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Dashes 10 px long with 5 px gaps, starting at phase 0.
            gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

            //Snap
            snapLinePaint.setAlpha(255);
            snapLinePaint.setStrokeWidth(2);
            snapLinePaint.setColor(Color.RED);
            snapLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            snapLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

            // Called inside the try, so the finally block recycles the TypedArray even if icon
            // setup throws.
            initIcons();
        } finally {
            if (a != null) a.recycle();
        }
    }

    /**
     * Only the upper bound is tested; bringForward and sendBackward, the callers in this class,
     * pass indexes that are already non-negative. A swap changes drawing order and hit order
     * together because both read stickers.
     */
    public final void swapStickers(int oldPosition, int newPosition) {
        if ((stickers.size() > oldPosition) && (stickers.size() > newPosition)) {
            Collections.swap(stickers, oldPosition, newPosition);
            invalidate();
        }
    }

    /**
     * Builds the four default icons. The second StickerIcon argument is the corner index used by
     * dispatchDraw, so delete sits on corner 1, flip on 2, rotate on 3 and scale on 4. The add
     * order (flip, scale, rotate, delete) is the order findTouchedIcon tests them in. If a
     * drawable fails to load, the error is printed and the list stays as it was.
     */
    public final void initIcons() {
        try {
            Drawable delete = ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_remove);
            Drawable scale = ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_scale);
            Drawable flip = ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_flip);
            Drawable rotate = ContextCompat.getDrawable(getContext(), R.drawable.sticker_ic_rotate);

            StickerIcon deleteIcon = new StickerIcon(delete, 0);
            deleteIcon.handler = new DeleteIconHandler();
            StickerIcon scaleIcon = new StickerIcon(scale, 3);
            scaleIcon.handler = new ScaleIconHandler();
            StickerIcon flipIcon = new StickerIcon(flip, 1);
            flipIcon.handler = new FlipIconHandler();
            StickerIcon rotateIcon = new StickerIcon(rotate, 2);
            rotateIcon.handler = new RotateIconHandler();


            // Cleared first so that calling initIcons again does not add a second set.
            icons.clear();
            icons.add(flipIcon);
            icons.add(scaleIcon);
            icons.add(rotateIcon);
            icons.add(deleteIcon);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public int getStickerType() {
        return stickerType;
    }

    public void setStickerType(int stickerType) {
        this.stickerType = stickerType;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            layoutBounds.left = left;
            layoutBounds.top = top;
            layoutBounds.right = right;
            layoutBounds.bottom = bottom;
        }
        new StringBuilder("onLayout() ->").append(layoutBounds);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        /** Sticker drawn over */
        for (int i = 0; i < stickers.size(); i++) {
            StickerItem sticker = stickers.get(i);
            if (sticker != null) {
                sticker.draw(canvas);
            }
        }
        // All decorations, including the snap axes and the grid, need a selection and either the
        // border or the icons shown; setControlsHidden(true) therefore hides them all.
        if (currentSticker != null && (showBorder || showIcons)) {
            getStickerPoints(currentSticker, borderPoints);
            new StringBuilder("Rotation : ").append(currentSticker.getRotation());

            float x1 = borderPoints[0];
            float y1 = borderPoints[1];
            float x2 = borderPoints[2];
            float y2 = borderPoints[3];
            float x3 = borderPoints[4];
            float y3 = borderPoints[5];
            float x4 = borderPoints[6];
            float y4 = borderPoints[7];
            new StringBuilder("showBorder : ").append(showBorder);

            if (angleSnapped) {
                // The cast to int truncates toward zero before a negative angle is folded into
                // 0–360: for example, -3.7 becomes -3 and then 357.
                int currentAngle = (int) currentSticker.getRotation();
                if (currentAngle < 0) {
                    currentAngle = 360 - Math.abs(currentAngle);
                }
                float lx1 = borderPoints[0];
                float ly1 = borderPoints[1];
                float lx2 = borderPoints[2];
                float ly2 = borderPoints[3];
                float lx3 = borderPoints[4];
                float ly3 = borderPoints[5];
                float lx4 = borderPoints[6];
                float ly4 = borderPoints[7];
                // Each flag covers a closed band 5 degrees either side of a multiple of 45, with
                // the two halves written as separate ranges. For example, 43 sets diagonal1, 93
                // sets vertical and 357 sets horizontal.
                boolean horizontal = (currentAngle >= 0F && (((float) currentAngle <= 5F && currentAngle >= 0) || ((float) currentAngle <= 360 && currentAngle >= 355)));
                boolean diagonal1 = ((float) currentAngle >= 40F && currentAngle <= 45) || ((float) currentAngle <= 50F && currentAngle >= 45);
                boolean vertical = ((float) currentAngle >= 85F && currentAngle <= 90) || ((float) currentAngle <= 95F && currentAngle >= 90);
                boolean diagonal2 = ((float) currentAngle >= 130F && currentAngle <= 135) || ((float) currentAngle <= 140F && currentAngle >= 135);
                boolean horizontal2 = ((float) currentAngle >= 175F && currentAngle <= 180) || ((float) currentAngle <= 185F && currentAngle >= 180);
                boolean diagonal3 = ((float) currentAngle >= 220F && currentAngle <= 225) || ((float) currentAngle <= 230F && currentAngle >= 225);
                boolean vertical2 = ((float) currentAngle >= 265F && currentAngle <= 270) || ((float) currentAngle <= 275F && currentAngle >= 270);
                boolean diagonal4 = ((float) currentAngle >= 310F && currentAngle <= 315) || ((float) currentAngle <= 320F && currentAngle >= 315);

                //                        0
                if (horizontal) {
                    canvas.drawLine(((lx1 + lx3) / 2 - 30), ((ly1 + ly3) / 2 - 0), ((lx2 + lx4) / 2 + 30), ((ly2 + ly4) / 2 + 0), snapLinePaint);
                    canvas.drawLine(((lx1 + lx2) / 2 - 0), ((ly1 + ly2) / 2 - 30), ((lx3 + lx4) / 2 + 0), ((ly3 + ly4) / 2 + 30), snapLinePaint);
                } else
                        //                        45
                        if (diagonal1) {
                            canvas.drawLine(((lx1 + lx3) / 2 - 30), ((ly1 + ly3) / 2 - 30), ((lx2 + lx4) / 2 + 30), ((ly2 + ly4) / 2 + 30), snapLinePaint);
                            canvas.drawLine(((lx1 + lx2) / 2 + 30), ((ly1 + ly2) / 2 - 30), ((lx3 + lx4) / 2 - 30), ((ly3 + ly4) / 2 + 30), snapLinePaint);
                        } else
                            //                                90
                            if (vertical) {
                                canvas.drawLine(((lx1 + lx3) / 2 - 0), ((ly1 + ly3) / 2 - 30), ((lx2 + lx4) / 2 + 0), ((ly2 + ly4) / 2 + 30), snapLinePaint);
                                canvas.drawLine(((lx1 + lx2) / 2 + 30), ((ly1 + ly2) / 2 - 0), ((lx3 + lx4) / 2 - 30), ((ly3 + ly4) / 2 + 0), snapLinePaint);
                            } else
                                //                                        135
                                if (diagonal2) {
                                    canvas.drawLine(((lx1 + lx3) / 2 + 30), ((ly1 + ly3) / 2 - 30), ((lx2 + lx4) / 2 - 30), ((ly2 + ly4) / 2 + 30), snapLinePaint);
                                    canvas.drawLine(((lx1 + lx2) / 2 + 30), ((ly1 + ly2) / 2 + 30), ((lx3 + lx4) / 2 - 30), ((ly3 + ly4) / 2 - 30), snapLinePaint);
                                } else
                                    //                                                180
                                    if (horizontal2) {
                                        canvas.drawLine(((lx1 + lx3) / 2 + 30), ((ly1 + ly3) / 2 + 0), ((lx2 + lx4) / 2 - 30), ((ly2 + ly4) / 2 - 0), snapLinePaint);
                                        canvas.drawLine(((lx1 + lx2) / 2 + 0), ((ly1 + ly2) / 2 + 30), ((lx3 + lx4) / 2 - 0), ((ly3 + ly4) / 2 - 30), snapLinePaint);
                                    } else
                                        //                                                        225
                                        if (diagonal3) {
                                            canvas.drawLine(((lx1 + lx3) / 2 + 30), ((ly1 + ly3) / 2 + 30), ((lx2 + lx4) / 2 - 30), ((ly2 + ly4) / 2 - 30), snapLinePaint);
                                            canvas.drawLine(((lx1 + lx2) / 2 - 30), ((ly1 + ly2) / 2 + 30), ((lx3 + lx4) / 2 + 30), ((ly3 + ly4) / 2 - 30), snapLinePaint);
                                        } else
                                            //                                                                270
                                            if (vertical2) {
                                                canvas.drawLine(((lx1 + lx3) / 2 + 0), ((ly1 + ly3) / 2 + 30), ((lx2 + lx4) / 2 - 0), ((ly2 + ly4) / 2 - 30), snapLinePaint);
                                                canvas.drawLine(((lx1 + lx2) / 2 - 30), ((ly1 + ly2) / 2 + 0), ((lx3 + lx4) / 2 + 30), ((ly3 + ly4) / 2 - 0), snapLinePaint);
                                            } else
                                                //                                                                        315
                                                if (diagonal4) {
                                                    canvas.drawLine(((lx1 + lx3) / 2 - 30), ((ly1 + ly3) / 2 + 30), ((lx2 + lx4) / 2 + 30), ((ly2 + ly4) / 2 - 30), snapLinePaint);
                                                    canvas.drawLine(((lx1 + lx2) / 2 - 30), ((ly1 + ly2) / 2 - 30), ((lx3 + lx4) / 2 + 30), ((ly3 + ly4) / 2 + 30), snapLinePaint);
                                                } else
                                                    //                                                                                        0
                                                    if ((float) currentAngle >= 355F && currentAngle <= 360) {
                                                        canvas.drawLine(((lx1 + lx3) / 2 - 30), ((ly1 + ly3) / 2 - 0), ((lx2 + lx4) / 2 + 30), ((ly2 + ly4) / 2 + 0), snapLinePaint);
                                                        canvas.drawLine(((lx1 + lx2) / 2 - 0), ((ly1 + ly2) / 2 - 30), ((lx3 + lx4) / 2 + 0), ((ly3 + ly4) / 2 + 30), snapLinePaint);
                                                    }
            }

            // The grid is drawn after the snap axes and before the border, so the border and icons
            // sit above it.
            if (showGuides) {
                drawGrid(canvas);
            }

            if (showBorder) {
                canvas.drawLine(x1, y1, x2, y2, borderPaint);
                canvas.drawLine(x1, y1, x3, y3, borderPaint);
                canvas.drawLine(x2, y2, x4, y4, borderPaint);
                canvas.drawLine(x4, y4, x3, y3, borderPaint);
            }

            // Icons are left out while interaction is blocked. Their angle is the direction from
            // corner 3 to corner 4 as given by angleBetween, so they turn with that edge of the
            // sticker.
            if (showIcons && !isInteractionBlocked()) {
                float rotation = angleBetween(x4, y4, x3, y3);
                for (int i = 0; i < icons.size(); i++) {
                    StickerIcon icon = icons.get(i);
                    // Positions outside 0–3 leave the icon's matrix and its stored x and y
                    // unchanged.
                    switch (icon.position) {
                        case 0:
                            configIconMatrix(icon, x1, y1, rotation);
                            break;
                        case 1:
                            configIconMatrix(icon, x2, y2, rotation);
                            break;
                        case 2:
                            configIconMatrix(icon, x3, y3, rotation);
                            break;
                        case 3:
                            configIconMatrix(icon, x4, y4, rotation);
                            break;
                        default:
                            break;
                    }

                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.TRANSPARENT);
                    icon.draw(canvas, paint);
                }
            }
        }

    }


    /**
     * Draws the two red centre lines, then 11 dashed lines each way at every tenth of the canvas,
     * both edges included. For example, a 1080 px width gives verticals at 0, 108, …, 1080. The
     * centre lines use integer division, so an odd height of 1081 puts the horizontal one at 540.
     */
    private void drawGrid(Canvas canvas) {
        canvas.drawLine(0, canvas.getHeight() / 2, canvas.getWidth(), canvas.getHeight() / 2, centerLinePaint);
        canvas.drawLine(canvas.getWidth() / 2, 0, canvas.getWidth() / 2, canvas.getHeight(), centerLinePaint);

        float incrementX = canvas.getWidth() / 10.0f;
        float incrementY = canvas.getHeight() / 10.0f;

        for (float x = 0; x <= 10; x++) {
            canvas.drawLine(x * incrementX, 0, x * incrementX, (float) canvas.getHeight(), gridPaint);
        }
        for (float y = 0; y <= 10; y++) {
            canvas.drawLine(0, y * incrementY, canvas.getWidth(), y * incrementY, gridPaint);
        }
    }


    /**
     * Rotates the icon about its own centre first and only then moves that centre onto the corner;
     * posting the translate first would turn the icon about the wrong point. x and y are stored so
     * that findTouchedIcon tests against where the icon was last drawn.
     */
    private static void configIconMatrix(@NonNull StickerIcon icon, float x, float y, float rotation) {
        icon.x = x;
        icon.y = y;
        icon.matrix.reset();
        icon.matrix.postRotate(rotation, icon.getWidth() / 2, icon.getHeight() / 2);
        icon.matrix.postTranslate(x - (icon.getWidth() / 2), y - (icon.getHeight() / 2));

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The gesture is claimed at ACTION_DOWN only when the finger lands on a shown icon or a
        // sticker, so children keep every other touch. downX/downY are stored first because both
        // hit tests read them.
        if (isInteractionBlocked()) {
            // While blocked, the gesture is left to FrameLayout's default handling, so children
            // still receive touches.
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return (showIcons && currentSticker != null && findTouchedIcon() != null) || findStickerAt() != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                // Clears the guides and snap axes left from an earlier gesture and starts in drag
                // mode; the icon and sticker tests below may change that.
                showGuides = false;
                angleSnapped = false;
                touchMode = 1;
                downX = event.getX();
                downY = event.getY();
                // computeCenterPoint reads currentSticker before the hit test below can replace
                // it, so the pivot is the centre of the sticker already selected, or (0, 0) when
                // there is none. startDistance and startAngle are public and are measured from
                // that pivot to the finger; a pinch overwrites all three at ACTION_POINTER_DOWN.
                pivotPoint = computeCenterPoint();
                startDistance = distance(pivotPoint.x, pivotPoint.y, downX, downY);
                startAngle = angleBetween(pivotPoint.x, pivotPoint.y, downX, downY);
                // An icon can be hit only while icons are shown, a sticker is selected and nothing
                // is blocked. Hitting one keeps the selection and hands the gesture to that icon;
                // otherwise the selection becomes whatever sticker lies under the finger, which
                // may be null.
                touchedIcon = (showIcons && currentSticker != null && !isInteractionBlocked()) ? findTouchedIcon() : null;
                if (touchedIcon != null) {
                    touchMode = 3;
                } else {
                    currentSticker = findStickerAt();
                }
                if (currentSticker != null) {
                    // Baseline for the drag: each move applies its offset to this copy.
                    savedMatrix.set(currentSticker.matrix);
                    if (bringToTop) {
                        // Removing the sticker and adding it again moves it to the end of the
                        // list, which is the top.
                        stickers.remove(currentSticker);
                        stickers.add(currentSticker);
                    }
                    if (operationListener != null) {
                        operationListener.onStickerClicked(currentSticker);
                    }
                }
                // Returning false from ACTION_DOWN tells Android this view wants none of the
                // gesture, so its later events go elsewhere and a miss ends handling here without
                // a redraw.
                if (touchedIcon != null || currentSticker != null) {
                    invalidate();
                } else {
                    return false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves are ignored while interaction is blocked.
                if (!isInteractionBlocked()) {
                    showGuides = false;
                    angleSnapped = false;
                    switch (touchMode) {
                        case 1:
                            if (currentSticker != null) {
                                // The offset is taken from the down point, not from the previous
                                // event: a down at (100, 200) and a move at (130, 190) post (30,
                                // -10) onto the saved matrix.
                                workMatrix.set(savedMatrix);
                                workMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                                currentSticker.setMatrix(workMatrix);
                                new StringBuilder(" Center X : ").append(centerPoint.x).append(" Center Y : ").append(centerPoint.y);
                                showGuides = true;
                                if (constrainToBounds) {
                                    // Runs after setMatrix because it posts its correction
                                    // straight onto the sticker's own matrix.
                                    constrainToBounds(currentSticker);
                                }
                            }
                            break;
                        case 2:
                            if (currentSticker != null) {
                                // The scale is the ratio of finger spans, and the rotation is the
                                // change in the fingers' angle; both pivot on the fingers'
                                // starting midpoint. For example, a 200 px span when the second
                                // finger went down and 300 px now give a scale of 1.5.
                                float newDistance = distanceBetweenFingers(event);
                                float newAngle = angleBetweenFingers(event);
                                workMatrix.set(savedMatrix);
                                workMatrix.postScale(newDistance / startDistance, newDistance / startDistance, pivotPoint.x, pivotPoint.y);
                                workMatrix.postRotate(newAngle - startAngle, pivotPoint.x, pivotPoint.y);

                                // snapRotation reads the rotation that the new matrix would give
                                // and may post a correction onto workMatrix, so it must run before
                                // setMatrix. Both arguments carry the same value.
                                snapRotation(currentSticker.computeRotation(workMatrix), currentSticker.computeRotation(workMatrix));
                                currentSticker.setMatrix(workMatrix);
                            }
                            break;
                        case 3:
                            if (currentSticker != null && touchedIcon != null) {
                                // The icon's handler receives this view and the raw event, so it
                                // can reach public fields such as pivotPoint, workMatrix and
                                // savedMatrix.
                                touchedIcon.onActionMove(this, event);
                            }
                            break;
                    }
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:
                showGuides = false;
                angleSnapped = false;
                long clickTime = SystemClock.uptimeMillis();
                if (touchMode == 3 && touchedIcon != null && currentSticker != null) {
                    touchedIcon.onActionUp(this, event);
                }
                // A tap is a drag whose finger moved less than touchSlop on both axes. Switching
                // touchMode to 4 keeps the drag-finished callback below from firing for it.
                // onStickerClicked then fires a second time for the same gesture, after the call
                // at ACTION_DOWN.
                if (touchMode == 1 && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop && currentSticker != null) {
                    touchMode = 4;
                    if (operationListener != null) {
                        operationListener.onStickerClicked(currentSticker);
                    }
                    // lastClickTime is updated on every up. Two taps whose ups are 150 ms apart
                    // therefore report a double tap, while 250 ms apart reports only clicks.
                    if (clickTime - lastClickTime < minClickDelay) {
                        if (operationListener != null) {
                            operationListener.onStickerDoubleTapped(currentSticker);
                        }
                    }
                }
                // Reached only for real drags, since a tap has already moved touchMode to 4; icon
                // and pinch gestures do not report here.
                if (touchMode == 1 && !isInteractionBlocked() && operationListener != null) {
                    operationListener.onStickerDragFinished(currentSticker);
                    invalidate();
                }
                // Reset for the next gesture; the up time is kept for double-tap detection.
                touchMode = 0;
                lastClickTime = clickTime;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                if (!isInteractionBlocked()) {
                    // The second finger's span, angle and midpoint become the pinch baseline.
                    // Pinch mode starts only when pointer index 1 lies on the selected sticker and
                    // the first finger's down point is not on an icon. savedMatrix is taken again,
                    // so any one-finger drag made so far is kept.
                    startDistance = distanceBetweenFingers(event);
                    startAngle = angleBetweenFingers(event);
                    pivotPoint = calculateMidPoint(event);
                    if (currentSticker != null && containsPoint(currentSticker, event.getX(1), event.getY(1)) && findTouchedIcon() == null) {
                        savedMatrix.set(currentSticker.matrix);
                        touchMode = 2;
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                if (!isInteractionBlocked()) {
                    // Lifting either finger ends the pinch. touchMode drops to 0, so the remaining
                    // finger moves nothing until a new down.
                    if (touchMode == 2 && currentSticker != null && operationListener != null) {
                        operationListener.onStickerZoomFinished(currentSticker);
                    }
                    touchMode = 0;
                }
                break;
        }

        // Every event except a missed ACTION_DOWN is consumed, which keeps the rest of the gesture
        // here.
        return true;
    }

    /**
     * Keeps only the sticker's centre inside the view, so up to half the sticker may hang outside.
     * Each axis is pushed back by its overshoot: in a 1000 px wide view a centre at x 1040 gives
     * moveX -40, and one at x -25 gives 25.
     */
    private void constrainToBounds(@NonNull StickerItem sticker) {
        final int width = getWidth();
        final int height = getHeight();

        sticker.mapCenter(centerPoint, tempPoint, touchPoint);

        float moveX = 0, moveY = 0;
        if (centerPoint.x < 0) {
            moveX = -centerPoint.x;
        }
        if (centerPoint.x > width) {
            moveX = width - centerPoint.x;
        }
        if (centerPoint.y < 0) {
            moveY = -centerPoint.y;
        }
        if (centerPoint.y > height) {
            moveY = height - centerPoint.y;
        }
        sticker.matrix.postTranslate(moveX, moveY);
    }

    @Nullable
    private StickerIcon findTouchedIcon() {
        StickerIcon touched = null;
        for (StickerIcon icon : icons) {
            final float xx = icon.x - downX;
            final float yy = icon.y - downY;
            if (xx * xx + yy * yy <= Math.pow(icon.iconRadius + icon.iconRadius, 2)) {
                touched = icon;
                break;
            }
        }
        return touched;
    }

    @Nullable
    private StickerItem findStickerAt() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (containsPoint(stickers.get(i), downX, downY)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Passes the point to StickerItem.contains through the shared touchPoint array.
     */
    private boolean containsPoint(@NonNull StickerItem sticker, float x, float y) {
        touchPoint[0] = x;
        touchPoint[1] = y;
        return sticker.contains(touchPoint);
    }

    @NonNull
    private PointF computeCenterPoint() {
        if (currentSticker == null) {
            pivotPoint.set(0, 0);
            return pivotPoint;
        }
        currentSticker.mapCenter(pivotPoint, tempPoint, touchPoint);
        return pivotPoint;
    }

    /**
     * With no sticker every corner is zero, so anything drawn from them collapses to the origin.
     * Otherwise the bound points are mapped through the sticker's transformation into dst.
     */
    private void getStickerPoints(StickerItem sticker, @NonNull float[] dst) {
        if (sticker == null) {
            Arrays.fill(dst, 0);
            return;
        }
        sticker.getBoundPoints(matrixValues);
        sticker.getMappedPoints(dst, matrixValues);
    }

    /**
     * Nudges the selection one pixel to the right and shows the guides; moveLeft, moveDown and
     * moveUp do the same along their own axis. Each step is posted onto the current matrix, so
     * repeated calls add up.
     */
    public final void moveRight() {
        if (!isInteractionBlocked() && currentSticker != null) {
            workMatrix.set(currentSticker.matrix);
            workMatrix.postTranslate(1, 0);
            currentSticker.setMatrix(workMatrix);
            showGuides = true;
            if (constrainToBounds) {
                constrainToBounds(currentSticker);
            }
            invalidate();
        }
    }

    public final void moveLeft() {
        if (!isInteractionBlocked() && currentSticker != null) {
            workMatrix.set(currentSticker.matrix);
            workMatrix.postTranslate(-1, 0);
            currentSticker.setMatrix(workMatrix);
            showGuides = true;
            if (constrainToBounds) {
                constrainToBounds(currentSticker);
            }
            invalidate();
        }
    }

    public final void moveDown() {
        if (!isInteractionBlocked() && currentSticker != null) {
            workMatrix.set(currentSticker.matrix);
            workMatrix.postTranslate(0, 1);
            currentSticker.setMatrix(workMatrix);
            showGuides = true;
            if (constrainToBounds) {
                constrainToBounds(currentSticker);
            }
            invalidate();
        }
    }

    public final void moveUp() {
        Matrix matrix = new Matrix();
        if (!isInteractionBlocked() && currentSticker != null) {
            workMatrix.set(currentSticker.matrix);
            workMatrix.postTranslate(0, -1);
            currentSticker.setMatrix(workMatrix);
            showGuides = true;
            if (constrainToBounds) {
                constrainToBounds(currentSticker);
            }
            invalidate();
        }
    }

    /**
     * Turns the selection 0.1 degree about its centre on each call, so 10 calls make one degree;
     * in Android's y-down screen space a positive angle turns clockwise. The pivot is refreshed
     * before the block check, whether or not anything moves.
     */
    public final void increaseRotation() {
        computeCenterPoint();
        if (!isInteractionBlocked() && currentSticker != null) {
            workMatrix.set(currentSticker.matrix);
            float newAngle = currentSticker.getRotation();
            new StringBuilder(" Angle : ").append(newAngle).append(" ********* ").append(pivotPoint.x).append(" ********* ").append(pivotPoint.y).append("isValidForRotate : ").append(Math.round(newAngle) >= 0 && Math.round(newAngle) <= 180);
            workMatrix.postRotate((float) 0.1, pivotPoint.x, pivotPoint.y);
            currentSticker.setMatrix(workMatrix);
            showGuides = true;
            if (constrainToBounds) {
                constrainToBounds(currentSticker);
            }
            invalidate();
        }
    }

    /**
     * The same step in the other direction, −0.1 degree per call.
     */
    public final void decreaseRotation() {
        computeCenterPoint();
        if (!isInteractionBlocked() && currentSticker != null) {
            workMatrix.set(currentSticker.matrix);
            float newAngle = currentSticker.getRotation();
            new StringBuilder(" Angle : ").append(newAngle).append(" ********* ").append(pivotPoint.x).append(" ********* ").append(pivotPoint.y).append("isValidForRotate : ").append(Math.round(newAngle) <= 0 && Math.round(newAngle) >= -180);
            workMatrix.postRotate(1 * -0.1f, pivotPoint.x, pivotPoint.y);
            currentSticker.setMatrix(workMatrix);
            showGuides = true;
            if (constrainToBounds) {
                constrainToBounds(currentSticker);
            }
            invalidate();
        }
    }

    /**
     * Rotates by the difference between the target and the current rotation. For example, going
     * from 30 to 90 posts 60 degrees, so the result does not depend on earlier rotations.
     */
    public final void rotateTo(float angle) {
        computeCenterPoint();
        if (!isInteractionBlocked() && currentSticker != null) {
            workMatrix.set(currentSticker.matrix);
            float currentAngle = currentSticker.getRotation();
            workMatrix.postRotate(angle - currentAngle, pivotPoint.x, pivotPoint.y);
            currentSticker.setMatrix(workMatrix);
            showGuides = true;
            if (constrainToBounds) {
                constrainToBounds(currentSticker);
            }
            invalidate();
        }

    }

    /**
     * Grows the selection by 1% about its centre on each call, so 70 calls give about 2×. A zoomIn
     * followed by a zoomOut leaves 1.01 × 0.99 = 0.9999 of the size, not exactly the start size.
     */
    public final void zoomIn() {
        computeCenterPoint();
        if (!isInteractionBlocked() && currentSticker != null) {
            workMatrix.set(currentSticker.matrix);
            workMatrix.postScale(1.01f, 1.01f, pivotPoint.x, pivotPoint.y);
            currentSticker.setMatrix(workMatrix);
            if (constrainToBounds) {
                constrainToBounds(currentSticker);
            }
            invalidate();
        }
    }

    public final void zoomOut() {
        computeCenterPoint();
        if (!isInteractionBlocked() && currentSticker != null) {
            workMatrix.set(currentSticker.matrix);
            workMatrix.postScale(0.99f, 0.99f, pivotPoint.x, pivotPoint.y);
            currentSticker.setMatrix(workMatrix);
            if (constrainToBounds) {
                constrainToBounds(currentSticker);
            }
            invalidate();
        }
    }

    /**
     * A larger 10% step. An in step followed by an out step leaves 1.1 × 0.9 = 0.99 of the size.
     */
    public final void zoomStep(boolean isZoomIn) {
        computeCenterPoint();
        if (!isInteractionBlocked() && currentSticker != null) {
            workMatrix.set(currentSticker.matrix);
            if (isZoomIn) {
                workMatrix.postScale(1.1f, 1.1f, pivotPoint.x, pivotPoint.y);
            } else {
                workMatrix.postScale(0.9f, 0.9f, pivotPoint.x, pivotPoint.y);
            }
            currentSticker.setMatrix(workMatrix);
            if (constrainToBounds) {
                constrainToBounds(currentSticker);
            }
            invalidate();
        }
    }

    /**
     * Angle of the line between pointers 0 and 1, or 0 when fewer than two pointers are down or
     * the event is null.
     */
    private static float angleBetweenFingers(@Nullable MotionEvent event) {
        if ((event == null) || (event.getPointerCount() < 2)) {
            return 0f;
        }
        return angleBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Direction in degrees, from −180 to 180, of the vector from (x2, y2) to (x1, y1), computed
     * with atan2. For example, from (10, 10) to (0, 0) it is −135, and from (0, 0) to (10, 0) it
     * is 0.
     */
    public static float angleBetween(float x1, float y1, float x2, float y2) {
        double rad = Math.atan2(y1 - y2, x1 - x2);
        double degree = Math.toDegrees(rad);//angle in degree
        return (float) degree;
    }

    private static float distanceBetweenFingers(@Nullable MotionEvent event) {
        if ((event == null) || (event.getPointerCount() < 2)) {
            return 0f;
        }
        return distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Euclidean distance, computed in double and narrowed to float; (0, 0) to (3, 4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of pointers 0 and 1, stored into pivotPoint and returned; fewer than two pointers
     * give (0, 0).
     */
    private PointF calculateMidPoint(@Nullable MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) {
            pivotPoint.set(0, 0);
            return pivotPoint;
        }
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        pivotPoint.set(x, y);
        return pivotPoint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < stickers.size(); i++) {
            StickerItem sticker = stickers.get(i);
            if (sticker != null) {
                int width = getWidth();
                int height = getHeight();
                float stickerWidth = sticker.getWidth();
                float stickerHeight = sticker.getHeight();
                invalidate();
            }
        }
    }

    /**
     * Applies only to ImageStickers whose colorChangeable flag is set. The MULTIPLY mode keeps the
     * drawable's shading: white areas take the new colour and black stays black. Any other sticker
     * type, or a null argument, is ignored without a redraw.
     */
    public final void setStickerColor(@Nullable StickerItem stickerItem, int color) {
        if (stickerItem != null && stickerItem instanceof ImageSticker) {
            if (stickerItem.colorChangeable) {
                // -9714276 means the sticker keeps its own colors
                if (color != -9714276) {
                    stickerItem.color = color;
                    new StringBuilder("updateSticker Color : ").append(String.format("#%06X", 0xFFFFFF & color));
                    stickerItem.getDrawable().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                } else {
                    stickerItem.getDrawable().clearColorFilter();
                }
                invalidate();
            }
        }
    }


    /**
     * Works on ImageStickers only. A hidden sticker gets alpha 0; a shown one gets its opacity ×
     * 2.55, truncated, so opacity 100 gives 255 and 50 gives 127.
     */
    public void setStickerVisibility(@Nullable StickerItem stickerItem) {
        if (stickerItem != null && stickerItem instanceof ImageSticker) {
            if (!stickerItem.visible) {
                stickerItem.getDrawable().setAlpha(0);
            } else {
                new StringBuilder("setStickerVisibility: Opacity ").append(((ImageSticker) stickerItem).getOpacity());
                stickerItem.getDrawable().setAlpha((int) (((ImageSticker) stickerItem).getOpacity() * 2.55));
            }
            invalidate();
        }
    }

    /**
     * Builds '#' followed by six hex digits. Each index is Math.round(nextFloat() * 15), so the
     * digits 0 and F each come up about half as often as the others.
     */
    public String getRandomColor() {
        Random random = new Random();
        String[] letters = "0123456789ABCDEF".split("");
        String color = "#";
        for (int i = 0; i < 6; i++) {
            color += letters[Math.round(random.nextFloat() * 15)];
        }
        return color;
    }

    /**
     * mutate() gives the new drawable its own state, so a tint or alpha set on the copy leaves the
     * source alone. Returns null when the drawable has no constant state to clone from.
     */
    public static Drawable copyDrawable(Drawable drawable) {
        if (drawable.getConstantState() != null) {
            return drawable.getConstantState().newDrawable().mutate();
        }
        return null;
    }

    /**
     * Puts newSticker in the selection's list slot and carries over its matrix, flips and id; the
     * type comes from stickerType, not from the old sticker. If the selection is not in the list,
     * index is -1 and stickers.set throws. The catch then returns false, after newSticker has
     * already been changed.
     */
    public final boolean replaceSticker(@Nullable StickerItem newSticker) {
        try {
            if (currentSticker != null && newSticker != null) {
                int width = getWidth();
                int height = getHeight();
                newSticker.setMatrix(currentSticker.matrix);
                newSticker.flippedVertically = currentSticker.flippedVertically;
                newSticker.flippedHorizontally = currentSticker.flippedHorizontally;
                int index = stickers.indexOf(currentSticker);
                newSticker.id = currentSticker.id;
                newSticker.type = stickerType;
                stickers.set(index, newSticker);
                currentSticker = newSticker;
                if (operationListener != null) {
                    operationListener.onStickerReplaced(newSticker);
                }
                invalidate();
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * The same replacement as replaceSticker, but onStickerReplaced is not called.
     */
    public final boolean replaceStickerNoCallback(@Nullable StickerItem newSticker) {
        try {
            if (currentSticker != null && newSticker != null) {
                int width = getWidth();
                int height = getHeight();
                newSticker.setMatrix(currentSticker.matrix);
                newSticker.flippedVertically = currentSticker.flippedVertically;
                newSticker.flippedHorizontally = currentSticker.flippedHorizontally;
                int index = stickers.indexOf(currentSticker);
                newSticker.id = currentSticker.id;
                newSticker.type = stickerType;
                stickers.set(index, newSticker);
                currentSticker = newSticker;
                invalidate();
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the first sticker with the given id and returns at once. Returning at once also
     * keeps the for-each iterator from advancing after the list has changed. The selection is
     * cleared when it was that sticker.
     */
    public final void removeStickerById(int id) {
        if (stickers != null) {
            for (StickerItem item : stickers) {
                if (item.id == id) {
                    stickers.remove(item);
                    if (currentSticker == item) {
                        currentSticker = null;
                    }
                    invalidate();
                    return;
                }
            }
        }
    }

    @Nullable
    public final StickerItem selectStickerById(int id) {
        if (stickers != null) {
            for (StickerItem item : stickers) {
                if (item.id == id) {
                    currentSticker = item;
                    invalidate();
                    return item;
                }
            }
        }
        return null;
    }

    /** Moves the selected sticker one place up in the drawing order. */
    public final void bringForward() {
        // With no selection, indexOf returns -1 and nothing moves; a sticker already at the end is
        // on top and stays there.
        int index = stickers.indexOf(currentSticker);
        if (!isInteractionBlocked() && index >= 0 && index < stickers.size() - 1) {
            swapStickers(index, index + 1);
        }
    }

    /** Moves the selected sticker one place down in the drawing order. */
    public final void sendBackward() {
        // A sticker at index 0 is already lowest and stays there.
        int index = stickers.indexOf(currentSticker);
        if (!isInteractionBlocked() && index > 0) {
            swapStickers(index, index - 1);
        }
    }

    /**
     * Only toggles the flag and leaves the matrix as it is; the change is reported as a finished
     * drag.
     */
    public final void flipHorizontal() {
        if (!isInteractionBlocked() && currentSticker != null) {
            currentSticker.flippedHorizontally = !currentSticker.flippedHorizontally;
            notifyTransformed();
        }
    }

    public final void flipVertical() {
        if (!isInteractionBlocked() && currentSticker != null) {
            currentSticker.flippedVertically = !currentSticker.flippedVertically;
            notifyTransformed();
        }
    }

    /** Takes the rotation and the flips off the selected sticker; its centre and size stay. */
    public final void resetSticker() {
        if (!isInteractionBlocked() && currentSticker != null) {
            PointF centre = new PointF();
            currentSticker.mapCenter(centre, new float[2], new float[2]);
            // Posting minus the current rotation about the mapped centre brings the rotation to 0:
            // for example, 30 degrees gets −30. Translation and scale are kept.
            currentSticker.matrix.postRotate(-currentSticker.getRotation(), centre.x, centre.y);
            currentSticker.flippedHorizontally = false;
            currentSticker.flippedVertically = false;
            notifyTransformed();
        }
    }

    /** Scales the selected sticker about its centre to the given multiple of its box size. */
    public final void setScale(float scale) {
        if (!isInteractionBlocked() && currentSticker != null) {
            currentSticker.setSize(scale);
            notifyTransformed();
        }
    }

    /**
     * Redraws, then reports flips, resets and scale changes through onStickerDragFinished, the
     * same callback a finished drag uses.
     */
    private void notifyTransformed() {
        invalidate();
        if (operationListener != null) {
            operationListener.onStickerDragFinished(currentSticker);
        }
    }

    /**
     * Adds a copy of the selected sticker 10 dp right of and below it, on top of the others and
     * selected. The copy takes the next id above the highest one in this view.
     */
    public final void duplicateSticker() {
        StickerItem source = currentSticker;
        if (isInteractionBlocked() || source == null) {
            return;
        }
        // Text stickers copy themselves. Any other sticker becomes a new ImageSticker over a
        // mutated copy of the drawable, so later tints on the copy do not reach the source.
        StickerItem copy = source instanceof TextSticker ? ((TextSticker) source).copy(getContext())
                : new ImageSticker(copyDrawable(source.getDrawable()), source.getWidth(), source.getHeight());
        // 10 dp in pixels, e.g. 30 px at density 3; it is added on both axes after the source
        // matrix is copied.
        float offset = 10 * getResources().getDisplayMetrics().density;
        copy.setMatrix(source.matrix);
        copy.matrix.postTranslate(offset, offset);
        copy.flippedHorizontally = source.flippedHorizontally;
        copy.flippedVertically = source.flippedVertically;
        copy.colorChangeable = source.colorChangeable;
        copy.color = source.color;
        copy.visible = source.visible;
        copy.editable = source.editable;
        copy.stickerImage = source.stickerImage;
        copy.setOpacity(source.getOpacity());
        // The copy's id is the highest id plus one: ids 3, 7 and 5 give 8, and an empty list gives
        // 1.
        int id = 0;
        for (StickerItem item : stickers) {
            id = Math.max(id, item.id);
        }
        copy.id = id + 1;
        copy.type = stickerType;
        // Reapplies the copied colour as a tint on the new drawable.
        setStickerColor(copy, copy.color);
        stickers.add(copy);
        currentSticker = copy;
        if (operationListener != null) {
            operationListener.onStickerAdded(copy);
        }
        invalidate();
    }

    /** Removes the selected sticker; the listener hears of it through onStickerTouched. */
    public final void deleteSticker() {
        StickerItem sticker = currentSticker;
        if (!isInteractionBlocked() && sticker != null) {
            // The selection is cleared before the listener runs, so getCurrentSticker returns null
            // inside onStickerTouched.
            stickers.remove(sticker);
            currentSticker = null;
            invalidate();
            if (operationListener != null) {
                operationListener.onStickerTouched(sticker);
            }
        }
    }

    /**
     * Only the selected sticker has release() called; the others are just dropped from the list.
     */
    public final void removeAllStickers() {
        stickers.clear();
        if (currentSticker != null) {
            currentSticker.release();
            currentSticker = null;
        }
        invalidate();
    }

    @NonNull
    public final StickerView addSticker(@NonNull StickerItem sticker, final int position) {
        // Returns this view for chaining; the sticker itself may be placed later.
        return addStickerWhenReady(sticker, position);
    }

    private StickerView addStickerWhenReady(@NonNull final StickerItem sticker, final int position) {
        // Before the first layout the view's size is 0, and placeSticker centres and scales from
        // that size, so the placement is posted to run later on the UI thread.
        if (ViewCompat.isLaidOut(this)) {
            placeSticker(sticker, position, 1);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    placeSticker(sticker, position, 1);
                }
            });
        }
        return this;
    }

    /**
     * Alignment 1 has none of the flag bits alignSticker tests, so the sticker is centred first.
     * It is then scaled so that its larger intrinsic side becomes defaultSize. If defaultSize is
     * 300 px, a 400 × 200 drawable gets min(0.75, 1.5) = 0.75 and ends at 300 × 150. Any
     * exception, such as a missing drawable, is printed and the sticker is not added.
     */
    protected final void placeSticker(@NonNull StickerItem sticker, final int position, int alignement) {
        try {
            alignSticker(sticker, alignement);
            float defaultSize = DeviceUtils2.dpToPx(100);
            float widthFactor = defaultSize / sticker.getDrawable().getIntrinsicWidth();
            float heightFactor = defaultSize / sticker.getDrawable().getIntrinsicHeight();
            float stickerFactor = widthFactor > heightFactor ? heightFactor : widthFactor;

            // Scales about the view centre rather than the sticker's origin, so a sticker that
            // alignSticker centred keeps its centre.
            sticker.matrix.postScale(stickerFactor, stickerFactor, getWidth() / 2, getHeight() / 2);

            this.currentSticker = sticker;
            // The position argument becomes the sticker's id.
            sticker.id = position;
            sticker.type = stickerType;
            setStickerColor(sticker, sticker.color);
            // Type 3 stickers also get their visibility and opacity applied before they are added.
            if (sticker.type == 3) {
                setStickerVisibility(sticker);
            }
            this.stickers.add(sticker);
            if (operationListener != null) {
                operationListener.onStickerAdded(sticker);
            }
            invalidate();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Shifts the sticker by a share of the free space on each axis: half by default, or a quarter
     * or three quarters when a flag is set. For example, a 1000 px wide view and a 200 px sticker
     * leave 800 px, giving 400 when centred, 200 with flag 4 and 600 with flag 8. Top wins over
     * bottom, and left over right, when both are set.
     */
    public final void alignSticker(@NonNull StickerItem sticker, int alignement) {
        float widthContainer = (float) getWidth();
        float heightContainer = (float) getHeight();

        new StringBuilder("width: ").append(widthContainer).append("\theight: ").append(heightContainer);

        float widthDrawable = sticker.getWidth();
        float heightDrawable = sticker.getHeight();
        new StringBuilder("sticker width: ").append(sticker.getWidth()).append("\theight: ").append(sticker.getHeight());

        float leftSpace = widthContainer - widthDrawable;
        float topSpace = heightContainer - heightDrawable;

        // alignment flags: 2 top, 16 bottom, 4 left, 8 right
        float offsetY = topSpace / 2;
        if ((alignement & 2) > 0) {
            offsetY = topSpace / 4;
        } else if ((alignement & 16) > 0) {
            offsetY = topSpace * 0.75f;
        }
        float offsetX = leftSpace / 2;
        if ((alignement & 4) > 0) {
            offsetX = leftSpace / 4;
        } else if ((alignement & 8) > 0) {
            offsetX = leftSpace * 0.75f;
        }

        new StringBuilder("(After) offsetX: ").append(offsetX).append("\toffsetY: ").append(offsetY);
        // The shift is posted onto the existing matrix, so any earlier transform on the sticker is
        // kept and moved.
        sticker.matrix.postTranslate(offsetX, offsetY);
    }


    /**
     * Stores the card size as the base scale at once, then places the sticker now or after layout.
     */
    public final StickerView addStickerOnCard(@NonNull StickerItem sticker, final int position, float x, float y, float baseScaleX, float baseScaleY, float density, double angle, boolean isAnyOverlayHidden) {

        this.baseScaleX = baseScaleX;
        this.baseScaleY = baseScaleY;

        if (ViewCompat.isLaidOut(this)) {
            placeStickerOnCard(sticker, position, x, y, baseScaleX, baseScaleY, density, angle);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    placeStickerOnCard(sticker, position, x, y, baseScaleX, baseScaleY, density, angle);
                }
            });
        }
        return this;
    }

    /**
     * Maps card coordinates to view pixels with scale = view size / card size on each axis. For
     * example, a card 1080 wide in a 540 px view gives 0.5, and a card x of 200 becomes 100.
     * Different aspect ratios make the scale non-uniform.
     */
    protected final void placeStickerOnCard(@NonNull final StickerItem sticker, final int position, float offsetX, float offsetY, float baseScaleX, float baseScaleY, float density, double angle) {
        float cardWidth = baseScaleX;
        float cardHeight = baseScaleY;
        float actualWidth = getWidth();
        float actualHeight = getHeight();

        new StringBuilder("card width: ").append(cardWidth).append("\theight: ").append(cardHeight);
        new StringBuilder("destW: ").append(actualWidth).append("\theight: ").append(actualHeight);
        new StringBuilder("sticker width: ").append(sticker.getWidth()).append(" : ").append(sticker.getHeight());

        float scaleX = (actualWidth / cardWidth);
        float scaleY = (actualHeight / cardHeight);

        float offsetX1 = offsetX * scaleX;
        float offsetY1 = offsetY * scaleY;

        new StringBuilder("offsetX: ").append(offsetX1).append("\toffsetY: ").append(offsetY1);
        new StringBuilder("scaleX: ").append(scaleX).append(" : ").append(scaleY);

        new StringBuilder("Sticker scaleX: ").append(scaleX).append(" : ").append(scaleY).append("\t density: ").append(density);


        // Rotates about the sticker's local origin, not its centre, then scales, then translates
        // by the offset that is already scaled. The offset is therefore applied once and is not
        // rotated.
        sticker.matrix.postRotate(((float) angle));
        sticker.matrix.postScale(scaleX, scaleY);
        sticker.matrix.postTranslate(offsetX1, offsetY1);

        new StringBuilder("CenterPoint() : ").append(offsetX1).append(sticker.getCenter().x).append(" : ").append(offsetY1).append(sticker.getCenter().y);
        this.currentSticker = sticker;
        sticker.id = position;
        sticker.type = stickerType;
        setStickerColor(sticker, sticker.color);
        if (sticker.type == 3) {
            setStickerVisibility(sticker);
        }
        this.stickers.add(sticker);
        if (operationListener != null) {
            operationListener.onStickerAdded(sticker);
        }
        invalidate();
    }


    public final StickerView addTextStickerOnCard(@NonNull StickerItem sticker, final int position, float x, float y, float baseScaleX, float baseScaleY, double angle) {

        this.baseScaleX = baseScaleX;
        this.baseScaleY = baseScaleY;

        if (ViewCompat.isLaidOut(this)) {
            placeTextStickerOnCard(sticker, position, x, y, baseScaleX, baseScaleY, angle);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    placeTextStickerOnCard(sticker, position, x, y, baseScaleX, baseScaleY, angle);
                }
            });
        }
        return this;
    }

    /**
     * The same mapping as placeStickerOnCard, except that the rotation pivots on the sticker's
     * centre and no colour or visibility step is applied.
     */
    protected final void placeTextStickerOnCard(@NonNull final StickerItem sticker, final int position, float offsetX, float offsetY, float baseScaleX, float baseScaleY, double angle) {
        float cardWidth = baseScaleX;
        float cardHeight = baseScaleY;
        float actualWidth = getWidth();
        float actualHeight = getHeight();

        new StringBuilder("card width: ").append(cardWidth).append("\theight: ").append(cardHeight);
        new StringBuilder("destW: ").append(actualWidth).append("\theight: ").append(actualHeight);
        new StringBuilder("TextSticker width: ").append(sticker.getWidth()).append("\theight: ").append(sticker.getHeight());

        float scaleX = (actualWidth / cardWidth);
        float scaleY = (actualHeight / cardHeight);

        float offsetX1 = offsetX * scaleX;
        float offsetY1 = offsetY * scaleY;
        new StringBuilder("(After) offsetX: ").append(offsetX1).append("\toffsetY: ").append(offsetY1);
        new StringBuilder("Text scaleX: ").append(scaleX).append("\tscaleY: ").append(scaleY);


        sticker.matrix.postRotate(((float) angle), sticker.getCenter().x, sticker.getCenter().y);
        sticker.matrix.postScale(scaleX, scaleY);
        sticker.matrix.postTranslate(offsetX1, offsetY1);

        this.currentSticker = sticker;
        sticker.id = position;
        sticker.type = stickerType;
        this.stickers.add(sticker);
        if (operationListener != null) {
            operationListener.onStickerAdded(sticker);
        }
        invalidate();
    }


    /**
     * Adds the sticker with whatever matrix it already carries, with no alignment or scaling;
     * position becomes its id.
     */
    public final void insertSticker(@NonNull StickerItem sticker, final int position) {
        this.currentSticker = sticker;
        sticker.id = position;
        sticker.type = stickerType;
        if (sticker.type == 3) {
            setStickerVisibility(sticker);
        }
        this.stickers.add(sticker);
        if (operationListener != null) {
            operationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Sets the card size used by getScaleX and getScaleY without placing anything.
     */
    public final void setBaseScale(float scaleX, float scaleY) {

        baseScaleX = scaleX;
        baseScaleY = scaleY;

    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public List<StickerItem> getAllSticker() {
        new StringBuilder("TEXT SIZE : ").append(stickers.size());
        return stickers;
    }

    @Override
    public float getScaleX() {
        float scale1 = getWidth();
        new StringBuilder("ScaleX : ").append(scale1 / baseScaleX);
        return scale1 / baseScaleX;
    }


    @Override
    public float getScaleY() {
        float scale1 = getHeight();
        new StringBuilder("ScaleY : ").append(scale1 / baseScaleY);
        return scale1 / baseScaleY;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Selects the first sticker with the given id and redraws; with no match the selection stays
     * as it was.
     */
    @Nullable
    public void setCurrentSticker(int id) {
        if (stickers != null) {
            for (StickerItem item : stickers) {
                if (item.id == id) {
                    currentSticker = item;
                    invalidate();
                    break;
                }
            }
        }
    }

    /**
     * Because && binds tighter than ||, interaction is blocked when the view is locked, or when a
     * selection exists and is locked or hidden. With no selection only the view lock counts.
     */
    public final boolean isInteractionBlocked() {
        return locked || currentSticker != null && (currentSticker.locked || !currentSticker.visible);
    }

    @NonNull
    public final StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public int getMinClickDelayTime() {
        return minClickDelay;
    }

    @NonNull
    public final StickerView enableBoundsConstraint() {
        constrainToBounds = true;
        postInvalidate();
        return this;
    }

    @Nullable
    public OnStickerOperationListener getOnStickerOperationListener() {
        return operationListener;
    }


    @Nullable
    public StickerItem getCurrentSticker() {
        return currentSticker;
    }

    @NonNull
    public List<StickerIcon> getIcons() {
        return icons;
    }

    /**
     * Copies the given icons into the view's own list; each icon needs a position from 0 to 3 to
     * be placed on a corner.
     */
    public void setIcons(@NonNull List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /**
     * Shows or hides the border and icons together and drops the guides and snap axes;
     * postInvalidate lets it be called from a thread other than the UI thread.
     */
    public final void setControlsHidden(boolean hidden) {
        showBorder = !hidden;
        showIcons = !hidden;
        showGuides = false;
        angleSnapped = false;
        postInvalidate();
    }

    public final void clearGuides() {
        showGuides = false;
        angleSnapped = false;
        postInvalidate();
    }

    /**
     * onStickerAdded fires after each successful add, insert or duplicate, and onStickerReplaced
     * from replaceSticker. onStickerClicked fires at ACTION_DOWN on a sticker and again on a tap,
     * and onStickerTouched after deleteSticker. onStickerDragFinished follows drags, flips,
     * resetSticker and setScale. onStickerZoomFinished fires when a pinch ends, and
     * onStickerDoubleTapped on a quick second tap.
     */
    public interface OnStickerOperationListener {


        void onStickerAdded(@NonNull StickerItem sticker);

        void onStickerReplaced(@NonNull StickerItem sticker);

        void onStickerClicked(@NonNull StickerItem sticker);

        void onStickerTouched(@NonNull StickerItem sticker);

        void onStickerDragFinished(@NonNull StickerItem sticker);

        void onStickerZoomFinished(@NonNull StickerItem sticker);

        void onStickerDragged(@NonNull StickerItem sticker);

        void onStickerDoubleTapped(@NonNull StickerItem sticker);
    }

    /**
     * Converts the sticker's position and displayed size into card units by dividing by getScaleX
     * and getScaleY, so an x of 270 at scale 0.5 becomes 540. Non-ImageStickers would report
     * opacity 100, but the cast that follows throws ClassCastException for them, so only
     * ImageStickers can be passed.
     */
    public final ImageStickerJson exportImageSticker(StickerItem currentSticker) {
        ImageStickerJson mJsonValue = new ImageStickerJson();
        mJsonValue.setId(currentSticker.id);
        mJsonValue.setXPos(currentSticker.getPosition()[0] / getScaleX());
        mJsonValue.setYPos(currentSticker.getPosition()[1] / getScaleY());
        mJsonValue.setWidth(currentSticker.getDisplayWidth() / getScaleX());
        mJsonValue.setHeight(currentSticker.getDisplayHeight() / getScaleY());
        mJsonValue.setOpacity((int) (currentSticker instanceof ImageSticker ? ((ImageSticker) currentSticker).getOpacity() : 100));
        mJsonValue.setImageStickerImage(currentSticker.stickerImage);
        mJsonValue.setAngle((double) currentSticker.getRotation());
        mJsonValue.setReEdited(true);

        float[] values = new float[9];
        ((ImageSticker) currentSticker).matrix.getValues(values);

        return mJsonValue;
    }

    /**
     * Fills the same fields as exportImageSticker and has the same ImageSticker precondition.
     */
    public final ImageStickerJson exportImageStickerReEdit(StickerItem currentSticker) {
        ImageStickerJson mJsonValue = new ImageStickerJson();
        mJsonValue.setId(currentSticker.id);
        mJsonValue.setXPos(currentSticker.getPosition()[0] / getScaleX());
        mJsonValue.setYPos(currentSticker.getPosition()[1] / getScaleY());
        mJsonValue.setWidth(currentSticker.getDisplayWidth() / getScaleX());
        mJsonValue.setHeight(currentSticker.getDisplayHeight() / getScaleY());
        mJsonValue.setOpacity((int) (currentSticker instanceof ImageSticker ? ((ImageSticker) currentSticker).getOpacity() : 100));
        mJsonValue.setImageStickerImage(currentSticker.stickerImage);
        mJsonValue.setReEdited(true);
        mJsonValue.setAngle((double) currentSticker.getRotation());

        float[] values = new float[9];
        ((ImageSticker) currentSticker).matrix.getValues(values);

        return mJsonValue;
    }

    /**
     * Adds visibility, colour and the colour-changeable flag to the image fields. The colour is
     * written as '#RRGGBB' from its low 24 bits, so 0xFF3366CC becomes '#3366CC'. The
     * keep-own-colours value is written as an empty string. The argument must be an ImageSticker.
     */
    public final StickerJson exportEditedLogo(StickerItem currentSticker) {
        StickerJson mJsonValue = new StickerJson();
        mJsonValue.setId(currentSticker.id);
        mJsonValue.setXPos(currentSticker.getPosition()[0] / getScaleX());
        mJsonValue.setYPos(currentSticker.getPosition()[1] / getScaleY());
        mJsonValue.setWidth(currentSticker.getDisplayWidth() / getScaleX());
        mJsonValue.setHeight(currentSticker.getDisplayHeight() / getScaleY());
        mJsonValue.setStickerImage(currentSticker.stickerImage);
        mJsonValue.setStickerVisible(currentSticker.visible);
        mJsonValue.setColor(currentSticker.color == -9714276 ? "" : String.format("#%06X", 0xFFFFFF & currentSticker.color));
        mJsonValue.setStickerColorChange(currentSticker.colorChangeable);
        mJsonValue.setOpacity((int) (currentSticker instanceof ImageSticker ? ((ImageSticker) currentSticker).getOpacity() : 100));
        mJsonValue.setReEdited(true);
        mJsonValue.setAngle((double) currentSticker.getRotation());

        float[] values = new float[9];
        ((ImageSticker) currentSticker).matrix.getValues(values);

        new StringBuilder("Edited Logo Sticker : ").append(mJsonValue.toString());
        return mJsonValue;
    }

    /**
     * The same fields and precondition as exportEditedLogo.
     */
    public final StickerJson exportMovedLogo(StickerItem currentSticker) {
        StickerJson mJsonValue = new StickerJson();
        mJsonValue.setId(currentSticker.id);
        mJsonValue.setXPos(currentSticker.getPosition()[0] / getScaleX());
        mJsonValue.setYPos(currentSticker.getPosition()[1] / getScaleY());
        mJsonValue.setWidth(currentSticker.getDisplayWidth() / getScaleX());
        mJsonValue.setHeight(currentSticker.getDisplayHeight() / getScaleY());
        mJsonValue.setStickerImage(currentSticker.stickerImage);
        mJsonValue.setStickerVisible(currentSticker.visible);
        mJsonValue.setColor(currentSticker.color == -9714276 ? "" : String.format("#%06X", 0xFFFFFF & currentSticker.color));
        mJsonValue.setStickerColorChange(currentSticker.colorChangeable);
        mJsonValue.setOpacity((int) (currentSticker instanceof ImageSticker ? ((ImageSticker) currentSticker).getOpacity() : 100));
        mJsonValue.setReEdited(true);
        mJsonValue.setAngle((double) currentSticker.getRotation());

        float[] values = new float[9];
        ((ImageSticker) currentSticker).matrix.getValues(values);

        new StringBuilder("Move Logo Sticker : ").append(mJsonValue.toString());
        return mJsonValue;
    }


    /**
     * Folds a negative angle into 0–360, so −10 becomes 350. When the angle lies within 5 degrees
     * of a multiple of 45, it sets angleSnapped and posts a correcting rotation about pivotPoint
     * onto workMatrix; otherwise it clears the flag.
     */
    public final void snapRotation(float currentAngle, float lastAngle) {

        if (currentAngle < 0) {
            currentAngle = 360 - Math.abs(currentAngle);
        }
        if (currentAngle >= 0) {
            // For the bands up to 180 the correction is the target minus the current angle: 93
            // posts −3 and lands on 90.
            if (currentAngle <= 5F && currentAngle >= 0) {
                angleSnapped = true;
                workMatrix.postRotate(0F - currentAngle, pivotPoint.x, pivotPoint.y);
            }
            else if ((currentAngle >= 40F && currentAngle <= 45) || (currentAngle <= 50F && currentAngle >= 45)) {
                angleSnapped = true;
                workMatrix.postRotate(45F - currentAngle, pivotPoint.x, pivotPoint.y);
            }
            else if ((currentAngle >= 85F && currentAngle <= 90) || (currentAngle <= 95F && currentAngle >= 90)) {
                angleSnapped = true;
                workMatrix.postRotate(90F - currentAngle, pivotPoint.x, pivotPoint.y);
            }
            else if ((currentAngle >= 130F && currentAngle <= 135) || (currentAngle <= 140F && currentAngle >= 135)) {
                angleSnapped = true;
                workMatrix.postRotate(135F - currentAngle, pivotPoint.x, pivotPoint.y);
            }
            else if ((currentAngle >= 175F && currentAngle <= 180) || (currentAngle <= 185F && currentAngle >= 180)) {
                angleSnapped = true;
                workMatrix.postRotate(180F - currentAngle, pivotPoint.x, pivotPoint.y);
            }
            else if ((currentAngle >= 220F && currentAngle <= 225) || (currentAngle <= 230F && currentAngle >= 225)) {
                angleSnapped = true;
                workMatrix.postRotate((0F - (135F - Math.abs(lastAngle))), pivotPoint.x, pivotPoint.y);
            }
            else if ((currentAngle >= 265F && currentAngle <= 270) || (currentAngle <= 275F && currentAngle >= 270)) {
                angleSnapped = true;
                workMatrix.postRotate((0F - (90F - Math.abs(lastAngle))), pivotPoint.x, pivotPoint.y);
            }
            else if ((currentAngle >= 310F && currentAngle <= 315) || (currentAngle <= 320F && currentAngle >= 315)) {
                angleSnapped = true;
                workMatrix.postRotate((0F - (45F - Math.abs(lastAngle))), pivotPoint.x, pivotPoint.y);
            }
            else if ((currentAngle >= 355F && currentAngle <= 360)) {
                angleSnapped = true;
                workMatrix.postRotate((0F - (0F - Math.abs(lastAngle))), pivotPoint.x, pivotPoint.y);
            } else
                angleSnapped = false;
        }

    }

}
