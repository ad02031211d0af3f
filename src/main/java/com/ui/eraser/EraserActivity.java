package com.ui.eraser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.nra.postermaker.R;

import unnamed.EraserFragment;

/**
 * Hosts EraserFragment for the image in the "img_path" extra (with an optional "bg_image" shown
 * behind it). The toolbar holds undo, redo and save; save returns the erased image to the caller
 * as "img_path" (a file URL), and leaving by back or up asks first and returns "".
 */
public class EraserActivity extends AppCompatActivity {
    /**
     * Set by the fragment once its image is ready; the menu does nothing before that.
     */
    public EraserFragment eraserFragment;
    private float undoAlpha = 0.5f;
    private float redoAlpha = 0.5f;
    private int undoCount;
    private int redoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        Toolbar toolbar = (Toolbar) findViewById(R.id.eraser_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.eraser_title);
        }
        // After recreation the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.eraser_container, EraserFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    public void setUndoAlpha(float alpha) {
        undoAlpha = alpha;
        supportInvalidateOptionsMenu();
    }

    public void setRedoAlpha(float alpha) {
        redoAlpha = alpha;
        supportInvalidateOptionsMenu();
    }

    /**
     * Number of strokes that can be undone and redone.
     */
    public void updateUndoRedo(int undo, int redo) {
        undoCount = undo;
        redoCount = redo;
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_eraser, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean idle = !EraserFragment.isProcessing;
        showState(menu.findItem(R.id.menu_eraser_undo), undoAlpha, idle && undoCount > 0);
        showState(menu.findItem(R.id.menu_eraser_redo), redoAlpha, idle && redoCount > 0);
        menu.findItem(R.id.menu_eraser_save).setEnabled(idle);
        return true;
    }

    private static void showState(MenuItem item, float alpha, boolean enabled) {
        item.setEnabled(enabled);
        if (item.getIcon() != null) {
            item.getIcon().mutate().setAlpha((int) (alpha * 255));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (eraserFragment == null || EraserFragment.isProcessing) {
            return super.onOptionsItemSelected(item);
        }
        if (id == R.id.menu_eraser_undo) {
            eraserFragment.onApply();
            return true;
        } else if (id == R.id.menu_eraser_redo) {
            eraserFragment.onDismiss();
            return true;
        } else if (id == R.id.menu_eraser_save) {
            eraserFragment.new MaskTask().execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (eraserFragment != null) {
            eraserFragment.confirmExit();
        } else {
            super.onBackPressed();
        }
    }
}
