package com.ui.fragment.sticker.new_ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.nra.postermaker.R;

import unnamed.StickerEditorFragment;

/**
 * Picks a sticker, graphic, shape or text art (bundle "logo_sticker_type") for the portrait editor.
 * The editor's "bundle" extra becomes the fragment's arguments, and the fragment is added under its
 * class name as tag, which is how the pages find it. The fragment sets this screen's result.
 */
public class StickerActivityPortrait extends AppCompatActivity {

    /**
     * Builds the screen and, on first creation only, adds the sticker fragment with the editor's
     * arguments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_host);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            StickerEditorFragment fragment = new StickerEditorFragment();
            // With no "bundle" extra the fragment gets null arguments.
            fragment.setArguments(getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layoutFHostFragment, fragment, StickerEditorFragment.class.getName())
                    .commit();
        }
    }

    /**
     * The image pickers and the crop screen are started from this activity, so their results are
     * handed on to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of activities started from this screen land here, so they are passed on below.
        super.onActivityResult(requestCode, resultCode, data);
        // The tag must match the one used in onCreate.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(StickerEditorFragment.class.getName());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
