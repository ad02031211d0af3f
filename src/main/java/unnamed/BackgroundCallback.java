/*
 * Declares the callbacks that the editor's tool panels use to report taps, slider moves and picks,
 * grouped by panel. The interface holds no state, and it fixes no call order between its methods.
 * An implementation must supply every method, including those for panels it does not show.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * What the editor's tool panels report back to the editor (PosterEditorFragment implements it).
 */
public interface BackgroundCallback {

    // Camera / image panel
    void onGalleryClick();

    void onCancel();

    // Text panels
    void onEditTextClicked();

    /**
     * Hands over the list position together with the font's path and its loaded Typeface, so the
     * receiver need not load the font again.
     */
    void onFontSelected(int position, String fontPath, Typeface typeface);

    void onColorChanged(int color);

    void onOpacityChanged(int opacity);

    void onColorPickerClicked();

    void onStrokeChanged(float stroke);

    void onBackgroundColorChanged(int color);

    /**
     * Letter spacing arrives as a float, while line spacing below arrives as an int.
     */
    void onLetterSpacingChanged(float spacing);

    void onLetterSpacingReleased();

    void onLineSpacingChanged(int spacing);

    void onShadowChanged(int shadow);

    void onAlignmentChanged(int align);

    void onSizeChanged(float size);

    void onStickerEdited();

    // Moving, zooming and rotating the selected sticker
    void onControlLeftPressed();

    void onControlRightPressed();

    void onControlTopPressed();

    void onControlBottomPressed();

    void onControlLeft();

    void onControlRight();

    void onControlTop();

    void onControlBottom();

    /**
     * The direction comes as a boolean here, besides the separate zoom in and zoom out methods
     * below.
     */
    void onZoomChanged(boolean zoomIn);

    void onZoomInPressed();

    void onZoomOutPressed();

    void onRotationChanged(float angle);

    void onRotationFinished();

    void onRotateClockwise();

    void onRotateAntiClockwise();

    void onClockwiseHold();

    void onAntiClockwiseHold();

    void onTouchReleased();

    void onValueChanged(float opacity);

    void onValueChangeFinished();

    // Image and logo stickers
    void onStickerClick();

    void onAddToGallery();

    void onEraser();

    void onCrop();

    void onColorChange(int color);

    void openColorPicker();

    void setStickerSize(float size);

    void onImageSettingsClick();

    void onBringForward();

    void onSendBackward();

    void onFlipHorizontal();

    void onFlipVertical();

    void onResetSticker();

    /**
     * Carries the new lock state itself rather than asking for a toggle.
     */
    void onLockChanged(boolean locked);

    void onDuplicateSticker();

    void onScaleChanged(float scale);

    void onDeleteSticker();

    // Background colour panel
    void onColorSelected(int color);

    void onColorPickerClick();
}
