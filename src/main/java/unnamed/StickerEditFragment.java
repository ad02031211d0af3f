package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import java.util.ArrayList;

/**
 * Sticker tools: add to gallery, eraser, crop, four directional nudge buttons and cancel. The ID
 * of the cancel button depends on the orientation.
 */
public class StickerEditFragment extends BaseFragment2 implements View.OnClickListener, View.OnTouchListener {
    private ImageView addToGalleryButton;
    private ImageView eraserButton;
    private ImageView cropButton;
    private ImageView controlTopButton;
    private ImageView controlBottomButton;
    private ImageView controlLeftButton;
    private ImageView controlRightButton;
    private ImageView cancelButton, landCancelButton;
    private int width = 1;
    private ArrayList<Catalog> items = new ArrayList<>();
    private boolean colorChangeEnabled = false;
    private Activity hostActivity;

    public static StickerEditFragment newInstance(BackgroundCallback onToolSelect, Boolean IsStickerColorChange) {
        StickerEditFragment stickerEditFragment = new StickerEditFragment();
        stickerEditFragment.listener = onToolSelect;
        Bundle bundle = new Bundle();
        // Stored as arguments so the flag is restored when the fragment is recreated.
        bundle.putBoolean("isStickerColorChange", IsStickerColorChange);
        stickerEditFragment.setArguments(bundle);
        return stickerEditFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            colorChangeEnabled = arguments.getBoolean("isStickerColorChange");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.sticker_fragment_main_sub, container, false);
        addToGalleryButton = view.findViewById(R.id.btnAddToGallery);
        eraserButton = view.findViewById(R.id.btnEraser);
        cropButton = view.findViewById(R.id.btnCrop);
        controlRightButton = view.findViewById(R.id.btnControlRight);
        controlLeftButton = view.findViewById(R.id.btnControlLeft);
        controlBottomButton = view.findViewById(R.id.btnControlBottom);
        controlTopButton = view.findViewById(R.id.btnControlTop);
        // Only the cancel button for the current orientation is looked up, and the other field
        // stays null. That is why onViewCreated binds by the same test.
        if (getResources().getConfiguration().orientation == 1) {
            cancelButton = view.findViewById(R.id.btnCancel);
        } else {
            landCancelButton = view.findViewById(R.id.btnLandCancel);
        }
        return view;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs before the listeners are set. It needs both buttons inflated, so it must not
        // be called before onCreateView.
        setControlsVisible(colorChangeEnabled);
        addToGalleryButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        cropButton.setOnClickListener(this);
        controlRightButton.setOnTouchListener(this);
        controlLeftButton.setOnTouchListener(this);
        controlBottomButton.setOnTouchListener(this);
        controlTopButton.setOnTouchListener(this);

        if (getResources().getConfiguration().orientation == 1) {
            cancelButton.setOnClickListener(this);
        } else {
            landCancelButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddToGallery) {
            if (listener != null)
                listener.onAddToGallery();
        } else if (v.getId() == R.id.btnEraser) {
            if (listener != null)
                listener.onEraser();
        } else if (v.getId() == R.id.btnCrop) {
            if (listener != null)
                listener.onCrop();
        } else if (v.getId() == R.id.btnCancel || v.getId() == R.id.btnLandCancel) {

            // The listener is notified before the pop, while this fragment is still attached.
            if (listener != null)
                listener.onCancel();

            final FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate();
                return;
            }

            new StringBuilder().append("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
        }
    }


    BackgroundCallback listener;

    // Eraser and crop are hidden when the sticker's color can be changed
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            eraserButton.setVisibility(View.GONE);
            cropButton.setVisibility(View.GONE);
        } else {
            eraserButton.setVisibility(View.VISIBLE);
            cropButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each event on a held control button repeats the nudge. Release sends onTouchReleased.
        switch (v.getId()) {
            case R.id.btnControlRight:
                if (listener != null) {
                    listener.onControlRight();
                }
                break;
            case R.id.btnControlLeft:
                if (listener != null) {
                    listener.onControlLeft();
                }
                break;
            case R.id.btnControlTop:
                if (listener != null) {
                    listener.onControlTop();
                }
                break;
            case R.id.btnControlBottom:
                if (listener != null) {
                    listener.onControlBottom();
                }
                break;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (listener != null) {
                listener.onTouchReleased();
            }
        }
        // Always consumed, so no click events follow on these buttons.
        return true;
    }
}
