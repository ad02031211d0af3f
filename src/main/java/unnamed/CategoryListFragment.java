/*
 * Shows a scrollable list of categories kept in a local store, with a fixed "custom design" entry
 * at the top, and keeps the list in step with a server sync. When the view is created, the stored
 * categories show at once and loadCategories posts a sync request. Featured categories in the
 * reply are inserted into or updated in the store, and only rows whose catalog id is not yet
 * listed are appended. A missing or rejected session token sends control through
 * requestGuestLogin, which stores a new token and calls loadCategories again. A search box filters
 * the adapter's list, and taps open either the custom-ratio screen or the chosen catalog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.Gson;
import com.nra.postermaker.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.BusinessCardMainActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class CategoryListFragment extends BaseProgressFragment
		implements
		ItemActionListener
{

	private RecyclerView recyclerView;
	private RelativeLayout emptyView;
	private CardView searchCard;
	private EditText searchInput;
	private SwipeRefreshLayout swipeRefresh;
	private RelativeLayout errorView;
	private ProgressBar progressBar;
	private Activity hostActivity;
	/**
	 * The adapter is given this same list. After onViewCreated, index 0 holds the placeholder
	 * entry with catalog id -1 and server results are appended after it, so its size is one more
	 * than the number of real categories.
	 */
	private ArrayList<Category> categories = new ArrayList<Category>();
	/**
	 * Filled by createGradients; each entry pairs by index with the entry at the same index in
	 * gradientEndColors to form one two-colour gradient.
	 */
	private ArrayList<String> gradientStartColors = new ArrayList<String>();
	private ArrayList<String> gradientEndColors = new ArrayList<String>();
	private CategoryAdapter adapter;
	private CategoryRepository categoryStore;
	private ContentRowHelper contentChecker;
	/**
	 * Read from a string resource in onAttach and sent as the sub-category of every sync request.
	 */
	private int subCategoryId = 0;

	public CategoryListFragment()
	{
		// Required empty public constructor
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		hostActivity = activity;
		// Integer.valueOf throws NumberFormatException if the resource text is not a plain
		// integer, so the resource must hold only an optional sign and digits.
		subCategoryId = Integer.valueOf(getString(R.string.sticker_sub_cat_id));
	}

	@Override
	public void onCreate(@Nullable
	Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both helpers are built from the host activity set in onAttach, which runs first. Until
		// this line runs, getStoredCategories returns an empty list because categoryStore is still
		// null.
		categoryStore = new CategoryRepository(hostActivity);
		contentChecker = new ContentRowHelper(hostActivity);
	}

	@Override
	public void setUserVisibleHint(boolean visible)
	{
		super.setUserVisibleHint(visible);
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull
	LayoutInflater inflater,@Nullable
	ViewGroup container,@Nullable
	Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_category_list,container,false);
		recyclerView = root.findViewById(R.id.listAllCategory);
		emptyView = root.findViewById(R.id.emptyView);
		searchCard = root.findViewById(R.id.laySearch);
		searchInput = root.findViewById(R.id.searchIP);
		swipeRefresh = root.findViewById(R.id.swipeRefresh);
		// Pull-to-refresh is switched off here. The listener set in onViewCreated is still
		// registered, and loadCategories can spin the indicator itself through setRefreshing.
		swipeRefresh.setEnabled(false);
		errorView = root.findViewById(R.id.errorView);
		TextView errorText = root.findViewById(R.id.labelError);
		progressBar = root.findViewById(R.id.errorProgressBar);
		// The error label is a format string that gets the app name filled in.
		errorText.setText(String.format(getString(R.string.err_error_list),getString(R.string.app_name)));
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity.getApplicationContext());
		recyclerView.setLayoutManager(linearLayoutManager);
		return root;
	}

	@Override
	public void onViewCreated(@NonNull
	View view,@Nullable
	Bundle savedInstanceState)
	{
		super.onViewCreated(view,savedInstanceState);
		swipeRefresh.setColorSchemeColors(ContextCompat.getColor(hostActivity,R.color.colorStart),ContextCompat.getColor(hostActivity,R.color.colorAccent),ContextCompat.getColor(hostActivity,R.color.colorEnd));
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh()
			{
				loadCategories(true);
			}
		});

		// Tapping the error view shows its spinner and retries without the swipe indicator. The
		// spinner is hidden again when showErrorView or hideErrorView next runs.
		errorView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				progressBar.setVisibility(View.VISIBLE);
				loadCategories(false);
			}
		});

		// The adapter holds the same categories instance, so rows appear by adding to categories
		// and then notifying the adapter.
		adapter = new CategoryAdapter(hostActivity,categories,createGradients());

		adapter.listener = this;
		recyclerView.setAdapter(adapter);

		// The list is rebuilt each time the view is created. The placeholder with catalog id -1
		// goes first, and onItemClick treats that id as the custom-design entry.
		categories.clear();
		Category extraCategory = new Category(-1,getString(R.string.btnCustomDesign),0);
		categories.add(extraCategory);
		ArrayList<Category> storedCategories = new ArrayList<Category>(getStoredCategories());
		if(storedCategories.size() > 0)
		{
			categories.addAll(storedCategories);
			// Example: with the placeholder plus 4 stored rows the size is 5, so the inserted
			// range starts at 5 - 4 = 1, just after the placeholder.
			adapter.notifyItemRangeInserted(categories.size() - storedCategories.size(),storedCategories.size());
			adapter.refresh();
			hideErrorView();
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}
		else
		{
			// With only the placeholder in the list, the size is below 2, so showErrorView makes
			// the error view visible.
			showErrorView();
		}

		searchInput.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s){}

			public void beforeTextChanged(CharSequence s,int start,int count,int after){}

			public void onTextChanged(CharSequence s,int start,int before,int count)
			{
				if(!s.equals(""))
				{
					int listSize = categories.size();
					// Filter the adapter's categories by name
					String query = s.toString().toUpperCase();
					// Upper-casing and then lower-casing gives the query in lower case, which is
					// matched as a substring of each lower-cased category name; null entries in
					// allCategories are skipped.
					String lowerQuery = query.toLowerCase();
					adapter.filteredCategories.clear();
					// An empty query puts every category from the adapter's full list back into
					// the filtered list.
					if(query.length() == 0)
					{
						adapter.filteredCategories.addAll(adapter.allCategories);
					}
					else
					{
						for(Category category : adapter.allCategories)
						{
							if(category != null && category.getName().toLowerCase().contains(lowerQuery))
							{
								adapter.filteredCategories.add(category);
							}
						}
					}
					adapter.notifyDataSetChanged();
					// The listener, which is this fragment, gets false when something matched,
					// which shows the list, and true when nothing matched, which swaps in the
					// empty view. Position 0 is passed only because the call needs one.
					if(adapter.filteredCategories.size() > 0)
					{
						if(adapter.listener != null)
						{
							adapter.listener.onItemChecked(0,Boolean.FALSE);
						}
					}
					else if(adapter.listener != null)
					{
						adapter.listener.onItemChecked(0,Boolean.TRUE);
					}
				}
			}
		});
		// The stored list shows at once; new categories from the server are appended.
		loadCategories(false);
	}

	/**
	 * isRefreshed only decides whether the swipe indicator spins, and it is passed on unchanged
	 * through every retry. Without a token the method hands over to requestGuestLogin, which calls
	 * back here once a token is stored. Any exception while building or queuing the request is
	 * caught and printed, and the screen stays as it was.
	 */
	public void loadCategories(final boolean isRefreshed)
	{
		try
		{
			SessionManager sessionManager = SessionManager.getInstance();
			String sessionToken = sessionManager.getSessionToken();
			if(sessionToken == null || sessionToken.length() == 0)
			{
				requestGuestLogin(isRefreshed);
				return;
			}
			if(isRefreshed)
			{
				swipeRefresh.setRefreshing(true);
			}

			CatalogSyncInfo categorySyncRequest = new CatalogSyncInfo();
			categorySyncRequest.setSubCategoryId(subCategoryId);
			// The last sync time from SessionManager is sent along with the sub-category id, and
			// Gson turns both into the JSON body of the POST.
			categorySyncRequest.setLastSyncTime(sessionManager.getLastSyncTime());

			Gson gsonRequest = new Gson();
			final String postObjectInString = gsonRequest.toJson(categorySyncRequest,CatalogSyncInfo.class);
			Map<String,String> paramsHashMap = new HashMap<String,String>();
			// The session token is sent as a Bearer Authorization header.
			paramsHashMap.put("Authorization","Bearer " + sessionToken);
			StringBuilder sbForLog = new StringBuilder();
			sbForLog.append("API_TO_CALL: ");
			sbForLog.append(AppConstants.catalogBySubCategoryWithSyncUrl);
			sbForLog.append("\tRequest: \n");
			sbForLog.append(postObjectInString);
			GsonRequest<CategorySyncResponse> gsonObjRequest = new GsonRequest<CategorySyncResponse>(AppConstants.catalogBySubCategoryWithSyncUrl,postObjectInString,CategorySyncResponse.class,paramsHashMap,new Response.Listener<CategorySyncResponse>(){

				@Override
				public void onResponse(CategorySyncResponse response)
				{
					// The indicator stops before the liveness check, so it is cleared for every
					// response, even one that is then discarded.
					swipeRefresh.setRefreshing(false);
					if(ShareHelper.isActivityAlive(hostActivity) && isAdded())
					{
						if(response != null && response.getData() != null && response.getData().getCategoryList() != null && response.getData().getCategoryList().size() > 0)
						{
							StringBuilder sbForLog = new StringBuilder();
							sbForLog.append("Category List :");
							sbForLog.append(response.getData().getCategoryList().size());
							for(Category category : response.getData().getCategoryList())
							{
								// Only featured categories (isFeatured 1) are written to the
								// store, and the rest of the reply is ignored. Whether the catalog
								// id already has a row in the sync history table decides between
								// update and insert, so a repeated sync updates a row instead of
								// adding a second one.
								if(category.getIsFeatured() == 1)
								{
									if(contentChecker != null && categoryStore != null)
									{
										if(contentChecker.rowExists(BusinessCardContentProvider.SYNC_HISTORY_URI,"sync_catalog_id",Long.valueOf(category.getCatalogId().intValue())))
										{
											categoryStore.updateCategory(category);
										}
										else
										{
											categoryStore.insertCategory(category);
										}
									}
								}
							}
						}
					}
					// Only categories whose catalog id is not already in the list are appended, so
					// repeated syncs do not duplicate rows. This runs even when the response was
					// discarded or empty, as long as the fragment is still added.
					if(!isAdded())
					{
						return;
					}
					// Example: listed ids -1, 5, 7 and stored ids 5, 7, 9 leave only 9, which is
					// appended at index 3.
					ArrayList<Category> storedCategories = new ArrayList<Category>(filterNewCategories(getStoredCategories()));
					if(storedCategories.size() > 0)
					{
						categories.addAll(storedCategories);
						adapter.notifyItemRangeInserted(categories.size() - storedCategories.size(),storedCategories.size());
						adapter.refresh();
						hideErrorView();
						if((emptyView != null) && (recyclerView != null))
						{
							emptyView.setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						// When nothing new arrived, showErrorView still hides the error view if at
						// least one real category is already listed.
						showErrorView();
					}
				}
			},new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error)
				{
					// Errors are ignored once the activity is gone or the fragment is no longer
					// added.
					if(ShareHelper.isActivityAlive(hostActivity) && isAdded())
					{
						if(error instanceof ApiError)
						{
							ApiError apiError = (ApiError) error;
							StringBuilder sbForLog = new StringBuilder();
							sbForLog.append("Status Code: ");
							sbForLog.append(apiError.getCode());
							boolean isErrorConfigured = false;

							switch(apiError.getCode())
							{
								// A 400 starts a guest login and retry. isErrorConfigured stays
								// false, so the snackbar and error view below are shown as well.
								case HttpURLConnection.HTTP_BAD_REQUEST:  // 400 Bad Request
									requestGuestLogin(isRefreshed);
									break;

								// A 401 takes the error cause as the new session token and
								// retries. With an empty cause nothing is retried, and because the
								// case is marked as handled, no message is shown either.
								case HttpURLConnection.HTTP_UNAUTHORIZED:  // 401 Unauthorized
									String authError = apiError.getErrCause();
									if(authError != null && !authError.isEmpty())
									{
										SessionManager.getInstance().setSessionToken(authError);
										loadCategories(isRefreshed);
									}
									isErrorConfigured = true;
									break;

								default:
									break;
							}

							if(!isErrorConfigured)
							{
								StringBuilder sbForLog1 = new StringBuilder();
								sbForLog1.append("getAllCategory Response:");
								sbForLog1.append(apiError.getMessage());
								if(recyclerView != null)
								{
									Snackbar noInternetError = Snackbar.make(recyclerView,error.getMessage(),Snackbar.LENGTH_LONG);
									noInternetError.show();
								}
								swipeRefresh.setRefreshing(false);
								showErrorView();
							}
						}
						else
						{
							// Any error that is not an ApiError, such as a failed connection,
							// shows the generic no-internet message and the error view.
							ErrorMessages.getErrorMessage(error);
							if(recyclerView != null)
							{
								Snackbar noInternetError = Snackbar.make(recyclerView,getString(R.string.err_no_internet_categories),Snackbar.LENGTH_LONG);
								noInternetError.show();
							}
							swipeRefresh.setRefreshing(false);
							showErrorView();
						}
					}
				}
			});

			gsonObjRequest.setShouldCache(false);
			// No caching, zero retries and a 1.0 backoff multiplier: each call makes one attempt
			// within the configured timeout. Further attempts come only from the error handler or
			// from the user.
			gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs.intValue(),0,1.0f));
			RequestManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(gsonObjRequest);
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Returns, in stored order, the stored categories whose catalog id matches no entry currently
	 * in categories. Null entries in the current list are skipped. Only catalog ids are compared,
	 * so a category that is already listed is not replaced, even if its other fields changed in
	 * the store.
	 */
	private ArrayList<Category> filterNewCategories(ArrayList<Category> storedCategories)
	{
		ArrayList<Category> filterCategories = new ArrayList<Category>();
		ArrayList<Category> tempList = new ArrayList<Category>();
		// Compares against a copy of the list as it stands before anything is appended.
		tempList.addAll(categories);
		StringBuilder sbForLog = new StringBuilder();
		sbForLog.append("categoryList size: ");
		sbForLog.append(categories.size());
		boolean isNew = true;
		for(Category category : storedCategories)
		{
			int catalogId = category.getCatalogId();
			isNew = true;
			for(Category existingCategory : tempList)
			{
				if(existingCategory != null)
				{
					if(existingCategory.getCatalogId() == catalogId)
					{
						isNew = false;
					}
				}
			}
			StringBuilder sbForLog1 = new StringBuilder();
			sbForLog1.append("Catalog_id: ");
			sbForLog1.append(category.getCatalogId());
			if(isNew)
			{
				filterCategories.add(category);
			}
		}
		return filterCategories;
	}

	/**
	 * Asks for a guest session with an empty JSON body and no extra headers. A non-empty token in
	 * the reply is stored, and loadCategories runs again with the same isRefreshed flag. An empty
	 * token ends the chain with no message and leaves the refresh indicator as it was. A failed
	 * request shows the no-internet snackbar and the error view.
	 */
	private void requestGuestLogin(final boolean isRefreshed)
	{
		try
		{
			Map<String,String> paramsHashMap = null;

			final String postObjectInString = "{}";
			StringBuilder sbForLog = new StringBuilder();
			sbForLog.append("API_TO_CALL: ");
			sbForLog.append(AppConstants.loginForGuestUrl);
			sbForLog.append("\nRequest:");
			sbForLog.append(postObjectInString);
			GsonRequest<SessionResponse> gsonObjRequest = new GsonRequest<SessionResponse>(AppConstants.loginForGuestUrl,postObjectInString,SessionResponse.class,paramsHashMap,new Response.Listener<SessionResponse>(){

				@Override
				public void onResponse(SessionResponse response)
				{
					boolean hasError = false;

					String authError = response.getResponse().getSessionToken();
					if(authError != null && authError.length() > 0)
					{
						SessionManager.getInstance().setSessionToken(response.getResponse().getSessionToken());
					}
					else
					{
						hasError = true;
					}

					if(!hasError)
					{
						loadCategories(isRefreshed);
					}
				}
			},new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error)
				{
					StringBuilder sbForLog = new StringBuilder();
					sbForLog.append("doGuestLoginRequest Response:");
					sbForLog.append(error.getMessage());
					if(ShareHelper.isActivityAlive(hostActivity) && isAdded())
					{
						ErrorMessages.getErrorMessage(error);
						if(recyclerView != null)
						{
							Snackbar noInternetError = Snackbar.make(recyclerView,getString(R.string.err_no_internet_categories),Snackbar.LENGTH_LONG);
							noInternetError.show();
						}
						swipeRefresh.setRefreshing(false);
						showErrorView();
					}
				}
			});

			// The request is queued only while the host activity is alive. Otherwise nothing is
			// sent and no callback runs.
			if(ShareHelper.isActivityAlive(hostActivity))
			{
				gsonObjRequest.setShouldCache(false);
				gsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeoutMs.intValue(),0,1.0f));
				RequestManager.getInstance(hostActivity.getApplicationContext()).addToRequestQueue(gsonObjRequest);
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Copies the store's categories into a new list, so callers can add to or filter it. The list
	 * is empty while categoryStore has not been created.
	 */
	private ArrayList<Category> getStoredCategories()
	{
		ArrayList<Category> storedCategories = new ArrayList<Category>();
		if(categoryStore != null)
		{
			storedCategories.clear();
			storedCategories.addAll(categoryStore.getAllCategories());
			StringBuilder sbForLog = new StringBuilder();
			sbForLog.append("Total Category : ");
			sbForLog.append(storedCategories.size());
		}
		return storedCategories;
	}

	/**
	 * Catalog id -1 marks the placeholder entry added in onViewCreated; it opens
	 * BaseFragmentActivity with a new CustomRatioFragment passed as an extra. Any other id opens
	 * BusinessCardMainActivity with that id under "catalog_id". Exceptions, including a
	 * ClassCastException when data is not a Category, are caught and printed.
	 */
	@Override
	public void onItemClick(int position,Object data)
	{
		try
		{
			Category category = (Category) data;
			if(category.getCatalogId() == -1)
			{
				CustomRatioFragment customRatioFragment = new CustomRatioFragment();
				Intent intent = new Intent(hostActivity,BaseFragmentActivity.class);
				intent.putExtra("EXTRA_FRAGMENT_SIGNUP",customRatioFragment);
				startActivity(intent);
			}
			else
			{
				int catalogId = category.getCatalogId();
				try
				{
					if(ShareHelper.isActivityAlive(hostActivity))
					{
						Intent intent = new Intent(hostActivity,BusinessCardMainActivity.class);
						intent.putExtra("catalog_id",catalogId);
						startActivity(intent);
					}
				}
				catch(Throwable throwable)
				{
					throwable.printStackTrace();
				}
			}
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}

	@Override
	public void onItemClick(View view,int position)
	{

	}

	@Override
	public void onItemClick(int position,String data)
	{

	}

	/**
	 * Called by the search watcher: true shows the empty view in place of the list, and false
	 * shows the list. It does nothing once recyclerView has been released in onDestroyView or
	 * onDetach.
	 */
	@Override
	public void onItemChecked(int position,Boolean isCheck)
	{
		StringBuilder sbForLog1 = new StringBuilder();
		sbForLog1.append("isChecked : ");
		sbForLog1.append(isCheck);

		if((emptyView != null) && (recyclerView != null))
		{
			if(isCheck)
			{
				emptyView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
			else
			{
				emptyView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Detaches the adapter and drops the list reference. The null checks in the network
		// callbacks depend on recyclerView being null after this. The shared check lets this
		// method and onDestroyView both run without repeating the work.
		if(adapter != null && recyclerView != null)
		{
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if(adapter != null && recyclerView != null)
		{
			recyclerView.setAdapter(null);
			recyclerView = null;
		}
	}

	/**
	 * Builds one left-to-right gradient per index by pairing a start colour with an end colour,
	 * and parses each hex string with Color.parseColor. The loop runs over gradientStartColors, so
	 * gradientEndColors needs at least as many entries; both lists get 26 here.
	 */
	private ArrayList<GradientDrawable> createGradients()
	{
		ArrayList<GradientDrawable> gradeints = new ArrayList<GradientDrawable>();
		gradientStartColors.add("#d62739");
		gradientStartColors.add("#506ff1");
		gradientStartColors.add("#6095fd");
		gradientStartColors.add("#d57eeb");
		gradientStartColors.add("#fdbd72");
		gradientStartColors.add("#00bcff");
		gradientStartColors.add("#6e7cff");
		gradientStartColors.add("#a339c9");
		gradientStartColors.add("#36c930");
		gradientStartColors.add("#26e9a3");
		gradientStartColors.add("#8d53df");
		gradientStartColors.add("#f093fb");
		gradientStartColors.add("#4facfe");
		gradientStartColors.add("#43e97b");
		gradientStartColors.add("#fa709a");
		gradientStartColors.add("#30cfd0");
		gradientStartColors.add("#667eea");
		gradientStartColors.add("#2af598");
		gradientStartColors.add("#ff0844");
		gradientStartColors.add("#ff758c");
		gradientStartColors.add("#f83600");
		gradientStartColors.add("#874da2");
		gradientStartColors.add("#0fd850");
		gradientStartColors.add("#209cff");
		gradientStartColors.add("#243949");
		gradientStartColors.add("#616161");

		gradientEndColors.add("#ed5565");
		gradientEndColors.add("#e58df2");
		gradientEndColors.add("#96fcf7");
		gradientEndColors.add("#fcc889");
		gradientEndColors.add("#ff9997");
		gradientEndColors.add("#40d3f9");
		gradientEndColors.add("#ff53ff");
		gradientEndColors.add("#ef7b7b");
		gradientEndColors.add("#cfe14b");
		gradientEndColors.add("#0fbdd9");
		gradientEndColors.add("#6ebdf4");
		gradientEndColors.add("#f5576c");
		gradientEndColors.add("#00f2fe");
		gradientEndColors.add("#38f9d7");
		gradientEndColors.add("#fee140");
		gradientEndColors.add("#330867");
		gradientEndColors.add("#764ba2");
		gradientEndColors.add("#009efd");
		gradientEndColors.add("#ffb199");
		gradientEndColors.add("#ff7eb3");
		gradientEndColors.add("#f9d423");
		gradientEndColors.add("#c43a30");
		gradientEndColors.add("#f9f047");
		gradientEndColors.add("#68e0cf");
		gradientEndColors.add("#517fa4");
		gradientEndColors.add("#9bc5c3");
		for(int i = 0; i < gradientStartColors.size(); i++)
		{
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,new int[]{Color.parseColor(gradientStartColors.get(i)),Color.parseColor(gradientEndColors.get(i))});
			gradeints.add(gradient);
		}
		return gradeints;
	}

	/**
	 * The threshold of 2 counts the placeholder: with at least one real category listed, the list
	 * is kept and the error view is hidden instead. Otherwise the error view is shown, its spinner
	 * and the empty view are hidden, and the search card loses its elevation. Nothing happens if
	 * the views are already null.
	 */
	private void showErrorView()
	{
		StringBuilder sbForLog1 = new StringBuilder();
		sbForLog1.append(" showErrorView : ");
		sbForLog1.append(categories.size());
		if(categories != null && categories.size() >= 2)
		{
			hideErrorView();
		}
		else
		{
			if((errorView == null) || (progressBar == null) || (emptyView == null))
			{
				return;
			}

			searchCard.setCardElevation(0);
			errorView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the search card's elevation from a dimension resource and hides the error view and
	 * its spinner; the list and the empty view are left unchanged.
	 */
	private void hideErrorView()
	{
		if((errorView == null) || (progressBar == null))
		{
			return;
		}

		searchCard.setCardElevation(getResources().getDimension(R.dimen.dim_3));
		errorView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
}
