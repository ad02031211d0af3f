/*
 * Shows an AlertDialog with a preview swatch and three SeekBars that edit one shared HSV array.
 * init fills the array from the starting colour, and build creates the views and the dialog around
 * it. Each slider move writes its component back and repaints the swatch; OK converts the array to
 * a colour for the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nra.postermaker.R;

/**
 * Picks one solid colour with hue, saturation and brightness sliders over a live preview swatch.
 * Call init(), build() and show() in that order; OK hands the colour to the listener.
 */
public final class ColorPickerDialog {
    public static int defaultColor = Color.parseColor("#3F51B5");

    public ColorPickerListener listener;
    private final Activity activity;
    private final int startColor;
    /**
     * Hue in degrees at index 0, saturation and brightness from 0 to 1 at indexes 1 and 2. Without
     * init the array stays all zeros, which is black.
     */
    private final float[] hsv = new float[3];
    private View preview;
    private AlertDialog dialog;

    public interface ColorPickerListener {
        void onColorSelected(int color);
    }

    private ColorPickerDialog(Activity activity, int color) {
        this.activity = activity;
        this.startColor = color;
    }

    public static ColorPickerDialog newInstance(Activity activity, int color) {
        return new ColorPickerDialog(activity, color);
    }

    /** Splits the starting colour into hue (0-359), saturation and brightness (0-1). */
    public void init() {
        Color.colorToHSV(startColor, hsv);
    }

    public void build() {
        // 16 dp in pixels. It pads the layout and sets the swatch height to four times that, 64
        // dp.
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        preview = new View(activity);
        preview.setBackgroundColor(Color.HSVToColor(hsv));
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, padding * 4));

        addSlider(layout, R.string.color_picker_hue, 359, hsv[0], 0);
        addSlider(layout, R.string.color_picker_saturation, 100, hsv[1] * 100, 1);
        addSlider(layout, R.string.color_picker_brightness, 100, hsv[2] * 100, 2);

        // The dialog exists only after build, so show cannot come before build.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.color_picker_title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onColorSelected(Color.HSVToColor(hsv));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void addSlider(LinearLayout layout, int label, int max, float value, final int index) {
        TextView title = new TextView(activity);
        title.setText(label);
        layout.addView(title);

        SeekBar bar = new SeekBar(activity);
        bar.setMax(max);
        // The change listener is attached after the starting progress is set, so the rounded
        // slider value does not overwrite the exact component. A saturation of 0.456 shows as 46
        // but stays 0.456 until the slider is moved.
        bar.setProgress(Math.round(value));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Hue progress is taken as degrees unchanged; the other two are percentages scaled
                // to 0..1, so 46 gives 0.46.
                hsv[index] = index == 0 ? progress : progress / 100f;
                preview.setBackgroundColor(Color.HSVToColor(hsv));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(bar);
    }

    public void show() {
        dialog.show();
    }
}
