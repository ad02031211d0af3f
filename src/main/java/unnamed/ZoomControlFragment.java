/*
 * Drives zoom from two touch buttons and a slider, horizontal in portrait and vertical otherwise,
 * reporting to a BackgroundCallback. The slider sends only a direction: each user change is
 * compared with lastProgress, which is then updated. Both sliders start from
 * ColorPalette.zoomProgress, and refreshFromPalette resets them when the fragment becomes visible.
 * Outside portrait, a cancel button pops the back stack.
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

public class ZoomControlFragment extends BaseProgressFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Read from the zoom argument; without arguments it stays 1.0f.
	 */
	private float zoom = 1.0f;
	BackgroundCallback listener;
	private SeekBar uiSeekBar;
	private VerticalSeekBar verticalSeekBar;
	/**
	 * Taken from ColorPalette.zoomProgress when the instance is built, truncated to int;
	 * refreshFromPalette moves the slider without updating it.
	 */
	private int lastProgress = (int) ColorPalette.zoomProgress;
	private ImageView cancelButton,zoomInButton,zoomOutButton;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refreshFromPalette();
		}
	}

	public static ZoomControlFragment newInstance(BackgroundCallback listener) {
		ZoomControlFragment zoomControlFragment  =new ZoomControlFragment();
		zoomControlFragment.listener=listener;
		return zoomControlFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			zoom=bundle.getFloat("zoom");
		}
	}

	public final void refreshFromPalette() {
		try {
			int orientation = getResources().getConfiguration().orientation;
			switch (orientation) {
				default:
					if (verticalSeekBar != null) {
						verticalSeekBar.setProgress((int) ColorPalette.zoomProgress);
					}
					break;
				case Configuration.ORIENTATION_PORTRAIT:
					if(uiSeekBar!=null) {
						uiSeekBar.setProgress((int) ColorPalette.zoomProgress);
					}

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}



	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.text_zoom_ui_control_fragment,group,false);
		try {

			zoomInButton = view.findViewById(R.id.btnZoomIn);
			zoomOutButton = view.findViewById(R.id.btnZoomOut);
			int orientation = getResources().getConfiguration().orientation;
			// The portrait slider has the id uiControl while the vertical one uses sbControl;
			// cancelButton is set only outside portrait.
			switch (orientation) {
				default:
					cancelButton = view.findViewById(R.id.btnCancel);
					verticalSeekBar = view.findViewById(R.id.sbControl);
					verticalSeekBar.setProgress((int) ColorPalette.zoomProgress);
					break;
				case Configuration.ORIENTATION_PORTRAIT:
					uiSeekBar = view.findViewById(R.id.uiControl);
					uiSeekBar.setProgress((int) ColorPalette.zoomProgress);

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return view;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		zoomInButton.setOnTouchListener(this);
		zoomOutButton.setOnTouchListener(this);
		int orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
			default:
				cancelButton.setOnClickListener(this);
				verticalSeekBar.setOnSeekBarChangeListener(this);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				uiSeekBar.setOnSeekBarChangeListener(this);


		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes made in code, such as refreshFromPalette's setProgress, are ignored here, so
		// they never reach the listener or lastProgress.
		if(fromUser && listener!=null)
		{
			boolean showZoomIn=true;

			// Both branches give true only when progress rose above lastProgress: going from 30 to
			// 32 sends true, from 30 to 28 or to 30 sends false, and lastProgress becomes the new
			// value.
			if(seekBar.getProgress()>15)
			{
				if(seekBar.getProgress()>lastProgress) {

					showZoomIn = true;

				}
				else
					showZoomIn=false;
				lastProgress=seekBar.getProgress();
			}
			else
			{
				if(seekBar.getProgress()>lastProgress) {

					showZoomIn = true;

				}
				else
					showZoomIn=false;
				lastProgress=seekBar.getProgress();
			}

			listener.onZoomChanged(showZoomIn);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Ending a slider drag uses the same onTouchReleased callback as lifting a zoom button.
		if (listener != null) {
			listener.onTouchReleased();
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

	/**
	 * Every touch event on a zoom button, not just the first, calls its pressed callback, and
	 * ACTION_UP adds onTouchReleased afterwards. Returning true consumes the gesture, so no click
	 * is dispatched.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.btnZoomIn:{
				if (listener != null) {
					listener.onZoomInPressed();
				}
				break;
			}
			case R.id.btnZoomOut:{
				if (listener != null) {
					listener.onZoomOutPressed();
				}
				break;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (listener != null) {
				listener.onTouchReleased();
			}
		}
		return true;
	}

}
