/*
 * Lists the user's saved drafts and opens a chosen one in the editor, sometimes after an
 * interstitial ad. onCreate fills jsonListListObj from the repository. onViewCreated hands that
 * same list to the adapter and wires its callbacks. A card click stores the item in
 * selectedJsonListObj and calls showAd. showAd reaches gotoEditScreen either at once or from
 * onAdClosed, and gotoEditScreen starts EditActivity. A check action asks for confirmation, then
 * deletes the draft from both the repository and the list. Users marked as purchased get no ads
 * and go straight to the editor.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.activity.EditActivity;

import java.util.ArrayList;

public final class MyCollectionFragment extends BaseFragment implements SerializableMarker {
    public static final String TAG = "MyCollectionFragment";
    private RecyclerView listBgImg;
    RelativeLayout emptyView;
    JsonDataRepository reEditDAO;
    TemplateAdapter bgImageAdapter;
    /**
     * Shared with the adapter as the same instance, so removing an entry here and calling
     * notifyItemRemoved keeps the list on screen and the data in step.
     */
    ArrayList<JsonListObj> jsonListListObj = new ArrayList<>();
    private ProgressDialog progress;
    private AdView mAdView;
    private AdManager advertiseHandler;
    /**
     * Never changed in this class, so every edit launch sends the portrait constant as the
     * "orientation" extra.
     */
    private int ori_type = AppConstants.ORIENTATION_PORTRAIT;
    /**
     * Kept in a field because navigation may happen later, from the interstitial's onAdClosed
     * callback, rather than inside the click handler.
     */
    JsonListObj selectedJsonListObj;

    public MyCollectionFragment() {
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        advertiseHandler = new AdManager(baseActivity);
        reEditDAO = new JsonDataRepository(baseActivity);
        setToolbarTitle("Saved Draft");
        if (reEditDAO != null) {
            // Clearing before addAll keeps entries from doubling if onCreate runs again on the
            // same instance.
            jsonListListObj.clear();
            jsonListListObj.addAll(reEditDAO.getAllJsonData());
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mydesign_img_list, container, false);
        mAdView = rootView.findViewById(R.id.adViewBanner);
        listBgImg = rootView.findViewById(R.id.listAllImgByCat);
        emptyView = rootView.findViewById(R.id.emptyView);
        return rootView;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager llm = new LinearLayoutManager(baseActivity.getApplicationContext());
        listBgImg.setLayoutManager(llm);
        // The adapter receives jsonListListObj itself rather than a copy of it, which the delete
        // path relies on.
        bgImageAdapter = new TemplateAdapter(baseActivity, new GlideImageLoader(baseActivity.getApplicationContext()), jsonListListObj);
        listBgImg.setAdapter(bgImageAdapter);
        bgImageAdapter.clickListener = new ItemActionListener() {
            @Override
            public final void onItemClick(View view, int position) {
            }

            @Override
            public final void onItemClick(int position, Object item) {
                try {
                    if (item != null && item instanceof JsonListObj) {
                        new StringBuilder("Card Click -> ").append((JsonListObj) item);
                        JsonListObj obj = (JsonListObj) item;
                        if (obj != null) {
                            // Remember the card first: showAd may show an ad, and gotoEditScreen
                            // reads this field once the ad is dismissed.
                            selectedJsonListObj = obj;
                            showAd();
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onItemClick(int position, String item) {

            }

            @Override
            public final void onItemChecked(final int pos, Boolean boolVal) {
                try {
                    // The check callback is used as a delete request; nothing is removed unless
                    // the user picks the positive button.
                    MessageDialog dialog = MessageDialog.newInstance("Alert!!", "Are you sure you want to delete this card? ", "Yes", "No");
                    dialog.setListener(new DialogResultListener() {
                        @Override
                        public final void onResult(int resultCode) {
                            if (resultCode == DialogInterface.BUTTON_POSITIVE) {
                                if (jsonListListObj.get(pos) != null) {
                                    JsonListObj repoObj = jsonListListObj.get(pos);
                                    if (repoObj != null) {
                                        // The draft is removed from storage by its re-edit id,
                                        // then from the list at the same position, and the adapter
                                        // is notified of that position so rows below shift
                                        // correctly.
                                        reEditDAO.deleteJsonData(repoObj.getReEdit_Id());
                                        jsonListListObj.remove(pos);
                                        bgImageAdapter.notifyItemRemoved(pos);
                                        // Once the last draft is deleted the empty placeholder
                                        // appears; with two drafts, deleting one keeps it hidden.
                                        if (jsonListListObj.size() == 0) {
                                            emptyView.setVisibility(View.VISIBLE);
                                        } else {
                                            emptyView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // Showing the dialog is skipped when the activity is no longer alive.
                    if (ShareHelper.isActivityAlive(baseActivity)) {
                        MessageDialog.showDialog(dialog, baseActivity);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        // Sets the placeholder's first state; the delete path updates it after each removal.
        if (jsonListListObj.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // For purchasers mInterstitialAd stays null, and showAd then opens the editor directly.
        if (!SessionManager.getInstance().isPurchased()) {
            advertiseHandler.loadBannerAd(mAdView);
            mInterstitialAd = new InterstitialAd(baseActivity);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad1_card_click));
            loadInterstitialAd();
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public final void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public final void onAdClosed() {
                    super.onAdClosed();
                    // A fresh ad is requested before leaving, so a later card click may find one
                    // already loaded.
                    loadInterstitialAd();
                    gotoEditScreen();
                }

                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public final void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public final void onAdOpened() {
                    super.onAdOpened();
                }
            });
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Hides the banner if the purchase flag became true after the view was built, for example
        // after buying on another screen.
        if (SessionManager.getInstance().isPurchased()) {
            mAdView.setVisibility(View.GONE);
        }
    }

    final void loadInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(advertiseHandler.createAdRequest());
        }
    }

    private InterstitialAd mInterstitialAd;

    /**
     * Three paths lead to the editor: purchased users skip ads; a loaded ad is shown and
     * navigation waits for onAdClosed; otherwise a load is started for next time and the editor
     * opens immediately without waiting.
     */
    public final void showAd() {
        if (SessionManager.getInstance().isPurchased()) {
            gotoEditScreen();
            return;
        }
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                loadInterstitialAd();
                gotoEditScreen();
            }
        } else {
            gotoEditScreen();
        }
    }

    public final void gotoEditScreen() {
        if (selectedJsonListObj != null) {
            // Offline drafts (flag 1) travel as the whole object serialized by Gson, plus their
            // re-edit id or -1 when it is null. Other drafts send only their json id, an empty
            // JSON string and -1.
            if (selectedJsonListObj.getIsOffline() == 1) {
                startEditActivity(1, 0, new Gson().toJson(selectedJsonListObj, JsonListObj.class), selectedJsonListObj.getSampleImg(), (selectedJsonListObj.getReEdit_Id() != null ? selectedJsonListObj.getReEdit_Id() : -1));
            } else {
                startEditActivity(0, selectedJsonListObj.getJsonId(), "", selectedJsonListObj.getSampleImg(), -1);
            }
        }
    }

    /**
     * Packs the six extras that EditActivity reads by key. The keys must match what that activity
     * expects.
     */
    private void startEditActivity(final int isOffline, final int jsonId, final String jsonObj, final String sampleImg, int reEdit_Id) {
        // This guards the delayed call from onAdClosed, which can arrive after the activity has
        // finished.
        if (ShareHelper.isActivityAlive(baseActivity)) {
            Intent intent = new Intent(baseActivity, EditActivity.class);
            intent.putExtra("orientation", ori_type);
            intent.putExtra("json_obj", jsonObj);
            intent.putExtra("is_offline", isOffline);
            intent.putExtra("json_id", jsonId);
            intent.putExtra("sample_img", sampleImg);
            intent.putExtra("re_edit_id", reEdit_Id);
            startActivity(intent);
        }
    }
}
