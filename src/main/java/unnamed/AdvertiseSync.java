/*
 * Keeps the local advertisement table in step with the server and prefetches each advertisement's
 * images. syncAdvertises posts a SyncRequest carrying the locally held ids and the last sync time;
 * on a reply it saves the new sync time, deletes the ids the server lists, writes each returned
 * link with insertAdvertiseRow and hands it to cacheImages. cacheImages loads the banner and logo
 * through Glide and, as each load succeeds, sets that link's cache flag and persists it.
 * processStoredLinks runs cacheImages again over the store's non-cached rows, so images missed
 * during a sync can be fetched later. The store, row checker and image loader are created once in
 * the constructor and shared by these paths.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.Gson;
import com.nra.postermaker.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdvertiseSync {


    Context context;
    private ImageLoader imageLoader;
    AdvertiseRepository store;
    ContentRowHelper rowChecker;

    /**
     * Shared between replies. It keeps the link list of the latest reply that carried any links,
     * because an empty or missing list leaves it untouched.
     */
    ArrayList<AdvertiseLink> links = new ArrayList<>();
    /**
     * Read from the adv_cat_id string resource in the constructor; Integer.parseInt throws
     * NumberFormatException there if the resource text is not an integer.
     */
    private int subCategoryId = 0;

    public AdvertiseSync(Context context) {
        this.context = context;
        this.store = new AdvertiseRepository(context);
        this.rowChecker = new ContentRowHelper(context);
        this.imageLoader = new GlideImageLoader(context);
        this.subCategoryId =  Integer.parseInt(this.context.getString(R.string.adv_cat_id));
    }

    /**
     * Builds and queues one asynchronous request, and the method returns at once; all results
     * arrive in the listeners below. Does nothing when store is null.
     */
    public final void syncAdvertises() {
        if (store == null)
            return;

        SyncRequest syncRequest = new SyncRequest();
        syncRequest.setSubCategoryId(subCategoryId);


        // The ids already held locally and the last sync time saved from the previous reply go
        // into the request body.
        ArrayList<Integer> advertiseIdList = store.getLocalAdvertiseIds();
        new StringBuilder(" Total Adv Id :").append(String.valueOf(advertiseIdList.size()));

        syncRequest.setAdvertiseIdList(advertiseIdList);
        syncRequest.setLastSyncTime(SessionManager.getInstance().getAdvertiseLastSync());
        syncRequest.setPlatform("Android");

        Gson gson = new Gson();
        String jsonText = gson.toJson(syncRequest, SyncRequest.class);

        new HashMap<>();

        new StringBuilder("API_TO_CALL: ").append(AppConstants.linkWithLastSyncUrl)
                .append("\tRequest: \n").append(jsonText);

        // The body is the JSON string built above and the reply is decoded into AdvertiseResponse;
        // both listeners run later, when Volley delivers the result.
        GsonRequest<AdvertiseResponse> queInfoRequest = new GsonRequest<>(
                AppConstants.linkWithLastSyncUrl,
                jsonText,
                AdvertiseResponse.class,
                null,
                new Response.Listener<AdvertiseResponse>() {
                    @Override
                    public void onResponse(AdvertiseResponse response) {
                        if (context != null && response != null && response.getData() != null) {
                            // Saved before the deletes and inserts, so the next request carries
                            // this time even if the processing below throws.
                            SessionManager.getInstance().saveAdvertiseLastSync(response.getData().getLastSyncTime());

                            if (response.getData().getAdvertiseIdList() != null
                                    && response.getData().getAdvertiseIdList().size() > 0
                            ) {
                                // Each listed id is deleted only when a row with that adv_id
                                // exists. For example, if the reply lists ids 4 and 9 and only 4
                                // is stored, deleteAdvertise(4) is called once and nothing happens
                                // for 9.
                                for (Integer eachId : response.getData().getAdvertiseIdList()) {
                                    if (rowChecker != null && store != null) {
                                        Boolean isExist = rowChecker.rowExists(BusinessCardContentProvider.ADVERTISE_URI, "adv_id", Long.valueOf(eachId));

                                        if (isExist) {
                                            new StringBuilder().append(eachId).append("Exist !!");
                                            store.deleteAdvertise(eachId);
                                        } else {
                                            new StringBuilder().append(eachId).append("Not Exist !!");
                                        }
                                    }
                                }
                            }

                            if (response.getData().getLinkList() != null && response.getData().getLinkList().size() > 0) {
                                new StringBuilder("Advertise List :").append(response.getData().getLinkList().size());

                                // links is cleared first, so it holds only the links from this
                                // response. Only those are walked here.
                                if (links != null) {
                                    links.clear();
                                    links.addAll(response.getData().getLinkList());
                                }

                                if (links != null) {
                                    for (AdvertiseLink each : links) {
                                        if (rowChecker != null && store != null) {
                                            // The boolean passed to insertAdvertiseRow tells
                                            // whether a row with this adv_id already exists, so a
                                            // link seen before is written with true and a new one
                                            // with false.
                                            Boolean isExist = rowChecker.rowExists(BusinessCardContentProvider.ADVERTISE_URI, "adv_id", Long.valueOf(each.getLinkId()));

                                            if (isExist) {
                                                store.insertAdvertiseRow(each, true);
                                            } else {
                                                store.insertAdvertiseRow(each, false);
                                            }

                                            // Image prefetch starts right after the row is
                                            // written, using the cache flags carried by the link
                                            // object from this reply rather than those in the
                                            // stored row.
                                            cacheImages(each);
                                        }
                                    }
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (context != null) {
                            // Only ApiError carries a status code here; any other VolleyError goes
                            // to ErrorMessages and the sync ends.
                            if (error instanceof ApiError) {
                                int statusCode = ((ApiError) error).getCode();
                                new StringBuilder("Status Code: ").append(statusCode);

                                switch (statusCode) {
                                    // For 400 and 401, a non-empty error cause is stored as the
                                    // session token and the whole sync starts again, rebuilding
                                    // the request from the current local state. An empty or null
                                    // cause, or any other code, ends the sync.
                                    case 400:
                                    case 401:
                                        final String errorCause = ((ApiError) error).getErrCause();
                                        if (errorCause != null && !errorCause.isEmpty()) {
                                            SessionManager.getInstance().setSessionToken(errorCause);
                                            syncAdvertises();
                                        }
                                        break;
                                }

                            } else { // Other Expected Errors
                                ErrorMessages.getErrorMessage(error);
                            }
                        }
                    }
                }
        );

        // Volley's response cache is off, so each sync reaches the server. The retry policy uses
        // the configured timeout with 0 retries and a backoff of 1.0, so a timeout fails after one
        // attempt and goes to the error listener.
        queInfoRequest.setShouldCache(false);
        queInfoRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(queInfoRequest);
    }

    /**
     * Catches up on images not fetched during a sync: each advertise returned by
     * getNonCachedAdvertises goes through cacheImages, which again skips any image whose flag is
     * already 1. When store is null, nothing happens.
     */
    public final void processStoredLinks () {
        // Local Values
        final ArrayList<AdvertiseLink> enumeratedItems = new ArrayList<>();

        if(store != null) {
            ArrayList<AdvertiseLink> cursor_items = store.getNonCachedAdvertises();
            for (AdvertiseLink each : cursor_items) {
                final AdvertiseLink tmp = each;
                cacheImages(tmp);
            }
        }
    }

    /**
     * Starts up to two independent Glide loads for one link: the banner from compressedImg and the
     * logo from appLogoThumbnailImg. Each starts only when its URL is non-empty and its flag is 0.
     * When ShareHelper reports that the context is no longer alive, nothing is loaded and both
     * flags stay 0.
     */
    final void cacheImages(AdvertiseLink eachLink) {
        if (imageLoader == null) {
            this.imageLoader = new GlideImageLoader(context);
        }

        new StringBuilder("Is Context Valid : ").append(ShareHelper.isActivityAlive(context));
        if (ShareHelper.isActivityAlive(context)) {
            final AdvertiseLink link = eachLink;
            final String bannerImg = link.getCompressedImg();
            final String logoImg = link.getAppLogoThumbnailImg();

            if (bannerImg != null && ! bannerImg.isEmpty() && link.getIsBannerCache().intValue() == 0) {

                // Both RequestListener methods return false, which lets Glide continue to the
                // target as usual; a failed load leaves the flag at 0 and writes nothing.
                imageLoader.fetchDrawable(bannerImg,
                        new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                        }, new SimpleTarget() {
                            // Runs once the image has loaded, after cacheImages has returned. It
                            // sets the flag on the same link object and persists it; any Throwable
                            // from the store is caught and printed so it does not escape into the
                            // Glide callback.
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition loadInfo) {
                                try{
                                    link.setIsBannerCache(1);
                                    if (store != null) {
                                        store.updateBannerFlag(link);
                                    }
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }

                            }
                        }, Priority.IMMEDIATE);



            }

            // Follows the same sequence as the banner, whether or not the banner load was started
            // or succeeded.
            if (logoImg != null && ! logoImg.isEmpty() && link.getIsLogoCache().intValue() == 0) {

                imageLoader.fetchDrawable(logoImg,
                        new RequestListener() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }

                        }, new SimpleTarget() {
                            @Override
                            public void onResourceReady(@NonNull Object resource, @Nullable Transition loadInfo) {
                                try{
                                    link.setIsLogoCache(1);
                                    if (store != null) {
                                        store.updateLogoFlag(link);
                                    }
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }
                            }
                        }, Priority.IMMEDIATE);
            }
        }
    }
}
