/*
 * A single Robolectric test that follows one image sticker from the editor through the eraser and
 * back to the editor. It first writes a 100 by 100 PNG to the app's files directory, then hands
 * the editor a design holding that file as its only sticker. The field view is set once the eraser
 * is laid out; touch and shown both read it, so they can run only after that point. touch turns
 * image pixel coordinates into view coordinates from the view's current zoom and translation, and
 * shown reads the bitmap the view currently displays.
 */
package com.ui.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.EditorActivity;
import com.ui.eraser.view.TouchImageView;
import com.ui.view.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.EraserFragment;
import unnamed.JsonListObj;
import unnamed.PosterEditorFragment;
import unnamed.StickerJson;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserTest {
    private TouchImageView view;

    /**
     * An image sticker (top half red, bottom half blue) goes from the editor to the eraser: a brush
     * stroke clears pixels and undo brings them back, a colour fill clears the blue half up to the
     * image's edges, and save hands the PNG back to the editor's sticker.
     */
    @Test
    public void editorStickerErasedByBrushAndColourComesBackClear() throws Exception {
        // Storage permissions are granted before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // Rows 50 to 99 are blue, so row 49 is the last red one; the checks on the saved PNG below
        // rely on that boundary.
        for (int x = 0; x < 100; x++) for (int y = 50; y < 100; y++) source.setPixel(x, y, Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The eraser's img_path extra must equal this exact string, and the same prefix is
        // stripped again before decoding the saved file.
        String url = "file://" + file.getAbsolutePath();

        // The editor, with a design holding that picture as an image sticker.
        StickerJson sticker = new StickerJson(1);
        sticker.setStickerImage(url);
        sticker.setXPos(10f);
        sticker.setYPos(10f);
        sticker.setWidth(100f);
        sticker.setHeight(100f);
        sticker.setAngle(0d);
        sticker.setOpacity(100);
        sticker.setStickerVisible(true);
        sticker.setStickerLock(false);
        JsonListObj design = new JsonListObj();
        design.setWidth(600f);
        design.setHeight(800f);
        design.setIsOffline(1);
        design.setStickerJson(new ArrayList<>(Collections.singletonList(sticker)));
        Bundle bundle = new Bundle();
        bundle.putSerializable("json_obj", design);
        bundle.putInt("re_edit_id", -1);
        EditorActivity editorActivity = Robolectric.buildActivity(EditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class).putExtra("bundle", bundle)).setup().get();
        AppRunner.idle(500);
        PosterEditorFragment editor = (PosterEditorFragment) editorActivity.getSupportFragmentManager()
                .findFragmentByTag(PosterEditorFragment.class.getName());
        StickerView stickers = (StickerView) editorActivity.findViewById(R.id.logoContainer);
        // Selecting the sticker makes onEraser act on it, and makes getCurrentSticker return it
        // once the result comes back.
        stickers.selectStickerById(stickers.getAllSticker().get(0).id);
        editor.onEraser();
        ShadowActivity.IntentForResult started = shadowOf(editorActivity).getNextStartedActivityForResult();
        assertEquals(EraserActivity.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits are compared, as a fragment-started request may carry extra bits
        // above them.
        assertEquals(1422, started.requestCode & 0xffff);
        assertEquals(url, started.intent.getStringExtra("img_path"));

        EraserActivity activity = Robolectric.buildActivity(EraserActivity.class, started.intent).setup().get();
        // eraserFragment is set asynchronously, so the test waits before looking up the view.
        assertTrue(AppRunner.waitFor(() -> activity.eraserFragment != null, 10000));
        AppRunner.idle(300);
        view = (TouchImageView) activity.findViewById(R.id.imgTouchView);

        activity.findViewById(R.id.btn_eraser).performClick();
        // The stroke goes along row 20 from x 5 to x 40 in steps of 5, so pixel (20, 20) lies on
        // it and becomes transparent; undo then restores it to full red.
        touch(MotionEvent.ACTION_DOWN, 5, 20);
        for (int x = 5; x <= 40; x += 5) touch(MotionEvent.ACTION_MOVE, x, 20);
        touch(MotionEvent.ACTION_UP, 40, 20);
        assertEquals(0, Color.alpha(shown().getPixel(20, 20)));
        shadowOf(activity).clickMenuItem(R.id.menu_eraser_undo);
        assertEquals(Color.RED, shown().getPixel(20, 20));

        activity.findViewById(R.id.btn_auto).performClick();
        // A single tap at (50, 75) lands in the blue half; the fill finishes later, hence the wait
        // on that pixel's alpha.
        touch(MotionEvent.ACTION_DOWN, 50, 75);
        touch(MotionEvent.ACTION_UP, 50, 75);
        assertTrue(AppRunner.waitFor(() -> Color.alpha(shown().getPixel(50, 75)) == 0, 10000));

        shadowOf(activity).clickMenuItem(R.id.menu_eraser_save);
        assertTrue(AppRunner.waitFor(activity::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        String saved = result.getStringExtra("img_path");
        Bitmap png = BitmapFactory.decodeFile(saved.substring("file://".length()));
        // The brush stroke was undone, so (20, 20) stays red, and (0, 49), the last red row, is
        // untouched by the fill of the blue half.
        assertEquals(Color.RED, png.getPixel(20, 20));
        assertEquals(Color.RED, png.getPixel(0, 49));
        // Every pixel of row 75 is transparent, from x 0 to x 99, so the fill reached both of the
        // image's side edges.
        for (int x = 0; x < 100; x++) assertEquals("x " + x, 0, Color.alpha(png.getPixel(x, 75)));

        // Back on the canvas the selected sticker now shows the erased image.
        shadowOf(editorActivity).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The sticker picks up the saved path asynchronously.
        assertTrue(AppRunner.waitFor(() -> saved.equals(stickers.getCurrentSticker().stickerImage), 10000));
        Drawable drawable = stickers.getCurrentSticker().getDrawable();
        // The drawable is drawn at 100 by 100 so that its pixels line up with the source image's:
        // (50, 75) is in the cleared blue half, (50, 25) in the red half.
        Bitmap back = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 100, 100);
        drawable.draw(new Canvas(back));
        assertEquals(0, Color.alpha(back.getPixel(50, 75)));
        assertTrue(Color.alpha(back.getPixel(50, 25)) > 0);
    }

    private Bitmap shown() {
        // The cast fails if the view shows anything other than a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** A finger on the view where the brush point (above it by the offset) lies on image pixel (x, y). */
    private void touch(int action, int x, int y) throws InterruptedException {
        // Zoom and translation are read on every event, so the mapping follows any change during a
        // stroke. For example, with zoom 2 and translation (10, 30), pixel (20, 20) is sent at x
        // 50 and y 70 plus brushOffsetY.
        float zoom = view.getCurrentZoom();
        PointF trans = view.getTransForm();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                trans.x + x * zoom, trans.y + y * zoom + EraserFragment.brushOffsetY, 0));
        // The short idle lets the view handle each event before the next one is sent.
        AppRunner.idle(20);
    }
}
