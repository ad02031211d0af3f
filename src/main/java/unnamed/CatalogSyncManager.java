package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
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
import java.util.Map;

/**
 * Each instance keeps its own paging position and lists, while the session token and the stored
 * rows are shared with the rest of the app through SessionManager and the content provider.
 */
public final class CatalogSyncManager {
         /**
          * 1-based page number sent with sample requests. syncCatalogSamples increments it while
          * the server reports another page and sets it back to 1 when a catalog is finished.
          * syncAllSamples sends whatever value it holds at that moment. A value of 1 at the start
          * of syncCatalogSamples also clears samples.
          */
         int page = 1;
         /**
          * Catalogs walked by syncCatalogSamples, indexed by categoryIndex. syncCategories
          * replaces its contents from the local table after a reply whose category list is
          * non-null. An index at or past its size ends the per-catalog loop.
          */
         ArrayList<Category> categories = new ArrayList<>();
         /**
          * Cards gathered for the catalog being synced, across all of its pages. When the last
          * page arrives, every card in it is written with the current catalog id. filterNewSamples
          * compares incoming cards against it by jsonId.
          */
         ArrayList<Card> samples = new ArrayList<>();
         /**
          * Position in categories of the catalog being synced. It is incremented only after a
          * catalog's last page has been stored. A retry after 400 or 401 keeps it, so the same
          * catalog is requested again.
          */
         int categoryIndex = 0;
         /**
          * Sub-category sent with the category, deleted-catalog and sample requests. It is read
          * from a string resource in the constructor.
          */
         int subCategoryId = 0;

         /**
          * Store for sample rows. Its contentResolver is also used directly in this class to
          * query, update, insert into and delete from SAMPLE_URI.
          */
         ResourceCacheManager sampleStore;
         /**
          * Store for catalog rows. Its contentResolver is also used directly in this class to
          * query, update, insert into and delete from SYNC_HISTORY_URI.
          */
         CategoryRepository catalogStore;
         /**
          * Supplies the rowExists checks that choose between update and insert, and that guard
          * each delete.
          */
         ContentRowHelper databaseHelper;
        /**
         * Preloads sample images. The preload code recreates it if it is found null.
         */
        ImageLoader imageLoader;

        /**
         * Needed to build the stores and to reach the request queue. Each listener checks it for
         * null before doing any work.
         */
        Context context;
        /**
         * Builds all stores and the image loader eagerly. No request is sent here: nothing is
         * synced until one of the sync methods or dispatchSync is called.
         */
        public CatalogSyncManager(@NonNull Context context) {
                this.context = context;
                sampleStore = new ResourceCacheManager(context);
                catalogStore = new CategoryRepository(context);
                databaseHelper = new ContentRowHelper(context);

                imageLoader = new GlideImageLoader(context);

                // Integer.valueOf throws NumberFormatException when the resource text is not a
                // decimal integer. Nothing here catches it, so construction fails in that case.
                subCategoryId = Integer.valueOf(context.getString(R.string.sticker_sub_cat_id));
        }

