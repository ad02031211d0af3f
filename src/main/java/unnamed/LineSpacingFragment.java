/*
 * Lets the user set line spacing with a seek bar and sends each value to a BackgroundCallback
 * supplied through newInstance. The layout id sbControl is read as a plain SeekBar in portrait and
 * as a VerticalSeekBar otherwise, so only one of the two fields is set for a given view. The bar
 * and the value label take their starting value from the shared ColorPalette.lineSpacing when the
 * view is built, and again whenever the fragment becomes visible. Progress changes go to
 * onLineSpacingChanged, and lifting the finger calls onValueChangeFinished.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.nra.postermaker.R;

public class LineSpacingFragment extends BaseProgressFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    private SeekBar seekBar;
    private ImageView cancelButton;

    /**
     * Filled from the "line_spacing" argument in onCreate. The controls themselves start from
     * ColorPalette.lineSpacing.
     */
    private float lineSpacing = 0.0f;
    private TextView valueText;
    private VerticalSeekBar verticalSeekBar;


    /**
     * The callback is set on the field directly, so a fragment the system recreates has a null
     * editor, and the guarded calls below are skipped.
     */
    public static LineSpacingFragment newInstance(BackgroundCallback editor) {

        LineSpacingFragment fragment = new LineSpacingFragment();
        fragment.editor = editor;
        return fragment;
    }

    BackgroundCallback editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lineSpacing = getArguments().getFloat("line_spacing");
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
     * Picks the bar for the current orientation and sets it to the palette value cut to an int, so
     * 12.7 shows as 12. The null checks cover calls made before onCreateView. valueText has no
     * check, so a call at that point throws, and the exception is printed.
     */
    public final void refreshFromPalette() {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (seekBar != null) {
                    seekBar.setProgress((int) ColorPalette.lineSpacing);
                }
            } else {
                if (verticalSeekBar != null) {
                    verticalSeekBar.setProgress((int) ColorPalette.lineSpacing);
                }
            }
            valueText.setText(String.valueOf((int) ColorPalette.lineSpacing));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_control_fragment, container, false);
        // A failed lookup or cast here is printed and the view is still returned.
        try {
            valueText = view.findViewById(R.id.txtValue);
            // Portrait binds sbControl as a SeekBar. Other orientations bind the same id as a
            // VerticalSeekBar and also find the cancel button.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                seekBar = view.findViewById(R.id.sbControl);
                seekBar.setProgress((int) ColorPalette.lineSpacing);
            } else {
                cancelButton = view.findViewById(R.id.btnCancel);
                verticalSeekBar = view.findViewById(R.id.sbControl);
                verticalSeekBar.setProgress((int) ColorPalette.lineSpacing);

            }

            valueText.setText(String.valueOf((int) ColorPalette.lineSpacing));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached only after onCreateView has set the starting progress, so that
        // first setProgress does not reach the editor.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBar.setOnSeekBarChangeListener(this);
        } else {
            cancelButton.setOnClickListener(this);
            verticalSeekBar.setOnSeekBarChangeListener(this);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This also fires for programmatic setProgress calls, so a re-sync from
        // refreshFromPalette sends the value to the editor again.
        valueText.setText(String.valueOf(seekBar.getProgress()));
        // The editor receives the bar's integer progress, the same number shown in valueText.
        if (editor != null) editor.onLineSpacingChanged(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only a real touch ends tracking, so programmatic setProgress calls never reach
     * onValueChangeFinished.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (editor != null) editor.onValueChangeFinished();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When the parent fragment manager has back-stack entries, the top one is popped
            // immediately and this panel closes. With none, nothing is popped.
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
}
