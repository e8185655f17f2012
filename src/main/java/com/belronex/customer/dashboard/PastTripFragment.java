/*
 * Shows the customer's past trips as a paged list with sticky headers, which grows as the user
 * scrolls to its end. onCreate builds a PastTripPresenter and afterVIewInjection asks it for the
 * first page; the presenter then calls back into showInProcess, showResult or showRetroFailure.
 * The first result builds the adapter and scroll listener in setAdapter, and each later result is
 * appended to the adapter. pageNum, itemCount and IS_LOADING are shared by the scroll listener,
 * loadMore and the callbacks: the listener advances pageNum before a request, and an offline or
 * failed page request moves it back.
 */
package com.belronex.customer.dashboard;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.adapters.PastTripsAdapter;
import com.belronex.customer.interfaces.PastTripPresenterInteractor;
import com.belronex.customer.model.BeansPastContentParent;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_past_trip)

public class PastTripFragment extends Fragment {

    /**
     * Set in onCreate, which runs before the view exists, so it is ready when afterVIewInjection
     * uses it.
     */
    private PastTripPresenterInteractor presenter;
    private NetworkService service;
    private Resources resources;
    /**
     * Holds only the most recent page, rebuilt on each showResult; setAdapter copies it for the
     * first page and later pages are passed to the adapter's loadmore.
     */
    private ArrayList<BeansTripsAggregate> tripsListData = null;
    private PastTripsAdapter adapter;
    /**
     * IS_FRAGMENT_ACTIVE is true from onResume to onPause, and showResult ignores results outside
     * that window. IS_DECOR_INIT keeps the sticky header decoration from being added twice to the
     * same RecyclerView.
     */
    private boolean IS_FRAGMENT_ACTIVE = false, IS_DECOR_INIT = false;
    /**
     * Set by the scroll listener before a page request and cleared by showResult, showRetroFailure
     * or an offline loadMore; while true, reaching the list end requests nothing more.
     */
    private boolean  IS_LOADING = false;
    /**
     * Page index and page size passed to getPastTrips; the scroll listener adds one to pageNum per
     * page, so the third request sends pageNum 2 with itemCount 10.
     */
    private int pageNum = 0 , itemCount = 10;
    StickyRecyclerHeadersDecoration headersDecor;
    LinearLayoutManager mLayoutManager;
    /**
     * Copy of the first page taken in setAdapter, kept apart from tripsListData so later pages do
     * not change it.
     */
    ArrayList<BeansTripsAggregate> sortedTrips;

    @ViewById
    RecyclerView                    rvAvailaibleTrips;

    /**
     * rlNoTrip is shown when a response has no trips and when any request fails.
     */
    @ViewById
    RelativeLayout                  rlNoTrip, rlBookTrip;




    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.e("OnStop", "Resumed");
        // Refreshed here because loadMore and the callbacks read string resources through this
        // field.
        resources = getActivity().getResources();
        setToolbar();
        IS_FRAGMENT_ACTIVE = true;
        // sortedTrips is set only in setAdapter, together with adapter, so adapter is non-null
        // whenever this branch runs. It holds the first page, so the list is refilled only when
        // paging has restarted from it (after onStop); a plain pause keeps the later pages.
        if (pageNum == 0 && sortedTrips != null && sortedTrips.size() > 0) {
            adapter.clear();
            adapter.addAll(sortedTrips);
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }


    @Override
    public void onStop() {
        Log.e("OnStop", "Stopped");

        // Paging restarts at the first page of 10 items; clearing IS_LOADING lets the next scroll
        // to the end request a page, since a result still in flight is dropped by showResult after
        // onPause.
        pageNum = 0;
        itemCount = 10;
        IS_LOADING = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
        service = ApplicationData.getInstance().getNetworkService();
        // The presenter keeps this fragment and calls its show methods when the request finishes.
        presenter = new PastTripPresenter(this, service);
    }

    @Override
    public void onPause() {
        IS_FRAGMENT_ACTIVE  = false;
        super.onPause();
    }

    @AfterViews
    void afterVIewInjection() {
        // Offline, only a message is shown and no request is made, so the list stays empty until
        // the view is created again.
        if (Utilities.isNetworkConnected(getActivity())) {
            // Clearing adapter and sortedTrips sends the first result through setAdapter, which
            // builds a new adapter for this new view; resetting IS_DECOR_INIT lets that view get
            // its own header decoration.
            adapter = null;
            sortedTrips = null;
            IS_DECOR_INIT = false;
            // The customer id comes from default shared preferences under a key held in a string
            // resource, with an empty string when absent; pageNum is 0 on first creation and after
            // onStop.
            presenter.loadPastTripData(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(resources.getString(R.string.app_pref_customer_id), ""), pageNum, itemCount);
        } else {
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
        }
    }