        /**
         * Step 3 of the chain. It sends the sub-category id and SessionManager's last sync time,
         * upserts the featured categories of the reply, reloads categories from the table and
         * stores the reply's sync time under category_last_sync. syncAllSamples follows once a
         * reply arrives. The method only queues the request and returns. All work on the reply
         * happens later in the listeners, outside this try block, so the catch below covers only
         * building and queueing the request.
         */
        final void syncCategories() {
                try {
                        String accessToken = SessionManager.getInstance().getSessionToken();
                        // An absent or empty token skips the request and fetches a guest session
                        // first. guestLogin(0) then reruns this method with the new token.
                        if ((accessToken != null) && (accessToken.length() != 0)) {
                                String REQUEST_JSON = "";
                                CatalogSyncInfo catalogSyncInfo = new CatalogSyncInfo();
                                catalogSyncInfo.setSubCategoryId(subCategoryId);
                                catalogSyncInfo.setLastSyncTime(SessionManager.getInstance().getLastSyncTime());

                                Gson gson = new Gson();
                                REQUEST_JSON = gson.toJson(catalogSyncInfo, CatalogSyncInfo.class);

                                final Map<String, String> headerParams = new HashMap<>();
                                // Bearer scheme carrying the session token. guestLogin is the one
                                // request sent without this header, since it is the call that
                                // obtains a token.
                                headerParams.put("Authorization", "Bearer " + accessToken);

                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("API_TO_CALL: ").append(AppConstants.catalogBySubCategoryWithSyncUrl);
                                stringBuilder.append("\tRequest: ").append("\n").append(REQUEST_JSON);
                                GsonRequest<CategorySyncResponse> gsonObjRequest = new GsonRequest<>(AppConstants.catalogBySubCategoryWithSyncUrl, REQUEST_JSON, CategorySyncResponse.class, headerParams, new Response.Listener<CategorySyncResponse>() {
                                    @Override
                                    public void onResponse(CategorySyncResponse response) {
                                        if (context != null) {
                                                if ((response != null) && (response.getData() != null)) {
                                                        // A null category list skips both the upsert and the
                                                        // reload, so categories and category_last_sync keep
                                                        // their old values. An empty list still reloads
                                                        // categories from the table and still writes the new
                                                        // sync time.
                                                        if (response.getData().getCategoryList() != null) {
                                                                if (response.getData().getCategoryList().size() > 0) {
                                                                        StringBuilder stringBuilder = new StringBuilder();
                                                                        stringBuilder.append("Category List :").append(response.getData().getCategoryList().size());
                                                                        for (Category category : response.getData().getCategoryList()) {
                                                                                // Only categories with isFeatured 1 are written, and
                                                                                // other entries in the reply are ignored. A
                                                                                // non-featured category that is already in the table
                                                                                // stays there and is still loaded into categories
                                                                                // below.
                                                                                if ((category.getIsFeatured() == 1)) {
                                                                                        if ((databaseHelper != null) && (catalogStore != null)) {
                                                                                                // Upsert keyed on sync_catalog_id. An existing row
                                                                                                // is updated through catalogStore.updateCategory,
                                                                                                // and any other category is inserted.
                                                                                                if (databaseHelper.rowExists(BusinessCardContentProvider.SYNC_HISTORY_URI, "sync_catalog_id", Long.valueOf(category.getCatalogId()))) {
                                                                                                        catalogStore.updateCategory(category);
                                                                                                } else {
                                                                                                        catalogStore.insertCategory(category);
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                                // The list is rebuilt from every row catalogStore
                                                                // returns, not only from this reply. Catalogs stored
                                                                // on earlier runs are therefore walked by
                                                                // syncCatalogSamples too.
                                                                categories.clear();
                                                                categories.addAll(getAllCategories());
                                                                StringBuilder stringBuilder2 = new StringBuilder();
                                                                stringBuilder2.append("Category List 2:").append(categories.size());
                                                                SessionManager sessionManager = SessionManager.getInstance();
                                                                // The reply's sync time is kept once the list is
                                                                // non-null, even when no category in it was
                                                                // featured.
                                                                sessionManager.editor.putString("category_last_sync", response.getData().getLastSyncTime());
                                                                sessionManager.editor.commit();
                                                        }
                                                }
                                                // Reached for every reply that arrives while context
                                                // is set, including one with null data. The chain
                                                // therefore moves on to step 4 whether or not
                                                // categories was refreshed.
                                                syncAllSamples();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError e) {
                                        if (context != null) {
                                                // Only ApiError carries a status code here. Any
                                                // other Volley error is handed to ErrorMessages and
                                                // nothing follows it, so the chain ends at this
                                                // step.
                                                if (e instanceof ApiError) {
                                                        ApiError apiError = (ApiError) e;
                                                        StringBuilder stringBuilder = new StringBuilder();
                                                        stringBuilder.append("Status Code: ").append(apiError.getCode());
                                                        switch ((apiError).getCode()) {
                                                                // 400 is handled as a session problem: a guest token
                                                                // is fetched and guestLogin(0) reruns this step.
                                                                case 400:
                                                                        guestLogin(0);
                                                                        break;

                                                                // On 401 the error cause carries a replacement
                                                                // token. When the cause is empty this branch does
                                                                // nothing more, and status codes other than 400 and
                                                                // 401 fall out of the switch, so in both cases the
                                                                // chain stops here.
                                                                case 401:
                                                                        String sessionToken = apiError.getErrCause();
                                                                        if ((sessionToken != null) && (!sessionToken.isEmpty())) {
                                                                                SessionManager.getInstance().setSessionToken(sessionToken);
                                                                                // Reruns this method with the replacement token. The
                                                                                // failed attempt changed no field, so the retry
                                                                                // sends the same request body except for the token.
                                                                                syncCategories();
                                                                        }
                                                                        break;

                                                        }
                                                } else {
                                                        ErrorMessages.getErrorMessage(e);
                                                }
                                        }
                                    }
                                });

                                // Volley is told not to keep this reply in its cache, so each run
                                // goes to the network.
                                gsonObjRequest.setShouldCache(false);
                                // Zero retries and a backoff multiplier of 1 mean a single attempt
                                // bounded by AppConstants.requestTimeoutMs. Retrying is left to the 400
                                // and 401 handling above.
                                gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1));
                                // Queueing is asynchronous. This call returns at once, and exactly
                                // one of the two listeners above runs when the request ends.
                                RequestManager.getInstance(context).addToRequestQueue(gsonObjRequest);
                        } else {
                                guestLogin(0);
                        }
                } catch (Throwable e) {
                        // Only failures while building or queueing the request reach this point.
                        // The trace is printed, no retry happens, and the chain ends.
                        e.printStackTrace();
                }
        }

        /**
         * Step 1 of the chain. It sends every catalog id stored locally, and the server answers
         * with the ids that should no longer exist, which are then deleted. Afterwards
         * dispatchSync(0) moves on to syncJsonIds, whatever the outcome, except on 400 and 401.
         */
        final void syncDeletedCatalogs() {
                try {
                        String accessToken = SessionManager.getInstance().getSessionToken();
                        // An absent or empty token leads to guestLogin(3), which reruns this step
                        // once a guest token has been stored.
                        if ((accessToken != null) && (accessToken.length() != 0)) {
                                String REQUEST_JSON = "";
                                SubCategoryRef subCategoryRef = new SubCategoryRef();

                                ArrayList<Integer> catalogIds = new ArrayList<>();
                                // Every catalog row is read, ordered by updated_time ascending,
                                // and only its sync_catalog_id is kept. The ordering only affects
                                // the order of the ids in the request.
                                Cursor cursor = catalogStore.contentResolver.query(BusinessCardContentProvider.SYNC_HISTORY_URI, null, null, null, "updated_time ASC");
                                // A null cursor or an empty table leaves the list empty, and the
                                // empty list is still sent.
                                if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                                do {
                                                        catalogIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("sync_catalog_id"))));
                                                } while (cursor.moveToNext());
                                        }
                                        // The cursor is closed once all ids are read, before the
                                        // request is built, so no cursor stays open while the
                                        // request is in flight.
                                        cursor.close();
                                }
                                StringBuilder idCountLog = new StringBuilder();
                                idCountLog.append(" Total Catalog Id :").append(String.valueOf(catalogIds.size()));

                                // The request carries the complete local id list together with the
                                // sub-category.
                                subCategoryRef.setCatalogIdList(catalogIds);
                                subCategoryRef.setSubCategoryId(subCategoryId);

                                Gson gson = new Gson();
                                REQUEST_JSON = gson.toJson(subCategoryRef, SubCategoryRef.class);

                                final Map<String, String> headerParams = new HashMap<>();
                                headerParams.put("Authorization", "Bearer " + accessToken);

                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("API_TO_CALL: ").append(AppConstants.deletedCatalogIdUrl);
                                stringBuilder.append("\tRequest: ").append("\n").append(REQUEST_JSON);
                                GsonRequest<IdListResponse> gsonObjRequest = new GsonRequest<>(AppConstants.deletedCatalogIdUrl, REQUEST_JSON, IdListResponse.class, headerParams, new Response.Listener<IdListResponse>() {
                                    @Override
                                    public void onResponse(IdListResponse response) {
                                        StringBuilder stringBuilder = new StringBuilder();
                                        stringBuilder.append("Data:").append(response.getData());
                                        if (context != null) {
                                                if (response.getData() != null) {
                                                        if (response.getData() != null) {
                                                                // A null or empty id list deletes nothing. The chain
                                                                // still moves on below.
                                                                if ((response.getData().catalogIdList != null) && (response.getData().catalogIdList.size() > 0)) {
                                                                        StringBuilder stringBuilder2 = new StringBuilder();
                                                                        stringBuilder2.append("Delete Catalog Id List :").append(response.getData().catalogIdList.size());
                                                                        for (Integer catalogId : response.getData().catalogIdList) {
                                                                                if ((databaseHelper != null) && (catalogStore != null)) {
                                                                                        // Ids that have no row are skipped. An id listed
                                                                                        // twice, or one already removed, therefore causes no
                                                                                        // error and no second delete.
                                                                                        if (databaseHelper.rowExists(BusinessCardContentProvider.SYNC_HISTORY_URI, "sync_catalog_id", Long.valueOf(catalogId))) {
                                                                                                StringBuilder stringBuilder3 = new StringBuilder();
                                                                                                stringBuilder3.append(catalogId).append("Exist !!");
                                                                                                int id = catalogId;
                                                                                                // Deletes every catalog row with this id. The where
                                                                                                // clause is built from an int, so it holds only a
                                                                                                // number. Sample rows stored under this catalog id
                                                                                                // in SAMPLE_URI are not deleted by this step.
                                                                                                catalogStore.contentResolver.delete(BusinessCardContentProvider.SYNC_HISTORY_URI, "sync_catalog_id = ".concat(String.valueOf(id)), null);
                                                                                        } else {
                                                                                                StringBuilder stringBuilder4 = new StringBuilder();
                                                                                                stringBuilder4.append(catalogId).append("Not Exist !!");
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                                // Continues to syncJsonIds even when nothing was
                                                // deleted or the data was null.
                                                dispatchSync(0);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError e) {
                                        if (context != null) {
                                                if (e instanceof ApiError) {
                                                        ApiError apiError = (ApiError) e;
                                                        StringBuilder stringBuilder = new StringBuilder();
                                                        stringBuilder.append("Status Code: ").append(apiError.getCode());
                                                        switch ((apiError).getCode()) {
                                                                // 400 fetches a guest token, and guestLogin(3)
                                                                // reruns this step.
                                                                case 400:
                                                                        guestLogin(3);
                                                                        break;

                                                                // A non-empty cause replaces the token and this step
                                                                // repeats. An empty cause ends the chain here, since
                                                                // nothing else is called in that case.
                                                                case 401:
                                                                        String sessionToken = apiError.getErrCause();
                                                                        if ((sessionToken != null) && (!sessionToken.isEmpty())) {
                                                                                SessionManager.getInstance().setSessionToken(sessionToken);
                                                                                syncDeletedCatalogs();
                                                                        }
                                                                        break;

                                                                // Any other status is not retried. The chain skips
                                                                // ahead to syncJsonIds, so a failed prune does not
                                                                // block the rest of the sync.
                                                                default:
                                                                        dispatchSync(0);
                                                                        break;
                                                        }
                                                } else {
                                                        // Errors that are not ApiError also move on to
                                                        // syncJsonIds after the message, whereas in
                                                        // syncCategories they end the chain.
                                                        ErrorMessages.getErrorMessage(e);
                                                        dispatchSync(0);
                                                }
                                        }
                                    }
                                });

                                gsonObjRequest.setShouldCache(false);
                                gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1));
                                RequestManager.getInstance(context).addToRequestQueue(gsonObjRequest);
                        } else {
                                // With no token, the guest session is fetched first and the chain
                                // resumes at this step.
                                guestLogin(3);
                        }
                } catch (Throwable e) {
                        e.printStackTrace();
                }
        }

        /**
         * Gets a guest session by posting an empty JSON object, then reruns the step chosen by
         * nextStep: 0 syncCategories, 1 syncCatalogSamples, 2 syncJsonIds, 3 syncDeletedCatalogs,
         * 4 syncAllSamples. Each sync method passes its own code, so a session failure resumes the
         * chain at the step that failed. For example, a 400 in syncJsonIds calls guestLogin(2),
         * and once a token arrives syncJsonIds runs again. A reply without a token, a code outside
         * 0 to 4, or an error reply reruns nothing, and the chain stops.
         */
        final void guestLogin(final int nextStep) {
                try {
                        final String REQUEST_JSON = "{}";

                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("API_TO_CALL: ").append(AppConstants.loginForGuestUrl);
                        stringBuilder.append("\nRequest:").append(REQUEST_JSON);
                        // The header map is null, so this request carries no Authorization header.
                        GsonRequest<SessionResponse> gsonObjRequest = new GsonRequest<>(AppConstants.loginForGuestUrl, REQUEST_JSON, SessionResponse.class, null, new Response.Listener<SessionResponse>() {
                                @Override
                                public void onResponse(SessionResponse response) {
                                        String token = response.getResponse().getSessionToken();
                                        // A null or empty token is ignored: the stored token stays
                                        // as it was, and no step is rerun.
                                        if ((token != null) && (token.length() > 0)) {
                                                SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
                                                // retry the step that needed a fresh session
                                                switch (nextStep) {
                                                        case 0:
                                                                syncCategories();
                                                                break;

                                                        case 1:
                                                                syncCatalogSamples();
                                                                break;

                                                        case 2:
                                                                syncJsonIds();
                                                                break;

                                                        case 3:
                                                                syncDeletedCatalogs();
                                                                break;

                                                        case 4:
                                                                syncAllSamples();
                                                                break;

                                                }
                                        }
                                }
                        }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError e) {
                                        StringBuilder stringBuilder = new StringBuilder();
                                        stringBuilder.append("doGuestLoginRequest Response:").append(e.getMessage());
                                        // A failed guest login only reports the error. It neither
                                        // calls guestLogin again nor resumes any step.
                                        if (context != null) {
                                                ErrorMessages.getErrorMessage(e);
                                        }
                                }
                        });

                        // With a null context the request is built but never queued, so no
                        // listener ever runs.
                        if (context != null) {
                                gsonObjRequest.setShouldCache(false);
                                gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1));
                                RequestManager.getInstance(context).addToRequestQueue(gsonObjRequest);
                        }
                } catch (Throwable e) {
                        e.printStackTrace();
                }
        }

