package com.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.nra.postermaker.R;

import unnamed.GlideImageLoader;
import unnamed.ImageFileUtils;

/**
 * Shows a saved design's image full screen. Extras: "img_path" (file path) and "orientation"
 * (0 landscape, 1 portrait).
 */
public class FullScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("orientation", 1) == 0
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_full_screen);
        String path = getIntent().getStringExtra("img_path");
        if (path != null && path.length() > 0) {
            new GlideImageLoader(this).loadAsset((ImageView) findViewById(R.id.imgFullScreen), ImageFileUtils.toFileUrl(path), null);
        }
    }
}
