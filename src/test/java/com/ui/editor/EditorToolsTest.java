/*
 * Robolectric tests that walk the app from the launcher through home and EditActivity into the
 * landscape editor, then drive the editor's text dialog, layer list, close button, watermark and
 * user guide with clicks and synthetic touches. Before each test a server is started through
 * AppRunner; after it, the server is stopped and the app ended. openTemplateFromHome keeps the
 * editor's intent in a field so that openEditor can build a second editor from that same intent.
 * Sticker positions come from mapCenter, and drawn colours come from rendering a layer into a
 * bitmap, which the NATIVE graphics mode makes real pixels.
 */
package com.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.EditActivity;
import com.ui.activity.LandScapEditorActivity;
import com.ui.user_guide.UserGuideActivity;
import com.ui.view.sticker.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.server.StandInServer;
import unnamed.PremiumFragment;
import unnamed.SessionManager;
import unnamed.StickerItem;
import unnamed.TextSticker;

/** The editor's text, layer, leaving, watermark and guide jobs, on a home template with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class EditorToolsTest {
    private StandInServer server;
    /**
     * Set by openTemplateFromHome and read by openEditor, so openEditor works only after a
     * template has been opened once in the same test.
     */
    private Intent editorIntent;

    @Before
    public void startServer() throws Exception {
        // Kept in a field so the @After can stop it, even when the test body fails.
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        AppRunner.endApp();
    }

    /** Launcher, home, its first template (one logo sticker, two texts) in the editor. */
    private AppCompatActivity openTemplateFromHome() throws Exception {
        List<Activity> reached = AppRunner.startFromLauncher();
        // The last activity the launcher chain reached is taken as home.
        Activity home = reached.get(reached.size() - 1);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.listAllImgByCat);
        // The template list fills asynchronously, so the test waits up to 20 seconds for a first
        // row before clicking it.
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() > 0, 20000));
        list.getChildAt(0).performClick();
        // EditActivity is built from the intent home started, and it in turn starts the landscape
        // editor, whose intent is kept for openEditor.
        Activity edit = Robolectric.buildActivity(EditActivity.class, AppRunner.nextStarted(home, EditActivity.class)).setup().get();
        editorIntent = AppRunner.nextStarted(edit, LandScapEditorActivity.class);
        return openEditor();
    }

    private AppCompatActivity openEditor() throws InterruptedException {
        // visible() attaches and lays out the views, giving them the real sizes that drawnAt and
        // the panel-width checks rely on.
        AppCompatActivity editor = Robolectric.buildActivity(LandScapEditorActivity.class, editorIntent).setup().visible().get();
        StickerView text = (StickerView) editor.findViewById(R.id.textContainer);
        // Waits until the template has loaded: one sticker on the logo layer and two on the text
        // layer.
        assertTrue(AppRunner.waitFor(() -> logo(editor).getStickerCount() == 1 && text.getStickerCount() == 2, 20000));
        return editor;
    }

    private static StickerView logo(Activity editor) {
        return (StickerView) editor.findViewById(R.id.logoContainer);
    }

    private static PointF centre(StickerItem sticker) {
        // A new PointF on each call, so a centre read before a drag is not changed by it and can
        // be compared with equals afterwards.
        PointF centre = new PointF();
        sticker.mapCenter(centre, new float[2], new float[2]);
        return centre;
    }

    /** Drags the sticker by a finger from its centre; returns its centre after. */
    private static PointF drag(StickerView layer, StickerItem sticker) throws InterruptedException {
        PointF from = centre(sticker);
        // All three events share this down time. The finger goes down on the centre, moves 40
        // right and 30 down, and lifts there; for example, a centre of (200, 150) gives events at
        // (240, 180).
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, from.x + 40, from.y + 30, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, from.x + 40, from.y + 30, 0));
        // Lets the view handle the gesture before the centre is read again.
        AppRunner.idle(300);
        return centre(sticker);
    }

    private static int drawnAt(View view, PointF at) {
        // Renders the whole view into a fresh bitmap of its own size. The view must already be
        // laid out, since a zero width or height cannot make a bitmap, and the point is truncated
        // to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) at.x, (int) at.y);
    }

    private static View row(Activity editor, int position, int id) {
        RecyclerView rows = (RecyclerView) editor.findViewById(R.id.layerListView);
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so the layer
        // list must be open and laid out before this is called.
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static DialogFragment textDialog(AppCompatActivity editor) throws InterruptedException {
        editor.findViewById(R.id.btnAddText).performClick();
        // The idle lets the dialog's fragment transaction commit; otherwise the tag lookup would
        // find nothing.
        AppRunner.idle(300);
        return (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("unnamed.EditTextDialogFragment");
    }

    @Test
    public void addedTextTakesTheQuotePickedInTheQuoteList() throws Exception {
        AppCompatActivity editor = openTemplateFromHome();
        DialogFragment dialog = textDialog(editor);
        dialog.getView().findViewById(R.id.btnClear).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        // The mask keeps the low 16 bits, because a request started from a support fragment
        // carries the fragment's index in the high bits.
        assertEquals(523, request.requestCode & 0xffff);

        Activity quotes = Robolectric.buildActivity(BaseFragmentActivity.class, request.intent).setup().visible().get();
        AppRunner.idle(300);
        RecyclerView list = (RecyclerView) quotes.findViewById(R.id.listQuoteBtCat);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // opens the first category
        AppRunner.idle(300);
        // After the category opens, the quote text of row 1 is read before clicking it, so it can
        // be compared with what arrives back in the dialog.
        View quote = list.findViewHolderForAdapterPosition(1).itemView;
        String picked = ((TextView) quote.findViewById(R.id.txtQuote)).getText().toString();
        quote.performClick();
        assertTrue(quotes.isFinishing());

        // The picker was built as a separate activity, so its result is handed back to the editor
        // by hand.
        shadowOf(editor).receiveResult(request.intent, shadowOf(quotes).getResultCode(), shadowOf(quotes).getResultIntent());
        assertEquals(picked, ((EditText) dialog.getView().findViewById(R.id.ipText)).getText().toString());
        dialog.getView().findViewById(R.id.btnOk).performClick();
        AppRunner.idle(300);
        StickerView texts = (StickerView) editor.findViewById(R.id.textContainer);
        // Three means the template's two texts plus the new one, which is appended at index 2.
        assertEquals(3, texts.getStickerCount());
        assertEquals(picked, ((TextSticker) texts.getAllSticker().get(2)).text);
    }

    @Test
    public void layersHideLockAndDuplicateTheLogoSticker() throws Exception {
        AppCompatActivity editor = openTemplateFromHome();
        StickerView layer = logo(editor);
        StickerItem sticker = layer.getAllSticker().get(0);
        editor.findViewById(R.id.btnLayer).performClick();
        AppRunner.idle(800);
        // One row for the template's single logo sticker.
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.layerListView)).getAdapter().getItemCount());

        PointF at = centre(sticker);
        int shown = drawnAt(layer, at);
        row(editor, 0, R.id.btnStickerVisible).performClick();
        // Hiding the sticker changes the pixel at its centre, and showing it again restores the
        // exact colour.
        assertNotEquals(shown, drawnAt(layer, at));
        row(editor, 0, R.id.btnStickerVisible).performClick();
        assertEquals(shown, drawnAt(layer, at));

        // An unlocked sticker follows the finger; with its row locked, a second drag leaves it
        // where the first drag put it.
        PointF moved = drag(layer, sticker);
        assertNotEquals(at, moved);
        row(editor, 0, R.id.btnStickerLock).performClick();
        assertEquals(moved, drag(layer, sticker));
        // Unlocked again so the top-bar lock below is what stops the last drag.
        row(editor, 0, R.id.btnStickerLock).performClick();

        editor.findViewById(R.id.btnCopy).performClick();
        AppRunner.idle(300);
        assertEquals(2, layer.getStickerCount());
        editor.findViewById(R.id.btnLayer).performClick(); // closes the list
        AppRunner.idle(800);
        // The list is closed and reopened so that it is rebuilt with a row for the copy.
        editor.findViewById(R.id.btnLayer).performClick();
        AppRunner.idle(800);
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.layerListView)).getAdapter().getItemCount());

        // The lock in the top bar fixes every sticker.
        editor.findViewById(R.id.btnLock).performClick();
        PointF before = centre(sticker);
        assertEquals(before, drag(layer, sticker));
    }

    @Test
    public void leavingWithChangesAsksFirstAndYesFinishes() throws Exception {
        AppCompatActivity editor = openTemplateFromHome();
        DialogFragment dialog = textDialog(editor);
        ((EditText) dialog.getView().findViewById(R.id.ipText)).setText("New line");
        dialog.getView().findViewById(R.id.btnOk).performClick();
        AppRunner.idle(300);
        View panel = editor.findViewById(R.id.layoutTextFragment);
        assertTrue(panel.getWidth() > 0);
        editor.findViewById(R.id.btnClose).performClick(); // first closes the text panel the new text opened
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        AppRunner.idle(100);
        assertEquals(0, panel.getWidth()); // the empty panel leaves the canvas uncovered

        // With changes, leaving first stores the design as a draft (which needs the storage permissions), then asks.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btnClose).performClick();
        // The prompt appears only after the draft is stored, so the test waits for it rather than
        // checking at once.
        assertTrue(AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.stop_editing_dialog), shadowOf(prompt).getMessage().toString());
        // The negative answer dismisses the prompt and keeps the editor open.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRunner.idle(200);
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        // Back takes the same path; the wait compares references, so it ends only once a new
        // dialog instance replaces the dismissed one.
        assertTrue(AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt, 10000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(200);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void watermarkOpensPremiumForAnUnpaidUser() throws Exception {
        AppCompatActivity editor = openTemplateFromHome();
        View watermark = editor.findViewById(R.id.layWaterMark);
        // The watermark is shown because the session has no purchase, which is what makes the
        // click lead to premium.
        assertTrue(watermark.isShown());
        watermark.performClick();
        AppCompatActivity premium = (AppCompatActivity) Robolectric.buildActivity(BaseFragmentActivity.class,
                AppRunner.nextStarted(editor, BaseFragmentActivity.class)).setup().get();
        // The premium screen is a BaseFragmentActivity hosting a PremiumFragment tagged with its
        // class name.
        assertTrue(premium.getSupportFragmentManager().findFragmentByTag(PremiumFragment.class.getName()) instanceof PremiumFragment);
    }

    @Test
    public void userGuideOpensOnTheFirstEditOnly() throws Exception {
        // The default of true means a missing key counts as the first time.
        assertTrue(SessionManager.getInstance().preferences.getBoolean("is_first_time", true));
        AppCompatActivity editor = openTemplateFromHome();
        // Setting up the guide the first editor started runs its lifecycle before the second
        // editor opens.
        Robolectric.buildActivity(UserGuideActivity.class, AppRunner.nextStarted(editor, UserGuideActivity.class)).setup();

        AppCompatActivity again = openEditor();
        AppRunner.idle(500);
        // Drains every activity the second editor started, and none of them may be the guide.
        for (Intent i; (i = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertNotEquals(UserGuideActivity.class.getName(), i.getComponent().getClassName());
        }
    }
}