        /**
         * Seeds the catalog table from the bundled category.json asset, with no session and no
         * network request. Each card in the asset becomes a catalog row whose offline_json holds
         * the card's jsonList. Existing rows are updated in place and the others are inserted.
         * Parse or null errors are not caught here and reach the caller.
         */
        public final void loadOfflineCategories() {
                ArrayList<Card> cards = new ArrayList<>();
                Gson gson = new Gson();

                // Gson returns null for empty input. The asset must hold a response with
                // data.category_list filled for the next line to work.
                CategoryCardResponse responseResult = gson.fromJson(AssetReader.readAsset(context, "category.json"), CategoryCardResponse.class);

                cards.addAll(responseResult.data.categoryList);
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("getAllCategory() -> Offline list size: ").append(cards.size());

                for (Card card : cards) {
                    if ((databaseHelper != null) && (catalogStore != null)) {
                        // The card's jsonList is wrapped in a JsonListHolder and serialized, so
                        // the catalog row stores the whole list as one JSON string. One Gson
                        // instance serves every card.
                        JsonListHolder offlineJson = new JsonListHolder();
                        offlineJson.setImageList(card.jsonList);
                        String offlineJsonString = gson.toJson(offlineJson);

                        // Upsert keyed on sync_catalog_id, as in syncCategories.
                        if (databaseHelper.rowExists(BusinessCardContentProvider.SYNC_HISTORY_URI, "sync_catalog_id", Long.valueOf(card.catalogId))) {
                            Category category = new Category(card.catalogId, card.name, 1, offlineJsonString);
                            StringBuilder categoryLog = new StringBuilder();
                            categoryLog.append("Category : ").append(category.toString());
                            // The update writes only the name, the offline JSON and the offline
                            // flag. last_sync_time and the other columns of an existing row are
                            // kept, so the next syncCatalogSamples run still sends the stored sync
                            // time for that catalog.
                            ContentValues values = new ContentValues();
                            values.put("sync_catalog_name", category.getName());
                            values.put("offline_json", category.getOffline_json());
                            values.put("is_offline", category.getIs_offline());
                            catalogStore.contentResolver.update(BusinessCardContentProvider.SYNC_HISTORY_URI, values, "sync_catalog_id =?", new String[]{String.valueOf(category.getCatalogId())});
                            // Observers of the catalog URI are notified after each row that is
                            // updated.
                            catalogStore.contentResolver.notifyChange(BusinessCardContentProvider.SYNC_HISTORY_URI, null);
                        } else {
                            // A new row is inserted through catalogStore.insertCategory, built
                            // from a Category made with the same arguments as in the update
                            // branch.
                            catalogStore.insertCategory(new Category(card.catalogId, card.name, 1, offlineJsonString));
                        }
                    }
                }
        }

