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

/**
 * Palette page that marks ColorPalette.selectedColor and forwards color choices and color-picker
 * requests to callback.
 */
public class BackgroundColorFragment2 extends BaseProgressFragment implements View.OnClickListener {

    /**
     * Set only through newInstance, so it is null after the system recreates the fragment. Every
     * use is therefore null-checked.
     */
    BackgroundCallback callback;
    private Activity activity16;
    private RecyclerView recyclerView;
    ColorPickerAdapter adapter;
    /**
     * Read from the arguments, but not used in the code shown.
     */
    private String color = "";
    private ImageView pickColorButton;
    private ImageView cancelButton; // cancel button


    public static BackgroundColorFragment2 newInstance(BackgroundCallback callback) {
        BackgroundColorFragment2 fragment = new BackgroundColorFragment2();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity16 = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            color = bundle.getString("color");
        }
    }

    /**
     * Set a hint to the system about whether this fragment's UI is currently visible
     * to the user. This hint defaults to true and is persistent across fragment instance
     * state save and restore.
     * <p/>
     * <p>An app may set this to false to indicate that the fragment's UI is
     * scrolled out of visibility or is otherwise not directly visible to the user.
     * This may be used by the system to prioritize operations such as fragment lifecycle updates
     * or loader ordering behavior.</p>
     *
     * @param isVisibleToUser true if this fragment's UI is currently visible to the user (default),
     *                        false if it is not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes the selection each time the page becomes visible, since the shared selected
        // color may have changed on another page.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            refreshFromPalette();
        }
    }

    /* Called on UIThread*/
    public void refreshFromPalette() {
        try {
            if(adapter != null){
                adapter.selectColor(ColorPalette.selectedColor);
                adapter.notifyDataSetChanged();
            }

        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Called to have the fragment instantiate its user interface
     * view.  This is optional, and non-graphical fragments can return null.
     * This will be called between {@link #onCreate(Bundle)} and
     * {@link #onViewCreated(View, Bundle)}.
     * <p>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param parent         The parent view that the fragment's UI should be
     *                       attached to.  The fragment should not actually attach the view
     *                       hierarchy to this parent, but this can be used to generate
     *                       the LayoutParams of the view.  This value may be null.
     * @param savedInstance the fragment is being re-constructed from
     *               a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstance) {
        View root = inflater.inflate(R.layout.background_color_fragment, parent, false);
        recyclerView = root.findViewById(R.id.listAllFont);
        pickColorButton = root.findViewById(R.id.btnColorPicker);
        // 1 is Configuration.ORIENTATION_PORTRAIT. The cancel button is looked up only in the
        // other layout, and is null in portrait.
        if(getResources().getConfiguration().orientation !=1 ){
            cancelButton = root.findViewById(R.id.btnCancel);
        }
        return root;
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     *
     * @param view     The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param bundle If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Must use the same orientation test as onCreateView, or cancelButton is null here.
        if(getResources().getConfiguration().orientation !=1 ){
            cancelButton.setOnClickListener(this);
        }

        pickColorButton.setOnClickListener(this);

        adapter = new ColorPickerAdapter(activity16,
                new ColorPickerAdapter.OnColorSelectListener() {
                    @Override
                    public void onColorSelected(int color) {
                        if (callback != null) {
                            callback.onColorChange(color);
                        }
                    }
                },
                ContextCompat.getColor(activity16, android.R.color.transparent),
                ContextCompat.getColor(activity16, R.color.color_dark));

        adapter.selectColor(ColorPalette.selectedColor);
        adapter.selectColor(ColorPalette.selectedColor);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity16);
        // Portrait scrolls the palette horizontally, and landscape scrolls it vertically.
        if(activity16.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        }else{
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    /**
     * When a view that has previously had an OnClickListener attached
     * to it is clicked, this method is called. Override this method
     * to handle the click events. This is identical to {@link View.OnClickListener#onClick(View)}
     *
     * @param view the view been clicked
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // btnCancel is wired up only outside portrait.
            case R.id.btnCancel:
                closePage();
                break;

            case R.id.btnColorPicker:
                if (callback != null) {
                    callback.openColorPicker();
                }
                break;
        }
    }

    /**
     * Closes the page by popping the back stack at once. The else branch
     * logs the child manager's count, not the count of the manager that was checked.
     */
    public void closePage() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        } else {
            new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
        }
    }
}
