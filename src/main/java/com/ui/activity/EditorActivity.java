package com.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import unnamed.PosterEditorFragment;

/**
 * Hosts the poster editor for a portrait design. The design arrives as the "bundle" extra
 * (orientation, re_edit_id, is_custom_design, json_obj), which becomes the editor's arguments.
 */
public class EditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the editor.
        if (savedInstanceState == null) {
            PosterEditorFragment editor = new PosterEditorFragment();
            editor.setArguments(getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, editor, PosterEditorFragment.class.getName())
                    .commit();
        }
    }

    private PosterEditorFragment getEditor() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PosterEditorFragment.class.getName());
        return fragment instanceof PosterEditorFragment ? (PosterEditorFragment) fragment : null;
    }

    /**
     * The editor starts the crop screen and the image pickers on this activity, so their results
     * are handed on to it. Requests a fragment started itself carry a fragment index in the upper
     * bits and reach that fragment through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PosterEditorFragment editor = getEditor();
        if (editor != null && (requestCode & 0xffff0000) == 0) {
            editor.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Back goes to the editor, which closes its panels first and asks before leaving. */
    @Override
    public void onBackPressed() {
        PosterEditorFragment editor = getEditor();
        if (editor != null) {
            editor.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }
}
