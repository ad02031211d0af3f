package unnamed;

import com.nra.postermaker.R;

/** Attribute arrays that custom views read by index (attributes in res/values/attrs_sticker.xml). */
public final class AppAttrs {
    private AppAttrs() {
    }

    /**
     * The order of the entries below must not change, since readers use fixed indexes; new entries
     * go at the end.
     */
    public static final class StickerViewStyleable {
        private StickerViewStyleable() {
        }

        /**
         * StickerView reads index 0 as border alpha (and icon style), 1 border colour, 3 border
         * width, 4 bring the touched sticker to the front, 5 show border, 6 show icons.
         */
        public static final int[] StickerView = {
                R.attr.stickerBorderAlpha,
                R.attr.stickerBorderColor,
                R.attr.stickerIconStyle,
                R.attr.stickerBorderWidth,
                R.attr.bringToFrontCurrentSticker,
                R.attr.showBorder,
                R.attr.showIcons,
        };
    }
}
