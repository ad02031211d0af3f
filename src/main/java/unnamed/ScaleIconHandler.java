/*
 * Scales the selected sticker about view.pivotPoint by the finger's distance from it over
 * view.startDistance, and on release tells the operation listener, if one is set.
 */
package unnamed;

import android.view.MotionEvent;

import com.ui.view.sticker.StickerView;

/** Dragging the icon scales the selected sticker about its centre with the finger's distance. */
public class ScaleIconHandler implements StickerIcon.Handler {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
        float distance = StickerView.distance(view.pivotPoint.x, view.pivotPoint.y, event.getX(), event.getY());
        float scale = distance / view.startDistance;
        // Restarting from savedMatrix each move stops scales compounding: 150 over a start of 100
        // gives 1.5.
        view.workMatrix.set(view.savedMatrix);
        view.workMatrix.postScale(scale, scale, view.pivotPoint.x, view.pivotPoint.y);
        view.currentSticker.setMatrix(view.workMatrix);
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        if (view.operationListener != null) {
            view.operationListener.onStickerZoomFinished(view.currentSticker);
        }
    }
}
