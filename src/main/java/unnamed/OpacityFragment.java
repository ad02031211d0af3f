/*
 * Shows one seek bar that edits a sticker's opacity and forwards each value and the end of each
 * drag to a BackgroundCallback. The bar and its number label are filled from the shared
 * ColorPalette.stickerOpacity value when the view is built, and again each time the fragment
 * becomes visible. The widgets that get wired depend on the current orientation: portrait uses a
 * plain SeekBar, while landscape uses a VerticalSeekBar plus a cancel button that pops the back
 * stack.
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

public class OpacityFragment extends BaseProgressFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set only by newInstance and not stored in the arguments, so an instance the system recreates
     * with the no-argument constructor has no listener; both listener calls below check for null.
     */
    BackgroundCallback listener;
    private SeekBar portraitSeekBar;
    private VerticalSeekBar landscapeSeekBar;
    private ImageView cancelButton;

    private TextView valueText;
    private int opacity = 100;

    /**
     * The starting opacity travels in the arguments bundle under "opacity", which onCreate reads
     * back.
     */
    public static OpacityFragment newInstance(BackgroundCallback listener, int opacity) {
        OpacityFragment fragment = new OpacityFragment();
        Bundle args = new Bundle();
        args.putInt("opacity", opacity);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            opacity = bundle.getInt("opacity");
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
     * Pushes the palette opacity, truncated to int, into the bar for the current orientation and
     * into the label. This can run from setUserVisibleHint before onCreateView has set valueText;
     * the exception that follows is caught and printed, so an early call only logs.
     */
    public void refreshFromPalette() {
        try {
            int currentOrientation = getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                if (portraitSeekBar != null) {
                    portraitSeekBar.setProgress((int) ColorPalette.stickerOpacity);
                }
            } else {
                if (landscapeSeekBar != null) {
                    landscapeSeekBar.setProgress((int) ColorPalette.stickerOpacity);
                }
            }
            valueText.setText(String.valueOf((int) ColorPalette.stickerOpacity));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_control_fragment, container, false);
        try {
          valueText = view.findViewById(R.id.txtValue);
            int currentOrientation = getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitSeekBar = view.findViewById(R.id.sbControl);
                portraitSeekBar.setProgress((int) ColorPalette.stickerOpacity);
            } else {
                // The cancel button is looked up only in landscape, so onClick can fire only in
                // that orientation.
                cancelButton = view.findViewById(R.id.btnCancel);
                // Both layouts use the id sbControl, but here it is assigned to a VerticalSeekBar
                // field, so the landscape layout has to supply that type under the id.
                landscapeSeekBar = view.findViewById(R.id.sbControl);
                landscapeSeekBar.setProgress((int) ColorPalette.stickerOpacity);
            }
            valueText.setText(String.valueOf((int) ColorPalette.stickerOpacity));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Listeners are attached after onCreateView has set the first progress, so that value
            // is not reported; later setProgress calls from refreshFromPalette are reported when
            // they change the value.
            portraitSeekBar.setOnSeekBarChangeListener(this);
        } else {
            cancelButton.setOnClickListener(this);
            landscapeSeekBar.setOnSeekBarChangeListener(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set by code is shown and forwarded the same way as
        // a drag.
        valueText.setText(String.valueOf(seekBar.getProgress()));
        if(listener != null)
            listener.onValueChanged((float) seekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(listener != null)
            listener.onValueChangeFinished();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                // With entries on the back stack the top one is popped at once; with none, nothing
                // is popped and only the child manager's entry count is logged.
                FragmentManager fm = getFragmentManager();
                if (fm != null && fm.getBackStackEntryCount() > 0) {
                    fm.popBackStackImmediate();
                } else {
                    MMLogger.d("Back Stack Entry Count : " + getChildFragmentManager().getBackStackEntryCount());
                }
                break;
        }
    }
}
