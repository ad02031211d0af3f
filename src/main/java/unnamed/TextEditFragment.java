/*
 * Offers a text-edit button in portrait or a cancel button otherwise, plus four direction buttons
 * that report presses and releases to a BackgroundCallback. Views are found in onCreateView and
 * wired in onViewCreated with the same orientation switch, so each branch wires the field that the
 * matching branch filled.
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

import com.nra.postermaker.R;

public final class TextEditFragment extends BaseProgressFragment implements View.OnClickListener, View.OnTouchListener

{
	public BackgroundCallback listener;
	private ImageView editTextButton;
	private ImageView cancelButton;
	private ImageView controlRightButton;
	private ImageView controlLeftButton;
	private ImageView controlBottomButton;
	private ImageView controlTopButton;

	public static TextEditFragment newInstance(BackgroundCallback listener) {
		TextEditFragment shapePropertyFragment = new TextEditFragment();
		shapePropertyFragment.listener = listener;
		return shapePropertyFragment;
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Nullable
	@Override
	public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.text_edit_fragment,container,false);
		int orientation = getResources().getConfiguration().orientation;
		// Only one of editTextButton and cancelButton is set for a given orientation; the other
		// stays null.
		switch (orientation) {
			default:
				cancelButton=view.findViewById(R.id.btnCancel);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				editTextButton = view.findViewById(R.id.btnEditText);

		}
		controlRightButton = view.findViewById(R.id.btnControlRight);
		controlLeftButton = view.findViewById(R.id.btnControlLeft);
		controlBottomButton = view.findViewById(R.id.btnControlBottom);
		controlTopButton = view.findViewById(R.id.btnControlTop);
		return view;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		int orientation = getResources().getConfiguration().orientation;
		switch (orientation) {
			default:
				cancelButton.setOnClickListener(this);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				editTextButton.setOnClickListener(this);

		}
		controlRightButton.setOnTouchListener(this);
		controlLeftButton.setOnTouchListener(this);
		controlBottomButton.setOnTouchListener(this);
		controlTopButton.setOnTouchListener(this);
	}



	@Override
	public final void onClick(View v) {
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
			// Reachable only in portrait, the one orientation where this button gets a listener.
			case R.id.btnEditText:{
				if (listener != null) {
					listener.onEditTextClicked();
				}
				break;
			}
		}
	}

	/**
	 * Each touch event on a direction button, whether down, move or up, calls that button's
	 * pressed callback, so a finger held and moving produces repeated calls. An up event then also
	 * calls onTouchReleased, after the pressed call; only ACTION_UP triggers the release.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.btnControlRight:{
				if (listener != null) {
					listener.onControlRightPressed();
				}
				break;
			}
			case R.id.btnControlLeft:{
				if (listener != null) {
					listener.onControlLeftPressed();
				}
				break;
			}
			case R.id.btnControlBottom:{
				if (listener != null) {
					listener.onControlBottomPressed();
				}
				break;
			}
			case R.id.btnControlTop:{
				if (listener != null) {
					listener.onControlTopPressed();
				}
				break;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (listener != null) {
				listener.onTouchReleased();
			}
		}
		// Returning true consumes the whole gesture, so the view's own touch handling and click
		// dispatch do not run for these buttons.
		return true;
	}
}
