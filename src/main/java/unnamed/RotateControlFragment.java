/*
 * Lets the user rotate the selected item with a horizontal SeekBar in portrait, or a
 * VerticalSeekBar plus a cancel button otherwise, and with two hold-to-rotate buttons. The bar's
 * position comes from the shared ColorPalette.rotation, an angle in [-180, 180] that
 * normalizeAngle shifts to [0, 360] and then doubles into progress. User drags turn progress back
 * into an angle, which goes to listener.onRotationChanged. Button touches and the end of a drag
 * are sent to the same BackgroundCallback. onCreateView must look up the views before
 * onViewCreated attaches listeners, and both choose views by the same orientation test.
 */
package unnamed;

import android.annotation.SuppressLint;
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

public class RotateControlFragment extends BaseProgressFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    private VerticalSeekBar verticalSeekBar;
    private SeekBar seekBar;
    private ImageView antiClockwiseButton;
    private ImageView clockwiseButton;
    private ImageView cancelButton;

    private float rotation = 360;


    /**
     * The pager calls this as the page is shown or hidden. On showing, the bar is resynced because
     * restoreState in StickerTabsFragment may have rewritten ColorPalette.rotation while the page
     * was off screen.
     */
    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        if (z)
         refreshFromPalette();
    }

    public final void refreshFromPalette() {
        try {
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT, the only case in which seekBar
            // is looked up. The null checks let this run before onCreateView has assigned either
            // bar.
            if (getResources().getConfiguration().orientation == 1) {
                if (this.seekBar != null) {
                    // Doubling gives two progress steps per degree. For example, rotation 90
                    // becomes 270 and then progress 540, and rotation -90 becomes 90 and then
                    // progress 180.
                    this.seekBar.setProgress((int) (normalizeAngle(ColorPalette.rotation) * 2.0f));
                }
            } else if (this.verticalSeekBar != null) {
                this.verticalSeekBar.setProgress((int) (normalizeAngle(ColorPalette.rotation) * 2.0f));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The listener is kept only in a field, not in the arguments. An instance recreated by the
     * system therefore has a null listener, which is why every callback checks it.
     */
    public static RotateControlFragment newInstance(BackgroundCallback onColorSelect) {
        RotateControlFragment rotateControlFragment = new RotateControlFragment();
        rotateControlFragment.listener = onColorSelect;
        return rotateControlFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            rotation = arguments.getFloat("rotation");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Any exception during lookup is printed, and the inflated layout is still returned.
        final View layout = inflater.inflate(R.layout.text_rotate_ui_control_fragment, container, false);

        try {
            antiClockwiseButton = layout.findViewById(R.id.btnAntiClockWiseRotate);
            clockwiseButton = layout.findViewById(R.id.btnClockWiseRotate);
            if (getResources().getConfiguration().orientation == 1) {
                seekBar = layout.findViewById(R.id.uiControl);
                seekBar.setProgress((int) (normalizeAngle(ColorPalette.rotation) * 2.0f));
            } else {
                cancelButton = layout.findViewById(R.id.btnCancel);
                verticalSeekBar = layout.findViewById(R.id.sbControl);
                verticalSeekBar.setProgress((int) (normalizeAngle(ColorPalette.rotation) * 2.0f));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return layout;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These are touch listeners rather than click listeners, so the hold callbacks in onTouch
        // fire on each touch event while the button is pressed.
        antiClockwiseButton.setOnTouchListener(this);
        clockwiseButton.setOnTouchListener(this);
        if (getResources().getConfiguration().orientation == 1) {
            seekBar.setOnSeekBarChangeListener(this);
        } else {
            cancelButton.setOnClickListener(this);
            verticalSeekBar.setOnSeekBarChangeListener(this);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are reported. The setProgress calls that sync the bar from ColorPalette
        // therefore do not echo a rotation back to the listener.
        if (fromUser && listener != null) {
            // This undoes normalizeAngle. Progress 540 gives angle 270 and then 90, progress 180
            // gives 90 and then -90, progress 0 gives -180, and progress 720 gives 180. An angle
            // of exactly 180 matches no branch and leaves val at 0.
            float angle = Math.round(seekBar.getProgress() / 2.0f);
            float val = 0;
            if (angle >= 181 && angle <= 359) {
                val = Math.abs(180 - angle);
            } else if (angle >= 1 && angle <= 179) {
                val = 0 - (180 - angle);
            } else if (angle == 0) {
                val = -180;
            } else if (angle == 360) {
                val = 180;
            }
            listener.onRotationChanged(val);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sent when a drag ends, the same signal a rotate button sends on ACTION_UP.
        if (listener != null) {
            listener.onTouchReleased();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                final FragmentManager fragmentManager = getFragmentManager();

                // Pops the latest entry of the fragment manager's back stack immediately. With an
                // empty back stack nothing is removed.
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                    return;
                }
                new StringBuilder().append("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
                break;
        }
    }


    // Maps an angle in [-180, 180] to the seek bar range [0, 360]
    private static float normalizeAngle(float value) {
        // Inputs in [1, 180] become 180 + value, and inputs in [-180, -1] become 180 - |value|, so
        // 45 gives 225 and -45 gives 135. Everything else lands on 180, the midpoint of the bar:
        // 0, values strictly between -1 and 1, and the 360 that StickerTabsFragment uses as its
        // default.
        if (value >= 1 && value <= 180) {
            value = 180 + value;
        } else if (value <= -1 && value >= -180) {
            value = 180 - Math.abs(value);
        } else if (value == 0) {
            value = 180;
        } else if (value == 0) {
            value = 180;

        } else {
            value = 180;
        }
        return value;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The hold callback runs for every event delivered, DOWN and MOVE as well as UP. The
        // listener can therefore step the rotation repeatedly while the finger stays down.
        switch (v.getId()) {
            case R.id.btnAntiClockWiseRotate:
                if (listener != null) {
                    listener.onAntiClockwiseHold();
                }
                break;

            case R.id.btnClockWiseRotate:
                if (listener != null) {
                    listener.onClockwiseHold();
                }
                break;

        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onTouchReleased();
            }
        }

        // Returning true consumes the event, so this listener keeps receiving the rest of the
        // gesture, including ACTION_UP.
        return true;

    }

    BackgroundCallback listener;
}
