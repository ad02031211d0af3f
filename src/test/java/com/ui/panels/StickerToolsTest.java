/*
 * Robolectric test that taps the logo layer, asserts the sticker tab strip is shown, then runs
 * five sticker tools in order. Each tool is paired with a reader for the one StickerItem value it
 * should change: horizontal position, rotation, display width, the drawable's colour filter and
 * the drawable's alpha.
 */
package com.ui.panels;

import static org.junit.Assert.assertTrue;

import com.nra.postermaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BackgroundColorFragment2;
import unnamed.OpacityFragment;
import unnamed.RotateControlFragment;
import unnamed.StickerEditFragment;
import unnamed.StickerItem;
import unnamed.StickerTabsFragment;
import unnamed.ZoomControlFragment;

@RunWith(RobolectricTestRunner.class)
public class StickerToolsTest {
    private EditorPanels e;

    @After
    public void removeSavedDesigns() throws Exception {
        e.close();
    }

    @Test
    public void eachStickerToolChangesTheSelectedStickerAsDrawnAndUndoRestoresIt() throws Exception {
        e = new EditorPanels();
        int layer = R.id.logoContainer;
        e.tap(layer);
        assertTrue(e.control(StickerTabsFragment.class, R.id.tabLayout).isShown());
        // Each reader returns a plain value for the check step to compare. getPosition()[0] takes
        // only the first coordinate, and the steps are numbered 0 to 4 in tool order.
        e.check(layer, 0, s -> s.getPosition()[0], () -> e.press(e.control(StickerEditFragment.class, R.id.btnControlRight), 0.5f));
        e.check(layer, 1, StickerItem::getRotation, () -> e.press(e.control(RotateControlFragment.class, R.id.uiControl), 0.75f));
        e.check(layer, 2, StickerItem::getDisplayWidth, () -> e.press(e.control(ZoomControlFragment.class, R.id.uiControl), 0.9f));
        e.check(layer, 3, s -> s.getDrawable().getColorFilter(), () -> e.clickItem(e.control(BackgroundColorFragment2.class, R.id.listAllFont), 3));
        e.check(layer, 4, s -> s.getDrawable().getAlpha(), () -> e.press(e.control(OpacityFragment.class, R.id.sbControl), 0.3f));
    }
}
