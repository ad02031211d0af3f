/*
 * Loads the images of one catalog from a server with Volley and Gson and shows them in a
 * RecyclerView through a StickerAdapter. onCreate reads catalog_id, orientation and is_free from
 * the arguments, and onViewCreated builds the adapter and starts requestImages. That request needs
 * a session token; without one guestLogin fetches a token and calls requestImages again. Responses
 * add only images with unseen ids, and updateErrorState and updateEmptyState switch between the
 * list, the error view and the empty view. A tap stores the image path; free catalogs hand it to
 * the BackgroundFragment found by tag, and other catalogs open a purchase dialog on the parent
 * fragment.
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
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.fragment.background.new_ui.BackgroundActivityLandscape;
import com.ui.fragment.background.new_ui.BackgroundActivityPortrait;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Background List Fragment
 ***/
@SuppressWarnings("ALL")
public final class BackgroundListFragment extends BaseProgressFragment implements ItemActionListener {

    // ATTRIBUTES ----------------------------------------------------------------------------------
    int catalogId;
    BackgroundCallback listener;

    StickerAdapter adapter;                                                                     // List adapter
    Activity hostActivity;
    ContentRowHelper cacheHelper;                                                                       // local Database helper
    private RecyclerView bgList;
    private RelativeLayout emptyLayout;
    private RelativeLayout errorLayout;
    private ProgressBar errorProgressBar;

    /**
     * Set on every item tap and read by returnSelectedImage. An empty or blank value means no
     * image was picked, and the activity is not finished.
     */
    String selectedImagePath = "";

    private TextView progressText;

    /**
     * Passed to the adapter in onViewCreated. It grows only through addNewImages, and each growth
     * is followed by notifyItemRangeInserted in the response listener.
     */
    private ArrayList<ImageInfo> imageList = new ArrayList<>();                                      // Images array for adapter

    /**
     * Replaced from the arguments in onCreate. Bundle.getInt returns 0 for a missing key, and 0
     * takes the landscape branch in returnSelectedImage.
     */
    int orientation = 1;                                                    // Orientation: 1 = portrait

    PurchaseRepository requestHelper;

    /**
     * When true, a tap goes through the BackgroundFragment found by tag. When false, it opens the
     * purchase dialog on the parent fragment.
     */
    boolean freeCatalog = false;

    /**
     * Set once the catalog request has been sent again after a 401. Cleared when a load starts.
     */
    private boolean unauthorizedRetried = false;

