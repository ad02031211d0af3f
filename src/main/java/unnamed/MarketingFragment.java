/*
 * Shows a shuffled list of advertised apps from a local repository, with empty and error views.
 * onCreate starts advertise syncing for users who have not purchased and creates the repository.
 * onViewCreated wires a vertical RecyclerView to a MarketingAdapter over appList. loadApps then
 * refills that same list from the repository's cache and chooses which view is visible. Tapping
 * the error view runs loadApps again.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nra.postermaker.R;

import java.util.ArrayList;
import java.util.Collections;

public class MarketingFragment extends BaseFragment implements SerializableMarker {

    private RecyclerView listAllApp;
    private ProgressDialog progress;
    private MarketingAdapter marketingAdapter;
    private RelativeLayout emptyView, errorView;
    /**
     * This list is shared with the adapter; loadApps clears and refills it in place, so the
     * adapter must be notified after each change.
     */
    ArrayList<AdvertiseLink> appList = new ArrayList<>();
    private AdvertiseRepository advertiseDAO;
    private AdvertiseSync advSync;

    public MarketingFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("Recommended for you");
        // With a dead activity, neither the sync nor the repository is created here; loadApps
        // creates the repository later on demand.
        if (ShareHelper.isActivityAlive(baseActivity)) {
            advSync = new AdvertiseSync(baseActivity);
            // Purchased users skip processing stored links and syncing, but still see whatever the
            // repository already holds.
            if (!SessionManager.getInstance().isPurchased()) {
                advSync.processStoredLinks();
                advSync.syncAdvertises();
            }
            advertiseDAO = new AdvertiseRepository(baseActivity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_marketing_fragment, container, false);
        listAllApp = view.findViewById(R.id.listAllApp);
        errorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);
        ((TextView) view.findViewById(R.id.labelError)).setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        listAllApp.setLayoutManager(linearLayoutManager);
        if (ShareHelper.isActivityAlive(baseActivity)) {
            // If the activity is not alive, no adapter is set, yet loadApps still fills appList
            // and toggles the views.
            marketingAdapter = new MarketingAdapter(baseActivity, new GlideImageLoader(baseActivity.getApplicationContext()), appList);
            listAllApp.setAdapter(marketingAdapter);
            "App List Size :".concat(String.valueOf(appList.size()));
        }
        loadApps();
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                loadApps();
            }
        });
    }

    private void loadApps() {
        if (advertiseDAO == null) {
            advertiseDAO = new AdvertiseRepository(baseActivity);
        }
        // Clearing before adding makes each call show only the current cache, with no entries left
        // from an earlier load.
        appList.clear();
        appList.addAll(advertiseDAO.getCachedAdvertises());
        if (appList != null && appList.size() > 0) {
            // The list is shuffled on every load, so the order changes each time, for example on
            // each retry from the error view.
            Collections.shuffle(appList);
            if (marketingAdapter != null)
                marketingAdapter.notifyDataSetChanged();
            updateViewVisibility();
        } else {
            updateViewVisibility();
        }
    }

    private void updateViewVisibility() {
        // An empty list shows emptyView and a non-empty list shows the list; errorView is hidden
        // in both cases, which undoes an earlier showErrorView.
        if (appList == null || appList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listAllApp.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        } else {
            "BG Empty List Hide bgImages Size :".concat(String.valueOf(appList.size()));
            emptyView.setVisibility(View.GONE);
            listAllApp.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the adapter and nulling listAllApp turns whichever of onDestroyView and
        // onDetach runs second into a no-op.
        if (marketingAdapter != null) {
            if (listAllApp != null) {
                listAllApp.setAdapter(null);
                listAllApp = null;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (marketingAdapter != null && listAllApp != null) {
            listAllApp.setAdapter(null);
            listAllApp = null;
        }
    }

    void showErrorView() {
        // The error view appears only when appList is empty; with items present, this call does
        // nothing.
        if (appList == null || appList.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseFragment createFragment(Bundle args) {
        // Returns null, so callers of this factory method get no fragment.
        return null;
    }
}
