/*
 * Hosts one fragment passed in the launching Intent under "EXTRA_FRAGMENT_SIGNUP", with optional
 * arguments under "bundle", inside a toolbar screen. onCreate installs that fragment using its
 * class name as tag, and onActivityResult later uses those same tags to find the purchase and
 * premium fragments and hand them billing results. Two static flags let other code ask for the add
 * and save menu items at the next menu preparation. A pulsing "more apps" button opens another
 * instance of this activity hosting the marketing fragment, and is hidden once SessionManager
 * reports a purchase.
 */
package com.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nra.postermaker.R;

import unnamed.BaseFragment;
import unnamed.MarketingFragment;
import unnamed.PremiumFragment;
import unnamed.PurchaseAppFragment;
import unnamed.SessionManager;

public class BaseFragmentActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Static and one-shot: onPrepareOptionsMenu shows the matching item once and then clears the
     * flag, so a caller sets it and then calls invalidateOptionsMenu. The flags are shared by
     * every instance of this activity.
     */
    public static boolean showAddMenu = false, showSaveMenu = false;

    private ImageView moreAppButton;
    private YoYo.YoYoString moreAppAnimation;
    /**
     * True only when this instance was recreated from a saved state, because onSaveInstanceState
     * always writes true under "isStateSaved".
     */
    private boolean stateSaved = false;

    public TextView toolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        if(savedInstanceState!=null)
            stateSaved = savedInstanceState.getBoolean("isStateSaved",false);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbarTitle = (TextView) findViewById(R.id.toolBarTitle);
        moreAppButton = (ImageView) findViewById(R.id.btnMoreApp);
        toolbarTitle.setText("");
        toolbar.setNavigationIcon(R.drawable.ic_editor_back_white);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View v)
            {
                // finishAfterTransition needs API 21, so older devices fall back to a plain
                // finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    finishAfterTransition();
                else
                    finish();
            }
        });

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        BaseFragment fragment = (BaseFragment) getIntent().getSerializableExtra("EXTRA_FRAGMENT_SIGNUP");
        if(fragment!=null)
        {
            fragment.setArguments(getIntent().getBundleExtra("bundle"));

            // The marketing screen hides its own "more apps" button, because that button would
            // only open the marketing screen again.
            if(fragment.getClass().getName().equals(MarketingFragment.class.getName()))
            {
               moreAppButton.setVisibility(View.GONE);
            }
            else
            {
                moreAppButton.setVisibility(View.VISIBLE);
            }

            // On recreation the fragment manager restores the fragment it already held, so the
            // transaction is committed only on a fresh launch. The class-name tag is what
            // onActivityResult searches by.
            if(!stateSaved)
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.layoutFHostFragment, fragment, fragment.getClass().getName());
                fragmentTransaction.commit();
            }
            // Rebuilds the menu so that onPrepareOptionsMenu sees any flag set while the fragment
            // was being set up.
            invalidateOptionsMenu();

        }
        try {
            // repeat(-1) pulses the button until onDestroy stops it; animation failures are only
            // logged so they cannot stop the screen from opening.
            moreAppAnimation = YoYo.with(Techniques.Pulse).duration(700).repeat(-1).playOn(moreAppButton);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        moreAppButton.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if(SessionManager.getInstance().isPurchased())
        {
            // INVISIBLE rather than GONE keeps the button's space in the toolbar layout.
            moreAppButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isStateSaved",true);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Each item is hidden at every preparation unless its flag was set since the last one. For
        // example, setting showSaveMenu and invalidating shows Save once, and the next
        // invalidation hides it again.
        if(showAddMenu)
        {
            menu.findItem(R.id.menu_add_new).setVisible(true);
            showAddMenu = false;
        }
        else
        {
            menu.findItem(R.id.menu_add_new).setVisible(false);
        }

        if(showSaveMenu)
        {
            menu.findItem(R.id.menu_save).setVisible(true);
            showSaveMenu = false;
        }
        else
        {
            menu.findItem(R.id.menu_save).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Results are routed by hand to the purchase and premium fragments, matched by the
        // class-name tags used in onCreate. Either fragment may be absent, in which case it is
        // skipped.
        PurchaseAppFragment purchaseAppFragment  = (PurchaseAppFragment) fragmentManager.findFragmentByTag(PurchaseAppFragment.class.getName());
        if(purchaseAppFragment!=null)
        {
            purchaseAppFragment.onActivityResult(requestCode,resultCode,data);
        }

        PremiumFragment premiumFragment = (PremiumFragment) fragmentManager.findFragmentByTag(PremiumFragment.class.getName());

        if(premiumFragment!=null)
        {
            premiumFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (moreAppAnimation != null) {
            // Stops the endless pulse started in onCreate so that it no longer runs on the button
            // after destruction.
            moreAppAnimation.stop(true);
            moreAppAnimation = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnMoreApp:
            {
                // Starts a new instance of this same activity, with a fresh MarketingFragment as
                // its hosted screen.
                Intent intent = new Intent(this,BaseFragmentActivity.class);
                intent.putExtra("EXTRA_FRAGMENT_SIGNUP",new MarketingFragment());
                startActivity(intent);

                break;
            }
        }
    }
}
