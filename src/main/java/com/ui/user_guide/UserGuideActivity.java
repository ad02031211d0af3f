package com.ui.user_guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.nra.postermaker.R;

import unnamed.SessionManager;
import unnamed.UserGuideOneFragment;
import unnamed.UserGuideThreeFragment;
import unnamed.UserGuideTwoFragment;

/**
 * The user guide: its three pages in a pager. Opened from settings, and by the editor on its first
 * run ("is_first_time"), which is over once the guide has been shown.
 */
public class UserGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);
        // The flag is cleared as soon as the guide opens, whether or not every page is viewed.
        SessionManager.getInstance().editor.putBoolean("is_first_time", false).commit();
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 2, the last page, falls to default.
                switch (position) {
                    case 0:
                        return new UserGuideOneFragment();
                    case 1:
                        return new UserGuideTwoFragment();
                    default:
                        return new UserGuideThreeFragment();
                }
            }

            @Override
            public int getCount() {
                // Must match the pages in getItem; a larger count would repeat the third page.
                return 3;
            }
        });
    }
}
