package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nra.postermaker.R;
import com.ui.BusinessCardApplication;
import com.ui.eraser.EraserActivity;
import com.ui.fragment.background.new_ui.BackgroundActivityLandscape;
import com.ui.fragment.background.new_ui.BackgroundActivityPortrait;
import com.ui.fragment.my_art.MyArtActivityLandscape;
import com.ui.fragment.my_art.MyArtActivityPortrait;
import com.ui.fragment.sticker.new_ui.StickerActivityLandscape;
import com.ui.fragment.sticker.new_ui.StickerActivityPortrait;
import com.ui.view.sticker.StickerView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the poster editor. It keeps two sticker layers: textStickerView for text and stickerView
 * for images. It routes panel buttons to fragments and activities, and saves the result through
 * two AsyncTasks.
 */
public class PosterEditorFragment extends BaseProgressFragment implements View.OnClickListener, EditTextDialogFragment.OnTextResultListener, BackgroundCallback {
    public static float screenDensity;

    private ImageView lockButton;
    private ImageView layerButton;
    private ImageView closeButton;
    private ImageView btnFlip;
    private ImageView backgroundView;
    StickerView textStickerView;
    StickerView stickerView;
    private FrameLayout bottomPanel;
    private LinearLayout layersLayout;
    private LinearLayout adLayout;
    PosterJson posterJson;
    private LayerAdapter layerAdapter;
    private String cropPath;
    private AssetManager assetManager;
    private Activity activity;
    private ImageView deleteButton;
    private ImageView copyButton;
    private int menuMode = 1;
    private int addStickerTo = 1;
    private int pendingAction = 1;
    int defaultColor = AppConstants.portraitOrientation;
    private String backgroundImagePath = "";
    private boolean dirty = false;
    int selectedIndex = 0;
    private BackgroundJson backgroundData = new BackgroundJson();
    private int currentMenuMode = -1;
    public int displayScale = 1;
    List<StickerItem> stickerList = new ArrayList<>();
    private boolean isLayerVisible = false;
    boolean isEnabled = true;

    Bitmap backgroundBitmap = null;
    Bitmap backgroundBitmap2 = null;
    Bitmap bitmapCacheLogo = null;
    Bitmap bitmapCacheText = null;

