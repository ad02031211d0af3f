package com.ui.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.nra.postermaker.R;

import unnamed.GlideImageLoader;
import unnamed.ImageFileUtils;
import unnamed.ShareHelper;

/**
 * Shows the image the editor just saved and shares it. Extras: "img_path" (file path) and
 * "orientation" (the editor's Configuration orientation, kept here).
 */
public class ShareImgActivity extends AppCompatActivity implements View.OnClickListener {

    private String imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getIntent().getIntExtra("orientation", Configuration.ORIENTATION_PORTRAIT)
                == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_share_img);
        imgPath = getIntent().getStringExtra("img_path");
        if (imgPath != null && imgPath.length() > 0) {
            new GlideImageLoader(this).loadAsset((ImageView) findViewById(R.id.imgSaved), ImageFileUtils.toFileUrl(imgPath), null);
        }
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnShare:
                // An empty package leaves the choice of app to the system chooser.
                ShareHelper.shareImage(this, imgPath, "");
                break;
        }
    }
}
