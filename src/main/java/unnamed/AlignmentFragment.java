/*
 * Shows three text-alignment buttons and, when the screen is not in portrait, a cancel button. The
 * buttons are found in onCreateView and wired in onViewCreated, both branching on the same
 * orientation check. onClick turns each alignment press into a numeric code for the
 * BackgroundCallback, and the cancel press pops the back stack.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nra.postermaker.R;

public final class AlignmentFragment extends BaseProgressFragment implements View.OnClickListener {


	/**
	 * Package-private and not assigned within this class; each alignment press checks it for null
	 * and does nothing while it is unset.
	 */
	BackgroundCallback listener;

	private Activity activity20;
	private ImageView leftAlignButton;
	private ImageView centerAlignButton;
	private ImageView rightAlignButton;
	private ImageView cancelButton;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// Copies the inherited activity field as it stands at attach time.
		activity20=activity;
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}


	@Nullable
	@Override
	public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup group, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.text_alignment_fragment,group,false);
		leftAlignButton = view.findViewById(R.id.btnLeftAlignment);
		centerAlignButton = view.findViewById(R.id.btnCenterAlignment);
		rightAlignButton = view.findViewById(R.id.btnRightAlignment);
		int orientation = getResources().getConfiguration().orientation;
		// The cancel button is looked up only outside portrait. onViewCreated repeats the same
		// check, and the two must agree or setOnClickListener would be called on a null field.
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			cancelButton=view.findViewById(R.id.btnCancel);
		}
		return view;
	}

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		leftAlignButton.setOnClickListener(this);
		centerAlignButton.setOnClickListener(this);
		rightAlignButton.setOnClickListener(this);
		int orientation = getResources().getConfiguration().orientation;
		if (orientation != Configuration.ORIENTATION_PORTRAIT) {
			cancelButton.setOnClickListener(this);
		}
	}



	@Override
	public final void onClick(View v) {
		// Alignment codes sent to the listener are 1 for left, 2 for center and 3 for right.
		switch (v.getId()) {
			case R.id.btnCancel:{
				FragmentManager childFragmentManager = getFragmentManager();
				// Pops the manager that holds this fragment only when it has back stack entries;
				// with none, the press leaves the screen as it is.
				if (childFragmentManager != null && childFragmentManager.getBackStackEntryCount() > 0) {
					childFragmentManager.popBackStackImmediate();
				} else {
					new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
				}
				break;
			}
			case R.id.btnLeftAlignment:{
				if (listener != null) {
					listener.onAlignmentChanged(1);
				}
				break;
			}
			case R.id.btnCenterAlignment:{
				if (listener != null) {
					listener.onAlignmentChanged(2);
				}
				break;
			}
			case R.id.btnRightAlignment:{
				if (listener != null) {
					listener.onAlignmentChanged(3);
				}
				break;
			}
		}
	}

}
