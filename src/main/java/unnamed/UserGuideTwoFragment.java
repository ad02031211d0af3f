/*
 * Shows the user guide page for adding text, images, backgrounds and graphics, with four pairs of
 * icon and guide image views, each filled with a drawable through a Glide-backed loader. The host
 * activity is captured in onAttach, the loader is built from it in onCreate, the views are found
 * in onCreateView, and the images are loaded in onViewCreated, following the fragment lifecycle
 * order.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nra.postermaker.R;

public final class UserGuideTwoFragment extends BaseProgressFragment {
    private Activity hostActivity;
    private ImageLoader iconBinder;
    private ImageView guide4;
    private ImageView icon4;
    private ImageView guide3;
    private ImageView icon3;
    private ImageView guide2;
    private ImageView icon2;
    private ImageView guide1;
    private ImageView icon1;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Reads the activity field inherited from BaseProgressFragment after super.onAttach has
        // run.
        this.hostActivity = this.activity;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // hostActivity is already set here because onAttach precedes onCreate; building the loader
        // any earlier would miss it.
        this.iconBinder = new GlideImageLoader(this.hostActivity);
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the returned view to container.
        View view = inflater.inflate(R.layout.fragment_user_guide_two, container, false);
        this.guide4 = (ImageView)view.findViewById(R.id.btnGuide4);
        this.guide3 = (ImageView)view.findViewById(R.id.btnGuide3);
        this.guide2 = (ImageView)view.findViewById(R.id.btnGuide2);
        this.guide1 = (ImageView)view.findViewById(R.id.btnGuide1);
        this.icon4 = (ImageView)view.findViewById(R.id.btnIcon4);
        this.icon3 = (ImageView)view.findViewById(R.id.btnIcon3);
        this.icon2 = (ImageView)view.findViewById(R.id.btnIcon2);
        this.icon1 = (ImageView)view.findViewById(R.id.btnIcon1);
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Icon N shows the plain drawable and guide N the same name with a trailing underscore,
        // for N from 1 to 4; the ids and drawables must stay paired by index.
        this.iconBinder.loadResource(this.icon1, R.drawable.ic_user_guide_add_text);
        this.iconBinder.loadResource(this.icon2, R.drawable.ic_user_guide_add_image);
        this.iconBinder.loadResource(this.icon3, R.drawable.ic_user_guide_background);
        this.iconBinder.loadResource(this.icon4, R.drawable.ic_user_guide_graphics);
        this.iconBinder.loadResource(this.guide1, R.drawable.ic_user_guide_add_text_);
        this.iconBinder.loadResource(this.guide2, R.drawable.ic_user_guide_add_image_);
        this.iconBinder.loadResource(this.guide3, R.drawable.ic_user_guide_background_);
        this.iconBinder.loadResource(this.guide4, R.drawable.ic_user_guide_graphics_);
    }
}