        /**
         * Maps a step code to the next network step. 1 runs syncDeletedCatalogs, 0 (after it) runs
         * syncJsonIds and 2 (after that) runs syncCategories. Any other code does nothing. These
         * codes differ from the ones guestLogin uses.
         */
        public final void dispatchSync(int syncStep) {
                switch (syncStep) {
                        case 1:
                                syncDeletedCatalogs();
                                break;

                        case 0:
                                syncJsonIds();
                                break;

                        case 2:
                                syncCategories();
                                break;

                }
        }

        /**
         * Step 4 of the chain. It fetches one page of 10 samples across all catalogs of the
         * sub-category, using catalog id 0 and sync time "0". Cards whose jsonId is already in
         * samples are skipped, and the images are preloaded. syncCatalogSamples follows.
         */
        final void syncAllSamples() {
                try {
                        String accessToken = SessionManager.getInstance().getSessionToken();
                        // An absent or empty token leads to guestLogin(4), which reruns this step
                        // once a guest token exists.
                        if ((accessToken != null) && (accessToken.length() != 0)) {
                                String REQUEST_JSON = "";
                                CatalogSyncInfo catalogSyncInfo = new CatalogSyncInfo();
                                // page is sent as it stands and is not reset by this method. After
                                // a finished catalog loop it is back at 1.
                                catalogSyncInfo.setPage(page);
                                catalogSyncInfo.setCatalogId(0);
                                catalogSyncInfo.setItemCount(10);
                                catalogSyncInfo.setSubCategoryId(subCategoryId);
                                catalogSyncInfo.setLastSyncTime("0");

                                Gson gson = new Gson();
                                REQUEST_JSON = gson.toJson(catalogSyncInfo, CatalogSyncInfo.class);

                                final Map<String, String> headerParams = new HashMap<>();
                                headerParams.put("Authorization", "Bearer " + accessToken);

                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("API_TO_CALL: ").append(AppConstants.sampleDataWebpUrl);
                                stringBuilder.append("\tRequest: ").append("\n").append(REQUEST_JSON);
                                GsonRequest<CardSyncResponse> gsonObjRequest = new GsonRequest<>(AppConstants.sampleDataWebpUrl, REQUEST_JSON, CardSyncResponse.class, headerParams, new Response.Listener<CardSyncResponse>() {
                                        @Override
                                        public void onResponse(CardSyncResponse response) {
                                                if (context != null) {
                                                        if ((response != null) && (response.getData() != null)) {
                                                                if (response.getData().getData() != null) {
                                                                        if (response.getData().getData().size() > 0) {
                                                                                StringBuilder stringBuilder = new StringBuilder();
                                                                                stringBuilder.append("Sample List :").append(response.getData().getData().size());
                                                                                // Cards whose jsonId is already in samples are
                                                                                // dropped. For example, samples holding ids {5, 8}
                                                                                // and a reply with {8, 9} give [9].
                                                                                ArrayList<Card> jsonList = filterNewSamples(response.getData().getData());
                                                                                if ((samples != null) && (jsonList.size() > 0)) {
                                                                                        // When categories has a catalog to sync and page is
                                                                                        // 1, syncCatalogSamples clears samples before its
                                                                                        // own request. The cards added here are then used
                                                                                        // for preloading only, and are not written to the
                                                                                        // sample table.
                                                                                        samples.addAll(jsonList);
                                                                                        // The loop walks the whole samples list, not just
                                                                                        // the new cards, so cards kept from earlier replies
                                                                                        // are preloaded again.
                                                                                        for (Card card : samples) {
                                                                                                String bg = card.sampleImage;
                                                                                                if (imageLoader == null) {
                                                                                                        imageLoader = new GlideImageLoader(context);
                                                                                                }
                                                                                                // Both listener methods return false, which lets
                                                                                                // Glide pass the result or the failure on to the
                                                                                                // target as usual. The target's empty callback
                                                                                                // ignores the image, so the request is made at
                                                                                                // IMMEDIATE priority with no use of its result in
                                                                                                // this class.
                                                                                                imageLoader.preloadDrawable(bg, new RequestListener() {
                                                                                                        @Override
                                                                                                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                                                                                return false;
                                                                                                        }

                                                                                                        @Override
                                                                                                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                                                                                return false;
                                                                                                        }
                                                                                                }, new SimpleTarget() {
                                                                                                        @Override
                                                                                                        public void onResourceReady(@NonNull Object bitmap, @Nullable Transition info) {}
                                                                                                }, Priority.IMMEDIATE);
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                        // The per-catalog sample sync follows, one stored catalog at a time.
                                                        syncCatalogSamples();
                                                }
                                        }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError e) {
                                        if (context != null) {
                                                // Only ApiError carries a status code. Other errors
                                                // are reported, and the chain ends, because nothing
                                                // further is called.
                                                if (e instanceof ApiError) {
                                                        ApiError apiError = (ApiError) e;
                                                        StringBuilder stringBuilder = new StringBuilder();
                                                        stringBuilder.append("Status Code: ").append(apiError.getCode());
                                                        switch ((apiError).getCode()) {
                                                                // 400 fetches a guest token, and guestLogin(4)
                                                                // reruns this step.
                                                                case 400:
                                                                        guestLogin(4);
                                                                        break;

                                                                // A non-empty cause replaces the token and this step
                                                                // repeats. An empty cause, or any other status code,
                                                                // ends the chain here.
                                                                case 401:
                                                                        String sessionToken = apiError.getErrCause();
                                                                        if ((sessionToken != null) && (!sessionToken.isEmpty())) {
                                                                                SessionManager.getInstance().setSessionToken(sessionToken);
                                                                                syncAllSamples();
                                                                        }
                                                                        break;

                                                        }
                                                } else {
                                                        ErrorMessages.getErrorMessage(e);
                                                }
                                        }
                                    }
                                });
                                gsonObjRequest.putCacheParam("api_name", AppConstants.sampleDataWebpUrl);
                                gsonObjRequest.putCacheParam("request_json", REQUEST_JSON);

                                // This is the only request in the class with Volley caching
                                // switched on. The other steps turn it off.
                                gsonObjRequest.setShouldCache(true);
                                // With fullExpire true, Volley fully expires the entry. No cached
                                // response is delivered ahead of the network response, so this
                                // listener is called once for one request.
                                RequestManager.getInstance(context).getRequestQueue().getCache().invalidate(gsonObjRequest.getCacheKey(), true);

                                gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1));
                                RequestManager.getInstance(context).addToRequestQueue(gsonObjRequest);
                        } else {
                                // With no token, the guest session is fetched first and the chain
                                // resumes at this step.
                                guestLogin(4);
                        }
                } catch (Throwable e) {
                        e.printStackTrace();
                }
        }

