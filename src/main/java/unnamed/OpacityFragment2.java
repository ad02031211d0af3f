/*
 * Lets the user set opacity with a seek bar and sends each value to a BackgroundCallback supplied
 * through newInstance. Portrait reads the sbControl view as a SeekBar, and other orientations read
 * it as a VerticalSeekBar with a cancel button. The bar and the value label start from the shared
 * ColorPalette.opacity, and they are set again each time the fragment becomes visible. Every
 * progress change calls onOpacityChanged, and lifting the finger calls onValueChangeFinished.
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

public class OpacityFragment2 extends BaseProgressFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Starts at 100 and is replaced by the "opacity" argument whenever arguments exist.
     * Bundle.getInt returns 0 if that key is missing.
     */
    private int opacity = 100;
    private SeekBar seekBar;
    private ImageView cancelButton;
    private TextView valueText;
    private VerticalSeekBar verticalSeekBar;


    /**
     * The callback is held only in a field, so after system recreation editor is null and every
     * editor call below is skipped.
     */
    public static OpacityFragment2 newInstance(BackgroundCallback editor) {

        OpacityFragment2 fragment = new OpacityFragment2();
        fragment.editor = editor;
        return fragment;
    }

    BackgroundCallback editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            opacity = getArguments().getInt("opacity");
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
     * Moves whichever bar matches the orientation to the palette opacity cut to an int, so 55.9
     * becomes 55. The label is set to the same number. Exceptions, including a null valueText
     * before the view exists, are printed and swallowed.
     */
    public final void refreshFromPalette() {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (seekBar != null) {
                    seekBar.setProgress((int) ColorPalette.opacity);
                }
            } else {
                if (verticalSeekBar != null) {
                    verticalSeekBar.setProgress((int) ColorPalette.opacity);
                }
            }
            valueText.setText(String.valueOf((int) ColorPalette.opacity));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_control_fragment, container, false);
        // A failed lookup here is printed rather than thrown, and the inflated view is still
        // returned.
        try {
            valueText = view.findViewById(R.id.txtValue);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                seekBar = view.findViewById(R.id.sbControl);
                seekBar.setProgress((int) ColorPalette.opacity);
            } else {
                cancelButton = view.findViewById(R.id.btnCancel);
                verticalSeekBar = view.findViewById(R.id.sbControl);
                verticalSeekBar.setProgress((int) ColorPalette.opacity);

            }

            valueText.setText(String.valueOf((int) ColorPalette.opacity));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaching listeners only now means the starting setProgress in onCreateView does not
        // call the editor.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBar.setOnSeekBarChangeListener(this);
        } else {
            cancelButton.setOnClickListener(this);
            verticalSeekBar.setOnSeekBarChangeListener(this);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so a setProgress from refreshFromPalette also sends the palette
        // opacity back to the editor.
        valueText.setText(String.valueOf(seekBar.getProgress()));
        if (editor != null) editor.onOpacityChanged(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Runs only when a touch drag ends, marking the end of one adjustment.
        if (editor != null) editor.onValueChangeFinished();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pops the parent back stack immediately when it has entries. Otherwise nothing is
            // popped.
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
