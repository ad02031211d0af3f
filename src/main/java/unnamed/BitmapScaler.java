package unnamed;

import android.graphics.Bitmap;

public final class BitmapScaler {
    /**
     * Returns a new bitmap fitted inside the bounds with the aspect ratio kept, or null on
     * failure; the input bitmap is not changed. Example: 400x200 into 100x100 gives 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float maxWidth, float maxHeight) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        try {
            float width = (float)copy.getWidth();
            float height = (float)copy.getHeight();
            new StringBuilder("maxWidth and maxHeight are ").append(maxWidth).append("*").append(maxHeight);
            new StringBuilder("Org Width and height are ").append(width).append("--").append(height);
            float translateX = 0.0F;
            float translateY;
            // fit inside maxWidth x maxHeight keeping the aspect ratio
            if (width * maxHeight > height * maxWidth) {
                // For a source wider in ratio than the bounds the width fills maxWidth and the
                // height follows the ratio; an equal ratio takes the other branch.
                float scaledHeight = height / (width / maxWidth);
                translateY = (maxHeight - scaledHeight) / 2.0F;
                maxHeight = scaledHeight;
            } else {
                float scaledWidth = width / (height / maxHeight);
                translateX = (maxWidth - scaledWidth) / 2.0F;
                maxWidth = scaledWidth;
                translateY = 0.0F;
            }

            new StringBuilder("after scaling Width and height are ").append(maxWidth).append("*").append(maxHeight);
            new StringBuilder("translation: ").append(translateX).append(",").append(translateY);
            // Translation values are worked out but only the sizes are used; casting to int
            // truncates toward zero.
            return Bitmap.createScaledBitmap(copy, (int)maxWidth, (int)maxHeight, true);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
