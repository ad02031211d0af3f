/*
 * Shows a scrollable list of color swatches and passes the chosen color to a BackgroundCallback
 * supplied through newInstance. onCreateView inflates the layout and finds the views.
 * onViewCreated then wires the click listeners, builds a ColorPickerAdapter with
 * ColorPalette.textColor preselected, and lays the list out horizontally in portrait and
 * vertically otherwise. Each time the fragment becomes visible, refreshFromPalette selects the
 * shared ColorPalette.textColor again, so the highlight follows changes made elsewhere. Outside
 * portrait a cancel button pops the parent back stack.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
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

public class BackgroundColorFragment3 extends BaseProgressFragment implements View.OnClickListener {

    private RecyclerView colorList;
    private Activity activity22;
    ColorPickerAdapter adapter;
    private String colorName = "";
    private ImageView pickerButton;
    private ImageView cancelButton;

    /**
     * The callback is assigned to a field rather than placed in the arguments, so a fragment the
     * system recreates has a null editor. Every call on editor is guarded, so those calls are then
     * skipped.
     */
    public static BackgroundColorFragment3 newInstance(BackgroundCallback editor) {

        BackgroundColorFragment3 fragment = new BackgroundColorFragment3();
        fragment.editor = editor;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity22 = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stored but never read; the selection always follows ColorPalette.textColor.
            colorName = getArguments().getString("color");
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
     * Before onViewCreated has built the adapter this does nothing. After that it moves the
     * selection to the current ColorPalette.textColor and redraws every row. Any exception is
     * printed and swallowed, so a visibility change cannot crash the host.
     */
    public final void refreshFromPalette() {
        try {
            if (adapter != null) {
                adapter.selectColor(ColorPalette.textColor);
                adapter.notifyDataSetChanged();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each tapped color and each picker request. It may be null, and every caller checks
     * for that.
     */
    BackgroundCallback editor;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.background_color_fragment, container, false);
        colorList = view.findViewById(R.id.listAllFont);
        pickerButton = view.findViewById(R.id.btnColorPicker);
        // The cancel button is looked up only outside portrait, so cancelButton stays null in
        // portrait. onViewCreated repeats the same orientation check before using it.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            cancelButton = view.findViewById(R.id.btnCancel);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            cancelButton.setOnClickListener(this);
        }
        pickerButton.setOnClickListener(this);
        // The adapter hands each tapped color straight to the editor. The two colors after the
        // listener are resolved from the system transparent color and R.color.color_dark.
        adapter = new ColorPickerAdapter(activity22, new ColorPickerAdapter.OnColorSelectListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                if (editor != null) editor.onColorChanged(selectedColor);
            }
        }, ContextCompat.getColor(activity22, android.R.color.transparent), ContextCompat.getColor(activity22, R.color.color_dark));

        // Preselects the color held in the shared palette, so the current text color appears
        // chosen when the list first shows.
        adapter.selectColor(ColorPalette.textColor);


        adapter.selectColor(ColorPalette.textColor);


        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity22);
        // The list scrolls horizontally in portrait and vertically in any other orientation.
        if (activity22.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        colorList.setLayoutManager(mLinearLayoutManager);
        colorList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // If the parent fragment manager has back-stack entries, the top one is popped
            // immediately, so this panel closes before the handler returns. With an empty stack
            // nothing is popped.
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
            // Opening the full color picker is left entirely to the editor.
            case R.id.btnColorPicker:
                if (editor != null) editor.onColorPickerClicked();
                break;
        }
    }
}
