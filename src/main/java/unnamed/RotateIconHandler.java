/*
 * Turns the selected sticker while its rotate icon is dragged, and notifies the operation listener
 * when the icon is released.
 */
package unnamed;

import android.view.MotionEvent;

import com.ui.view.sticker.StickerView;

/** Dragging the icon turns the selected sticker about its centre, snapping near 45° steps. */
public class RotateIconHandler implements StickerIcon.Handler {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        float angle = StickerView.angleBetween(view.pivotPoint.x, view.pivotPoint.y, event.getX(), event.getY());
        // Starting each move from the matrix saved at touch-down makes the turn absolute rather
        // than summed per event. With startAngle 30 and the finger now at 75 degrees, the sticker
        // turns 45 degrees.
        view.workMatrix.set(view.savedMatrix);
        view.workMatrix.postRotate(angle - view.startAngle, view.pivotPoint.x, view.pivotPoint.y);
        float rotation = view.currentSticker.computeRotation(view.workMatrix);
        view.snapRotation(rotation, rotation);
        view.currentSticker.setMatrix(view.workMatrix);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (view.operationListener != null) {
            view.operationListener.onStickerDragged(view.currentSticker);
        }
    }
}
