/*
 * Shows a letter-spacing slider, horizontal in portrait and vertical otherwise, with a numeric
 * label, and passes slider changes to a BackgroundCallback. Both views start from
 * ColorPalette.letterSpacing, and refreshFromPalette resets them from it whenever the fragment
 * becomes visible. Outside portrait, a cancel button pops the back stack.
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

public class LetterSpacingFragment extends BaseProgressFragment  implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private float spacing =0.0f;
	BackgroundCallback listener;
	private TextView valueText;
	private SeekBar seekBar;
	private VerticalSeekBar verticalSeekBar;
	private ImageView cancelButton;

	public static LetterSpacingFragment newInstance(BackgroundCallback listener) {
		LetterSpacingFragment letterSpacingFragment = new LetterSpacingFragment();
		letterSpacingFragment.listener = listener;
		return letterSpacingFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Read under the key latter_spacing; when there are no arguments the field keeps 0.
			spacing=bundle.getFloat("latter_spacing");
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
	 * The stored float is truncated for the slider and the label, so 4.7 shows as 4. If this runs
	 * before the view exists, the null checks skip the sliders and the label update throws into
	 * the catch, so nothing changes.
	 */
	public final void refreshFromPalette() {
		try {
			int orientation = getResources().getConfiguration().orientation;
			switch (orientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					if (seekBar != null) {
						seekBar.setProgress((int) ColorPalette.letterSpacing);
					}
					break;
				default:
					if (verticalSeekBar != null) {
						verticalSeekBar.setProgress((int) ColorPalette.letterSpacing);
					}
			}
			valueText.setText(String.valueOf((int) ColorPalette.letterSpacing));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}





	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.text_control_fragment,group,false);
		try {
			valueText = view.findViewById(R.id.txtValue);
			int orientation = getResources().getConfiguration().orientation;
			switch (orientation) {
				// Both layouts use the id sbControl, typed as VerticalSeekBar outside portrait and
				// as SeekBar in portrait; cancelButton is found only in the non-portrait branch,
				// which onViewCreated relies on.
				default:
					cancelButton = view.findViewById(R.id.btnCancel);
					verticalSeekBar = view.findViewById(R.id.sbControl);
					// Progress is set here, before onViewCreated attaches the change listener, so
					// this first value is not reported to the callback.
					verticalSeekBar.setProgress((int) ColorPalette.letterSpacing);
					break;
				case Configuration.ORIENTATION_PORTRAIT:
					seekBar = view.findViewById(R.id.sbControl);
					seekBar.setProgress((int) ColorPalette.letterSpacing);
			}

			valueText.setText(String.valueOf((int) ColorPalette.letterSpacing));

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		int orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				seekBar.setOnSeekBarChangeListener(this);
				break;
			default:
				cancelButton.setOnClickListener(this);
				verticalSeekBar.setOnSeekBarChangeListener(this);
		}
	}



	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Unlike the zoom control, this fires for changes made in code too. refreshFromPalette's
		// setProgress therefore also notifies the listener.
		valueText.setText(String.valueOf(seekBar.getProgress()));
		if(listener!=null)
		{
			listener.onLetterSpacingChanged((float) seekBar.getProgress());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Lifting the finger sends a separate release event after the stream of value changes.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (listener != null) {
			listener.onLetterSpacingReleased();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnCancel:{
				FragmentManager childFragmentManager = getFragmentManager();
				if (childFragmentManager != null && childFragmentManager.getBackStackEntryCount() > 0) {
					childFragmentManager.popBackStackImmediate();
				} else {
					new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
				}
				break;
			}

		}
	}
}
