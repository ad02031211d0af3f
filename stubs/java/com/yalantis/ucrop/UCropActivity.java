// Stand-in for uCrop's crop screen (com.yalantis.ucrop.UCropActivity). It decodes the source image
// (file, content or http(s) URI), shows it, and on Done writes it to the destination URI in the
// compression format and quality of UCrop.Options, scaled down to fit the max result size, then answers
// RESULT_OK with the output URI. With free-style crop on (and bottom controls shown) a bottom bar offers
// centred crops to the original, 1:1, 3:4 or 4:3 proportions. A failure answers UCrop.RESULT_ERROR.
// The screen is built in code; it needs <activity android:name="com.yalantis.ucrop.UCropActivity" />.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UCropActivity extends Activity {

    /**
     * The proportions on offer are fixed here, whereas uCrop lets the caller choose them through
     * Options.setAspectRatioOptions.
     */
    private static final String[] RATIO_NAMES = {"Original", "1:1", "3:4", "4:3"};
    private static final float[] RATIOS = {0f, 1f, 3f / 4f, 4f / 3f};

    private Bundle extras;
    private Bitmap source;
    private Bitmap cropped;
    private ImageView preview;
    private final TextView[] ratioButtons = new TextView[RATIOS.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // The status bar is recoloured only when the option is set; uCrop otherwise applies its
        // own default status bar colour.
        if (Build.VERSION.SDK_INT >= 21 && extras.containsKey(UCrop.Options.STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(extras.getInt(UCrop.Options.STATUS_BAR_COLOR));
        }
        setContentView(buildScreen());

        final Uri input = extras.getParcelable(UCrop.EXTRA_INPUT_URI);
        String scheme = input == null ? null : input.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    load(input);
                }
            }).start();
        } else {
            load(input);
        }
    }

    private View buildScreen() {
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        int barTextColor = extras.getInt(UCrop.Options.TOOLBAR_WIDGET_COLOR, Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(extras.getInt(UCrop.Options.TOOLBAR_COLOR, Color.DKGRAY));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = barText("Crop", barTextColor, pad);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView done = barText("Done", barTextColor, pad);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        bar.addView(done);

        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setBackgroundColor(Color.BLACK);

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(bar, new LinearLayout.LayoutParams(-1, -2));
        screen.addView(preview, new LinearLayout.LayoutParams(-1, 0, 1f));

        // uCrop shows its bottom controls whenever they are not hidden; this stub shows its ratio
        // bar only when free-style crop is also on.
        if (extras.getBoolean(UCrop.Options.FREE_STYLE_CROP) && !extras.getBoolean(UCrop.Options.HIDE_BOTTOM_CONTROLS)) {
            LinearLayout controls = new LinearLayout(this);
            controls.setBackgroundColor(Color.DKGRAY);
            for (int i = 0; i < RATIOS.length; i++) {
                final int index = i;
                ratioButtons[i] = barText(RATIO_NAMES[i], Color.LTGRAY, pad);
                ratioButtons[i].setGravity(Gravity.CENTER);
                ratioButtons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        crop(index);
                    }
                });
                controls.addView(ratioButtons[i], new LinearLayout.LayoutParams(0, -2, 1f));
            }
            screen.addView(controls, new LinearLayout.LayoutParams(-1, -2));
        }
        return screen;
    }

    private TextView barText(String text, int color, int pad) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(18);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Decodes the source, sampled down no further than the max result size needs. */
    private void load(Uri input) {
        try {
            InputStream in = isRemote(input) ? new URL(input.toString()).openStream()
                    : getContentResolver().openInputStream(input);
            byte[] bytes = readAll(in);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            int maxX = extras.getInt(UCrop.EXTRA_MAX_SIZE_X), maxY = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (maxX > 0 && maxY > 0 && bounds.outWidth / (options.inSampleSize * 2) >= maxX
                    && bounds.outHeight / (options.inSampleSize * 2) >= maxY) {
                options.inSampleSize *= 2;
            }
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode image " + input);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    source = bitmap;
                    crop(0);
                }
            });
        } catch (final Throwable e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fail(e);
                }
            });
        }
    }

    private static boolean isRemote(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("No image to read");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Centre-crops the source to the chosen proportion (0: the whole image) and fits it in the max size. */
    private void crop(int ratioIndex) {
        if (source == null) {
            return;
        }
        float ratio = RATIOS[ratioIndex];
        int w = source.getWidth(), h = source.getHeight();
        int cropW = w, cropH = h;
        if (ratio > 0 && w > h * ratio) {
            cropW = Math.max(1, Math.round(h * ratio));
        } else if (ratio > 0) {
            cropH = Math.max(1, Math.round(w / ratio));
        }
        int maxX = extras.getInt(UCrop.EXTRA_MAX_SIZE_X), maxY = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y);
        float scale = 1f;
        if (maxX > 0 && maxY > 0) {
            scale = Math.min(1f, Math.min((float) maxX / cropW, (float) maxY / cropH));
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // The crop is always centred on the image; uCrop instead lets the user pan, zoom and
        // rotate the image under the crop frame, which this stub does not offer.
        cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH, matrix, true);
        preview.setImageBitmap(cropped);
        int active = extras.getInt(UCrop.Options.ACTIVE_WIDGET_COLOR, Color.WHITE);
        for (int i = 0; i < ratioButtons.length; i++) {
            if (ratioButtons[i] != null) {
                ratioButtons[i].setTextColor(i == ratioIndex ? active : Color.LTGRAY);
            }
        }
    }

    private void save() {
        if (cropped == null) {
            return;
        }
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        String formatName = extras.getString(UCrop.Options.COMPRESSION_FORMAT, Bitmap.CompressFormat.JPEG.name());
        int quality = extras.getInt(UCrop.Options.COMPRESSION_QUALITY, 90);
        try {
            OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output);
            if (out == null) {
                throw new IOException("Cannot write " + output);
            }
            try {
                if (!cropped.compress(Bitmap.CompressFormat.valueOf(formatName), quality, out)) {
                    throw new IOException("Cannot encode image as " + formatName);
                }
            } finally {
                out.close();
            }
            // The result carries only the output URI; uCrop also puts the crop's aspect ratio,
            // width, height and offsets into its result.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            finish();
        } catch (Throwable e) {
            fail(e);
        }
    }

    private void fail(Throwable e) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        finish();
    }
}
