/*
 * Shows one page of the user guide. It inflates a layout of paired icon and guide image views and
 * fills each with a drawable through a Glide-backed loader. The loader is created in onAttach from
 * the host activity, the views are looked up in onCreateView, and the drawables are loaded in
 * onViewCreated. The fragment lifecycle runs these in that order, so the loader and the views all
 * exist before loading starts.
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

public final class UserGuideOneFragment extends BaseProgressFragment {
    private ImageLoader iconBinder;
    private Activity hostActivity;
    private ImageView guide7;
    private ImageView icon7;
    private ImageView guide6;
    private ImageView icon6;
    private ImageView guide5;
    private ImageView icon5;
    private ImageView guide4;
    private ImageView icon4;
    private ImageView guide3;
    private ImageView icon3;
    private ImageView guide1;
    private ImageView icon1;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Reads the activity field inherited from BaseProgressFragment after super.onAttach has
        // run; the loader on the next line is built from whatever that field holds at this point.
        this.hostActivity = this.activity;
        this.iconBinder = new GlideImageLoader(this.hostActivity);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager, not the inflater, adds the returned
        // view to container.
        View view = inflater.inflate(R.layout.fragment_user_guide_one, container, false);
        // Six guide views and six icon views, numbered 1 and 3 to 7 to match the layout ids;
        // onViewCreated pairs icon N with guide N.
        this.guide7 = (ImageView)view.findViewById(R.id.btnGuide7);
        this.guide6 = (ImageView)view.findViewById(R.id.btnGuide6);
        this.guide5 = (ImageView)view.findViewById(R.id.btnGuide5);
        this.guide4 = (ImageView)view.findViewById(R.id.btnGuide4);
        this.guide3 = (ImageView)view.findViewById(R.id.btnGuide3);
        this.guide1 = (ImageView)view.findViewById(R.id.btnGuide1);
        this.icon7 = (ImageView)view.findViewById(R.id.btnIcon7);
        this.icon6 = (ImageView)view.findViewById(R.id.btnIcon6);
        this.icon5 = (ImageView)view.findViewById(R.id.btnIcon5);
        this.icon4 = (ImageView)view.findViewById(R.id.btnIcon4);
        this.icon3 = (ImageView)view.findViewById(R.id.btnIcon3);
        this.icon1 = (ImageView)view.findViewById(R.id.btnIcon1);
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each icon gets the plain drawable and its guide gets the same name with a trailing
        // underscore. Adding a step therefore needs a new id pair, two fields, two lookups and two
        // loads.
        this.iconBinder.loadResource(this.icon1, R.drawable.ic_user_guide_duplicate);
        this.iconBinder.loadResource(this.icon3, R.drawable.ic_user_guide_lock);
        this.iconBinder.loadResource(this.icon4, R.drawable.ic_user_guide_layer);
        this.iconBinder.loadResource(this.icon5, R.drawable.ic_user_guide_undo);
        this.iconBinder.loadResource(this.icon6, R.drawable.ic_user_guide_redo);
        this.iconBinder.loadResource(this.icon7, R.drawable.ic_user_guide_save);
        this.iconBinder.loadResource(this.guide1, R.drawable.ic_user_guide_duplicate_);
        this.iconBinder.loadResource(this.guide3, R.drawable.ic_user_guide_lock_);
        this.iconBinder.loadResource(this.guide4, R.drawable.ic_user_guide_layer_);
        this.iconBinder.loadResource(this.guide5, R.drawable.ic_user_guide_undo_);
        this.iconBinder.loadResource(this.guide6, R.drawable.ic_user_guide_redo_);
        this.iconBinder.loadResource(this.guide7, R.drawable.ic_user_guide_save_);
    }
}
