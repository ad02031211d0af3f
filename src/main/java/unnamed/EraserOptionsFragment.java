/*
 * Shows the slider panel for one eraser mode: an offset slider, plus a size slider. The size
 * slider means brush size for the manual, restore and lasso modes, or colour tolerance for auto
 * mode. Initial positions come from static fields on EraserFragment. Each later slider change
 * updates its value label and is forwarded to the EraserChangeListener. A background button asks
 * the listener to swap the canvas background, and in pan mode the whole panel is hidden.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nra.postermaker.R;

public final class EraserOptionsFragment extends BaseProgressFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView sizeValue;
    private TextView sizeLabel;
    private TextView offsetValue;
    private EraserChangeListener listener = null;
    private LinearLayout toolPanel;
    /**
     * Static, so it is shared by all instances. Each newInstance call overwrites it, and
     * onViewCreated reads whatever value was set last.
     */
    private static int mode = 0;
    private LinearLayout bgColorButton;
    private ImageView bgColorImage;
    private static String logTag = "MenuEraserFrag";


    /**
     * maskBrush is one of the mode numbers listed in onViewCreated. It goes into the static mode
     * field rather than the arguments Bundle.
     */
    public static EraserOptionsFragment newInstance(EraserChangeListener listener, int maskBrush) {
        EraserOptionsFragment menuFragment = new EraserOptionsFragment();
        menuFragment.listener = listener;
        mode = maskBrush;
        return menuFragment;
    }

    private Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_eraser, container, false);
        offsetValue = (TextView) view.findViewById(R.id.seekBarCursorOffsetValue);
        sizeValue = (TextView) view.findViewById(R.id.seekBarManualSizeValue);
        sizeLabel = (TextView) view.findViewById(R.id.seekBarLabel);
        bgColorButton = (LinearLayout) view.findViewById(R.id.btnBGColor);
        bgColorImage = (ImageView) view.findViewById(R.id.bgColor);
        toolPanel = (LinearLayout) view.findViewById(R.id.toolPanel);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatSeekBar sizeSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekbar_size);
        AppCompatSeekBar offsetSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekbar_offset);

        /*
        * mode:
        * 0: pan (view mode)
        * 1: manual move
        * 2: manual restore
        * 4: auto move
        * 7: lasso move
        * */

        new StringBuilder("mode: ").append(mode);
        // Mode 0 hides the panel here, and any mode not handled by the switch below is hidden too.
        setToolPanelVisible(mode != 0);

        // Offset runs from 0 to 400 and is shown halved, so a brushOffsetY of 150 reads as 75.
        offsetSeekBar.setMax(400);
        offsetSeekBar.setProgress(EraserFragment.brushOffsetY);
        offsetValue.setText(String.format(getString(R.string.text_int), EraserFragment.brushOffsetY / 2));

        switch (mode) {
            case 1:
            case 2:
            case 7:
                // The cast drops any fraction of brushSize before it reaches the slider and label.
                sizeSeekBar.setMax(100);
                sizeSeekBar.setProgress((int) EraserFragment.brushSize);
                sizeLabel.setText(R.string.manual_size);
                sizeValue.setText(String.format(getString(R.string.text_int), (int) EraserFragment.brushSize));
                break;
            case 4:
                //auto
                sizeSeekBar.setMax(50);
                sizeSeekBar.setProgress(EraserFragment.colorTolerance);
                sizeLabel.setText(R.string.label_threshold);
                sizeValue.setText(String.format(getString(R.string.text_int), EraserFragment.colorTolerance));
                break;
            default:
                setToolPanelVisible(false);
                break;
        }

        // Listeners are attached only after the initial setProgress calls, so those starting
        // values are not sent back to the listener.
        sizeSeekBar.setOnSeekBarChangeListener(this);
        offsetSeekBar.setOnSeekBarChangeListener(this);
        bgColorButton.setOnClickListener(this);

    }

    /**
     * GONE also removes the panel from layout, unlike INVISIBLE.
     */
    private void setToolPanelVisible(boolean isVisible) {
        if (isVisible) {
            toolPanel.setVisibility(View.VISIBLE);
        } else {
            toolPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // fromUser is ignored, so any programmatic progress change after setup is forwarded as
        // well.
        switch (seekBar.getId()) {
            case R.id.seekbar_offset:

                // Without a listener the label is not updated either.
                if (listener != null) {
                    offsetValue.setText(String.format(getString(R.string.text_int), progress / 2));
                    // The listener gets the raw 0 to 400 value; only the label is halved.
                    listener.setOffset(progress);
                }
                break;

            case R.id.seekbar_size:

                if (listener != null) {
                    sizeValue.setText(String.format(getString(R.string.text_int), progress));
                    listener.setSize(progress);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Required by the seek bar interface; all handling is in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBGColor:
                if (listener != null) {
                    // The flag is only read here, not changed. The icon shown is the opposite
                    // shade of the background just requested.
                    if (EraserFragment.isBgToggled) {
                        listener.setBackground(R.drawable.er_canvas_background);
                        bgColorImage.setImageResource(R.drawable.er_img_icon_change_bg_dark);
                    } else {
                        listener.setBackground(R.drawable.er_canvas_background_dark);
                        bgColorImage.setImageResource(R.drawable.er_img_icon_change_bg_light);
                    }
                }
                break;

            default:

                break;
        }


    }


}