        /**
         * Step 5 of the chain. It requests the samples of the catalog at categoryIndex page by
         * page, 100 per page, using that catalog's stored last_sync_time. When the last page
         * arrives it writes every collected card to the sample table, records the reply's sync
         * time on the catalog row, resets page, advances categoryIndex and calls itself for the
         * next catalog. The loop ends when categoryIndex reaches the end of categories.
         */
        final void syncCatalogSamples() {
                try {
                        String accessToken = SessionManager.getInstance().getSessionToken();
                        if ((accessToken != null) && (accessToken.length() != 0)) {

                                final int catalogId;
                                // An index past the end yields 0, and 0 ends the loop. For
                                // example, with 3 categories, the call after index 2 finishes sees
                                // index 3 and returns. A category stored with id 0 would also stop
                                // the loop at that point.
                                if (categories.size() > categoryIndex) {
                                        catalogId = categories.get(categoryIndex).getCatalogId();
                                } else {
                                        catalogId = 0;
                                }
                                // This return comes before samples is cleared, so samples keeps
                                // whatever it held when the loop ended.
                                if (catalogId == 0) {
                                        return;
                                }

                                // Page 1 marks the start of a catalog, so the cards of the
                                // previous catalog are dropped. Later pages append to the same
                                // list.
                                if (page == 1)
                                        samples.clear();

                                String REQUEST_JSON = "";
                                CatalogSyncInfo catalogSyncInfo = new CatalogSyncInfo();
                                catalogSyncInfo.setPage(page);
                                catalogSyncInfo.setCatalogId(catalogId);
                                // Each page asks for up to 100 cards, against the 10 requested by
                                // syncAllSamples.
                                catalogSyncInfo.setItemCount(100);
                                catalogSyncInfo.setSubCategoryId(subCategoryId);

                                String syncTime;
                                // The LIMIT clause is appended to the ORDER BY text, so at most
                                // one row is read: the highest last_sync_time stored for this
                                // catalog.
                                Cursor syncCursor = catalogStore.contentResolver.query(BusinessCardContentProvider.SYNC_HISTORY_URI, new String[]{"last_sync_time"}, "sync_catalog_id =?", new String[]{String.valueOf(catalogId)}, "last_sync_time DESC LIMIT 1");
                                // A missing row, a null value or a blank value all become "0", and
                                // a stored value is trimmed. For example, " 42 " is sent as "42"
                                // and "   " is sent as "0".
                                if ((syncCursor != null) && (syncCursor.getCount() > 0)) {
                                        syncCursor.moveToFirst();
                                        String storedSyncTime = syncCursor.getString(syncCursor.getColumnIndex("last_sync_time"));
                                        // The cursor is closed on both branches before the request
                                        // is built.
                                        syncCursor.close();
                                        syncTime = ((storedSyncTime != null) && (storedSyncTime.trim().length() != 0)) ? storedSyncTime.trim() : "0";
                                } else {
                                        if (syncCursor != null) {
                                                syncCursor.close();
                                        }
                                        syncTime = "0";
                                }
                                catalogSyncInfo.setLastSyncTime(syncTime);

                                Gson gson = new Gson();
                                REQUEST_JSON = gson.toJson(catalogSyncInfo, CatalogSyncInfo.class);

                                final Map<String, String> headerParams = new HashMap<>();
                                headerParams.put("Authorization", "Bearer " + accessToken);

                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("API_TO_CALL: ").append(AppConstants.sampleDataWebpUrl);
                                stringBuilder.append("\tRequest: ").append("\n").append(REQUEST_JSON);
                                GsonRequest<CardSyncResponse> gsonObjRequest = new GsonRequest<>(AppConstants.sampleDataWebpUrl, REQUEST_JSON, CardSyncResponse.class, headerParams, new Response.Listener<CardSyncResponse>() {
                                        @Override
                                        public void onResponse(CardSyncResponse response) {
                                                if (context != null) {
                                                        // A null response, data or list skips everything
                                                        // below, including the page reset and
                                                        // categoryIndex++. No further catalog is then
                                                        // requested, and the loop stops at this catalog.
                                                        if ((response != null) && (response.getData() != null) && (response.getData().getData() != null)) {
                                                                // An empty but non-null list still reaches the
                                                                // next-page check and, on the last page, the write
                                                                // of the cards already collected.
                                                                if (response.getData().getData().size() > 0) {
                                                                        StringBuilder stringBuilder = new StringBuilder();
                                                                        stringBuilder.append("Sample List :").append(response.getData().getData().size());
                                                                        if (samples != null)
                                                                                samples.addAll(response.getData().getData());
                                                                }
                                                                // isNextPage is a Boolean, and null counts as no
                                                                // further page. On true, page grows and the same
                                                                // catalog is requested again, and samples keeps the
                                                                // earlier pages because page is no longer 1. If
                                                                // pages 1 and 2 both report a next page, the reply
                                                                // to page 3 triggers the write with the cards of all
                                                                // three pages.
                                                                if ((response.getData().getIsNextPage() != null) && (response.getData().getIsNextPage())) {
                                                                        page++;
                                                                        StringBuilder stringBuilder2 = new StringBuilder();
                                                                        stringBuilder2.append("Call Next Page No. : ").append(page);
                                                                        syncCatalogSamples();
                                                                } else {
                                                                        if (samples != null) {
                                                                                // Runs once per catalog, after its last page. Each
                                                                                // collected card is written under the catalog being
                                                                                // synced.
                                                                                for (Card card : samples) {
                                                                                        // The id of the catalog being synced replaces any
                                                                                        // catalog id the card carried in the reply.
                                                                                        card.catalogId = catalogId;

                                                                                        if ((databaseHelper != null) && (sampleStore != null)) {
                                                                                                // Upsert keyed on json_id. The update writes the
                                                                                                // same columns as the insert, including
                                                                                                // created_time, so created_time is reset to the
                                                                                                // current time on every update.
                                                                                                if (databaseHelper.rowExists(BusinessCardContentProvider.SAMPLE_URI, "json_id", Long.valueOf(card.jsonId))) {
                                                                                                        ContentValues values = new ContentValues();
                                                                                                        values.put("catalog_id", card.catalogId);
                                                                                                        values.put("catalog_name", card.name);
                                                                                                        values.put("sample_image", card.sampleImage);
                                                                                                        values.put("is_cache", card.isCache);
                                                                                                        values.put("is_featured", card.isFeatured);
                                                                                                        values.put("is_free", card.isFree);
                                                                                                        values.put("json_id", card.jsonId);
                                                                                                        // A null data is stored as an empty string, not
                                                                                                        // as SQL NULL.
                                                                                                        values.put("json_data", card.data == null ? "" : gson.toJson(card.data));
                                                                                                        values.put("updated_time", card.updatedAt);
                                                                                                        values.put("created_time", ContentRowHelper.currentTimestamp());
                                                                                                        sampleStore.contentResolver.update(BusinessCardContentProvider.SAMPLE_URI, values, "json_id =?", new String[]{String.valueOf(card.jsonId)});
                                                                                                        sampleStore.contentResolver.notifyChange(BusinessCardContentProvider.SAMPLE_URI, null);
                                                                                                } else {
                                                                                                        // Insert failures are caught card by card. One bad
                                                                                                        // row therefore does not stop the remaining cards or
                                                                                                        // the catalog bookkeeping that follows the loop.
                                                                                                        try {
                                                                                                                ContentValues values = new ContentValues();
                                                                                                                values.put("catalog_id", card.catalogId);
                                                                                                                values.put("catalog_name", card.name);
                                                                                                                values.put("sample_image", card.sampleImage);
                                                                                                                values.put("is_cache", card.isCache);
                                                                                                                values.put("is_featured", card.isFeatured);
                                                                                                                values.put("is_free", card.isFree);
                                                                                                                values.put("json_id", card.jsonId);
                                                                                                                values.put("json_data", card.data == null ? "" : gson.toJson(card.data));
                                                                                                                values.put("updated_time", card.updatedAt);
                                                                                                                values.put("created_time", ContentRowHelper.currentTimestamp());
                                                                                                                Uri uri = sampleStore.contentResolver.insert(BusinessCardContentProvider.SAMPLE_URI, values);
                                                                                                                StringBuilder insertLog = new StringBuilder();
                                                                                                                insertLog.append("insert sample @ - ").append(uri);
                                                                                                                // Observers are notified on the uri of the new row.
                                                                                                                // After an update they are notified on the table uri
                                                                                                                // instead.
                                                                                                                sampleStore.contentResolver.notifyChange(uri, null);
                                                                                                        } catch (Throwable e) {
                                                                                                                e.printStackTrace();
                                                                                                        }
                                                                                                }
                                                                                                // Each card's image is preloaded after its row is
                                                                                                // written, whether the row was inserted or updated.
                                                                                                String bg = card.sampleImage;
                                                                                                // Captured as a final local because the SimpleTarget
                                                                                                // callback runs later and needs the id of this card.
                                                                                                final int sampleId = card.jsonId;
                                                                                                try {
                                                                                                        if (imageLoader == null) {
                                                                                                                imageLoader = new GlideImageLoader(context);
                                                                                                        }
                                                                                                        // Bitmap preload at LOW priority. As above, both
                                                                                                        // listener methods return false, so the target below
                                                                                                        // receives the loaded image.
                                                                                                        imageLoader.preloadBitmap(bg, new RequestListener() {
                                                                                                                @Override
                                                                                                                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                                                                                                        return false;
                                                                                                                }

                                                                                                                @Override
                                                                                                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                                                                                                        return false;
                                                                                                                }
                                                                                                        }, new SimpleTarget() {
                                                                                                                @Override
                                                                                                                public void onResourceReady(Object bitmap, Transition info) {
                                                                                                                        // The new Card carries only the image, the cached
                                                                                                                        // flag and the json id, all taken from values
                                                                                                                        // captured for this card. Any error from the update
                                                                                                                        // is printed and ignored.
                                                                                                                        try {
                                                                                                                                // mark the sample image as cached
                                                                                                                                Card cardBitmap = new Card();
                                                                                                                                cardBitmap.sampleImage = bg;
                                                                                                                                cardBitmap.isCache = 1;
                                                                                                                                cardBitmap.jsonId = sampleId;
                                                                                                                                if (sampleStore != null)
                                                                                                                                        sampleStore.update(cardBitmap);
                                                                                                                        } catch (Throwable e) {
                                                                                                                                e.printStackTrace();
                                                                                                                        }
                                                                                                                }
                                                                                                        }, Priority.LOW);

                                                                                                } catch (Throwable e) {
                                                                                                        // A failure in the image loader skips only this
                                                                                                        // card's preload, and the loop goes on with the next
                                                                                                        // card.
                                                                                                        e.printStackTrace();
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                        StringBuilder completedLog = new StringBuilder();
                                                                        completedLog.append("Catalog ").append(catalogId).append(" Sample Sync Completed.");
                                                                        // Reset before the next catalog so that the
                                                                        // recursive call below starts at page 1 and clears
                                                                        // samples.
                                                                        page = 1;
                                                                        boolean rowExist = false;
                                                                        // Looks up this catalog's row directly with a
                                                                        // cursor. The result decides between updating its
                                                                        // sync time and inserting a new row.
                                                                        Cursor dataCursor = catalogStore.contentResolver.query(BusinessCardContentProvider.SYNC_HISTORY_URI, new String[]{"sync_catalog_id"}, "sync_catalog_id = ?", new String[]{String.valueOf(catalogId)}, null);
                                                                        if ((dataCursor != null) && (dataCursor.getCount() > 0)) {
                                                                                rowExist = true;
                                                                                StringBuilder existLog = new StringBuilder();
                                                                                existLog.append("row with catalog_id:").append(catalogId).append(" Exist");
                                                                                dataCursor.close();
                                                                        } else {
                                                                                if (dataCursor != null) {
                                                                                        dataCursor.close();
                                                                                }
                                                                                StringBuilder notExistLog = new StringBuilder();
                                                                                notExistLog.append("row with catalog_id:").append(catalogId).append(" Not Exist");
                                                                        }

                                                                        if (rowExist) {
                                                                                // The sync time comes from the reply to the last
                                                                                // page. A null or empty value is stored as "0", the
                                                                                // same value that is sent when nothing is stored.
                                                                                String lastSyncTime = ((response.getData().getLastSyncTime() != null) && (response.getData().getLastSyncTime().length() != 0)) ? response.getData().getLastSyncTime() : "0";
                                                                                ContentValues values = new ContentValues();
                                                                                values.put("last_sync_time", lastSyncTime);
                                                                                // Only last_sync_time changes. The name and the
                                                                                // offline data of the row are kept.
                                                                                catalogStore.contentResolver.update(BusinessCardContentProvider.SYNC_HISTORY_URI, values, "sync_catalog_id =?", new String[]{String.valueOf(catalogId)});
                                                                        } else {
                                                                                String lastSyncTime = ((response.getData().getLastSyncTime() != null) && (response.getData().getLastSyncTime().length() != 0)) ? response.getData().getLastSyncTime() : "0";
                                                                                // The name is read from categories at the current
                                                                                // index, which still points at this catalog because
                                                                                // the increment comes afterwards. An index past the
                                                                                // end gives an empty name.
                                                                                String catalogName = (categories.size() > categoryIndex) ? categories.get(categoryIndex).getName() : "";
                                                                                ContentValues values = new ContentValues();
                                                                                values.put("last_sync_time", lastSyncTime);
                                                                                values.put("sync_catalog_id", catalogId);
                                                                                values.put("sync_catalog_name", catalogName);
                                                                                // created_at is written here only when this method
                                                                                // creates the row.
                                                                                values.put("created_at", ContentRowHelper.currentTimestamp());
                                                                                Uri uri = catalogStore.contentResolver.insert(BusinessCardContentProvider.SYNC_HISTORY_URI, values);
                                                                                StringBuilder insertLog = new StringBuilder();
                                                                                insertLog.append("insert syncStatus@ ").append(uri);
                                                                        }

                                                                        // Moves on to the next catalog. The recursive call
                                                                        // queues a new request and returns, so the call
                                                                        // stack does not grow with the number of catalogs.
                                                                        categoryIndex++;
                                                                        syncCatalogSamples();

                                                                }
                                                        }
                                                }
                                        }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError e) {
                                        if (context != null) {
                                                if (e instanceof ApiError) {
                                                        ApiError apiError = (ApiError) e;
                                                        StringBuilder stringBuilder = new StringBuilder();
                                                        stringBuilder.append("Status Code: ").append(apiError.getCode());
                                                        switch ((apiError).getCode()) {
                                                                // page and categoryIndex are kept, so after
                                                                // guestLogin(1) the same page of the same catalog is
                                                                // fetched again.
                                                                case 400:
                                                                        guestLogin(1);
                                                                        break;

                                                                // A non-empty cause replaces the token and the same
                                                                // page is requested again. An empty cause, or any
                                                                // other status code, ends the loop with page and
                                                                // categoryIndex left as they are.
                                                                case 401:
                                                                        String sessionToken = apiError.getErrCause();
                                                                        if ((sessionToken != null) && (!sessionToken.isEmpty())) {
                                                                                SessionManager.getInstance().setSessionToken(sessionToken);
                                                                                syncCatalogSamples();
                                                                        }
                                                                        break;

                                                        }

                                                } else {
                                                        // Errors that are not ApiError also end the loop
                                                        // after the message, since nothing further is
                                                        // called.
                                                        ErrorMessages.getErrorMessage(e);
                                                }
                                        }
                                    }
                                });

                                gsonObjRequest.setShouldCache(false);
                                gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1));
                                RequestManager.getInstance(context).addToRequestQueue(gsonObjRequest);
                        } else {
                                guestLogin(1);
                        }
                } catch (Throwable e) {
                        e.printStackTrace();
                }
        }

        /**
         * Returns the cards of addedSamples whose jsonId does not appear in samples, in their
         * original order, and leaves samples unchanged. Duplicates within addedSamples are not
         * removed: samples {1} and added {2, 2} give [2, 2]. Each added card is compared with
         * every sample, so the work grows with the product of the two sizes.
         */
        ArrayList<Card> filterNewSamples(ArrayList<Card> addedSamples) {
                ArrayList<Card> newCards = new ArrayList<>();
                // With samples empty, every added card is returned without any comparison.
                if (samples.size() == 0) {
                        newCards.clear();
                        newCards.addAll(addedSamples);
                } else {
                        // A null or empty addedSamples gives an empty result when samples is not
                        // empty.
                        if ((addedSamples != null) && (addedSamples.size() != 0)) {
                                for (Card card : addedSamples) {
                                        int sampleId = card.jsonId;
                                        boolean canAdd = true;
                                        // Null entries in samples are skipped. A single match is
                                        // enough to exclude the card.
                                        for (Card sample : samples) {
                                                if (sample != null) {
                                                        if (sample.jsonId == sampleId) {
                                                                canAdd = false;
                                                        }
                                                }
                                        }

                                        if (canAdd) {
                                                newCards.add(card);
                                        }
                                }
                        }
                }
                return newCards;
        }

        /**
         * Returns a new list copied from catalogStore, or an empty list when catalogStore is null.
         */
        ArrayList<Category> getAllCategories() {
                // This local list shadows the categories field. Only the caller, syncCategories,
                // copies the result into the field.
                ArrayList<Category> categories = new ArrayList<>();

                if (catalogStore != null) {
                        categories.clear();
                        categories.addAll(catalogStore.getAllCategories());
                }

                return categories;
        }

        /**
         * Step 2 of the chain. It sends every json_id in the sample table, deletes the ids the
         * reply lists, and then continues to syncCategories through dispatchSync(2). That
         * continuation also happens on any failure other than 400 and 401. Unlike
         * syncDeletedCatalogs, the request carries only the id list and no sub-category id.
         */
        final void syncJsonIds() {
                try {
                        String accessToken = SessionManager.getInstance().getSessionToken();
                        // An absent or empty token leads to guestLogin(2), which reruns this step
                        // once a guest token exists.
                        if ((accessToken != null) && (accessToken.length() != 0)) {
                                String REQUEST_JSON = "";
                                SubCategoryRef subCategoryRef = new SubCategoryRef();

                                ArrayList<Integer> jsonIds = new ArrayList<>();
                                // All sample rows are read, ordered by updated_time ascending, and
                                // only json_id is kept. A null cursor or an empty table leaves the
                                // list empty, and the empty list is still sent.
                                Cursor cursor = sampleStore.contentResolver.query(BusinessCardContentProvider.SAMPLE_URI, null, null, null, "updated_time ASC");
                                if (cursor != null) {
                                        if (cursor.moveToFirst()) {
                                                do {
                                                        jsonIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("json_id"))));
                                                } while (cursor.moveToNext());
                                        }
                                        cursor.close();
                                }
                                StringBuilder idCountLog = new StringBuilder();
                                idCountLog.append(" Total Json Id :").append(String.valueOf(jsonIds.size()));

                                // The sub-category id of subCategoryRef is not set before
                                // serialization.
                                subCategoryRef.setJsonIdList(jsonIds);

                                Gson gson = new Gson();
                                REQUEST_JSON = gson.toJson(subCategoryRef, SubCategoryRef.class);

                                final Map<String, String> headerParams = new HashMap<>();
                                headerParams.put("Authorization", "Bearer " + accessToken);

                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("API_TO_CALL: ").append(AppConstants.deletedJsonIdUrl);
                                stringBuilder.append("\tRequest: ").append("\n").append(REQUEST_JSON);
                                GsonRequest<IdListResponse> gsonObjRequest = new GsonRequest<>(AppConstants.deletedJsonIdUrl, REQUEST_JSON, IdListResponse.class, headerParams, new Response.Listener<IdListResponse>() {
                                        @Override
                                        public void onResponse(IdListResponse response) {
                                                StringBuilder stringBuilder = new StringBuilder();
                                                stringBuilder.append("Data:").append(response.getData());
                                                if (context != null) {
                                                        if (response.getData() != null) {
                                                                if (response.getData() != null) {
                                                                        // A null or empty list deletes nothing. The chain
                                                                        // still moves on below.
                                                                        if ((response.getData().jsonIdList != null) && (response.getData().jsonIdList.size() > 0)) {
                                                                                StringBuilder stringBuilder2 = new StringBuilder();
                                                                                stringBuilder2.append("Delete Json Id List :").append(response.getData().jsonIdList.size());
                                                                                for (Integer sampleId : response.getData().jsonIdList) {
                                                                                        if ((databaseHelper != null) && (sampleStore != null)) {
                                                                                                // Ids that have no row are skipped, so repeated or
                                                                                                // already removed ids cause no error.
                                                                                                if (databaseHelper.rowExists(BusinessCardContentProvider.SAMPLE_URI, "json_id", Long.valueOf(sampleId))) {
                                                                                                        StringBuilder stringBuilder3 = new StringBuilder();
                                                                                                        stringBuilder3.append(sampleId).append("Exist !!");
                                                                                                        int id = sampleId;
                                                                                                        // Deletes the sample rows with this json_id. The
                                                                                                        // where clause is built from an int, and catalog
                                                                                                        // rows are not touched.
                                                                                                        sampleStore.contentResolver.delete(BusinessCardContentProvider.SAMPLE_URI, "json_id = ".concat(String.valueOf(id)), null);
                                                                                                } else {
                                                                                                        StringBuilder stringBuilder4 = new StringBuilder();
                                                                                                        stringBuilder4.append(sampleId).append("Not Exist !!");
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                        // Reached for every reply that arrives while context
                                                        // is set, including one with null data, so step 3
                                                        // follows any delivered reply.
                                                        dispatchSync(2);
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError e) {
                                                if (context != null) {
                                                        if (e instanceof ApiError) {
                                                                ApiError apiError = (ApiError) e;
                                                                StringBuilder stringBuilder = new StringBuilder();
                                                                stringBuilder.append("Status Code: ").append(apiError.getCode());
                                                                switch ((apiError).getCode()) {
                                                                        // 400 fetches a guest token, and guestLogin(2)
                                                                        // reruns this step.
                                                                        case 400:
                                                                                guestLogin(2);
                                                                                break;

                                                                        case 401:
                                                                                String sessionToken = apiError.getErrCause();
                                                                                if ((sessionToken != null) && (!sessionToken.isEmpty())) {
                                                                                        SessionManager.getInstance().setSessionToken(sessionToken);
                                                                                        syncJsonIds();
                                                                                }
                                                                                break;

                                                                        // Any other status is not retried. The chain
                                                                        // continues to syncCategories, so a failed prune
                                                                        // does not block the category and sample steps.
                                                                        default:
                                                                                dispatchSync(2);
                                                                                break;
                                                                }
                                                        } else {
                                                                // Errors without a status code are reported and then
                                                                // continue the chain in the same way.
                                                                ErrorMessages.getErrorMessage(e);
                                                                dispatchSync(2);
                                                        }
                                                }
                                            }
                                        });

                                gsonObjRequest.setShouldCache(false);
                                gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs, 0, 1));
                                RequestManager.getInstance(context).addToRequestQueue(gsonObjRequest);
                        } else {
                                // With no token, the guest session is fetched first and the chain
                                // resumes at this step.
                                guestLogin(2);
                        }
                } catch (Throwable e) {
                        e.printStackTrace();
                }
        }

}
