package unnamed;

import android.view.MotionEvent;

import com.ui.view.sticker.StickerView;

/** A tap on the icon removes the selected sticker from the view. */
public class DeleteIconHandler implements StickerIcon.Handler {
    @Override
    public void onActionMove(StickerView view, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView view, MotionEvent event) {
        StickerItem sticker = view.currentSticker;
        view.stickers.remove(sticker);
        view.currentSticker = null;
        view.invalidate();
        if (view.operationListener != null) {
            view.operationListener.onStickerTouched(sticker);
        }
    }
}
