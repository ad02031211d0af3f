package unnamed;

import android.graphics.Typeface;

/**
 * What the editor's tool panels ask of the editor (PosterEditorFragment). Actions on "the item"
 * apply to the selected text or sticker, whichever the panel was opened for.
 */
public interface BackgroundCallback {

    /** The panel's close button. */
    void onCancel();

    /** Replace the selected image with one picked from the gallery or camera. */
    void onAddToGallery();

    void onEraser();

    void onCrop();

    /** Open the text dialog for the selected text. */
    void onEditTextClicked();

    /** One nudge step of the item per touch event while the arrow is held. */
    void onControlRightPressed();

    void onControlLeftPressed();

    void onControlTopPressed();

    void onControlBottomPressed();

    /** A hold or a slider drag has ended: the change is complete (one undo step). */
    void onTouchReleased();

    /** 1 left, 2 centre, 3 right. */
    void onAlignmentChanged(int alignment);

    /** The font's list position, its asset path ("fonts/…") and the loaded typeface. */
    void onFontSelected(int position, String fontPath, Typeface typeface);

    void onLetterSpacingChanged(float spacing);

    void onLineSpacingChanged(int spacing);

    void onShadowChanged(int shadow);

    /** 0..100. */
    void onOpacityChanged(int opacity);

    /** Degrees, -180..180. */
    void onRotationChanged(float angle);

    /** One rotation step per touch event while the button is held. */
    void onRotateAntiClockwise();

    void onRotateClockwise();

    /** True when the zoom slider moved up, false when it moved down. */
    void onZoomChanged(boolean zoomIn);

    void onZoomInPressed();

    void onZoomOutPressed();

    /** Colour of the selected item (text colour, sticker tint). */
    void onColorChange(int color);

    /** Custom colour for the selected item. */
    void openColorPicker();

    /** Colour of the canvas background. */
    void onColorSelected(int color);

    /** Custom colour for the canvas background. */
    void onColorPickerClick();
}
