package unnamed;

import android.view.MotionEvent;

import com.ui.view.sticker.StickerView;

/** A tap on the icon mirrors the selected sticker left to right within its own box. */
public class FlipIconHandler implements StickerIcon.Handler {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        StickerItem sticker = view.currentSticker;
        sticker.flippedHorizontally = !sticker.flippedHorizontally;
        view.invalidate();
        if (view.operationListener != null) {
            view.operationListener.onStickerDragFinished(sticker);
        }
    }
}
