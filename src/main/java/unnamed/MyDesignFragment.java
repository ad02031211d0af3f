/*
 * Lists the user's saved designs and opens a chosen one in the editor, showing an interstitial ad
 * first for users who have not purchased. loadDesigns reads designs from JsonDataRepository, keeps
 * only entries whose sample image file exists, and puts a null header at index 0. That list is
 * handed to CardAdapter and shared with the click listeners, which also read selectedItem,
 * designDao and emptyView directly. A card tap sets selectedItem; showInterstitialAd then either
 * shows the ad, whose close handler calls openSelectedTemplate, or calls it at once to build the
 * EditActivity intent.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.activity.EditActivity;

import java.io.File;
import java.util.ArrayList;

public final class MyDesignFragment extends BaseProgressFragment {
    Activity hostActivity;
    ImageLoader imageLoader;
    CardAdapter adapter;
    JsonDataRepository designDao;
    ContentRowHelper dataHelper;
    /**
     * After loadDesigns, index 0 is always the null header; real designs start at 1.
     */
    ArrayList<JsonListObj> designs = new ArrayList<>();
    /**
     * The list listeners set this before any sheet action or editor launch reads it; it is never
     * cleared after use.
     */
    JsonListObj selectedItem;
    int selectedPosition;
    RelativeLayout emptyView;
    private int orientation = AppConstants.ORIENTATION_PORTRAIT;
    private RecyclerView recyclerView;
    private final int itemTypeHeader = 0x01;
    private final int itemTypeCard = 0x02;
    private AdManager adRequestBuilder;
    private InterstitialAd interstitialAd;

    public MyDesignFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostActivity must be set here because onCreate builds every helper from it.
        hostActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new GlideImageLoader(hostActivity);
        adRequestBuilder = new AdManager(hostActivity);
        dataHelper = new ContentRowHelper(hostActivity);
        designDao = new JsonDataRepository(hostActivity);
        if (designDao != null) {
            // This first load runs before the adapter exists, so it only fills designs;
            // onViewCreated later hands that list to the adapter.
            loadDesigns(designDao.getAllJsonData());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mydesign_img_list, container, false);
        recyclerView = view.findViewById(R.id.listAllImgByCat);
        emptyView = view.findViewById(R.id.emptyView);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The reload is posted 2000 ms later on a Handler for the current thread, and it runs
        // whether the fragment became visible or hidden.
        new Handler().postDelayed(new Runnable() {
            @TargetApi(16)
            @Override
            public void run() {
                try {
                    if (designDao != null) {
                        loadDesigns(designDao.getAllJsonData());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloading on each resume shows any repository changes made while the fragment was
            // paused.
            if (designDao != null) {
                loadDesigns(designDao.getAllJsonData());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager staggeredGridLayoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter is given designs itself, so changes made to the list in place appear after
        // notifyDataSetChanged.
        adapter = new CardAdapter(hostActivity, new GlideImageLoader(hostActivity), designs);
        recyclerView.setAdapter(adapter);
        adapter.listener = new DesignItemListener(this);
        if (designs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The ad object exists only for users who have not purchased; loadInterstitialAd and
        // showInterstitialAd treat a null ad as no ad.
        if (!SessionManager.getInstance().isPurchased()) {
            interstitialAd = new InterstitialAd(hostActivity);
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
            loadInterstitialAd();
            // After each close, the listener requests a new ad and then opens the selected
            // template.
            interstitialAd.setAdListener(new InterstitialAdListener(this));
        }
    }

    void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequestBuilder.createAdRequest());
        }
    }

    public void showInterstitialAd() {
        if (SessionManager.getInstance().isPurchased()) {
            openSelectedTemplate();
        } else {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                loadInterstitialAd();
                openSelectedTemplate();
            }
        }
    }

    public void openSelectedTemplate() {
        if (selectedItem != null) {
            // There are three launch modes. An item with getIsOffline equal to 1 sends its full
            // JSON and its re-edit id, or -1. Another item whose re-edit id is not -1 sends its
            // JSON with is_offline 0. Otherwise only the json id is sent, with an empty json. For
            // example, isOffline 0 with re-edit id 7 sends the JSON plus 7, while a null re-edit
            // id sends the json id plus -1.
            if (selectedItem.getIsOffline() == 1) {
                startEditor(1, 0, new Gson().toJson(selectedItem, JsonListObj.class),
                        selectedItem.getSampleImg(), selectedItem.getWidth(), selectedItem.getHeight(), selectedItem.getReEdit_Id() != null ?
                                selectedItem.getReEdit_Id() : -1);
            } else {
                if (selectedItem.getReEdit_Id() != null && selectedItem.getReEdit_Id() != -1) {
                    startEditor(0, 0, new Gson().toJson(selectedItem, JsonListObj.class),
                            selectedItem.getSampleImg(), selectedItem.getWidth(), selectedItem.getHeight(), selectedItem.getReEdit_Id());
                } else {
                    startEditor(0, selectedItem.getJsonId(), "", selectedItem.getSampleImg(),
                            selectedItem.getWidth(), selectedItem.getHeight(), -1);
                }
            }
        }
    }

    private void startEditor(int is_offline, int id_json, String json, String sample_img, float sample_Width, float sample_Height, int re_edit_id) {
        // No editor starts once the host activity is no longer alive.
        if (ShareHelper.isActivityAlive(hostActivity)) {
            Intent intent = new Intent(hostActivity, EditActivity.class);
            // orientation keeps its portrait default; nothing in this class changes it.
            intent.putExtra("orientation", orientation);
            intent.putExtra("json_obj", json);
            intent.putExtra("is_offline", is_offline);
            intent.putExtra("json_id", id_json);
            intent.putExtra("sample_img", sample_img);
            intent.putExtra("sample_width", sample_Width);
            intent.putExtra("sample_height", sample_Height);
            intent.putExtra("re_edit_id", re_edit_id);
            startActivity(intent);
        }
    }

    void loadDesigns(ArrayList<JsonListObj> localList) {
        ArrayList<JsonListObj> designObjs = new ArrayList<>();
        for (JsonListObj designObj : localList) {
            // Entries with a null or empty sample image path are dropped, as are those whose file
            // is missing.
            if (designObj.getSampleImg() != null && !designObj.getSampleImg().isEmpty()) {
                if (new File(designObj.getSampleImg().replace("file://", "")).exists()) {
                    designObjs.add(designObj);
                }
            }
        }
        // The header slot is re-added after each clear, so the list holds exactly one header
        // however often this runs.
        designs.clear();
        // first slot is the header item
        designs.add(null);
        designs.addAll(designObjs);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (adapter != null) {
            if (recyclerView != null) {
                // Detaching the adapter and nulling recyclerView turns whichever of onDestroyView
                // and onDetach runs second into a no-op.
                recyclerView.setAdapter(null);
                recyclerView = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }
}
