/*
 * Controls rotation with a seek bar and two rotate buttons, reporting to a BackgroundCallback
 * supplied through newInstance. The bar uses a doubled scale: offsetAngle shifts an angle in
 * -180..180 into 0..360, and the result is multiplied by two. onProgressChanged halves the
 * progress and shifts it back into degrees. The bar starts from the shared ColorPalette.rotation
 * when the view is built and whenever the fragment becomes visible. The rotate buttons call
 * onRotateClockwise or onRotateAntiClockwise, and lifting the finger from the buttons or the bar
 * calls onRotationFinished.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.nra.postermaker.R;

public class RotationFragment extends BaseProgressFragment implements View.OnClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Starts at 360 and is replaced by the "rotation" argument whenever arguments exist. The bar
     * never reads it; it uses ColorPalette.rotation instead.
     */
    private float rotation = 360f;
    private SeekBar seekBar;
    private ImageView clockwiseButton;
    private ImageView antiClockwiseButton;
    private ImageView cancelButton;
    private VerticalSeekBar verticalSeekBar;


    /**
     * Stores the callback in a field, so a fragment the system recreates has a null editor, and
     * every editor call is guarded.
     */
    public static RotationFragment newInstance(BackgroundCallback editor) {

        RotationFragment fragment = new RotationFragment();
        fragment.editor = editor;
        return fragment;
    }

    BackgroundCallback editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rotation = getArguments().getFloat("rotation");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshFromPalette();
        }
    }

    /**
     * There is no value label here; only the bar for the current orientation moves. A palette
     * rotation of 45 gives offsetAngle 225 and progress 450. onProgressChanged ignores changes not
     * made by the user, so this does not echo back to the editor.
     */
    public final void refreshFromPalette() {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (seekBar != null) {
                    seekBar.setProgress((int) (offsetAngle(ColorPalette.rotation) * 2));
                }
            } else {
                if (verticalSeekBar != null) {
                    verticalSeekBar.setProgress((int) (offsetAngle(ColorPalette.rotation) * 2));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Maps a rotation in -180°..180° onto the 0..360 seek bar scale
    private static float offsetAngle(float angle) {
        // Values outside the handled ranges, such as 0.5 or 200, fall through and keep 180, the
        // zero position.
        float offsetAngle = 180;

        if (angle >= 1 && angle <= 180) { // >=1° <=180 Clock wise degree
            // For example, 90 becomes 270.
            offsetAngle = angle + 180;

        } else if (angle <= -1 && angle >= -180) { //<=  -1° >=-180 Anti Clock Wise Degree
            // For example, -90 becomes 90 and -180 becomes 0.
            offsetAngle = 180 - Math.abs(angle);
        } else if (angle == 0) { // Zero angle sits at 180 on the scale
            offsetAngle = 180;
        } else if (angle == 0) {
            offsetAngle = 180;
        }

        return offsetAngle;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_rotate_ui_control_fragment, container, false);
        // A failed lookup is printed, and the view is still returned with the fields left unset.
        try {
            antiClockwiseButton = view.findViewById(R.id.btnAntiClockWiseRotate);
            clockwiseButton = view.findViewById(R.id.btnClockWiseRotate);
            if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
                seekBar = view.findViewById(R.id.uiControl);
                // Portrait reads the bar from uiControl. Other orientations read sbControl as a
                // VerticalSeekBar and also find the cancel button.
                seekBar.setProgress((int) (offsetAngle(ColorPalette.rotation) * 2));
            } else {
                cancelButton = view.findViewById(R.id.btnCancel);
                verticalSeekBar = view.findViewById(R.id.sbControl);
                verticalSeekBar.setProgress((int) (offsetAngle(ColorPalette.rotation) * 2));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touch listeners are used instead of click listeners, so onTouch sees every event of a
        // press, including the final ACTION_UP.
        antiClockwiseButton.setOnTouchListener(this);
        clockwiseButton.setOnTouchListener(this);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBar.setOnSeekBarChangeListener(this);
        } else {
            this.cancelButton.setOnClickListener(this);
            verticalSeekBar.setOnSeekBarChangeListener(this);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are converted, so the programmatic setProgress calls in onCreateView and
        // refreshFromPalette never reach the editor.
        if (fromUser && editor != null) {
            // Halving and rounding undoes the doubled scale. Progress 451 gives 225.5, which
            // rounds to 226 and then maps to 46 degrees clockwise.
            float startValue = Math.round(seekBar.getProgress() / 2.0f);
            float finalValue = 0.0f;

            if (startValue >= 181 && startValue <= 359) { // 181..359 maps to 1°..179° clockwise
                finalValue = Math.abs(180 - startValue);

            } else if (startValue >= 1 && startValue <= 179) { // 1..179 maps to -179°..-1° anticlockwise
                // For example, 90 gives 0 - (180 - 90) = -90.
                finalValue = 0 - (180 - startValue);
            } else if (startValue == 0) {
                finalValue = -180;
            } else if (startValue == 360) {
                finalValue = 180;
            }
            // A startValue of exactly 180 matches no branch, so finalValue stays 0, the upright
            // position.
            editor.onRotationChanged(finalValue);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A drag on the bar ends the rotation gesture in the same way as lifting a finger from a
        // rotate button.
        if (editor != null) editor.onRotationFinished();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When the parent back stack has entries, the top one is popped immediately. With
            // none, nothing is popped.
            case R.id.btnCancel:
                FragmentManager fm = getFragmentManager();
                if (fm != null && fm.getBackStackEntryCount() > 0) {
                    //noinspection ConstantConditions
                    getFragmentManager().popBackStackImmediate();
                } else {
                    final int count = getChildFragmentManager().getBackStackEntryCount();
                    String s = "Back Stack Entry Count : " + count;
                }
                break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event on a rotate button, whether down, move or up, calls the matching
        // rotate method once.
        switch (v.getId()) {
            case R.id.btnAntiClockWiseRotate:
                if (editor != null) {
                    editor.onRotateAntiClockwise();
                }
                break;
            case R.id.btnClockWiseRotate:
                if (editor != null) {
                    editor.onRotateClockwise();
                }
                break;
        }
        // A lift ends the gesture. Returning true consumes each event, so the button keeps
        // receiving the rest of the press.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (editor != null) editor.onRotationFinished();
        }
        return true;
    }
}
