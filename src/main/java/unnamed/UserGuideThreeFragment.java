/*
 * Shows another user guide page with three pairs of icon and guide image views, filled with
 * drawables through a Glide-backed loader. Unlike the first guide page, the loader is created in
 * onCreate from the activity captured in onAttach. This depends on onAttach running first, which
 * the fragment lifecycle guarantees.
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

public final class UserGuideThreeFragment extends BaseProgressFragment {
    private ImageLoader iconBinder;
    private Activity hostActivity;
    private ImageView guide3;
    private ImageView icon3;
    private ImageView guide2;
    private ImageView icon2;
    private ImageView guide1;
    private ImageView icon1;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Reads the activity field inherited from BaseProgressFragment once super.onAttach has
        // run.
        this.hostActivity = this.activity;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the hostActivity set in onAttach, which the lifecycle always calls before onCreate.
        this.iconBinder = new GlideImageLoader(this.hostActivity);
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to container; the fragment manager adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_user_guide_three, container, false);
        this.guide3 = (ImageView)view.findViewById(R.id.btnGuide3);
        this.guide2 = (ImageView)view.findViewById(R.id.btnGuide2);
        this.guide1 = (ImageView)view.findViewById(R.id.btnGuide1);
        this.icon3 = (ImageView)view.findViewById(R.id.btnIcon3);
        this.icon2 = (ImageView)view.findViewById(R.id.btnIcon2);
        this.icon1 = (ImageView)view.findViewById(R.id.btnIcon1);
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Icons take the plain drawables and guides take the underscore-suffixed ones, pairing
        // shape, text art and my art by index 1 to 3.
        this.iconBinder.loadResource(this.icon1, R.drawable.ic_user_guide_shape);
        this.iconBinder.loadResource(this.icon2, R.drawable.ic_user_guide_text_art);
        this.iconBinder.loadResource(this.icon3, R.drawable.ic_user_guide_my_art);
        this.iconBinder.loadResource(this.guide1, R.drawable.ic_user_guide_shape_);
        this.iconBinder.loadResource(this.guide2, R.drawable.ic_user_guide_text_art_);
        this.iconBinder.loadResource(this.guide3, R.drawable.ic_user_guide_my_art_);
    }
}
