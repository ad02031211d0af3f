/*
 * Robolectric test that taps the text layer, asserts the text tab strip is shown and raised above
 * the canvas host, then runs nine text tools in order. Each tool's action is paired with a reader
 * of the one value it changes. Font, colour, shadow and opacity are read off the TextSticker's
 * paint or fields, spacing through its JSON form, and rotation and position through StickerItem.
 */
package com.ui.panels;

import static org.junit.Assert.assertTrue;

import com.nra.postermaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

import unnamed.AlignmentFragment;
import unnamed.BackgroundColorFragment3;
import unnamed.FontListFragment;
import unnamed.LetterSpacingFragment;
import unnamed.LineSpacingFragment;
import unnamed.OpacityFragment2;
import unnamed.RotationFragment;
import unnamed.ShadowFragment;
import unnamed.StickerItem;
import unnamed.TextEditFragment;
import unnamed.TextEditFragment2;
import unnamed.TextSticker;

@RunWith(RobolectricTestRunner.class)
public class TextToolsTest {
    private EditorPanels e;

    @After
    public void removeSavedDesigns() throws Exception {
        e.close();
    }

    /**
     * Casts the StickerItem handed to a reader to TextSticker, so readers can use text-only
     * members; a sticker of another class would throw ClassCastException.
     */
    private static Function<StickerItem, Object> text(Function<TextSticker, Object> value) {
        return sticker -> value.apply((TextSticker) sticker);
    }

    @Test
    public void eachTextToolChangesTheSelectedTextAsDrawnAndUndoRestoresIt() throws Exception {
        e = new EditorPanels();
        int layer = R.id.textContainer;
        e.tap(layer);
        assertTrue(e.control(TextEditFragment2.class, R.id.tabLayout).isShown());
        // drawn over the canvas card, not under it
        assertTrue(e.activity.findViewById(R.id.layoutTextFragment).getZ() > e.activity.findViewById(R.id.layoutFHostFront).getZ());
        e.check(layer, 0, text(t -> t.textPaint.getTypeface()), () -> e.clickItem(e.control(FontListFragment.class, R.id.listAllFont), 1));
        e.check(layer, 1, text(t -> t.textPaint.getColor()), () -> e.clickItem(e.control(BackgroundColorFragment3.class, R.id.listAllFont), 3));
        // Alignment is set by clicking the left-align button directly, not by pressing a control
        // at a fraction of its width.
        e.check(layer, 2, text(TextSticker::getTextAlign), () -> e.control(AlignmentFragment.class, R.id.btnLeftAlignment).performClick());
        // Both spacing values are read through toTextJson(), not from the paint or a field.
        e.check(layer, 3, text(t -> t.toTextJson().getLatter_spacing()), () -> e.press(e.control(LetterSpacingFragment.class, R.id.sbControl), 0.5f));
        e.check(layer, 4, text(t -> t.toTextJson().getLine_spacing()), () -> e.press(e.control(LineSpacingFragment.class, R.id.sbControl), 0.5f));
        e.check(layer, 5, text(t -> t.shadowRadius), () -> e.press(e.control(ShadowFragment.class, R.id.sbControl), 0.5f));
        e.check(layer, 6, text(t -> t.textPaint.getAlpha()), () -> e.press(e.control(OpacityFragment2.class, R.id.sbControl), 0.3f));
        // Rotation and position are StickerItem methods, so these readers need no text() cast.
        e.check(layer, 7, StickerItem::getRotation, () -> e.press(e.control(RotationFragment.class, R.id.uiControl), 0.75f));
        e.check(layer, 8, s -> s.getPosition()[0], () -> e.press(e.control(TextEditFragment.class, R.id.btnControlRight), 0.5f));
    }
}