    /**
     * Sets the activity's toolbar up for this screen: title text shown, title image and add button
     * hidden, and the back button sent to ActivityDashboard.customBackPressed.
     */
    private void setToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView toolbar_img_add = (ImageView) toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout) toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView) toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView) toolbar.findViewById(R.id.toolbar_title_txt);
        toolbar_title_img.setVisibility(View.GONE);
        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_title_triphistory));
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityDashboard activity = (ActivityDashboard) getActivity();
                if (activity instanceof ActivityDashboard) {
                    activity.customBackPressed();
                }
            }
        });
    }


    /**
     * Called only from the scroll listener after it has already set IS_LOADING and advanced
     * pageNum.
     */
    private void loadMore(){
        if (Utilities.isNetworkConnected(getActivity())) {
            presenter.loadPastTripData(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString(resources.getString(R.string.app_pref_customer_id), ""), pageNum, itemCount);
        } else {
            // Offline, both listener steps are undone so the same page is asked for again on the
            // next scroll; for example pageNum goes from 1 to 2 in the listener and back to 1
            // here.
            IS_LOADING = false;
            pageNum = pageNum - 1;
            Utilities.showMessage(getActivity(), resources.getString(R.string.app_no_network));
        }
    }



    /**
     * The loading indicator and IS_LOADING are cleared before the active check, so a result that
     * comes after onPause still ends the loading state.
     */
    protected void showResult(BeansPastContentParent pastContentObj) {
        ActivityDashboard.getInstance().showLoading(false);
        IS_LOADING = false;
        if ((IS_FRAGMENT_ACTIVE)) {
            // A null body, which the presenter can pass on for an OK status, shows the no-trip
            // view just as a total of zero does.
            if (pastContentObj != null && pastContentObj.getTotalElements() > 0) {
                rlNoTrip.setVisibility(View.GONE);
                tripsListData = new ArrayList<>();
                for (int i=0 ; i< pastContentObj.getContent().size(); i++){
                    BeansTripsAggregate beansTripsAggregate = pastContentObj.getContent().get(i);
                    tripsListData.add(beansTripsAggregate);
                }
                // adapter is null only until the first page after afterVIewInjection, so that page
                // builds the list and each later page is appended.
                if (adapter == null) {
                    setAdapter();
                } else {
                    adapter.loadmore(tripsListData);
                }

            } else {
                rlNoTrip.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showInProcess() {
        ActivityDashboard.getInstance().showLoading(true);
    }

    /**
     * t is null when the server answered with a status other than OK.
     */
    protected void showRetroFailure(Throwable t) {
        ActivityDashboard.getInstance().showLoading(false);
        // IS_LOADING is true only for pages requested by scrolling, so pageNum is moved back for
        // those; a failed first request leaves it at 0.
        if (IS_LOADING) {
            IS_LOADING = false;
            pageNum = pageNum - 1;
        }
        rlNoTrip.setVisibility(View.VISIBLE);
    }


    private void setAdapter() {

        rlNoTrip.setVisibility(View.GONE);

        // Copies tripsListData into a new list so sortedTrips is not the list that the next
        // showResult replaces.
        ArrayList<BeansTripsAggregate> past_tasks = new ArrayList<>();

        sortedTrips = new ArrayList<>();

        for (int i = 0; i < tripsListData.size(); i++) {
            past_tasks.add(tripsListData.get(i));
        }

        sortedTrips.addAll(past_tasks);

        adapter = new PastTripsAdapter(getActivity());
        adapter.addAll(sortedTrips);

        rvAvailaibleTrips.setAdapter(adapter);

        // Kept in a field because the scroll listener reads its child count and positions.
        mLayoutManager = new LinearLayoutManager(getActivity());
        rvAvailaibleTrips.setLayoutManager(mLayoutManager);

        // afterVIewInjection resets the flag for each new view, so each RecyclerView gets one
        // decoration.
        if (!IS_DECOR_INIT) {
            headersDecor = new StickyRecyclerHeadersDecoration(adapter);
            rvAvailaibleTrips.addItemDecoration(headersDecor);
            IS_DECOR_INIT = true;
        }

        // Request the next page once the end of the list is visible
        rvAvailaibleTrips.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                // The end is reached when the last visible position meets the item count: with 10
                // items, first visible 4 and 6 visible, 4 + 6 = 10 requests the next page.
                // firstVisibleItemPosition is -1 when nothing is shown, which the second check
                // rules out.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0
                        && !IS_LOADING) {
                    // The flag is set and pageNum advanced before the request, so further scroll
                    // state changes ask for nothing until the page finishes.
                    IS_LOADING = true;
                    pageNum = pageNum + 1;
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


}
