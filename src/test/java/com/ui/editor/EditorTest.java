/*
 * Drives the editor from the launcher against a local content server that is started before and
 * stopped after each test. openTemplateFromHome opens home's first template through EditActivity
 * into the landscape editor and keeps home in a field for later steps. The helpers change a text
 * sticker by a double tap and the text dialog, and save through the size choice to the share
 * screen. The tests check drawing, the layer list, undo and redo, storing and reopening from My
 * Designs, and a blank custom-size canvas.
 */
package com.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.nra.postermaker.R;
import com.ui.AppRunner;
import com.ui.activity.EditActivity;
import com.ui.activity.EditorActivity;
import com.ui.activity.LandScapEditorActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.activity.BaseFragmentActivity;
import com.ui.view.sticker.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import unnamed.JsonDataRepository;
import unnamed.JsonListObj;
import unnamed.MyDesignFragment;
import unnamed.StickerItem;
import unnamed.TextJson;
import unnamed.TextSticker;

/** The editor's jobs, from the launcher with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {
    private StandInServer server;
    /**
     * Set by openTemplateFromHome or by the test itself; later steps switch its tabs to reach My
     * Designs.
     */
    private Activity home;

    @Before
    public void startServer() throws Exception {
        server = AppRunner.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // The server is stopped first, then endApp cancels what the app still had queued.
        AppRunner.endApp();
    }

    /** Waits until `from` starts an activity of the given type (others, like the user guide, are passed by) and runs it. */
    private static Activity next(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // Robolectric only records a start, so the activity is built from the found intent and
        // taken through setup here.
        return Robolectric.buildActivity(type, AppRunner.nextStarted(from, type)).setup().get();
    }

    /** Launcher, home, the first template of the home page (5011: 800 x 480, one logo, two texts), its editor. */
    private AppCompatActivity openTemplateFromHome() throws Exception {
        List<Activity> reached = AppRunner.startFromLauncher();
        home = reached.get(reached.size() - 1);
        // The first view with this id in home's tree is the template list of its first page.
        RecyclerView list = (RecyclerView) home.findViewById(R.id.listAllImgByCat);
        assertTrue(AppRunner.waitFor(() -> list.getChildCount() > 0, 20000));
        list.getChildAt(0).performClick();
        Activity edit = next(home, EditActivity.class);
        assertEquals(5011, edit.getIntent().getIntExtra("json_id", 0));
        // EditActivity does not show the template itself; it starts the landscape editor, which is
        // where the stickers appear.
        AppCompatActivity editor = (AppCompatActivity) next(edit, LandScapEditorActivity.class);
        StickerView logo = (StickerView) editor.findViewById(R.id.logoContainer);
        StickerView text = (StickerView) editor.findViewById(R.id.textContainer);
        // One logo and two texts, as the template 5011 holds, show that the template has fully
        // loaded.
        assertTrue(AppRunner.waitFor(() -> logo.getStickerCount() == 1 && text.getStickerCount() == 2, 20000));
        return editor;
    }

    private static List<String> texts(Activity editor) {
        List<String> texts = new ArrayList<>();
        for (StickerItem sticker : ((StickerView) editor.findViewById(R.id.textContainer)).getAllSticker()) {
            texts.add(((TextSticker) sticker).text);
        }
        return texts;
    }

    /** Double-taps the text sticker through the window and types the new text in the text dialog. */
    private static void changeText(AppCompatActivity editor, String from, String to) throws InterruptedException {
        StickerView layer = (StickerView) editor.findViewById(R.id.textContainer);
        PointF centre = new PointF();
        // Stickers are indexed the same way in getAllSticker and in texts(), which walks that list
        // in order, so this finds the sticker showing `from`.
        layer.getAllSticker().get(texts(editor).indexOf(from)).mapCenter(centre, new float[2], new float[2]);
        int[] at = new int[2];
        // The layer's offset in the window is added to the sticker centre because the events are
        // sent to the root view in window coordinates.
        layer.getLocationInWindow(at);
        // Two down-up pairs sent one right after another make the double tap that opens the text
        // dialog.
        for (int tap = 0; tap < 2; tap++) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                layer.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + centre.x, at[1] + centre.y, 0));
            }
        }
        AppRunner.idle(200);
        // The dialog is found by its tag, the string "unnamed.EditTextDialogFragment".
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("unnamed.EditTextDialogFragment");
        ((EditText) dialog.getView().findViewById(R.id.ipText)).setText(to);
        dialog.getView().findViewById(R.id.btnOk).performClick();
        // Idling lets the new text reach the sticker before the caller reads texts().
        AppRunner.idle(300);
    }

    /** Save at the original size; returns the share screen it opens. */
    private static Activity save(Activity editor) throws InterruptedException {
        // Granting camera and storage permissions up front lets Save go on without stopping at a
        // permission request.
        shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.btnSave).performClick();
        AppRunner.idle(200);
        // Item 0 of the list that Save opens is taken as the original-size choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return next(editor, ShareImgActivity.class);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void templateFromHomeOpensWithBackgroundStickersAndTextDrawn() throws Exception {
        AppCompatActivity editor = openTemplateFromHome();
        // The background colour #1E3A5F comes from the template's data.
        assertEquals(Color.parseColor("#1E3A5F"), ((ColorDrawable) editor.findViewById(R.id.bgImageView).getBackground()).getColor());
        assertEquals(List.of("Alex Morgan", "Sales Manager"), texts(editor));
        View card = editor.findViewById(R.id.layoutFHostFront);
        // 800 / 480 is about 1.667; the 0.01 tolerance allows for the card's whole-pixel width and
        // height.
        assertEquals(800f / 480f, card.getWidth() / (float) card.getHeight(), 0.01f);
        AppRunner.saveScreen(editor, "target/screens/editor-template.png");

        // The layer list opens above the canvas card, not under it.
        editor.findViewById(R.id.btnLayer).performClick();
        AppRunner.idle(800);
        View layers = editor.findViewById(R.id.layLayers);
        assertEquals(View.VISIBLE, layers.getVisibility());
        // A higher Z on the layer panel than on the card means the panel is drawn in front of it.
        assertTrue(layers.getZ() > card.getZ());
        assertEquals(1, ((RecyclerView) editor.findViewById(R.id.layerListView)).getAdapter().getItemCount());
    }

    @Test
    public void textChangeIsUndoneAndRedone() throws Exception {
        AppCompatActivity editor = openTemplateFromHome();
        changeText(editor, "Alex Morgan", "Jo Park");
        assertTrue(texts(editor).contains("Jo Park"));
        editor.findViewById(R.id.btnUndo).performClick();
        AppRunner.idle(300);
        // Undo must bring back the old text and remove the new one; redo below must do the
        // opposite.
        assertTrue(texts(editor).contains("Alex Morgan"));
        assertTrue(!texts(editor).contains("Jo Park"));
        editor.findViewById(R.id.btnRedo).performClick();
        AppRunner.idle(300);
        assertTrue(texts(editor).contains("Jo Park"));
        assertTrue(!texts(editor).contains("Alex Morgan"));
    }

    @Test
    public void savedDesignSharesStoresAndReopensFromMyDesigns() throws Exception {
        JsonDataRepository store = new JsonDataRepository(RuntimeEnvironment.getApplication());
        for (JsonListObj left : store.getAllJsonData()) {
            // Clearing them makes the count of 1 below count only this test's saved design.
            store.deleteJsonData(left.getReEdit_Id()); // designs an earlier test in this sandbox stored
        }
        AppCompatActivity editor = openTemplateFromHome();
        changeText(editor, "Alex Morgan", "Jo Park");
        Activity share = save(editor);
        // The share screen receives the path of the image file the save wrote.
        assertTrue(new File(share.getIntent().getStringExtra("img_path")).isFile());
        List<JsonListObj> rows = store.getAllJsonData();
        assertEquals(1, rows.size());
        List<String> stored = new ArrayList<>();
        for (TextJson text : rows.get(0).getTextJson()) {
            stored.add(text.getText());
        }
        assertTrue(stored.contains("Jo Park"));

        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        MyDesignFragment myDesigns = null;
        for (Fragment page : ((AppCompatActivity) home).getSupportFragmentManager().getFragments()) {
            if (page instanceof MyDesignFragment) {
                myDesigns = (MyDesignFragment) page;
            }
        }
        RecyclerView designs = (RecyclerView) myDesigns.getView().findViewById(R.id.listAllImgByCat);
        // Two children are the saved design at index 1 and another row at index 0.
        assertTrue(AppRunner.waitFor(() -> designs.getChildCount() == 2, 10000));
        designs.getChildAt(1).performClick();
        // The reopened design goes through EditActivity into the landscape editor, as a template
        // does.
        Activity reopened = next(next(home, EditActivity.class), LandScapEditorActivity.class);
        assertTrue(AppRunner.waitFor(() -> texts(reopened).contains("Jo Park"), 10000));

        // Saving the re-edited design updates its row.
        save(reopened);
        // Still one row after the second save, so the re-edited design replaced its row rather
        // than adding one.
        assertEquals(1, store.getAllJsonData().size());
    }

    @Test
    public void customSizeFromMyDesignsOpensBlankCanvasAtItsSize() throws Exception {
        List<Activity> reached = AppRunner.startFromLauncher();
        home = reached.get(reached.size() - 1);
        ((ViewPager) home.findViewById(R.id.viewpager)).setCurrentItem(2);
        AppRunner.idle(300);
        RecyclerView designs = null;
        for (Fragment page : ((AppCompatActivity) home).getSupportFragmentManager().getFragments()) {
            if (page instanceof MyDesignFragment) {
                designs = (RecyclerView) page.getView().findViewById(R.id.listAllImgByCat);
            }
        }
        // Row 0 of My Designs opens the size picker inside BaseFragmentActivity.
        designs.getChildAt(0).performClick();
        Activity sizes = next(home, BaseFragmentActivity.class);
        sizes.findViewById(R.id.btnInstaPortrait).performClick();
        // The portrait size opens EditorActivity, not the landscape editor that templates use.
        Activity editor = next(sizes, EditorActivity.class);
        AppRunner.idle(500);
        View card = editor.findViewById(R.id.layoutFHostFront);
        // The card keeps the 1080 x 1350 shape, a ratio of 0.8.
        assertEquals(1080f / 1350f, card.getWidth() / (float) card.getHeight(), 0.01f);
        assertEquals(Color.parseColor("#afa8b8"), ((ColorDrawable) editor.findViewById(R.id.bgImageView).getBackground()).getColor());
        // A blank canvas has the default colour #afa8b8 and no text stickers.
        assertEquals(0, ((StickerView) editor.findViewById(R.id.textContainer)).getStickerCount());

        // In portrait the whole top bar fits: Save is on the screen.
        View save = editor.findViewById(R.id.btnSave);
        int[] at = new int[2];
        save.getLocationInWindow(at);
        // Save must have a width and its right edge must be within the root view's width.
        assertTrue(save.getWidth() > 0 && at[0] + save.getWidth() <= save.getRootView().getWidth());
    }
}