    // METHODS -------------------------------------------------------------------------------------
    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // Kept before onCreate runs, because onCreate builds both helpers from it.
        this.hostActivity = this.activity;
    }

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with the host activity, so this depends on onAttach having set hostActivity.
        this.requestHelper = new PurchaseRepository(this.hostActivity);
        this.cacheHelper = new ContentRowHelper(this.hostActivity);
        final Bundle arguments = this.getArguments();
        // Without arguments, catalogId stays 0, orientation stays 1 and the catalog counts as not
        // free.
        if (arguments != null) {
            this.catalogId = arguments.getInt("catalog_id");
            this.orientation = arguments.getInt("orientation");
            this.freeCatalog = arguments.getBoolean("is_free");
            new StringBuilder().append("catalog_id : ").append(this.catalogId).append(" Orientation : ").append(this.orientation).append(" isFreeCatalog : ").append(this.freeCatalog);
        }
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.background_list_new, container, false);
        this.bgList = (RecyclerView) view.findViewById(R.id.listAllBg);
        this.progressText = (TextView) view.findViewById(R.id.txtProgressIndicator);
        this.errorLayout = (RelativeLayout) view.findViewById(R.id.errorView);
        this.emptyLayout = (RelativeLayout) view.findViewById(R.id.emptyView);
        this.errorProgressBar = (ProgressBar) view.findViewById(R.id.errorProgressBar);
        ((TextView) view.findViewById(R.id.labelError)).setText(String.format(this.getString(R.string.err_error_list), this.getString(R.string.app_name)));
        return view;
    }

    @Override
    public final void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping the error view restarts the load. Clearing the flag first lets this load again
        // resend once on a 401.
        this.errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                BackgroundListFragment.this.errorProgressBar.setVisibility(View.VISIBLE);
                BackgroundListFragment.this.unauthorizedRetried = false;
                BackgroundListFragment.this.requestImages();
            }
        });
        this.adapter = new StickerAdapter(this.hostActivity, new GlideImageLoader(this.hostActivity.getApplicationContext()), this.imageList, this.freeCatalog);
        // Item events from the adapter come back through the ItemActionListener methods of this
        // fragment.
        this.adapter.itemClickListener = this;

        // set adapter to list
        this.bgList.setAdapter(this.adapter);
        new StringBuilder().append("get All Sticker by Id :").append(this.catalogId);
        // The first load starts here.
        this.unauthorizedRetried = false;
        this.requestImages();
    }

    @Override
    public final void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        new StringBuilder().append("isVisibleToUser; ").append(isVisibleToUser).append("-> ").append(this.catalogId);
        new StringBuilder().append("isVisibleToUser; ").append(isVisibleToUser).append("-> ").append(this.catalogId);
    }


    /**
     * Posts the catalog id as JSON to the images-by-catalog URL with a bearer token. Success adds
     * new images and updates the state views. A 400 starts guestLogin, and a first 401 refreshes
     * the token and resends. Other failures show the error view.
     */
    private void requestImages() {
        final String s = AppConstants.imagesByCatalogUrl;
        String bearerKey;
        // With a null or empty token no catalog request is sent. guestLogin stores a token and
        // calls this method again, so the load goes on from there.
        if ((bearerKey = SessionManager.getInstance().getSessionToken()) == null || bearerKey.length() == 0) {
            this.guestLogin();
            return;
        }
        final CatalogSyncInfo requestModel = new CatalogSyncInfo();
        requestModel.setCatalogId(this.catalogId);
        final String d = new Gson().toJson(requestModel, CatalogSyncInfo.class);
        new StringBuilder().append("API_TO_CALL: ").append(s).append("\tRequest: \n").append(d);
        // Made visible here and hidden again in both the success and error listeners.
        showProgress2();
        final Map m = new HashMap();
        m.put("Authorization", "Bearer " + bearerKey);
        final GsonRequest<ImageListResponse> jsonRequest = new GsonRequest(s, d, ImageListResponse.class, m, new Response.Listener<ImageListResponse>() {
            @Override
            public final void onResponse(final ImageListResponse response) {
                if (response.getResponse() != null && response.getResponse().getImageList() != null) {
                    new StringBuilder(" bgImageByCat Response : ").append(response.getResponse().getImageList().size());
                }
                // Hidden before the alive check, so the progress text is cleared even when the
                // rest of the update is skipped.
                BackgroundListFragment.this.progressText.setVisibility(View.GONE);
                // The list is only touched while the activity is alive, the fragment is added and
                // bgList is set. onDestroyView and onDetach null bgList, so a response that
                // arrives after the view is gone changes nothing.
                if (ShareHelper.isActivityAlive(BackgroundListFragment.this.hostActivity) && BackgroundListFragment.this.isAdded() && BackgroundListFragment.this.bgList != null) {
                    // append only new images
                    if (response.getResponse() != null && response.getResponse().getImageList() != null && response.getResponse().getImageList().size() > 0) {
                        final int added = BackgroundListFragment.this.addNewImages(response.getResponse().getImageList());
                        if (added > 0) {
                            // addNewImages appends at the end, so the new range starts at size
                            // minus added. Example: 10 images before and 4 new gives size 14, so 4
                            // items are inserted from index 10.
                            BackgroundListFragment.this.adapter.notifyItemRangeInserted(BackgroundListFragment.this.imageList.size() - added, added);
                            // The bottom-up layout animation is replayed only when something was
                            // actually added.
                            final LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(BackgroundListFragment.this.bgList.getContext(), R.anim.grid_layout_animation_from_bottom);
                            BackgroundListFragment.this.bgList.setLayoutAnimation(animation);
                            BackgroundListFragment.this.bgList.scheduleLayoutAnimation();
                        }
                    }
                    // updating list state
                    if (BackgroundListFragment.this.imageList.size() > 0) {
                        BackgroundListFragment.this.updateErrorState();
                        BackgroundListFragment.this.updateEmptyState();
                    }
                    else if (BackgroundListFragment.this.imageList.size() == 0) {
                        BackgroundListFragment.this.updateEmptyState();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(final VolleyError error) {
                new StringBuilder("Response:").append(error.getMessage());
                // Nothing happens once the activity is gone or the fragment is detached.
                if (ShareHelper.isActivityAlive(BackgroundListFragment.this.hostActivity) && BackgroundListFragment.this.isAdded()) {
                    BackgroundListFragment.this.progressText.setVisibility(View.GONE);
                    if (error instanceof ApiError) {
                        final ApiError e = (ApiError) error;
                        new StringBuilder().append("Status Code: ").append(e.getCode());
                        boolean handled = false;
                        // Only a first 401 sets handled. Any other code, 400 included, reaches
                        // updateErrorState, so the error view shows while guestLogin is still
                        // running.
                        switch (e.getCode()) {
                            case 400: {
                                BackgroundListFragment.this.guestLogin();
                                break;
                            }
                            case 401: {
                                // On 401 the error cause is taken as a replacement token when it
                                // is not empty, and the request is sent again once. A further 401
                                // shows the error view.
                                if (BackgroundListFragment.this.unauthorizedRetried) {
                                    break;
                                }
                                BackgroundListFragment.this.unauthorizedRetried = true;
                                handled = true;
                                final String message = e.getErrCause();
                                // An empty or null cause keeps the stored token, and the resend
                                // uses it unchanged.
                                if (message != null && !message.isEmpty()) {
                                    SessionManager.getInstance().setSessionToken(message);
                                }
                                BackgroundListFragment.this.requestImages();
                                break;
                            }
                        }
                        if (!handled) {
                            new StringBuilder("getAllBgImageRequest Response:").append(e.getMessage());
                            BackgroundListFragment.this.updateErrorState();
                        }
                        return;
                    }
                    // Any Volley error that is not an ApiError shows the error view.
                    ErrorMessages.getErrorMessage(error);
                    BackgroundListFragment.this.updateErrorState();
                }
            }
        });
        // The request is queued only while the activity is alive and the fragment is added.
        if (ShareHelper.isActivityAlive(this.hostActivity) && this.isAdded()) {
            jsonRequest.putCacheParam("api_name", s);
            jsonRequest.putCacheParam("request_json", d);
            // The request may be cached, but invalidate with fullExpire false only soft-expires
            // the cached entry. Volley may then deliver the cached copy and, later, the network
            // result, so onResponse can run twice. addNewImages skips ids already present, so the
            // second delivery does not duplicate items.
            jsonRequest.setShouldCache(true);
            RequestManager.getInstance(this.hostActivity.getApplicationContext()).getRequestQueue().getCache().invalidate(jsonRequest.getCacheKey(), false);
            // Zero retries with backoff 1.0: one timeout or failure goes straight to the error
            // listener.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1.0f));
            RequestManager.getInstance(this.hostActivity.getApplicationContext()).addToRequestQueue(jsonRequest);
        }
    }

    /**
     * Posts an empty JSON object to the guest login URL with no headers and no caching. When the
     * fragment is added and the returned token is non-empty, it stores the token and calls
     * requestImages again. An empty token ends quietly, and a failure shows the error view.
     */
    private void guestLogin() {
        final String url = AppConstants.loginForGuestUrl;
        final String request = "{}";
        new StringBuilder().append("API_TO_CALL: ").append(url).append("\nRequest:").append(request);
        final GsonRequest<SessionResponse> jsonRequest = new GsonRequest(url, request, SessionResponse.class, null, new Response.Listener<SessionResponse>() {
            @Override
            public final void onResponse(final SessionResponse response) {
                final String sessionToken = response.getResponse().getSessionToken();
                if (BackgroundListFragment.this.isAdded() && sessionToken != null && sessionToken.length() > 0) {
                    SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                    BackgroundListFragment.this.requestImages();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(final VolleyError error) {
                new StringBuilder("doGuestLoginRequest Response:").append(error.getMessage());
                if (ShareHelper.isActivityAlive(BackgroundListFragment.this.hostActivity) && BackgroundListFragment.this.isAdded()) {
                    ErrorMessages.getErrorMessage(error);
                    BackgroundListFragment.this.updateErrorState();
                }
            }
        });
        if (ShareHelper.isActivityAlive(this.hostActivity) && this.isAdded()) {
            jsonRequest.setShouldCache(false);
            // Same timeout and zero-retry policy as the catalog request.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1.0f));
            RequestManager.getInstance(this.hostActivity.getApplicationContext()).addToRequestQueue(jsonRequest);
        }
    }

    // METHODS -------------------------------------------------------------------------------------
    private void showProgress2() {
        this.progressText.setVisibility(View.VISIBLE);
    }
    /**
     * Finishes the host activity with RESULT_OK and an intent carrying img_path and orientation.
     * Orientation 1 names BackgroundActivityPortrait as the component and any other value names
     * BackgroundActivityLandscape; both carry the same extras. Nothing happens when the activity
     * is gone or the path is null or blank.
     */
    public final void returnSelectedImage() {
        if (ShareHelper.isActivityAlive(this.hostActivity) && this.selectedImagePath != null && !this.selectedImagePath.trim().isEmpty()) {
            if (this.orientation == 1) {
                final Intent intent = new Intent(this.hostActivity, BackgroundActivityPortrait.class);
                intent.putExtra("img_path", this.selectedImagePath);
                intent.putExtra("orientation", this.orientation);
                this.hostActivity.setResult(Activity.RESULT_OK, intent);
                this.hostActivity.finish();
            }
            else {
                final Intent intent = new Intent(this.hostActivity, BackgroundActivityLandscape.class);
                intent.putExtra("img_path", this.selectedImagePath);
                intent.putExtra("orientation", this.orientation);
                this.hostActivity.setResult(Activity.RESULT_OK, intent);
                this.hostActivity.finish();
            }
        }
    }
    /**
     * Taps reported with an Object payload are ignored.
     */
    @Override
    public final void onItemClick(final int position, final Object obj) {
    }

    @Override
    public final void onItemClick(final int position, String obj) {
        // Stored before branching, so this fragment's returnSelectedImage has the path whichever
        // branch follows.
        this.selectedImagePath = obj;
        if (this.freeCatalog) {
            if (ShareHelper.isActivityAlive(this.getActivity()) && this.isAdded()) {
                final Fragment fragment;
                // BackgroundFragment is looked up by its class name as tag in the activity's
                // fragment manager. If it is absent, the tap only records the path.
                if ((fragment = this.getActivity().getSupportFragmentManager().findFragmentByTag(BackgroundFragment.class.getName())) != null && fragment instanceof BackgroundFragment) {
                    final BackgroundFragment backgroundFragment = (BackgroundFragment) fragment;
                    // Buyers get returnSelectedImage at once. Otherwise a ready interstitial is
                    // shown; if none is ready, a new one is loaded and returnSelectedImage is
                    // called directly.
                    if (SessionManager.getInstance().isPurchased()) {
                        backgroundFragment.returnSelectedImage();
                    }
                    else {
                        if (backgroundFragment.isInterstitialReady()) backgroundFragment.interstitialAd.show();
                        else {
                            backgroundFragment.loadInterstitial();
                            backgroundFragment.returnSelectedImage();
                        }
                    }
                }
            }
            return;
        }
        final BackgroundFragment fragment2;
        // Catalogs that are not free use the parent fragment cast to BackgroundFragment. With no
        // parent, the tap ends with only the path recorded.
        if ((fragment2 = (BackgroundFragment) this.getParentFragment()) != null && fragment2 instanceof BackgroundFragment) {
            try {
                // The dialog view is inflated with the parent fragment's activity8, and the reward
                // progress bar found in it is kept on that fragment.
                View view = LayoutInflater.from(fragment2.activity8).inflate(R.layout.dialog_purchase, null);
                RelativeLayout watchVideoLayout = (RelativeLayout) view.findViewById(R.id.btnWatchVideo);
                LinearLayout purchaseLayout = (LinearLayout) view.findViewById(R.id.btnPurchase);
                ImageView closeButton = (ImageView) view.findViewById(R.id.btnClose);
                view.findViewById(R.id.bannerProgressBar);
                fragment2.videoProgressBar = (ProgressBar) view.findViewById(R.id.progressRewardRetry);
                view.findViewById(R.id.imgWallpaper);
                TextView termsText = (TextView) view.findViewById(R.id.txtTerms);

                final String termsStr = fragment2.getString(R.string.terms_n_cond);
                final SpannableString termsSpannable = new SpannableString(termsStr);
                termsSpannable.setSpan(new ForegroundColorSpan(Color.RED), termsStr.indexOf("*Note:"),
                        6, 0);
                termsText.setText(termsSpannable);

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment2.activity8);
                builder.setView(view);
                // The dialog is stored on the parent fragment, the same object handed to the three
                // click listeners below.
                fragment2.dialog = builder.create();
                fragment2.dialog.show();
                Window window;
                if ((window = fragment2.dialog.getWindow()) != null) {
                    // ColorDrawable(0) is fully transparent, so the window shows no default
                    // background behind the custom layout.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                // Outside touches do not cancel the dialog; closing is left to the close button's
                // listener.
                fragment2.dialog.setCanceledOnTouchOutside(false);
                closeButton.setOnClickListener(new DismissDialogListener(fragment2));
                purchaseLayout.setOnClickListener(new PremiumButtonListener(fragment2));
                watchVideoLayout.setOnClickListener(new VideoAdClickListener(fragment2, closeButton));

            }
            catch (final Throwable t) {
                t.printStackTrace();
            }
            return;
        }
    }

    @Override
    public final void onItemChecked(final int position, final Boolean isChecked) {

    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Usually a no-op, because onDestroyView has already cleared bgList before the fragment
        // detaches.
        if (this.adapter != null && this.bgList != null) {
            this.bgList.setAdapter(null);
            this.bgList = null;
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removing the adapter and nulling bgList makes the response listener's bgList check fail,
        // so late network results do not touch a destroyed view.
        if (this.adapter != null && this.bgList != null) {
            this.bgList.setAdapter(null);
            this.bgList = null;
        }
    }

    /**
     * Appends each loaded image whose id is not yet in imageList and returns how many were added.
     * Ids are checked against a copy taken before the loop, so two entries with the same id in one
     * response are both added. Example: the list holds ids 1 and 2 and the load brings 2, 3, 3; 2
     * is skipped, 3 is added twice, and the method returns 2.
     */
    private int addNewImages(final ArrayList<ImageInfo> loadedImages) {
        int newCount = 0;

        final ArrayList<ImageInfo> tempList = new ArrayList<>();                                     // Temporary list. For Holding the already loaded images.
        tempList.addAll(this.imageList);

        // updating new images.
        new StringBuilder().append("CatalogDetailList size: ").append(this.imageList.size());

        for (final ImageInfo info : loadedImages) {
            final int id = info.getImgId();
            boolean isAppend = true;                                                             // If new images then appending to List
            for (final ImageInfo imageInfo : tempList) {
                // Null entries already in the list are passed over and never match an id.
                if (imageInfo != null) {
                    if (imageInfo.getImgId() == id) {
                        isAppend = false;
                        break;
                    }
                }
            }

            if (isAppend) {
                this.imageList.add(info);
                newCount++;
            }
        }
        return newCount;
    }

    /**
     * A null or empty list shows the error view and hides its spinner and the empty view.
     * Otherwise all three are hidden.
     */
    private void updateErrorState() {
        if (this.imageList == null || this.imageList.size() == 0) {
            this.errorLayout.setVisibility(View.VISIBLE);
            this.errorProgressBar.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.GONE);
        }
        else {
            this.errorLayout.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.GONE);
            this.errorProgressBar.setVisibility(View.GONE);
        }
    }
    /**
     * A null or empty list shows the empty view and hides the error view, leaving the error
     * spinner as it is. A non-empty list hides all three.
     */
    private void updateEmptyState() {
        if (this.imageList == null || this.imageList.size() == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.errorLayout.setVisibility(View.GONE);
        }
        else {
            this.emptyLayout.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.GONE);
            this.errorProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Taps reported with a View and a position are ignored.
     */
    @Override public void onItemClick(final View view, final int position) {
    }
}
