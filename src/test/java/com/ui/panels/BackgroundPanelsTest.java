/*
 * Two Robolectric tests of the editor's background tools, each opening the editor through
 * EditorPanels on its small offline design. One picks a colour from the background list and checks
 * that undo brings the canvas colour back; the other goes from the photo sticker to the
 * camera-or-gallery choice and into the gallery picker. After each test, the designs the editor
 * saved are deleted.
 */
package com.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.nra.postermaker.R;
import com.ui.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BackgroundColorFragment;
import unnamed.CameraFragment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPanelsTest {
    private EditorPanels e;

    @After
    public void removeSavedDesigns() throws Exception {
        e.close();
    }

    @Test
    public void backgroundColourPanelColoursTheCanvasAndUndoRestoresIt() throws Exception {
        e = new EditorPanels();
        View canvas = e.activity.findViewById(R.id.bgImageView);
        e.activity.findViewById(R.id.btnBackground).performClick();
        AppRunner.idle(300);
        // The canvas background is expected to be a ColorDrawable before and after the change.
        int before = ((ColorDrawable) canvas.getBackground()).getColor();
        // Row 3 of the colour list is clicked; any colour that differs from the starting white is
        // enough.
        e.clickItem(e.control(BackgroundColorFragment.class, R.id.listAllFont), 3);
        int after = ((ColorDrawable) canvas.getBackground()).getColor();
        assertTrue(before != after);
        // undo first waits for the history record to be written, otherwise the button would have
        // nothing to undo.
        e.undo();
        assertEquals(before, ((ColorDrawable) canvas.getBackground()).getColor());
    }

    @Test
    public void photoPanelOffersCameraOrGalleryAndOpensTheGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        e = new EditorPanels();
        // Tapping the photo sticker shows the CameraFragment whose gallery button is pressed next.
        e.tap(R.id.stickerContainer);
        e.control(CameraFragment.class, R.id.btnAddToGallery).performClick();
        AppRunner.idle(300);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The choice dialog offers exactly two items; item 1 leads to the gallery, which starts a
        // GET_CONTENT request.
        assertEquals(2, choice.getListView().getCount());
        choice.getListView().performItemClick(null, 1, 1);
        AppRunner.idle(300);
        ShadowActivity.IntentForResult started = shadowOf(e.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertEquals(3111, started.requestCode);
    }
}
