/*
 * Shows a gallery button and a cancel button, and forwards their clicks to colorListener. The
 * cancel button has separate portrait and landscape views, so only the one for the current
 * orientation is looked up and wired. Cancel also pops the fragment back stack when it has
 * entries.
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

import java.util.ArrayList;

public final class CameraFragment extends BaseProgressFragment implements View.OnClickListener {

    /**
     * The host sets this. If it is null, the gallery click does nothing, but cancel still pops the
     * back stack.
     */
    public BackgroundCallback colorListener;
    private Activity activity;
    private ArrayList<CatalogCategory> items = new ArrayList<>();
    private ImageView cancelPortraitButton,cancelLandscapeButton, galleryButton;
    private int orientation = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = super.activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R
                .layout.camera_fragment_main, container, false);
        galleryButton = view.findViewById(R.id.btnAddToGallery);

        // Only the button for the current orientation is looked up, so the other field stays null.
        // onViewCreated therefore repeats the same orientation test before adding click listeners.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            cancelPortraitButton = view.findViewById(R.id.btnCancel);
        }else {
            cancelLandscapeButton = view.findViewById(R.id.btnLandCancel);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        galleryButton.setOnClickListener(this);
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            cancelPortraitButton.setOnClickListener(this);
        else
            cancelLandscapeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddToGallery: {
                if (colorListener != null)
                    colorListener.onGalleryClick();
                break;
            }
            // Both cancel ids share one handler, so portrait and landscape behave the same.
            case R.id.btnLandCancel:case R.id.btnCancel: {
                if (colorListener != null)
                    colorListener.onCancel();

                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    // popBackStackImmediate runs the pop at once. With no entries, nothing is
                    // popped.
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStackImmediate();
                        break;
                    }
                }
                new StringBuilder("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
                break;
            }
            default:
                break;
        }
    }
}
