/*
 * Loads the stickers of one catalog from a web API, shows them in a grid, and turns a tapped
 * sticker into either a returned image or a purchase prompt. requestImages posts the catalog id
 * with the stored session token; when there is no token it runs guestLogin first, and a successful
 * login saves a token and calls requestImages again. Each response is merged into imageList by
 * image id, so a repeated delivery only appends new items, and the size of the list then decides
 * which of the error, empty and progress views is visible. Taps in free catalogs go to the
 * StickerEditorFragment found by tag; other catalogs open a purchase dialog whose state is kept on
 * the parent StickerEditorFragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.fragment.sticker.new_ui.StickerActivityLandscape;
import com.ui.fragment.sticker.new_ui.StickerActivityPortrait;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class StickerListFragment extends BaseProgressFragment implements ItemActionListener {
    private RecyclerView recyclerView;
    StickerAdapter2 adapter;
    private TextView progressIndicator;
    PurchaseRepository prefs;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    private ProgressBar errorProgressBar;
    ContentRowHelper dataHelper;
    BackgroundCallback listener;
    String imagePath = "";
    /**
     * Holds every sticker shown so far. Responses only append to it and never remove from it.
     */
    private ArrayList<ImageInfo> imageList = new ArrayList<>();
    int catalogId;
    /**
     * A value of 1 selects the portrait result activity in returnSelectedImage, and any other
     * value selects landscape. A bundle without the "orientation" key yields 0, which means
     * landscape.
     */
    int orientation = 1;
    boolean freeCatalog = false ;
    Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the base class's activity reference after super.onAttach returns, because onCreate
        // builds both helpers from this field.
        activity = super.activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PurchaseRepository(activity);
        dataHelper = new ContentRowHelper(activity);
        // With no arguments the defaults stay in place: catalog 0, portrait, and not free.
        Bundle bundle = getArguments();
        if (bundle != null) {
            catalogId = bundle.getInt("catalog_id");
            orientation = bundle.getInt("orientation");
            freeCatalog = bundle.getBoolean("is_free");
            MMLogger.d("catalog_id : " + catalogId + " Orientation : " + orientation +
                    " isFreeCatalog : " + freeCatalog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sticker_list_new, container, false);

        recyclerView = rootView.findViewById(R.id.listAllBg);

        progressIndicator = rootView.findViewById(R.id.txtProgressIndicator);

        errorView = rootView.findViewById(R.id.errorView);

        emptyView = rootView.findViewById(R.id.emptyView);

        errorProgressBar = rootView.findViewById(R.id.errorProgressBar);
        TextView abc = rootView.findViewById(R.id.labelError);
        // The error label's format string receives the app name as its argument.
        abc.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the error view shows its small progress bar and repeats the request.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorProgressBar.setVisibility(View.VISIBLE);
                requestImages();
            }
        });
        // set RecyclerView adapter
        adapter = new StickerAdapter2(activity, new GlideImageLoader(activity.getApplicationContext()), imageList, freeCatalog);
        // Item taps come back to the onItemClick overloads below.
        adapter.itemClickListener = StickerListFragment.this;
        recyclerView.setAdapter(adapter);

        MMLogger.d("get All Sticker by Id :" + catalogId);
        // The first request is sent only after the adapter is set, so any response can notify it.
        requestImages();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This only logs; becoming visible does not reload the list.
        MMLogger.d("isVisibleToUser; " + isVisibleToUser + "-> " + catalogId);
    }

    /**
     * API call of background
     */
    private void requestImages() {
        String apiToCall = AppConstants.imagesByCatalogUrl;
        String sessionToken = SessionManager.getInstance().getSessionToken();
        // A null or empty token starts a guest login instead, and that login calls back into this
        // method once it has saved a token.
        if (TextUtils.isEmpty(sessionToken)) {
            guestLogin();
        } else {
            CatalogSyncInfo getAllBgImageParam = new CatalogSyncInfo();
            getAllBgImageParam.setCatalogId(catalogId);
            String jsonString = new Gson().toJson(getAllBgImageParam, CatalogSyncInfo.class);
            MMLogger.d("API_TO_CALL: " + apiToCall + "\tRequest: \n" + jsonString);
            showProgressIndicator();

            // request header
            Map<String, String> headerParams = new HashMap<>();
            // The token is sent in a bearer Authorization header; the body carries only the
            // catalog id as JSON.
            headerParams.put("Authorization", "Bearer " + sessionToken);

            Response.Listener<ImageListResponse> responseListener = response -> {
                MMLogger.d(" bgImageByCat Response : " + (response.getResponse() != null && response.getResponse().getImageList() != null
                        ? response.getResponse().getImageList().size() : 0));
                // The progress text is hidden before the alive check, so it is cleared even when
                // the rest of the handler is skipped.
                progressIndicator.setVisibility(View.GONE);
                // Returning here when the activity is gone or the fragment is no longer added
                // keeps the handler away from views and the adapter.
                if (!ShareHelper.isActivityAlive(activity) || !isAdded()) {
                    return;
                }

                if (response.getResponse() != null && response.getResponse().getImageList() != null &&
                        response.getResponse().getImageList().size() > 0) {
                    int listSize = 0;
                    ArrayList<ImageInfo> catalogDetailList = new ArrayList<>();
                    // New items are compared against this snapshot of the list as it was before
                    // the response, not against imageList as it grows, so two entries with the
                    // same id in one response are both added.
                    catalogDetailList.addAll(imageList);
                    MMLogger.d("catalogDetailList size: " + imageList.size());

                    //now add only new data
                    for (ImageInfo newItem : response.getResponse().getImageList()) {
                        boolean isItemPresent = false;
                        int newItemPk =  newItem.getImgId();
                        for (ImageInfo oldItem : catalogDetailList) {
                            // Null entries in the old list are skipped rather than compared.
                            if (oldItem == null) continue;
                            if (oldItem.getImgId() == newItemPk){
                                isItemPresent = true;
                            }
                        }
                        if (!isItemPresent){
                            imageList.add(newItem);
                            ++listSize;
                        }
                    }

                    // For example, with 5 items shown and a response of 4 of which 2 have new ids,
                    // imageList grows to 7 and listSize is 2, so the inserted range starts at 7 -
                    // 2 = 5 with a count of 2.
                    if (listSize > 0) {
                        // Notifies the range of appended images, which start right after the
                        // items that were already in the list.
                        adapter.notifyItemRangeInserted(imageList.size() - listSize, listSize);
                        // recyclerView is set to null in onDestroyView and onDetach, so a response
                        // that arrives after either of them skips the animation.
                        if (recyclerView != null) {
                            // The bottom-up layout animation is reset and rescheduled on every
                            // append that adds items.
                            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.grid_layout_animation_from_bottom);
                            recyclerView.setLayoutAnimation(animation);
                            recyclerView.scheduleLayoutAnimation();
                        }
                    }
                }
                // With items present, all three status views are hidden. With none, the empty view
                // is shown and the error view is hidden, so a successful response with no images
                // ends in the empty state, not the error state.
                if (imageList.size() > 0) {
                    if (imageList == null || imageList.size() == 0) {
                        errorView.setVisibility(View.VISIBLE);
                        errorProgressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        errorView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        errorProgressBar.setVisibility(View.GONE);
                    }
                    if (imageList == null || imageList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        errorProgressBar.setVisibility(View.GONE);
                    }
                } else if (imageList.size() == 0) {
                    if (imageList == null || imageList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        errorView.setVisibility(View.GONE);
                        errorProgressBar.setVisibility(View.GONE);
                    }
                }
            };

            Response.ErrorListener errorListener = error -> {
                MMLogger.d("Response:" + error.getMessage());
                // Unlike the success handler, this one hides the progress text only after the
                // alive check passes.
                if (!ShareHelper.isActivityAlive(activity) || !isAdded()) {
                    return;
                }
                progressIndicator.setVisibility(View.GONE);
                if (error instanceof ApiError) {
                    ApiError apiError = (ApiError) error;
                    boolean showErrorLayout = true;
                    MMLogger.d("Status Code: " + apiError.getCode());
                    // The status code chooses the recovery: 400 starts a guest login and still
                    // shows the error state, 401 may retry, and any other code only shows the
                    // error state.
                    switch (apiError.getCode()) {
                        case 400:
                            guestLogin();
                            break;
                        case 401:
                            // On 401 the error cause is saved as the new session token and the
                            // request is repeated. An empty cause stops without a retry, and in
                            // both cases the status views are left unchanged.
                            String errorResponse = apiError.getErrCause();
                            if (errorResponse != null && !errorResponse.isEmpty()) {
                                // save the refreshed session token
                                SessionManager.getInstance().setSessionToken(errorResponse);
                                //make getAllBgImageRequest request again
                                requestImages();
                            }
                            showErrorLayout = false;
                            break;
                        default:
                            break;
                    }
                    // show error layout
                    if (showErrorLayout) {
                        MMLogger.d("getAllBgImageRequest Response:" + apiError.getMessage());
                        // The error view appears only when nothing has been loaded yet; stickers
                        // already on screen stay visible, and all status views are hidden.
                        if (imageList == null || imageList.size() == 0) {
                            errorView.setVisibility(View.VISIBLE);
                            errorProgressBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        } else {
                            errorView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            errorProgressBar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Failures that are not ApiError get the same size-based handling, with no
                    // retry or login.
                    ErrorMessages.getErrorMessage(error);
                    if (imageList == null || imageList.size() == 0) {
                        errorView.setVisibility(View.VISIBLE);
                        errorProgressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        errorView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        errorProgressBar.setVisibility(View.GONE);
                    }
                }
            };

            // build the request
            GsonRequest<ImageListResponse> getAllBgImageRequest = new GsonRequest<>(apiToCall, jsonString,
                    ImageListResponse.class, headerParams, responseListener, errorListener);

            // The request is queued only while the activity is alive and the fragment is added;
            // otherwise nothing is sent and the progress text shown above stays visible.
            if (ShareHelper.isActivityAlive(activity) && isAdded()) {
                // The API name and the request JSON are attached to this request as cache
                // parameters.
                getAllBgImageRequest.putCacheParam("api_name", apiToCall);
                getAllBgImageRequest.putCacheParam("request_json", jsonString);
                getAllBgImageRequest.setShouldCache(true);
                Cache cache = RequestManager.getInstance(activity.getApplicationContext()).getRequestQueue().getCache();
                // Invalidating with fullExpire false expires only the soft TTL of a stored entry,
                // so Volley can deliver the cached response first and the network one after it;
                // the id merge above keeps the second delivery from duplicating items.
                cache.invalidate(getAllBgImageRequest.getCacheKey(), false);
                // The policy allows zero retries, so a single timeout goes straight to the error
                // listener.
                getAllBgImageRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1.0f));
                RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(getAllBgImageRequest);
            }
        }
    }

    /**
     * Asks for a guest session with an empty JSON body and no headers, then runs requestImages
     * again once a token arrives.
     */
    private void guestLogin() {
        String apiToCall = AppConstants.loginForGuestUrl;
        String jsonString = "{}";
        MMLogger.d("API_TO_CALL: " + apiToCall + "\nRequest:" + jsonString);

        // now build response listener
        Response.Listener<SessionResponse> responseListener = response -> {
            String token = response.getResponse().getSessionToken();
            if (!isAdded()) return;
            // A missing or empty token stops the flow here, so requestImages is not called
            // again and an endless login loop cannot start.
            if (token == null || token.length() <= 0) return;
            // save the new session token
            SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
            // call background API
            requestImages();
        };

        Response.ErrorListener errorListener = error -> {
            MMLogger.d("doGuestLoginRequest Response:" + error.getMessage());
            if (!ShareHelper.isActivityAlive(activity) || !isAdded()) {
                return;
            }
            // A failed login shows the error view when the list is empty. Tapping that view runs
            // requestImages, which tries guest login again while no token is stored.
            String errorMsg = ErrorMessages.getErrorMessage(error);
            // show error layout
            if (imageList == null || imageList.size() == 0) {
                errorView.setVisibility(View.VISIBLE);
                errorProgressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                errorProgressBar.setVisibility(View.GONE);
            }
        };

        // build the request and send
        GsonRequest<SessionResponse> guestLoginRequest = new GsonRequest<>(apiToCall, jsonString,
                SessionResponse.class, null, responseListener, errorListener);

        if (ShareHelper.isActivityAlive(activity) && isAdded()) {
            // Login responses are never cached, unlike the image list, and are not retried.
            guestLoginRequest.setShouldCache(false);
            guestLoginRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1.0f));
            RequestManager.getInstance(activity.getApplicationContext()).addToRequestQueue(guestLoginRequest);
        }
    }

    private void showProgressIndicator() {
        // Set visible before each image request; the image listeners hide it again.
        progressIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless the activity is alive and onItemClick has stored a non-blank path.
     * Otherwise the path and orientation go into a result intent whose target class follows
     * orientation, and the host activity finishes with RESULT_OK.
     */
    public void returnSelectedImage() {
        if (!ShareHelper.isActivityAlive(activity) ||
                imagePath == null ||
                imagePath.trim().isEmpty()) {
            return;
        }
        if (orientation == 1) {
            Intent intent = new Intent(activity, StickerActivityPortrait.class);
            intent.putExtra("img_path", imagePath);
            intent.putExtra("orientation", orientation);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, StickerActivityLandscape.class);
            intent.putExtra("img_path", imagePath);
            intent.putExtra("orientation", orientation);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }


    /**
     * This overload and the next two are empty; only the overload that carries a path acts on
     * taps.
     */
    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public void onItemClick(int position, Object object) {
    }

    @Override
    public void onItemChecked(int position, Boolean check) {
    }

    @Override
    public void onItemClick(int position, String path) {
        // The path is stored before either branch, so this fragment's returnSelectedImage can read
        // it later.
        this.imagePath = path;
        // For a free catalog, the editor fragment is looked up in the activity's manager by its
        // class name. A purchased session calls its returnSelectedImage at once, a loaded
        // interstitial is shown instead, and otherwise the purchase dialog is dismissed before
        // returnSelectedImage is called.
        if (freeCatalog) {
            if (ShareHelper.isActivityAlive(getActivity()) && isAdded()) {
                Fragment fragment = getActivity().getSupportFragmentManager()
                        .findFragmentByTag(StickerEditorFragment.class.getName());
                if (fragment instanceof StickerEditorFragment) {
                    StickerEditorFragment fragmentByTag = (StickerEditorFragment) fragment;
                    if (SessionManager.getInstance().isPurchased()) {
                        fragmentByTag.returnSelectedImage();
                        return;
                    }
                    if (fragmentByTag.isInterstitialLoaded()) {
                        fragmentByTag.interstitialAd.show();
                        return;
                    }
                    fragmentByTag.dismissPurchaseDialog();
                    fragmentByTag.returnSelectedImage();
                }
            }
            // The free branch always ends here, so the dialog below appears only for paid
            // catalogs. It also ends with no effect when the activity is gone or no editor has
            // that tag.
            return;
        }
        // Paid catalogs treat the parent fragment as the editor; with no parent the tap does
        // nothing.
        StickerEditorFragment fragmentByTag = (StickerEditorFragment) getParentFragment();
        if (fragmentByTag == null) {
            return;
        }

        // Any exception while building or showing the dialog is caught and printed, and the tap
        // then has no visible effect.
        try {
            View dialogView = LayoutInflater.from(fragmentByTag.activity).inflate(R.layout.dialog_purchase,
                    null);

            RelativeLayout btnWatchVideo = dialogView.findViewById(R.id.btnWatchVideo);
            LinearLayout btnPurchase = dialogView.findViewById(R.id.btnPurchase);
            ImageView btnCls = dialogView.findViewById(R.id.btnClose);
            ProgressBar bannerProgressBar = dialogView.findViewById(R.id.bannerProgressBar);
            // The retry progress bar and, below, the dialog are written into the editor's fields
            // instead of being kept in this fragment.
            fragmentByTag.progressBar = dialogView.findViewById(R.id.progressRewardRetry);
            ImageView imgBtnSticker = dialogView.findViewById(R.id.imgWallpaper);
            TextView txtTerms = dialogView.findViewById(R.id.txtTerms);
            String text = fragmentByTag.getString(R.string.terms_n_cond);
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan red = new ForegroundColorSpan(Color.RED);
            spannableString.setSpan(red, text.indexOf("*Note:"), 6, 0);
            txtTerms.setText(spannableString);
            AlertDialog.Builder builder = new AlertDialog.Builder(fragmentByTag.activity);
            builder.setView(dialogView);
            fragmentByTag.alertDialog = builder.create();
            fragmentByTag.alertDialog.show();
            if (fragmentByTag.alertDialog.getWindow() != null) {
                fragmentByTag.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Touches outside the dialog do not cancel it.
            fragmentByTag.alertDialog.setCanceledOnTouchOutside(false);
            btnCls.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MMLogger.d("StickerEditorFragment Item selected :close");
                    // Closing is handed to a StickerDialogDismissListener built around the editor.
                    new StickerDialogDismissListener(fragmentByTag).onClick(v);
                }
            });
            btnPurchase.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MMLogger.d("StickerEditorFragment Item selected :purchase");

                    // An interstitial is requested if none is loaded, then the premium screen
                    // starts and the dialog is dismissed.
                    if (!fragmentByTag.interstitialAd.isLoaded()) {
                        fragmentByTag.interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    fragmentByTag.activity.startActivity(new Intent(fragmentByTag.activity, BaseFragmentActivity.class).putExtra("EXTRA_FRAGMENT_SIGNUP", new PremiumFragment()));
                    fragmentByTag.dismissPurchaseDialog();
                }
            });

            btnWatchVideo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MMLogger.d("StickerEditorFragment Item selected :watch video");
                    // The request time is recorded on the editor before either path below runs.
                    fragmentByTag.videoRequestTime = System.currentTimeMillis();
                    // If a rewarded ad can be shown, it is shown only once it has loaded.
                    // Otherwise the dialog closes and the editor's own video handler loads and plays it.
                    if (fragmentByTag.canShowRewardedAd()) {
                        fragmentByTag.prepareRewardedAd();
                        // If the ad has not loaded yet, the tap ends here and the dialog stays
                        // open.
                        if (!ShareHelper.isActivityAlive(fragmentByTag.activity) || !fragmentByTag.rewardedVideoAd.isLoaded())
                            return;
                        fragmentByTag.beforeShowingRewardedAd();
                        MMLogger.d("Showing video ad");
                        fragmentByTag.rewardedVideoAd.show();
                        return;
                    }
                    fragmentByTag.dismissPurchaseDialog();
                    MMLogger.d("Starting Activity 4");
                    new RewardedVideoClickListener(fragmentByTag, imgBtnSticker).onClick(v);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the adapter removes the RecyclerView's link to it, and nulling the field makes
        // late network callbacks skip the animation. onDestroyView runs the same steps, and
        // whichever of the two runs second finds the field null and does nothing.
        if (adapter != null && recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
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
