/*
 * Lets the user set shadow strength with a seek bar and sends each value to a BackgroundCallback
 * supplied through newInstance. The sbControl view is a SeekBar in portrait and a VerticalSeekBar
 * in other orientations, and only the latter layout has a cancel button. The bar and the value
 * label start from the shared ColorPalette.shadow and are set again whenever the fragment becomes
 * visible. Each progress change calls onShadowChanged, and lifting the finger calls
 * onValueChangeFinished.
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

public class ShadowFragment extends BaseProgressFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    private SeekBar seekBar;
    private ImageView cancelButton;

    /**
     * Read from the "shadow" argument in onCreate. The controls themselves are set from
     * ColorPalette.shadow.
     */
    private float shadow = 0.0f;
    private TextView valueText;
    private VerticalSeekBar verticalSeekBar;


    /**
     * The callback lives only in this field, so after system recreation editor is null and the
     * guarded calls are skipped.
     */
    public static ShadowFragment newInstance(BackgroundCallback editor) {

        ShadowFragment fragment = new ShadowFragment();
        fragment.editor = editor;
        return fragment;
    }

    BackgroundCallback editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shadow = getArguments().getFloat("shadow");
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
     * Sets the bar for the current orientation and the label to the palette shadow cut to an int,
     * so 7.8 shows as 7. Exceptions, such as a null valueText before the view exists, are printed
     * and swallowed.
     */
    public final void refreshFromPalette() {
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (seekBar != null) {
                    seekBar.setProgress((int) ColorPalette.shadow);
                }
            } else {
                if (verticalSeekBar != null) {
                    verticalSeekBar.setProgress((int) ColorPalette.shadow);
                }
            }
            valueText.setText(String.valueOf((int) ColorPalette.shadow));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_control_fragment, container, false);
        // A failed lookup is printed, and the view is still returned.
        try {
            valueText = view.findViewById(R.id.txtValue);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                seekBar = view.findViewById(R.id.sbControl);
                seekBar.setProgress((int) ColorPalette.shadow);
            } else {
                cancelButton = view.findViewById(R.id.btnCancel);
                verticalSeekBar = view.findViewById(R.id.sbControl);
                verticalSeekBar.setProgress((int) ColorPalette.shadow);

            }

            valueText.setText(String.valueOf((int) ColorPalette.shadow));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached after the starting setProgress, so building the view does not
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
        // fromUser is not checked, so a resync through refreshFromPalette also sends the palette
        // value to onShadowChanged.
        valueText.setText(String.valueOf(seekBar.getProgress()));
        if (editor != null) editor.onShadowChanged(seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Called only when a touch drag ends, marking one finished adjustment.
        if (editor != null) editor.onValueChangeFinished();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Pops the parent back stack immediately if it holds entries. Otherwise nothing is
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
