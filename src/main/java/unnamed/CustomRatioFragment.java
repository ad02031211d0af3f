/*
 * Offers a grid of twenty fixed canvas sizes and opens the editor with a blank design of the
 * chosen size. onCreate parses the custom_ratio.json asset with Gson into a list of ratios, and
 * each button is tied to one fixed index of that list. A tap reads that entry's width and height
 * and builds an offline, free design with a fixed background color, a default frame and empty text
 * and sticker lists. startEditor then picks the portrait or landscape editor from the aspect
 * ratio. The same design is built from a CustomRatio passed to the list-item click callback.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.activity.EditorActivity;
import com.ui.activity.LandScapEditorActivity;

import java.util.ArrayList;

public final class CustomRatioFragment extends BaseFragment implements ItemActionListener, View.OnClickListener
{
    private final String TAG = "CustomRatioFragment";

    /**
     * The adapter and RecyclerView are only released in onDetach and onDestroyView, and only when
     * both are set.
     */
    private RatioAdapter customRatioAdapter;
    private RecyclerView listAllCustomRatio;
    /**
     * Ratios from the asset in file order; onClick reads them by position, so the asset must keep
     * this order and hold at least 20 entries, or get throws for the missing indexes.
     */
    private ArrayList<CustomRatio> customRatioArrayList;

    /**
     * One image button per preset size; each is bound in onCreateView, then given an icon and this
     * fragment as click listener in onViewCreated.
     */
    private AppCompatImageView btnCustom3_2, btnCustom1_2, btnCustom3_4, btnLinkedInBgImage,
            btnYoutubeThumbnail, btnSnapChatGeoFilter,
            btnInstaStory, btnInstaPortrait, btnCustom16_9, btnCustom9_16,
            btnCustom5_4,
            btnLinkedInCover, btnGooglePlusCover, btnCidematic,
            btnFacebookCover, btnFacebookSquare,
            btnTwitterPost, btnTwitterCover, btnPinterestPost, btnInstaSquare;

    private ImageLoader imageLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.drawer_custom_ratio);
        // The asset is read and parsed synchronously each time the fragment is created, before any
        // view exists.
        CustomRatioHolder customRatioHolder = new Gson().fromJson(AssetReader.readAsset(baseActivity, "custom_ratio.json"),
                CustomRatioHolder.class);
        new StringBuilder("getAllCategory() -> Offline list size: ")
                .append(customRatioHolder.getCustomRatio() != null ? customRatioHolder.getCustomRatio().size() : 0);
        // Null when the parsed holder has no ratio list; onClick checks for that before indexing.
        customRatioArrayList = customRatioHolder.getCustomRatio();
        imageLoader = new GlideImageLoader(baseActivity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The button fields stay null until this runs; onViewCreated uses them right after.
        final View rootView = inflater.inflate(R.layout.fragment_custom_ratio_new, container, false);

        btnCustom3_2 = (AppCompatImageView) rootView.findViewById(R.id.btnCustom_3_2);
        btnCustom1_2 = (AppCompatImageView) rootView.findViewById(R.id.btnCustom_1_2);
        btnCustom3_4 = (AppCompatImageView) rootView.findViewById(R.id.btnCustom_3_4);
        btnLinkedInBgImage = (AppCompatImageView) rootView.findViewById(R.id.btnLinkedInBgImage);
        btnYoutubeThumbnail = (AppCompatImageView) rootView.findViewById(R.id.btnYoutubeThumbnail);
        btnSnapChatGeoFilter = (AppCompatImageView) rootView.findViewById(R.id.btnSnapChatGeoFilter);
        btnInstaStory = (AppCompatImageView) rootView.findViewById(R.id.btnInstaStory);
        btnInstaPortrait = (AppCompatImageView) rootView.findViewById(R.id.btnInstaPortrait);
        btnCustom16_9 = (AppCompatImageView) rootView.findViewById(R.id.btnCustom_16_9);
        btnCustom9_16 = (AppCompatImageView) rootView.findViewById(R.id.btnCustom_9_16);
        btnCustom5_4 = (AppCompatImageView) rootView.findViewById(R.id.btnCustom_5_4);
        btnLinkedInCover = (AppCompatImageView) rootView.findViewById(R.id.btnLinkedInCover);
        btnGooglePlusCover = (AppCompatImageView) rootView.findViewById(R.id.btnGooglePlusCover);
        btnCidematic = (AppCompatImageView) rootView.findViewById(R.id.btnCidematic);
        btnFacebookCover = (AppCompatImageView) rootView.findViewById(R.id.btnFacebookCover);
        btnFacebookSquare = (AppCompatImageView) rootView.findViewById(R.id.btnFacebookSquare);
        btnTwitterPost = (AppCompatImageView) rootView.findViewById(R.id.btnTwitterPost);
        btnTwitterCover = (AppCompatImageView) rootView.findViewById(R.id.btnTwitterCover);
        btnPinterestPost = (AppCompatImageView) rootView.findViewById(R.id.btnPinterestPost);
        btnInstaSquare = (AppCompatImageView) rootView.findViewById(R.id.btnInstaSquare);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Icon numbers line up with list indexes: ic_custom_N goes on the button whose onClick
        // case reads entry N-1, for example ic_custom_1 with entry 0 and ic_custom_20 with entry
        // 19.
        imageLoader.loadResource(btnInstaSquare, R.drawable.ic_custom_1);
        imageLoader.loadResource(btnInstaPortrait, R.drawable.ic_custom_2);
        imageLoader.loadResource(btnPinterestPost, R.drawable.ic_custom_3);
        imageLoader.loadResource(btnInstaStory, R.drawable.ic_custom_4);
        imageLoader.loadResource(btnTwitterCover, R.drawable.ic_custom_5);
        imageLoader.loadResource(btnTwitterPost, R.drawable.ic_custom_6);
        imageLoader.loadResource(btnSnapChatGeoFilter, R.drawable.ic_custom_7);
        imageLoader.loadResource(btnFacebookSquare, R.drawable.ic_custom_8);
        imageLoader.loadResource(btnFacebookCover, R.drawable.ic_custom_9);
        imageLoader.loadResource(btnCidematic, R.drawable.ic_custom_10);
        imageLoader.loadResource(btnYoutubeThumbnail, R.drawable.ic_custom_11);
        imageLoader.loadResource(btnGooglePlusCover, R.drawable.ic_custom_12);
        imageLoader.loadResource(btnLinkedInBgImage, R.drawable.ic_custom_13);
        imageLoader.loadResource(btnLinkedInCover, R.drawable.ic_custom_14);
        imageLoader.loadResource(btnCustom3_4, R.drawable.ic_custom_15);
        imageLoader.loadResource(btnCustom5_4, R.drawable.ic_custom_16);
        imageLoader.loadResource(btnCustom1_2, R.drawable.ic_custom_17);
        imageLoader.loadResource(btnCustom9_16, R.drawable.ic_custom_18);
        imageLoader.loadResource(btnCustom3_2, R.drawable.ic_custom_19);
        imageLoader.loadResource(btnCustom16_9, R.drawable.ic_custom_20);

        // All twenty buttons share this fragment's onClick, which tells them apart by view id.
        btnCustom3_2.setOnClickListener(this);
        btnCustom1_2.setOnClickListener(this);
        btnCustom3_4.setOnClickListener(this);
        btnLinkedInBgImage.setOnClickListener(this);
        btnYoutubeThumbnail.setOnClickListener(this);
        btnSnapChatGeoFilter.setOnClickListener(this);
        btnInstaStory.setOnClickListener(this);
        btnInstaPortrait.setOnClickListener(this);
        btnCustom16_9.setOnClickListener(this);
        btnCustom9_16.setOnClickListener(this);
        btnCustom5_4.setOnClickListener(this);
        btnLinkedInCover.setOnClickListener(this);
        btnGooglePlusCover.setOnClickListener(this);
        btnCidematic.setOnClickListener(this);
        btnFacebookCover.setOnClickListener(this);
        btnFacebookSquare.setOnClickListener(this);
        btnTwitterPost.setOnClickListener(this);
        btnTwitterCover.setOnClickListener(this);
        btnPinterestPost.setOnClickListener(this);
        btnInstaSquare.setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position, Object info)
    {
        // info must be a CustomRatio or null; null does nothing, and any other type throws
        // ClassCastException on the cast.
        CustomRatio customRatio = (CustomRatio) info;
        if (customRatio != null)
        {
            JsonListObj listObj = new JsonListObj();
            // intValue drops any fraction, so a stored width of 1080.7 becomes 1080.
            listObj.setWidth(customRatio.getWidth().intValue());
            listObj.setHeight(customRatio.getHeight().intValue());
            // Same blank design as startEditorWithSize: offline and free flags set to 1, a fixed
            // background color, a default frame, and empty rather than null text, image sticker
            // and sticker lists.
            listObj.setIsOffline(1);
            listObj.setIsFree(1);
            BackgroundJson backgroundJson = new BackgroundJson();
            backgroundJson.setBackgroundColor("#afa8b8");
            listObj.setBackgroundJson(backgroundJson);
            FrameStyle frameStyle = new FrameStyle();
            listObj.setFrameJson(frameStyle);
            listObj.setTextJson(new ArrayList<>());
            listObj.setImageStickerJson(new ArrayList<>());
            listObj.setStickerJson(new ArrayList<>());
            startEditor(listObj);
        }
    }

    /**
     * Worked cases for the orientation below: 1080x1920 gives -840 and orientation 1; 1920x1080
     * gives 840 and orientation 0; a square 1080x1080 gives 0 and so also counts as orientation 1.
     */
    private void startEditor(JsonListObj listObj)
    {
        // 1 when the canvas is not wider than it is tall, else 0
        int orientation = (listObj.getWidth() - listObj.getHeight()) <= 0.0f ? 1 : 0;
        // When the host activity is not alive nothing starts, and the tap is dropped without
        // feedback.
        if (ShareHelper.isActivityAlive(baseActivity))
        {
            Intent intent;
            Bundle bundle;
            // This relies on AppConstants.ORIENTATION_PORTRAIT matching the 1 computed above. Otherwise square
            // and tall canvases would open the landscape editor.
            if (orientation == AppConstants.ORIENTATION_PORTRAIT)
            {
                // Both branches pack the same values into one Bundle stored under the extra key
                // "bundle" and differ only in the target activity; every design started here
                // carries re_edit_id -1 and is_custom_design 1.
                intent = new Intent(baseActivity, EditorActivity.class);
                bundle = new Bundle();
                bundle.putInt("orientation", orientation);
                bundle.putInt("re_edit_id", -1);
                bundle.putInt("is_custom_design", 1);
                bundle.putSerializable("json_obj", listObj);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            } else
            {
                intent = new Intent(baseActivity, LandScapEditorActivity.class);
                bundle = new Bundle();
                bundle.putInt("orientation", orientation);
                bundle.putInt("re_edit_id", -1);
                bundle.putInt("is_custom_design", 1);
                bundle.putSerializable("json_obj", listObj);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Each case checks the list and the entry at its index for null, then passes that
            // entry's width and height cut to whole numbers; the checks do not cover a list
            // shorter than the index.
            case R.id.btnInstaSquare:
                if (customRatioArrayList != null && customRatioArrayList.get(0) != null)
                    startEditorWithSize(customRatioArrayList.get(0).getWidth().intValue(),
                            customRatioArrayList.get(0).getHeight().intValue());
                break;
            case R.id.btnInstaPortrait:
                if (customRatioArrayList != null && customRatioArrayList.get(1) != null)
                    startEditorWithSize(customRatioArrayList.get(1).getWidth().intValue(),
                            customRatioArrayList.get(1).getHeight().intValue());
                break;
            case R.id.btnPinterestPost:
                if (customRatioArrayList != null && customRatioArrayList.get(2) != null)
                    startEditorWithSize(customRatioArrayList.get(2).getWidth().intValue(),
                            customRatioArrayList.get(2).getHeight().intValue());
                break;
            case R.id.btnInstaStory:
                if (customRatioArrayList != null && customRatioArrayList.get(3) != null)
                    startEditorWithSize(customRatioArrayList.get(3).getWidth().intValue(),
                            customRatioArrayList.get(3).getHeight().intValue());
                break;
            case R.id.btnTwitterCover:
                if (customRatioArrayList != null && customRatioArrayList.get(4) != null)
                    startEditorWithSize(customRatioArrayList.get(4).getWidth().intValue(),
                            customRatioArrayList.get(4).getHeight().intValue());
                break;
            case R.id.btnTwitterPost:
                if (customRatioArrayList != null && customRatioArrayList.get(5) != null)
                    startEditorWithSize(customRatioArrayList.get(5).getWidth().intValue(),
                            customRatioArrayList.get(5).getHeight().intValue());
                break;
            case R.id.btnSnapChatGeoFilter:
                if (customRatioArrayList != null && customRatioArrayList.get(6) != null)
                    startEditorWithSize(customRatioArrayList.get(6).getWidth().intValue(),
                            customRatioArrayList.get(6).getHeight().intValue());
                break;
            case R.id.btnFacebookSquare:
                if (customRatioArrayList != null && customRatioArrayList.get(7) != null)
                    startEditorWithSize(customRatioArrayList.get(7).getWidth().intValue(),
                            customRatioArrayList.get(7).getHeight().intValue());
                break;
            case R.id.btnFacebookCover:
                if (customRatioArrayList != null && customRatioArrayList.get(8) != null)
                    startEditorWithSize(customRatioArrayList.get(8).getWidth().intValue(),
                            customRatioArrayList.get(8).getHeight().intValue());
                break;
            case R.id.btnCidematic:
                if (customRatioArrayList != null && customRatioArrayList.get(9) != null)
                    startEditorWithSize(customRatioArrayList.get(9).getWidth().intValue(),
                            customRatioArrayList.get(9).getHeight().intValue());
                break;
            case R.id.btnYoutubeThumbnail:
                if (customRatioArrayList != null && customRatioArrayList.get(10) != null)
                    startEditorWithSize(customRatioArrayList.get(10).getWidth().intValue(),
                            customRatioArrayList.get(10).getHeight().intValue());
                break;
            case R.id.btnGooglePlusCover:
                if (customRatioArrayList != null && customRatioArrayList.get(11) != null)
                    startEditorWithSize(customRatioArrayList.get(11).getWidth().intValue(),
                            customRatioArrayList.get(11).getHeight().intValue());
                break;
            case R.id.btnLinkedInBgImage:
                if (customRatioArrayList != null && customRatioArrayList.get(12) != null)
                    startEditorWithSize(customRatioArrayList.get(12).getWidth().intValue(),
                            customRatioArrayList.get(12).getHeight().intValue());
                break;
            case R.id.btnLinkedInCover:
                if (customRatioArrayList != null && customRatioArrayList.get(13) != null)
                    startEditorWithSize(customRatioArrayList.get(13).getWidth().intValue(),
                            customRatioArrayList.get(13).getHeight().intValue());
                break;
            case R.id.btnCustom_3_4:
                if (customRatioArrayList != null && customRatioArrayList.get(14) != null)
                    startEditorWithSize(customRatioArrayList.get(14).getWidth().intValue(),
                            customRatioArrayList.get(14).getHeight().intValue());
                break;
            case R.id.btnCustom_5_4:
                if (customRatioArrayList != null && customRatioArrayList.get(15) != null)
                    startEditorWithSize(customRatioArrayList.get(15).getWidth().intValue(),
                            customRatioArrayList.get(15).getHeight().intValue());
                break;
            case R.id.btnCustom_1_2:
                if (customRatioArrayList != null && customRatioArrayList.get(16) != null)
                    startEditorWithSize(customRatioArrayList.get(16).getWidth().intValue(),
                            customRatioArrayList.get(16).getHeight().intValue());
                break;
            case R.id.btnCustom_9_16:
                if (customRatioArrayList != null && customRatioArrayList.get(17) != null)
                    startEditorWithSize(customRatioArrayList.get(17).getWidth().intValue(),
                            customRatioArrayList.get(17).getHeight().intValue());
                break;
            case R.id.btnCustom_3_2:
                if (customRatioArrayList != null && customRatioArrayList.get(18) != null)
                    startEditorWithSize(customRatioArrayList.get(18).getWidth().intValue(),
                            customRatioArrayList.get(18).getHeight().intValue());
                break;
            // Index 19 is the highest one read, which is why the asset needs twenty entries for
            // every button to respond.
            case R.id.btnCustom_16_9:
                if (customRatioArrayList != null && customRatioArrayList.get(19) != null)
                    startEditorWithSize(customRatioArrayList.get(19).getWidth().intValue(),
                            customRatioArrayList.get(19).getHeight().intValue());
                break;
        }
    }

    /**
     * Takes floats but, from onClick, receives values already cut to whole numbers by intValue, so
     * for example 1080.0f and 1920.0f.
     */
    private void startEditorWithSize(float width, float height)
    {
        JsonListObj listObj = new JsonListObj();
        listObj.setWidth(width);
        listObj.setHeight(height);
        listObj.setIsOffline(1);
        listObj.setIsFree(1);
        BackgroundJson backgroundJson = new BackgroundJson();
        backgroundJson.setBackgroundColor("#afa8b8");
        listObj.setBackgroundJson(backgroundJson);
        FrameStyle frameStyle = new FrameStyle();
        listObj.setFrameJson(frameStyle);
        listObj.setTextJson(new ArrayList<>());
        listObj.setImageStickerJson(new ArrayList<>());
        listObj.setStickerJson(new ArrayList<>());
        // startEditor derives the orientation from these two sizes, so a swapped width and height
        // would open the other editor.
        startEditor(listObj);
    }

    /**
     * Empty; among the listener callbacks only onItemClick(int, Object) does anything.
     */
    @Override
    public void onItemChecked(int position, Boolean value)
    {

    }

    @Override
    public void onItemClick(View v, int position)
    {

    }

    @Override
    public void onItemClick(int position, String info)
    {

    }

    public void onItemClick(int position, Bundle info)
    {

    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Detaches the adapter and drops the view reference only when both fields are non-null;
        // onDestroyView runs before onDetach in the fragment lifecycle, so this usually finds the
        // field already null.
        if (customRatioAdapter != null && listAllCustomRatio != null)
        {
            listAllCustomRatio.setAdapter(null);
            listAllCustomRatio = null;
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Nulling listAllCustomRatio here makes the same check in onDetach fail afterwards, so the
        // release runs at most once per view.
        if (customRatioAdapter != null && listAllCustomRatio != null)
        {
            listAllCustomRatio.setAdapter(null);
            listAllCustomRatio = null;
        }
    }

}
