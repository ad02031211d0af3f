package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nra.postermaker.R;

/**
 * Bottom panel for picking a background colour. Every user action is forwarded to the optional
 * listener, and nothing happens when it is null.
 */
@SuppressWarnings("ALL")
public final class BackgroundColorFragment extends BaseFragment2 implements View.OnClickListener {

    // ATTRIBUTES ----------------------------------------------------------------------------------
    public BackgroundCallback listener;
    private Activity hostActivity;
    private ImageView cancelButton;
    private RecyclerView colorList;
    private ImageView colorPickerButton;

    // METHODS -------------------------------------------------------------------------------------


    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // Keeps the activity that BaseFragment2 sets during attach. Later calls use it for
        // colours, the layout manager and the configuration.
        this.hostActivity = this.activity;
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getArguments();
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.background_color_fragment_new, container, false);
        this.cancelButton = (ImageView) view.findViewById(R.id.btnCancel);
        this.colorList = (RecyclerView) view.findViewById(R.id.listAllFont);
        this.colorPickerButton = (ImageView) view.findViewById(R.id.btnColorPicker);
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.cancelButton.setOnClickListener(this);
        this.colorPickerButton.setOnClickListener(this);
        // The transparent and color_dark colours go to the adapter alongside the callback. The
        // listener is read at tap time, so assigning it after the view is built still works.
        final ColorPickerAdapter colorAdapter = new ColorPickerAdapter(this.hostActivity, new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public final void onColorSelected(final int color) {
                if (BackgroundColorFragment.this.listener != null) {
                    BackgroundColorFragment.this.listener.onColorSelected(color);
                }
            }
        }, ContextCompat.getColor(this.hostActivity, android.R.color.transparent), ContextCompat.getColor(this.hostActivity, R.color.color_dark));
        // Highlights the background colour chosen earlier, so the list opens on the current
        // selection.
        colorAdapter.selectColor(ColorPalette.selectedBackgroundColor);
        final LinearLayoutManager manager = new LinearLayoutManager(this.hostActivity);
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. A portrait screen gets a horizontal
        // strip (0) and any other screen gets a vertical list (1).
        if (this.hostActivity.getResources().getConfiguration().orientation == 1) {
            manager.setOrientation(0);
        }
        else {
            manager.setOrientation(1);
        }
        this.colorList.setLayoutManager(manager);
        this.colorList.setAdapter(colorAdapter);
    }

    @Override
    public final void onClick(final View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.btnColorPicker: {
                if (this.listener != null) {
                    this.listener.onColorPickerClick();
                }
                break;
            }
            default: {
                break;
            }

            // Both cancel ids end up here, so a layout that uses btnLandCancel still closes the
            // panel.
            case R.id.btnCancel:
            case R.id.btnLandCancel: {
                if (this.listener != null) {
                    this.listener.onCancel();
                }
                final FragmentManager fragmentManager = this.getFragmentManager();
                // The back stack is popped only when it has an entry, because popping an empty
                // stack does nothing. When there is no entry, the fragment stays on screen after
                // onCancel.
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                }
                else {
                    new StringBuilder().append("Back Stack Entry Count : ").append(this.getChildFragmentManager().getBackStackEntryCount());
                }
            }
        }
    }

}
