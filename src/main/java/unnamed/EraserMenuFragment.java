/*
 * Runs the eraser toolbar of six buttons, each with an icon and a label. Tapping one clears every
 * highlight through resetToolStates and highlights the chosen tool. When subMenuCallback is set,
 * it also switches the editing mode and swaps an EraserOptionsFragment for that mode into the
 * sub_menu container. Zoom (pan mode 0) is selected when the view is created. The reset button
 * instead asks for confirmation in a MessageDialog and only briefly shows its pressed look. The
 * EraserChangeListener given to newInstance is passed on to each options fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nra.postermaker.R;

public final class EraserMenuFragment extends BaseProgressFragment implements View.OnClickListener {
    /**
     * Set only through newInstance and handed unchanged to every EraserOptionsFragment this menu
     * creates.
     */
    private EraserChangeListener listener = null;
    /**
     * Not set in this class. While it is null, taps only change the highlighting, and no mode
     * switch or sub-menu swap happens.
     */
    EraserModeListener subMenuCallback = null;
    private ImageView eraserIcon;
    private ImageView autoIcon;
    private ImageView lassoIcon;
    private ImageView restoreIcon;
    private ImageView zoomIcon;
    private ImageView resetIcon;
    private TextView eraserLabel;
    private TextView autoLabel;
    private TextView lassoLabel;
    private TextView restoreLabel;
    private TextView zoomLabel;
    private TextView resetLabel;

    /**
     * The listener is stored in a field, not in the arguments Bundle.
     */
    public static EraserMenuFragment newInstance(EraserChangeListener listener) {
        EraserMenuFragment menuFragment = new EraserMenuFragment();
        menuFragment.listener = listener;
        return menuFragment;
    }

    private Activity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Copies the inherited activity field after super.onAttach has run. All the colour lookups
        // below use hostActivity.
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view just passed in, because onCreateView has already returned it.
        getView().findViewById(R.id.btn_eraser).setOnClickListener(this);
        getView().findViewById(R.id.btn_auto).setOnClickListener(this);
        getView().findViewById(R.id.btn_lasso).setOnClickListener(this);
        getView().findViewById(R.id.btn_restore).setOnClickListener(this);
        getView().findViewById(R.id.btn_zoom).setOnClickListener(this);
        getView().findViewById(R.id.btn_reset).setOnClickListener(this);

        eraserIcon = (ImageView) getView().findViewById(R.id.img_eraser);
        autoIcon = (ImageView) getView().findViewById(R.id.img_auto);
        lassoIcon = (ImageView) getView().findViewById(R.id.img_lasso);
        restoreIcon = (ImageView) getView().findViewById(R.id.img_restore);
        zoomIcon = (ImageView) getView().findViewById(R.id.img_zoom);
        resetIcon = (ImageView) getView().findViewById(R.id.img_reset);

        eraserLabel = (TextView) getView().findViewById(R.id.tv_eraser);
        autoLabel = (TextView) getView().findViewById(R.id.tv_auto);
        lassoLabel = (TextView) getView().findViewById(R.id.tv_lasso);
        restoreLabel = (TextView) getView().findViewById(R.id.tv_restore);
        zoomLabel = (TextView) getView().findViewById(R.id.tv_zoom);
        resetLabel = (TextView) getView().findViewById(R.id.tv_reset);

        // Icons and labels must be bound before these calls, since both methods write to them.
        resetToolStates();
        selectZoomTool();
    }

    @Override
    public void onClick(View v) {
        // Clearing every highlight first keeps at most one tool shown as pressed.
        resetToolStates();
        switch (v.getId()) {
            case R.id.btn_eraser:
                eraserIcon.setImageResource(R.drawable.er_ic_eraser_press);
                eraserLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label_press));
                if (subMenuCallback != null) {
                    subMenuCallback.selectEraseMode();
                    // Mode 1 is manual erase, and replace() drops whichever options fragment was
                    // showing. EraserOptionsFragment stores the mode in a static field, so the
                    // newest instance decides it.
                    getChildFragmentManager().beginTransaction().replace(R.id.sub_menu, EraserOptionsFragment.newInstance(listener, 1)).commit();

                }
                break;

            case R.id.btn_auto:
                autoIcon.setImageResource(R.drawable.er_ic_auto_press);
                autoLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label_press));
                if (subMenuCallback != null) {
                    subMenuCallback.selectPickMode();
                    // Mode 4 is the colour-based auto tool, whose size slider becomes a tolerance
                    // threshold.
                    getChildFragmentManager().beginTransaction().replace(R.id.sub_menu, EraserOptionsFragment.newInstance(listener, 4)).commit();
                }
                break;

            case R.id.btn_lasso:
                lassoIcon.setImageResource(R.drawable.er_ic_lasso_press);
                lassoLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label_press));
                if (subMenuCallback != null) {
                    subMenuCallback.selectLassoMode();
                    // Mode 7 gives the lasso tool the same size slider as manual erase.
                    getChildFragmentManager().beginTransaction().replace(R.id.sub_menu, EraserOptionsFragment.newInstance(listener, 7)).commit();
                }
                break;

            case R.id.btn_restore:
                restoreIcon.setImageResource(R.drawable.er_ic_restore_press);
                restoreLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label_press));
                if (subMenuCallback != null) {
                    subMenuCallback.selectPatternMode();
                    // selectPatternMode is paired with mode 2, which the options fragment treats
                    // as manual restore.
                    getChildFragmentManager().beginTransaction().replace(R.id.sub_menu, EraserOptionsFragment.newInstance(listener, 2)).commit();
                }
                break;

            case R.id.btn_zoom:
                selectZoomTool();
                break;

            case R.id.btn_reset:
                resetLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label_press));
                resetIcon.setImageResource(R.drawable.er_ic_reset_all_press);
                // Reset changes nothing until confirmed. Only the positive button triggers
                // resetImage, and only if subMenuCallback is set.
                MessageDialog dialog = MessageDialog.newInstance(getString(R.string.dialog_confirm), getString(R.string.reset_dialog),
                        getString(R.string.yes), getString(R.string.no));
                dialog.setListener(new DialogResultListener() {
                    @Override
                    public void onResult(int dialogResult) {
                        if (dialogResult == DialogInterface.BUTTON_POSITIVE) {
                            if (subMenuCallback != null) {
                                subMenuCallback.resetImage();
                            }
                        }
                    }
                });
                MessageDialog.showDialog(dialog, hostActivity);

                // The pressed look is undone after 150 ms whatever the dialog result, so reset
                // never stays highlighted. The Handler is created on the UI thread that runs
                // onClick.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetIcon.setImageResource(R.drawable.er_ic_reset_all);
                        resetLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label));
                    }
                }, 150);

                break;

            default:
                break;
        }

    }

    /**
     * Puts every icon and label back to its unpressed look. The tool switch itself is left to the
     * caller.
     */
    private void resetToolStates() {
        eraserIcon.setImageResource(R.drawable.er_ic_eraser);
        autoIcon.setImageResource(R.drawable.er_ic_auto);
        lassoIcon.setImageResource(R.drawable.er_ic_lasso);
        restoreIcon.setImageResource(R.drawable.er_ic_restore);
        zoomIcon.setImageResource(R.drawable.er_ic_zoom);
        resetIcon.setImageResource(R.drawable.er_ic_reset_all);

        eraserLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label));
        autoLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label));
        lassoLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label));
        restoreLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label));
        zoomLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label));
        resetLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label));
    }

    /**
     * Highlights zoom. With a callback set, it also turns on pan mode and shows the options
     * fragment for mode 0, which hides its tool panel.
     */
    private void selectZoomTool() {
        zoomIcon.setImageResource(R.drawable.er_ic_zoom_press);
        zoomLabel.setTextColor(ContextCompat.getColor(hostActivity, R.color.color_eraser_tool_label_press));
        if (subMenuCallback != null) {
            subMenuCallback.enablePanMode();
            getChildFragmentManager().beginTransaction().replace(R.id.sub_menu, EraserOptionsFragment.newInstance(listener, 0)).commit();
        }
    }

}
