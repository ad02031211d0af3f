// Stand-in for uCrop (com.yalantis.ucrop.UCrop with UCrop.Options), which no registry serves for the
// support library. UCrop.of(source, destination) gathers the crop settings; start(activity) opens
// UCropActivity with REQUEST_CROP, which writes the cropped image to the destination and answers
// RESULT_OK with getOutput(result), or RESULT_ERROR with getError(result).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_MAX_SIZE_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.yalantis.ucrop.MaxSizeY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** Changes this builder and returns it. */
    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    /** Changes this builder and returns it. */
    public UCrop withOptions(Options options) {
        extras.putAll(options.options);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * Holds only eight of uCrop's settings; uCrop's own Options also sets aspect-ratio choices,
     * the crop grid and frame, and the allowed gestures, which this stub lacks.
     */
    public static class Options {
        static final String COMPRESSION_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
        static final String COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";
        static final String HIDE_BOTTOM_CONTROLS = "com.yalantis.ucrop.HideBottomControls";
        static final String FREE_STYLE_CROP = "com.yalantis.ucrop.FreeStyleCrop";
        static final String TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        static final String STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
        static final String ACTIVE_WIDGET_COLOR = "com.yalantis.ucrop.UcropColorWidgetActive";
        static final String TOOLBAR_WIDGET_COLOR = "com.yalantis.ucrop.UcropToolbarWidgetColor";

        final Bundle options = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            options.putString(COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            options.putInt(COMPRESSION_QUALITY, quality);
        }

        public void setHideBottomControls(boolean hide) {
            options.putBoolean(HIDE_BOTTOM_CONTROLS, hide);
        }

        /**
         * In this stub free-style crop only makes UCropActivity show its bar of fixed centred
         * proportions; in uCrop it lets the user drag the crop frame to any shape.
         */
        public void setFreeStyleCropEnabled(boolean enable) {
            options.putBoolean(FREE_STYLE_CROP, enable);
        }

        public void setToolbarColor(int color) {
            options.putInt(TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            options.putInt(STATUS_BAR_COLOR, color);
        }

        public void setActiveWidgetColor(int color) {
            options.putInt(ACTIVE_WIDGET_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            options.putInt(TOOLBAR_WIDGET_COLOR, color);
        }
    }
}
