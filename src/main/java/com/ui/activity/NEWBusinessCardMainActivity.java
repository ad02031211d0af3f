package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nra.postermaker.R;

import unnamed.AdManager;
import unnamed.CategoryListFragment;
import unnamed.MyDesignFragment;
import unnamed.PremiumFragment;
import unnamed.SampleListFragment;
import unnamed.SessionManager;
import unnamed.SettingsFragment;

/**
 * The home screen: all templates, the categories and My Designs as pager pages, and the way to
 * settings.
 */
public class NEWBusinessCardMainActivity extends AppCompatActivity implements View.OnClickListener, AdManager.AdLoadCallback {
    private AdManager adManager;
    private InterstitialAd interstitialAd;
    private SampleListFragment sampleListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        adManager = new AdManager(this);
        AdManager.initConsent(this, this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        findViewById(R.id.btnSettings).setOnClickListener(this);

        if (!SessionManager.getInstance().isPurchased()) {
            adManager.loadBannerAd((AdView) findViewById(R.id.adView));
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialAd.loadAd(adManager.createAdRequest());
                    openSelectedTemplate();
                }
            });
            interstitialAd.loadAd(adManager.createAdRequest());
        }
    }

    /**
     * Called by the templates page when a template is picked: an interstitial first when one is
     * loaded and the user has not bought the app, then the template opens.
     */
    public void showAdThenOpenPage() {
        if (interstitialAd != null && !SessionManager.getInstance().isPurchased() && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openSelectedTemplate();
        }
    }

    /**
     * The consent form's ad-free choice opens the premium screen.
     */
    @Override
    public void onAdFreeChosen() {
        Intent intent = new Intent(this, BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new PremiumFragment());
        startActivity(intent);
    }

    private void openSelectedTemplate() {
        if (sampleListFragment != null) {
            sampleListFragment.openSelectedTemplate();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSettings) {
            Intent intent = new Intent(this, BaseFragmentActivity.class);
            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", new SettingsFragment());
            startActivity(intent);
        }
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {
        private final int[] titles = {R.string.tab_templates, R.string.tab_categories, R.string.tab_my_design};

        HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new SampleListFragment();
                case 1:
                    return new CategoryListFragment();
                default:
                    return new MyDesignFragment();
            }
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            if (page instanceof SampleListFragment) {
                sampleListFragment = (SampleListFragment) page;
            }
            return page;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }
    }
}
