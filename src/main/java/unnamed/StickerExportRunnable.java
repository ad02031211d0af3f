/*
 * Renders the poster card into a bitmap enlarged by an integer scale and hands it to the editor's
 * background save task. Layer types are reset first, and the bottom panel and all sticker controls
 * are hidden, so they are not drawn into the image. Any failure restores ad visibility and shows a
 * snackbar.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.nra.postermaker.R;

final class StickerExportRunnable implements Runnable {
    final PosterEditorFragment editor;
    final int scale;

    StickerExportRunnable(PosterEditorFragment editor, int scale) {
        this.editor = editor;
        this.scale = scale;
    }

    @Override
    public void run() {
        editor.textStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
        editor.imageStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
        editor.stickerView.setLayerType(View.LAYER_TYPE_NONE, null);
        editor.hideBottomPanel();
        editor.imageStickerView.setControlsHidden(true);
        editor.stickerView.setControlsHidden(true);
        editor.textStickerView.setControlsHidden(true);

        try {
            editor.cardView.setDrawingCacheEnabled(true);
            editor.cardView.buildDrawingCache(true);
            // The drawing cache is only checked here; the image itself comes from redrawing the
            // card onto the new canvas below.
            if (editor.cardView.getDrawingCache() != null && !editor.cardView.getDrawingCache().isRecycled()) {
                View view = editor.cardView;
                Canvas computeCanvas = new Canvas();
                int scaleValue = scale;
                // The bitmap is the canvas layout's size times scale. For example, a 400 by 600
                // layout at scale 3 gives 1200 by 1800 pixels, which is 8,640,000 bytes at 4 bytes
                // per ARGB_8888 pixel.
                editor.backgroundBitmap = Bitmap.createBitmap((int) editor.canvasLayout.getWidth() * scaleValue, (int) editor.canvasLayout.getHeight() * scaleValue, Bitmap.Config.ARGB_8888);
                computeCanvas.setBitmap(editor.backgroundBitmap);
                // The canvas is scaled by scale times the layout-to-card ratio so that the card's
                // drawing fills the bitmap. When the card and layout are the same size the ratio
                // is 1, and only scale applies.
                float scaleWidth = (float) (((float) editor.canvasLayout.getWidth()) / ((float) view.getWidth()));
                float scaleHeight = (float) (((float) editor.canvasLayout.getHeight()) / ((float) view.getHeight()));
                computeCanvas.scale(scaleValue * scaleWidth, scaleValue * scaleHeight);
                view.draw(computeCanvas);
                // Scale 1 shows the please-wait message; any other scale shows the save message.
                if (scale == 1) {
                    editor.getString(R.string.please_wait);
                    editor.showProgressWithMessage(editor.getString(R.string.please_wait));
                } else {
                    editor.getString(R.string.save_image_msg);
                    editor.showProgressWithMessage(editor.getString(R.string.save_image_msg));
                }

                // Perform the saving task in the background
                editor.saveImageTask = editor.new SaveBitmapTask();
                editor.saveImageTask.execute(editor.backgroundBitmap);
                editor.cardView.destroyDrawingCache();
                editor.updateAdVisibility();
            }
        } catch (Throwable e) {
            editor.updateAdVisibility();
            e.printStackTrace();
            Snackbar.make(editor.cardView, R.string.err_process_img, Snackbar.LENGTH_LONG).show();
        }
    }
}