    /**
     * Rebuilds the layer list before sliding, so the panel never opens showing stale stickers.
     */
    private void animateLeftPanel(boolean show) {
        try {
            refreshStickerList();

            isLayerVisible = show;
            // Visibility changes at opposite ends of the animation. On show it becomes VISIBLE at
            // the start, so the slide is seen. On hide it becomes GONE only at the end, so the
            // slide-out can play.
            if (show) {
                YoYo.with(Techniques.SlideInLeft)
                        .duration(700)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                layersLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        })
                        .playOn(layersLayout);
            } else {
                YoYo.with(Techniques.SlideOutLeft)
                        .duration(700)
                        .repeat(0)
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                layersLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        })
                        .playOn(layersLayout);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Copies the image stickers into the list the layer adapter shows, then refreshes the adapter
     * and the layer button.
     */
    private void refreshStickerList() {
        if (stickerList != null) {
            stickerList.clear();
            stickerList.addAll(stickerView.getAllSticker());

            // Reversed so the sticker drawn last, which is top-most, appears first in the layer
            // list.
            Collections.reverse(stickerList);

            new StringBuilder("stickerList Size : ").append(stickerList.size());


        }
        if (layerAdapter != null)
            layerAdapter.notifyDataSetChanged();

        // Runs even when stickerList is null; the button then shows as disabled.
        updateLayerButton();
    }

    /**
     * The layer button is enabled only when at least one sticker exists. It is disabled for an
     * empty or null list.
     */
    private void updateLayerButton() {
        if (layerButton != null) {
            if (stickerList != null && stickerList.size() > 0) {
                layerButton.setEnabled(true);
                layerButton.setImageResource(R.drawable.ic_editor_layer);
            } else {
                layerButton.setEnabled(false);
                layerButton.setImageResource(R.drawable.ic_editor_layer_disable);
            }
        }
    }

    /**
     * Ads show only for users who are not premium and have not removed ads. btnFlip is made
     * visible here but never hidden in the other branch.
     */
    final void updateAdVisibility() {
        if (!SessionManager.getInstance().isPremium() && !AppConstants.adsRemoved) {
            btnFlip.setVisibility(View.VISIBLE);
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the full-screen text dialog. Results come back through onResult, because this fragment
     * is set as the listener.
     */
    private void showTextEditor(String editText, boolean isEdit) {

        // Returns silently when the activity is gone or the fragment is detached, so the fragment
        // manager is never reached.
        if (!ShareHelper.isActivityAvailable(getActivity())) return;

        if (!isAdded()) return;

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        if (fragmentManager != null) {

            EditTextDialogFragment loadingDialog = EditTextDialogFragment.newInstance(editText, isEdit);

            loadingDialog.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen);

            loadingDialog.textResultListener = this;

            loadingDialog.show(fragmentManager, EditTextDialogFragment.class.getName());
        }
    }

    /**
     * With replaceSticker true, the current text sticker is rebuilt with the new text and keeps
     * its style. With it false, a new text sticker is added. Either way the text panel opens
     * afterwards.
     */
    @Override
    public final void onResult(boolean replaceSticker, String newText) {
        this.dirty = true;

        try {
            if (replaceSticker) {
                StickerItem sticker = textStickerView.getCurrentSticker();
                if (sticker instanceof TextSticker) {
                    TextJson textJson = new TextJson();
                    textJson.setText(newText);
                    textJson.setSize(((TextSticker) sticker).textSize);
                    // The mask drops the alpha byte so "#%06X" always yields six hex digits. For
                    // example, 0x80112233 becomes "#112233". Text opacity is kept separately
                    // through setOpacity.
                    textJson.setColor(String.format("#%06X", 0xFFFFFF & ((TextSticker) sticker).textPaint.getColor()));
                    textJson.setTextAlign(((TextSticker) sticker).getTextAlign());
                    textJson.setFontName(((TextSticker) sticker).fontName);
                    textJson.setOpacity((int) ((TextSticker) sticker).getOpacity());
                    textJson.setShadowColor(String.format("#%06X", ((TextSticker) sticker).shadowColor & 0xFFFFFF));
                    textJson.setShadowRadius((double) ((TextSticker) sticker).shadowRadius);
                    textJson.setShadowDistance(((TextSticker) sticker).shadowRadius);
                    textJson.setShadowColor(String.format("#%06X", 0));

                    TextSticker stickerView = createTextSticker(textJson);
                    textStickerView.replaceSticker(stickerView);

                    new StringBuilder("replace Sticker -> Total stickers are: ").append(textStickerView.getChildCount());
                }
            } else {
                // New text starts black, centre-aligned (align 2) and unrotated. Its size is 20
                // times screenDensity, so createTextSticker turns it back into 20 sp.
                TextJson textJson = new TextJson();

                textJson.setXPos(20.0f);
                textJson.setYPos(20.0f);
                textJson.setText(newText);
                textJson.setSize(20.0f * screenDensity);
                textJson.setColor(String.format("#%06X", 0));
                textJson.setTextAlign(2);
                textJson.setAngle(0.0);

                StickerItem newSticker = createTextSticker(textJson);

                Float xMc = textJson.getXPos();
                Float yMc = textJson.getYPos();
                Double mAngle = textJson.getAngle();
                this.selectedIndex++;


                // Set Position and Size
                StickerView stickerView = textStickerView;

                // Each new text sticker takes the next index, so indexes rise in the order
                // stickers are added.
                int seleIndex = selectedIndex;

                // Add on Sticker View
                try {
                    // prepareSticker must run before the drawable size is read below, since the
                    // scale is computed from it.
                    stickerView.prepareSticker(newSticker, 1);


                    float dx = DeviceUtils2.dpToPx(150.0f);


                    float scaleFactorX = dx / newSticker.getDrawable().getIntrinsicWidth();
                    float scaleFactorY = dx / newSticker.getDrawable().getIntrinsicHeight();

                    // The smaller factor is taken so the whole text fits inside a 150 dp square.
                    // For example, at density 2 dx is 300 px. A 600×150 drawable gives 0.5 and
                    // 2.0, so 0.5 is used and the sticker ends up 300×75.
                    float scaleFactor = (scaleFactorX > scaleFactorY) ? scaleFactorY : scaleFactorX;


                    //new STICKER : Scale
                    {
                        // Scales about the centre of the view, so the sticker stays centred as it
                        // shrinks or grows.
                        newSticker.matrix.postScale(scaleFactor, scaleFactor, stickerView.getWidth() / 2, stickerView.getHeight() / 2);
                    }


                    // The sticker is put into the view's fields directly. The listener is told
                    // only after it is in the list, so the callback can already find it.
                    stickerView.currentSticker = newSticker;
                    newSticker.index = seleIndex;
                    newSticker.mode = stickerView.defaultMode;
                    stickerView.stickers.add(newSticker);

                    if (stickerView.onStickerOperationListener != null) {
                        stickerView.onStickerOperationListener.onStickerAdded(newSticker);
                    }
                    stickerView.invalidate();

                } catch (Throwable th2) {
                    th2.printStackTrace();
                }

                new StringBuilder("Add new TextSticker -> Total stickers are: ").append(textStickerView.getChildCount());
            }
            openPanel(3, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a text sticker from stored JSON. Each missing field falls back to a default: empty
     * text, black colour and shadow, opacity 100, no spacing, and alignment 2.
     */
    private TextSticker createTextSticker(TextJson textJson) {
        TextSticker textSticker = new TextSticker(activity);
        textSticker.text = textJson.getText() != null ? textJson.getText() : "";
        // A colour that fails to parse stops the rest of this block, so later spacing values may
        // be skipped. Font, size and the drawable are still applied.
        try {
            // -16777216 is 0xFF000000, which is opaque black.
            textSticker.setTextColor(textJson.getColor() != null ? Color.parseColor(ShareHelper.normalizeColorString(textJson.getColor())) : -16777216);
            textSticker.setShadow(textJson.getShadowDistance() != null ? textJson.getShadowDistance().floatValue() : 0.0f, textJson.getShadowColor() != null ? Color.parseColor(ShareHelper.normalizeColorString(textJson.getShadowColor())) : -16777216);
            textSticker.setOpacity(textJson.getOpacity() != null ? textJson.getOpacity().intValue() : 100);
            // Letter spacing is set only on API 21 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textSticker.setLetterSpacing(textJson.getLatter_spacing() != null ? textJson.getLatter_spacing().floatValue() : 0.0f);
            }
            textSticker.setLineSpacing(textJson.getLine_spacing() != null ? textJson.getLine_spacing().floatValue() : 0.0f);
        } catch (Throwable e) {
            new StringBuilder("Error while parsing color ").append(textJson.getColor());
            e.printStackTrace();
        }
        textSticker.setTextAlign(textJson.getTextAlign() != null ? textJson.getTextAlign().intValue() : 2);
        if (textJson.getFontName() != null && textJson.getFontName().length() > 0) {
            try {
                // Upper-case "TTF" or "OTF" extensions are lowered before loading, so the asset
                // lookup matches the lower-case file names.
                textSticker.setFont(textJson.getFontName(), Typeface.createFromAsset(this.assetManager, textJson.getFontName().replace("TTF", "ttf").replace("OTF", "otf")));
            } catch (Throwable th2) {
                new StringBuilder("Error while parsing font ").append(textJson.getFontName());
                th2.printStackTrace();
            }
        }
        // Stored sizes are pixels at the device density. Dividing by screenDensity gives sp before
        // converting back to pixels. For example, 40 px at density 2 becomes 20 sp.
        float size = DeviceUtils2.spToPx(activity, textJson.getSize() / screenDensity);

        new StringBuilder("Size: ").append(textJson.getSize()).append("\t calcSize: ").append(size);
        textSticker.textPaint.setTextSize(size);
        // The raw JSON size is kept, not the converted pixel size, so a later rebuild converts it
        // the same way again.
        textSticker.textSize = textJson.getSize();
        textSticker.resizeText();

        new StringBuilder("Before resizeText TextSticker width : ").append(textSticker.getTextWidth()).append("\theight: ").append(textSticker.getTextHeight()).append(" TEXT : ").append(textJson.getText());

        // A transparent rectangle the size of the text gives the sticker its bounds. Scaling, hit
        // tests and the fit-to-150 dp step depend on it.
        ShapeDrawable dr = new ShapeDrawable(new RectShape());

        dr.setIntrinsicWidth(textSticker.getTextWidth());
        dr.setIntrinsicHeight(textSticker.getTextHeight());
        dr.getPaint().setColor(Color.TRANSPARENT);
        textSticker.setDrawable(dr);


        // Runs a second time now that the drawable exists, so the text and its bounds agree.
        textSticker.resizeText();


        new StringBuilder("After resizeText TextSticker width : ").append(textSticker.getTextWidth()).append("\theight: ").append(textSticker.getTextHeight()).append(" TEXT : ").append(textJson.getText());

        return textSticker;
    }// TextSticker createTextSticker ends


    /**
     * If a text sticker is selected, its text opens for editing. A selected non-text sticker does
     * nothing, and with no selection an empty editor opens to add new text.
     */
    @Override
    public final void dismissLoadingDialog() {
        StickerItem sticker = textStickerView.getCurrentSticker();
        if (sticker != null) {
            if (sticker instanceof TextSticker)
                showTextEditor(sticker.getText(), true);
            else return;
        } else showTextEditor("", false);
    }

    /**
     * Offers two export sizes. Index 0 saves at the poster's own size, index 1 at double. For
     * example, 500×700 gives 1000×1400.
     */
    final void showSizeDialog() {
        try {
            ArrayList<String> options = new ArrayList<>();
            options.add("Original (" + (int) (posterJson.getWidth() * 1.0f) + " \u00d7 " + (int) (posterJson.getHeight() * 1.0f) + ")");
            options.add("HD (" + (int) (posterJson.getWidth() * 2.0f) + " \u00d7 " + (int) (posterJson.getHeight() * 2.0f) + ")");
            ListDialog dialogFragment = ListDialog.newInstance(options, "Select option");

            dialogFragment.setListener(new DialogResultListener() {
                @Override
                public final void onItemSelected(int index) {
                    switch (index) {
                        case 0:
                            saveImage(1);
                            break;
                        case 1:
                            saveImage(2);
                            break;
                        default:
                            break;
                    }
                }
            });

            if (ShareHelper.isActivityAvailable(activity)) {
                ListDialog.showDialog(dialogFragment, activity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Modes 2, 3, 5 and 6 open a bottom fragment only when it is not already the current mode.
     * Modes 4, 7 and 8 always start an activity matching the orientation. Mode 1 and unknown modes
     * do nothing.
     */
    public final void openPanel(int menuMode, Bundle bundle) {

        switch (menuMode) {
            case 1:
                break;

            case 2:
                // Opening the camera panel twice in a row is ignored, so no duplicate fragment is
                // stacked.
                if (this.currentMenuMode == 2) {
                    return;
                }
                currentMenuMode = 2;

                CameraFragment cameraFragment = new CameraFragment();
                cameraFragment.colorListener = this;
                cameraFragment.setArguments(bundle);

                showFragment(cameraFragment);

                break;

            case 3:
                if (this.currentMenuMode != 3) {
                    this.currentMenuMode = 3;
                    TextEditFragment2 textEditFragment = new TextEditFragment2();
                    textEditFragment.editor = this;
                    textEditFragment.setArguments(bundle);

                    showFragment(textEditFragment);
                } else {

                    if (!ShareHelper.isActivityAvailable(getActivity())) return;

                    if (!isAdded()) return;

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    if (fragmentManager != null) {

                        // While the text panel is already open, the existing fragment is looked up
                        // by its class-name tag and updated from the bundle instead of being
                        // replaced.
                        TextEditFragment2 textEditFragment = (TextEditFragment2) fragmentManager.findFragmentByTag(TextEditFragment2.class.getName());

                        if (textEditFragment != null) {
                            textEditFragment.applyStickerState(bundle);
                        }

                    }
                }
                break;

            case 4: {
                this.currentMenuMode = 4;
                // defaultColor holds the orientation here; any value other than portrait opens the
                // landscape screen.
                if (defaultColor == AppConstants.portraitOrientation) {
                    Intent intent = new Intent(activity, StickerActivityPortrait.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", defaultColor);
                    extras.putInt("logo_sticker_type", displayScale);
                    intent.putExtra("bundle", extras);
                    // The sticker screen and the My Art screen (mode 8) share request code 1712,
                    // so their results are handled alike.
                    startActivityForResult(intent, 1712);
                } else {
                    Intent intent = new Intent(activity, StickerActivityLandscape.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", defaultColor);
                    extras.putInt("logo_sticker_type", displayScale);
                    intent.putExtra("bundle", extras);
                    startActivityForResult(intent, 1712);
                }
                break;
            }

            case 5:
                if (this.currentMenuMode != 5) {
                    this.currentMenuMode = 5;
                    BackgroundColorFragment backgroundColorFragment = new BackgroundColorFragment();
                    backgroundColorFragment.listener = this;
                    backgroundColorFragment.setArguments(bundle);
                    showFragment(backgroundColorFragment);
                }
                break;

            case 6:
                if (this.currentMenuMode != 6) {
                    this.currentMenuMode = 6;
                    StickerTabsFragment stickerTabsFragment = new StickerTabsFragment();
                    stickerTabsFragment.listener = this;
                    stickerTabsFragment.setArguments(bundle);
                    showFragment(stickerTabsFragment);
                } else {
                    if (!ShareHelper.isActivityAvailable(getActivity())) return;

                    if (!isAdded()) return;

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                    if (fragmentManager != null) {

                        StickerTabsFragment stickerTabsFragment = (StickerTabsFragment) fragmentManager.findFragmentByTag(StickerTabsFragment.class.getName());

                        if (stickerTabsFragment != null) {
                            stickerTabsFragment.restoreState(bundle);
                        }

                    }
                }
                break;

            case 7: {
                this.currentMenuMode = 7;
                if (defaultColor == AppConstants.portraitOrientation) {
                    Intent intent = new Intent(activity, BackgroundActivityPortrait.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", defaultColor);
                    intent.putExtra("bundle", extras);
                    // The background picker uses its own request code, 3112.
                    startActivityForResult(intent, 3112);
                } else {
                    Intent intent = new Intent(activity, BackgroundActivityLandscape.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", defaultColor);
                    intent.putExtra("bundle", extras);
                    startActivityForResult(intent, 3112);
                }
                break;
            }

            case 8: {
                this.currentMenuMode = 8;
                if (defaultColor == AppConstants.portraitOrientation) {
                    Intent intent = new Intent(activity, MyArtActivityPortrait.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", defaultColor);
                    extras.putInt("logo_sticker_type", displayScale);
                    intent.putExtra("bundle", extras);
                    startActivityForResult(intent, 1712);
                } else {
                    Intent intent = new Intent(activity, MyArtActivityLandscape.class);
                    Bundle extras = new Bundle();
                    extras.putInt("orientation", defaultColor);
                    extras.putInt("logo_sticker_type", displayScale);
                    intent.putExtra("bundle", extras);
                    startActivityForResult(intent, 1712);
                }
                break;
            }

        }
    }

    /**
     * Clearing the mode lets the next openPanel call create its fragment again.
     */
    @Override
    public final void onPanelClosed() {
        currentMenuMode = -1;
    }

    private void showBottomPanel() {
        try {
            // Already showing, so the enter animation is not replayed.
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                return;
            }
            Animation animation;

            // Portrait slides the panel up from the bottom; landscape slides it in from the right.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                animation = AnimationUtils.loadAnimation(activity, R.anim.bottom_to_top_enter_anim);
            } else {
                animation = AnimationUtils.loadAnimation(activity, R.anim.right_to_left_enter_anim);
            }
            bottomPanel.setVisibility(View.VISIBLE);

            bottomPanel.startAnimation(animation);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    final void hideBottomPanel() {
        // Cleared even if the panel is already hidden, so the next openPanel always builds a fresh
        // fragment.
        this.currentMenuMode = -1;
        try {
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                Animation animation;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    animation = AnimationUtils.loadAnimation(activity, R.anim.top_to_bottom_exit_anim);
                } else {
                    animation = AnimationUtils.loadAnimation(activity, R.anim.left_to_right_exit_anim);
                }

                bottomPanel.startAnimation(animation);

                // Set to GONE right after the animation starts, so the view is hidden at once and
                // does not wait for the animation to end.
                bottomPanel.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onAddImageClick() {
        // addStickerTo is 1 when the poster has no frame image and 0 when it has one. Both paths
        // then ask for permissions, and the pending action continues after that.
        if (this.posterJson == null || this.posterJson.getFrameJson() == null || this.posterJson.getFrameJson().getFrameImage() == null || this.posterJson.getFrameJson().getFrameImage().isEmpty()) {
            this.pendingAction = 2;
            this.menuMode = 2;
            this.addStickerTo = 1;
            this.requestRequiredPermissions();
        } else {
            this.pendingAction = 2;
            this.menuMode = 2;
            this.addStickerTo = 0;
            this.requestRequiredPermissions();
        }

    }

    @Override
    public final void onStickerClick() {
        openPanel(4, null);
    }

    @Override
    public final void setStickerOpacity(int opacity) {
        dirty = true;
        StickerItem item = stickerView.getCurrentSticker();
        // Opacity is applied only to image stickers that already have hasOpacity set; other
        // stickers are left as they are.
        if (item != null && item instanceof ImageSticker && item.hasOpacity) {
            item.hasOpacity = true;
            item.opacity = opacity;
            stickerView.applyOpacity(item, opacity);
            stickerView.postInvalidate();

            openPanelWithSticker(7, item);
        }
    }

    @Override
    public final void setStickerSize(float factor) {
        ColorPalette.stickerScale = factor;
        dirty = true;
        StickerItem item = stickerView.getCurrentSticker();
        if (item != null && item instanceof ImageSticker) {
            // The factor is truncated to an int, so 1.9 becomes 1.
            item.setSize((int) factor);
            stickerView.postInvalidate();
        }
    }

    @Override
    public final void onPickImageClick() {
        showPickerDialog(2);
    }

    @Override
    public final void onImageSettingsClick() {
        dirty = true;
        StickerItem item = stickerView.getCurrentSticker();
        if (item != null && item instanceof ImageSticker) {
            openPanelWithSticker(7, item);
        }
    }

    //Eraser panel button click listeners
    @Override
    public final void onEraserClick() {
        final StickerItem sticker = stickerView.getCurrentSticker();
        // Only image stickers with a non-empty path can be erased; anything else is ignored.
        if (sticker instanceof ImageSticker) {
            try {
                if (sticker.imagePath != null && sticker.imagePath.length() > 0) {

                    new StringBuilder("OnEraserClick : path ").append(sticker.imagePath);
                    Intent intent = new Intent(activity, EraserActivity.class); //for eraser

                    Bundle imgPathBundle = new Bundle();
                    imgPathBundle.putString("img_path", resolvePath(sticker.imagePath));

                    intent.putExtras(imgPathBundle);
                    startActivityForResult(intent, 1422);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCropClick() {
        final StickerItem sticker = stickerView.getCurrentSticker();
        if (sticker instanceof ImageSticker) {
            try {
                if (sticker.imagePath != null && sticker.imagePath.length() > 0) {

                    new StringBuilder("OnCropClick : path ").append(sticker.imagePath);

                    cropPath = resolvePath(sticker.imagePath);

                    try {


                        // A timestamped file name in the cache directory keeps each crop from
                        // overwriting the last. The result is capped at 1024×1024.
                        UCrop uCrop = UCrop.of(Uri.parse(cropPath), Uri.fromFile(new File(activity.getCacheDir(), "U_Crop_Image_" + System.currentTimeMillis() + ".png"))).withMaxResultSize(1024, 1024);
                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        options.setCompressionQuality(100);
                        options.setHideBottomControls(false);
                        options.setFreeStyleCropEnabled(true);

                        options.setToolbarColor(ContextCompat.getColor(activity, R.color.colorAccent));
                        options.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorAccent));
                        options.setActiveWidgetColor(ContextCompat.getColor(activity, R.color.colorAccent));
                        options.setToolbarWidgetColor(ContextCompat.getColor(activity, R.color.color_app_font_secondary));

                        // Started on the activity, so the crop result arrives in the activity
                        // rather than this fragment. cropPath keeps the source path for when the
                        // result comes back.
                        uCrop.withOptions(options).start(activity);

                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    private String resolvePath(String path) {
        if (path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        } else {
            if (posterJson.getIsOffline() == 1) {//Offline

                String exportedPath = ImageFileUtils.copyAssetToFile(activity, path, BusinessCardApplication.appName);
                exportedPath = ImageFileUtils.toFileUrl(exportedPath);

                return exportedPath;
            } else {//Online
                return AppConstants.imageBaseUrl + path;
            }
        }
    }

    @Override
    public final void setBackgroundColor(int backgroundColor) {
        dirty = true;
        // Clearing the background image first makes the colour the only background that is saved
        // and shown.
        backgroundData.setBackgroundImage("");
        backgroundImagePath = "";
        // Alpha is masked off, so a stored colour is always six hex digits.
        backgroundData.setBackgroundColor(String.format("#%06X", 0xFFFFFF & backgroundColor));
        // The image is removed, otherwise it would cover the new colour.
        backgroundView.setImageBitmap(null);
        backgroundView.setBackgroundColor(backgroundColor);
        openPanelWithSticker(12, null);
    }

    @Override
    public final void onPickBackgroundImageClick() {
        showPickerDialog(0);
    }

    @Override
    public final void setTextFont(int pos, String path, Typeface typeface) {
        ColorPalette.fontPath = path;
        dirty = true;
        try {
            StickerItem textSticker = this.textStickerView.getCurrentSticker();
            // Only a selected text sticker gets the font. The index and path are stored so the
            // choice can be saved and shown again.
            if (textSticker != null && (textSticker instanceof TextSticker)) {


                TextSticker textSticker2 = (TextSticker) textSticker;
                textSticker2.textPaint.setTypeface(typeface);
                textSticker2.fontIndex = pos;
                textSticker2.fontName = path;

                ((TextSticker) textSticker).resizeText();

                this.textStickerView.postInvalidate();
                openPanelWithSticker(11, textSticker);

            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Writes the bitmap to the gallery off the main thread. Afterwards it closes the dialogs,
     * releases the bitmaps, and records the saved path before reporting it.
     */
    final class SaveBitmapTask extends AsyncTask<Bitmap, Void, String> {
        private SaveBitmapTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final String doInBackground(Bitmap[] bitmapArr) {
            Bitmap[] bitmapArr2 = bitmapArr;
            // The file name has the app prefix plus a timestamp to the second, so two saves within
            // one second get the same name.
            return saveBitmapToGallery(bitmapArr2[0], BusinessCardApplication.notificationPrefix + new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date()));
        }

        @Override
        protected final void onPostExecute(String currentPath) {
            super.onPostExecute(currentPath);
            dismissDialogs();
            releaseBitmaps();
            lastSavedPath = currentPath;
            onBitmapSaved(currentPath);
        }
    }

    /**
     * Writes the bitmap to the cache off the main thread with a progress indicator, then shows the
     * result and asks about exiting.
     */
    final class ExportCollageTask extends AsyncTask<Bitmap, Void, String> {
        private ExportCollageTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected final String doInBackground(Bitmap[] bitmarArr) {
            Bitmap[] bitmapArr = bitmarArr;
            return saveBitmapToCache(bitmapArr[0], BusinessCardApplication.notificationPrefix + new SimpleDateFormat("ddMMyyyy_HHmmss", Locale.getDefault()).format(new Date()));
        }

        @Override
        protected final void onPostExecute(String currentPath) {
            String finalPath = "file://" + currentPath;
            super.onPostExecute(currentPath);
            dismissDialogs();
            showSavedFile(finalPath);
            // Cleared before the exit prompt so another save can start once this one is done.
            isSaving = false;
            showExitConfirmation();
        }
    }
}
