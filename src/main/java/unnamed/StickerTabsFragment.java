/*
 * Hosts the controls for one sticker, which is read from the "logo_sticker" argument. In portrait
 * it fills a ViewPager and TabLayout with child pages: edit, rotation, zoom, an optional color
 * page and opacity. In landscape it shows a row of buttons, and each one swaps a single control
 * fragment into the activity's layoutTextFragment container on the back stack. The sticker's
 * color, opacity and angle are copied into static ColorPalette fields, which RotateControlFragment
 * reads to place its bar; this happens when the pages are built and again in restoreState.
 * restoreState also refreshes any control already showing, and updateTabsForColor rebuilds or
 * hides the color control when the sticker's color-change flag differs from the one last used.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nra.postermaker.R;
import com.ui.view.MyViewPager;

import java.util.ArrayList;

public class StickerTabsFragment extends BaseProgressFragment implements View.OnClickListener {

    private MyViewPager viewPager;
    private TabLayout tabLayout;
    private TextView loadingIndicator;
    private TabPagerAdapter adapter;
    private ImageView cancelButton;
    private LinearLayoutCompat editStickerButton;
    private LinearLayoutCompat arrowButton;
    private LinearLayoutCompat rotationButton;
    private LinearLayoutCompat zoomButton;
    private LinearLayoutCompat colorButton;
    private LinearLayoutCompat opacityButton;
    private boolean colorChangeEnabled = false;
    private Activity hostActivity;
    /**
     * The sticker being edited. It is null when there are no arguments or no "logo_sticker" entry,
     * and restoreState replaces it.
     */
    StickerJson sticker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = activity;
        // Created before any view exists, using the child fragment manager so that the pager pages
        // belong to this fragment. clearTabs later replaces it.
        adapter = new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if (arguments != null) {
            sticker = (StickerJson) arguments.getSerializable("logo_sticker");

            if (sticker != null) {
                // colorChangeEnabled records the flag the controls were built for.
                // updateTabsForColor compares against it to decide whether a rebuild is needed.
                colorChangeEnabled = sticker.getStickerColorChange();
                new StringBuilder("Selected Sticker : ").append(sticker.toString());
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.sticker_fragment_main_sub_new, container, false);

        // Only the views used in the current orientation are looked up, so every later use of
        // these fields repeats this orientation test.
        if (getResources().getConfiguration().orientation == 1) {
            viewPager = layout.findViewById(R.id.viewpager);
            cancelButton = layout.findViewById(R.id.btnCancel);
            tabLayout = layout.findViewById(R.id.tabLayout);
            loadingIndicator = layout.findViewById(R.id.loadingIndicator);
            // Keeps up to ten pages on each side alive, which is more than the five tabs at most,
            // so swiping never destroys a page.
            viewPager.setOffscreenPageLimit(10);
        } else {
            cancelButton = layout.findViewById(R.id.btnCancel);
            arrowButton = layout.findViewById(R.id.btnControlArrow);
            rotationButton = layout.findViewById(R.id.btnControlRotation);
            zoomButton = layout.findViewById(R.id.btnControlZoom);
            editStickerButton = layout.findViewById(R.id.btnEditSticker);
            colorButton = layout.findViewById(R.id.btnLandColor);
            opacityButton = layout.findViewById(R.id.btnLandOpacity);
        }
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelButton.setOnClickListener(this);

        if (getResources().getConfiguration().orientation == 1) {
            rebuildTabs();
        } else {
            editStickerButton.setOnClickListener(this);
            arrowButton.setOnClickListener(this);
            rotationButton.setOnClickListener(this);
            zoomButton.setOnClickListener(this);
            colorButton.setOnClickListener(this);
            opacityButton.setOnClickListener(this);
            // No pager exists in landscape. onCreate set colorChangeEnabled from this same
            // sticker, so this call triggers no rebuild and only sets which buttons show and syncs
            // any control already open.
            updateTabsForColor(sticker != null && sticker.getStickerColorChange());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:

                // The listener hears the cancel before the back stack pops.
                if (listener != null)
                    listener.onCancel();

                final FragmentManager fragmentManager = getFragmentManager();

                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0)
                {
                    fragmentManager.popBackStackImmediate();
                    return;
                }

                new StringBuilder().append("Back Stack Entry Count : ").append(getChildFragmentManager().getBackStackEntryCount());
                break;
            case R.id.btnEditSticker:
                // The color-change flag comes from the sticker, so the opened editor hides eraser
                // and crop for stickers that can be recolored.
                StickerEditFragment fragmentSubTabStickerEdit = StickerEditFragment.newInstance(listener, sticker != null && sticker.getStickerColorChange());
                showFragment(fragmentSubTabStickerEdit);
                break;
            case R.id.btnControlArrow:
                TextEditFragment textEditFragment = new TextEditFragment();
                textEditFragment.listener = StickerTabsFragment.this.listener;
                showFragment(textEditFragment);
                break;
            case R.id.btnControlRotation:
                RotateControlFragment rotateControlFragment = RotateControlFragment.newInstance(StickerTabsFragment.this.listener);
                // Falls back to 360 when the sticker has no angle. The "rotation" key is the one
                // RotateControlFragment.onCreate reads.
                float rotation = 360;
                if (sticker != null && sticker.getAngle() != null)
                    rotation = sticker.getAngle().floatValue();

                Bundle bundle2 = new Bundle();
                bundle2.putFloat("rotation", rotation);
                rotateControlFragment.setArguments(bundle2);
                showFragment(rotateControlFragment);
                break;
            case R.id.btnControlZoom:
                ZoomControlFragment zoomControlFragment = ZoomControlFragment.newInstance(StickerTabsFragment.this.listener);
                // A fixed zoom of 15, the same value that rebuildTabs and restoreState put into
                // ColorPalette.zoomProgress.
                float zoom = 15;
                Bundle bundle3 = new Bundle();
                bundle3.putFloat("zoom", zoom);
                zoomControlFragment.setArguments(bundle3);
                showFragment(zoomControlFragment);
                break;

            case R.id.btnLandColor:
                BackgroundColorFragment2 backgroundColorFragmentnew = BackgroundColorFragment2.newInstance(StickerTabsFragment.this.listener);
                // Clears any arguments, so the color page is created without a bundle.
                backgroundColorFragmentnew.setArguments(null);
                showFragment(backgroundColorFragmentnew);
                break;

            case R.id.btnLandOpacity:
                OpacityFragment opacityFragment = new OpacityFragment();
                opacityFragment.listener = StickerTabsFragment.this.listener;
                // Opacity defaults to 100 when the sticker has none, and intValue drops any
                // fraction.
                int opacity = 100;
                if (sticker != null && sticker.getOpacity() != null)
                    opacity = sticker.getOpacity().intValue();
                Bundle bundle4 = new Bundle();
                bundle4.putInt("opacity", opacity);
                opacityFragment.setArguments(bundle4);
                showFragment(opacityFragment);
                break;

        }
    }

    private void showFragment(final Fragment fragment) {
        new StringBuilder().append("fragment -> ").append(fragment.getClass().getName());
        // Uses the activity's fragment manager, not the child one, so the control replaces
        // whatever layoutTextFragment holds. The class name serves as both back stack name and
        // tag, which is how restoreState and updateTabsForColor find these fragments again; that
        // lookup returns a single fragment per tag.
        if (ShareHelper.isActivityAlive(getActivity())) {

           final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.addToBackStack(fragment.getClass().getName());
            ft.replace(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, but the change is then not part of that saved state.
            ft.commitAllowingStateLoss();
        }
    }

    private void rebuildTabs() {
        try {
            // clearTabs replaces the adapter field with a fresh, empty adapter, so the addFragment
            // calls below fill that new instance.
            adapter.clearTabs();
            // Defaults apply when the sticker lacks a value: white, opacity 100, angle 360 (the
            // rotation bar's midpoint, same as 0) and zoom 15. Color.parseColor throws
            // IllegalArgumentException on an unparsable string; the catch below prints it, and no
            // pages are added.
            ColorPalette.selectedColor = Color.parseColor((sticker != null && sticker.getColor() != null && !sticker.getColor().isEmpty()) ? sticker.getColor() : "#FFFFFF");
            ColorPalette.stickerOpacity = (sticker != null && sticker.getOpacity() != null ? sticker.getOpacity().intValue() : 100.0f);
            ColorPalette.rotation = (float) (sticker != null && sticker.getAngle() != null ? sticker.getAngle() : 360.0f);
            ColorPalette.zoomProgress = 15.0f;
            // Each page is created once here and handed out by getItem. The color page is added
            // only for stickers whose color can change, so there are four or five pages. A null
            // sticker throws at this call, and the catch leaves the pager empty.
            adapter.addFragment(StickerEditFragment.newInstance(this.listener, sticker.getStickerColorChange()), "Edit");
            adapter.addFragment(RotateControlFragment.newInstance(this.listener), "Rotation");
            adapter.addFragment(ZoomControlFragment.newInstance(listener), "Zoom");
            if (sticker.getStickerColorChange()) {
                adapter.addFragment(BackgroundColorFragment2.newInstance(this.listener), "Color");
            }
            adapter.addFragment(OpacityFragment.newInstance(this.listener, sticker.getOpacity()), "Opacity");
            // The adapter is set again after filling because clearTabs attached it while it was
            // empty and nothing notifies the pager of the added pages. setupWithViewPager then
            // creates one tab per page title.
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Switches to the sticker in bundle2, or re-applies the current one when bundle2 is null. It
     * reseeds ColorPalette, lets updateTabsForColor rebuild or adjust the controls, and then asks
     * each open control to re-read the palette.
     */
    public final void restoreState(Bundle bundle2) {
        try {

            if (bundle2 != null) {
                sticker = (StickerJson) bundle2.getSerializable("logo_sticker");
            }

            ColorPalette.selectedColor = Color.parseColor((sticker != null && sticker.getColor() != null && !sticker.getColor().isEmpty()) ? sticker.getColor() : "#FFFFFF");
            ColorPalette.stickerOpacity = (sticker != null && sticker.getOpacity() != null ? sticker.getOpacity().intValue() : 100.0f);
            ColorPalette.rotation = (float) (sticker != null && sticker.getAngle() != null ? sticker.getAngle() : 360.0f);
            ColorPalette.zoomProgress = 15.0f;

            // sticker must be non-null here. Otherwise the exception is caught and no control is
            // refreshed.
            updateTabsForColor(sticker.getStickerColorChange());

            if (ShareHelper.isActivityAlive(getActivity())) {
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                // Each control type is checked in two places. The activity's fragment manager
                // holds a control opened by showFragment under its class-name tag. The pager's
                // current page lives in the child fragment manager, so that tag lookup does not
                // find it.
                Fragment fragment = adapter.currentFragment;

                RotateControlFragment rotateControlFragment = (RotateControlFragment) supportFragmentManager.findFragmentByTag(RotateControlFragment.class.getName());
                if (rotateControlFragment != null) {
                    rotateControlFragment.refreshFromPalette();
                }
                if (adapter != null && fragment != null && (fragment instanceof RotateControlFragment)) {
                    ((RotateControlFragment) fragment).refreshFromPalette();
                }
                ZoomControlFragment zoomControlFragment = (ZoomControlFragment) supportFragmentManager.findFragmentByTag(ZoomControlFragment.class.getName());
                if (zoomControlFragment != null) {
                    zoomControlFragment.refreshFromPalette();
                }
                if (adapter != null && fragment != null && (fragment instanceof ZoomControlFragment)) {
                    ((ZoomControlFragment) fragment).refreshFromPalette();
                }
                BackgroundColorFragment2 backgroundColorFragment2 = (BackgroundColorFragment2) supportFragmentManager.findFragmentByTag(BackgroundColorFragment2.class.getName());
                if (backgroundColorFragment2 != null) {
                    backgroundColorFragment2.refreshFromPalette();
                }
                if (adapter != null && fragment != null && (fragment instanceof BackgroundColorFragment2)) {
                    ((BackgroundColorFragment2) fragment).refreshFromPalette();
                }
                OpacityFragment opacityFragment = (OpacityFragment) supportFragmentManager.findFragmentByTag(OpacityFragment.class.getName());
                if (opacityFragment != null) {
                    opacityFragment.refreshFromPalette();
                }
                if (adapter != null && fragment != null && (fragment instanceof OpacityFragment)) {
                    ((OpacityFragment) fragment).refreshFromPalette();
                }

            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void updateTabsForColor(boolean isStickerColorChange) {
        // Rebuilds only when the flag differs from the one the current controls were built for,
        // then records the new flag. Repeated calls with the same value skip the rebuild.
        if (colorChangeEnabled != isStickerColorChange) {
            rebuildTabs();
            colorChangeEnabled = isStickerColorChange;
        }

        // landscape
        if (getResources().getConfiguration().orientation != 1) {

            // The edit button is visible in both cases; only the color button follows the flag.
            if (isStickerColorChange) {
                editStickerButton.setVisibility(View.VISIBLE);
                colorButton.setVisibility(View.VISIBLE);
            } else {
                editStickerButton.setVisibility(View.VISIBLE);
                colorButton.setVisibility(View.GONE);
            }

            if (ShareHelper.isActivityAlive(getActivity())) {
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                StickerEditFragment fragmentSubTabStickerEdit = (StickerEditFragment) supportFragmentManager.findFragmentByTag(StickerEditFragment.class.getName());
                if (fragmentSubTabStickerEdit != null) {
                    // An open sticker editor updates its eraser and crop buttons in place instead
                    // of being reopened.
                    fragmentSubTabStickerEdit.setControlsVisible(isStickerColorChange);
                }
                if (!isStickerColorChange) {
                    BackgroundColorFragment2 backgroundColorFragment2 = (BackgroundColorFragment2) supportFragmentManager.findFragmentByTag(BackgroundColorFragment2.class.getName());
                    if (backgroundColorFragment2 != null) {
                        // A color page left open for a sticker that can no longer be recolored is
                        // closed.
                        backgroundColorFragment2.closePage();
                    }
                }
            }
        }
    }

    /**
     * Declared as an inner class so clearTabs can reach the enclosing fragment's pager, tab row
     * and adapter field. Pages and titles are kept in two parallel lists, and addFragment grows
     * both together, so an index refers to the same page in each.
     */
    public final class TabPagerAdapter extends FragmentStatePagerAdapter {
        private final ArrayList<Fragment> fragments = new ArrayList<>();
        private final ArrayList<String> titles = new ArrayList<>();
        Fragment currentFragment;

        @Override
        public final Fragment getItem(int i) {
            // Returns the prebuilt instance instead of creating one. Whenever the pager asks for
            // position i, it gets the same fragment, with the listener newInstance gave it.
            return fragments.get(i);
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public final void addFragment(Fragment fragment, String str) {
            fragments.add(fragment);
            titles.add(str);
        }

        @Override
        public final CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            if (currentFragment != object) {
                // Remembers the page the pager currently shows so restoreState can refresh it.
                currentFragment = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }

        /**
         * After the lists are emptied the pager gets a new adapter, so it drops its cached pages
         * and no saved page state carries over to the rebuilt tabs.
         */
        public final void clearTabs() {
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            fragments.clear();
            titles.clear();
            viewPager.setAdapter(null);
            // The outer adapter field now points at a new instance. The instance this method runs
            // on is dropped, and rebuildTabs adds its pages to the new one.
            adapter = new TabPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
        }
    }

    /**
     * Handed to every control page and control fragment created here. It is held only in this
     * field, so a fragment recreated by the system starts with it null.
     */
    public BackgroundCallback listener;
}
