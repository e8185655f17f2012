/*
 * Shows the bids drivers have placed on one trip across four tabs and keeps that list current. The
 * trip id comes from the launch intent in onCreate or from onNewIntent. onResume first fills
 * infoList from the Realm cache, then asks BidsPresenter for a fresh list, whose callbacks toggle
 * the loading overlay and replace the list. Push events for new or deleted bids arrive through the
 * global bus and edit infoList in place. Every change goes through setInfoList, which posts a
 * ViewUpdate on the bus, and onStop writes the list back to Realm.
 */
package com.belronex.customer.bids;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.event.ViewUpdate;
import com.belronex.customer.interfaces.BidsPresenterInteractor;
import com.belronex.customer.model.BeansProjectedTripCost;
import com.belronex.customer.model.BeansRealmBidsMain;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.model.BidInfo;
import com.belronex.customer.model.BidsListResponse;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.storage.Application_Database;
import com.belronex.customer.utility.Utilities;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.bids_main)
public class BidsDashboard extends AppCompatActivity {

    // callbacks from fragment to activity: instead of interface bus is used

    @ViewById
    Toolbar toolbar;
    @ViewById
    TabLayout tabLayout;
    @ViewById
    ViewPager viewPager;

    @ViewById
    ImageView imgLoading;
    @ViewById
    RelativeLayout rlLoading;

    /**
     * Built in setUpTab from the tab count, so it holds four pages.
     */
    BidsFragmentAdapter fragmentAdapter;
    private Resources resources;
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy only if it
     * still points here, so an older instance's teardown does not wipe a newer one.
     */
    private static BidsDashboard bidsDashboardInstance;
    /**
     * Trip whose bids are shown; while it is null, onResume makes no network fetch.
     */
    private String tripID;
    private NetworkService service;
    private BidsPresenterInteractor presenter;
    /**
     * Trip passed as a Parcelable in the launch intent; when present, its id also qualifies
     * incoming bid events and badge resets.
     */
    private BeansTripsAggregate beansTripData;
    /**
     * The current bids, exposed through getInfoList; replaced wholesale by setInfoList and edited
     * in place by bus events.
     */
    private ArrayList<BidInfo> infoList;
    RealmResults<BeansRealmBidsMain> result;

    public String getTripID() {
        return tripID;
    }

    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    @Override
    public void onResume() {
        ApplicationData.activityResumed();
        resources = getResources();
        // get the existed bids from realm database and update the view
        Realm bidsRealm = Realm.getDefaultInstance();
        try {
        // Reads the cached bids for tripID inside a transaction; copyFromRealm detaches each
        // BidInfo so the list stays usable after the Realm is closed below.
        bidsRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    RealmResults<BeansRealmBidsMain> result = realm.where(BeansRealmBidsMain.class).equalTo("tripId", tripID).findAll();
                    // With no cached record, infoList keeps its old value and no update is posted.
                    if (result.size() > 0) {
                        RealmList<BidInfo> bidsInfoList = result.get(0).getBids();

                        infoList = new ArrayList<BidInfo>();
                        for (int i = 0; i < bidsInfoList.size(); i++) {
                            infoList.add(realm.copyFromRealm(bidsInfoList.get(i)));
                        }

                        setInfoList(infoList, false, null);
                    }

                } catch (Exception e) {
                    // Rethrowing as RuntimeException makes executeTransaction cancel and rethrow,
                    // so a read failure surfaces from onResume instead of being swallowed.
                    throw new RuntimeException(e);
                }
            }
        });
        } finally {
            // Closing in finally balances getDefaultInstance even when the transaction throws.
            bidsRealm.close();
        }
        // now get bids list
        if(Utilities.isNetworkConnected(this)){
            // Without a network connection only a message is shown, and the cached list stays on screen.
            if(tripID != null){
                // Asynchronous; the cached list stays shown until BidsPresenter calls
                // onResultSuccess or showRetroFailure.
                presenter.getBidsList(tripID);
            }
        }
        else {
            Utilities.showMessage(this, getResources().getString(R.string.app_no_network));
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the trip id string is read here; for another trip, the previous trip and its bids are dropped.
        String previousTripID = tripID;
        // Expects the new intent to carry extras. Example: showing trip A and receiving A again
        // keeps the list, while receiving B clears beansTripData and posts an empty list, and the
        // following onResume loads B.
        tripID = intent.getExtras().getString(
                getResources().getString(R.string.info_bundle_tripid));
        if (tripID == null || !tripID.equals(previousTripID)) {
            beansTripData = null;
            setInfoList(new ArrayList<BidInfo>(), false, null);
        }
    }

    @Override
    public void onBackPressed() {
        // When no dashboard instance is alive, one is started before this screen finishes, so back
        // lands on the dashboard.
        if(ActivityDashboard.getInstance() == null){
            startActivity(new Intent(this, ActivityDashboard_.class));
            finish();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole activity lifetime, so bid events reach onEvent even while the
        // screen is paused; unregistered in onDestroy.
        GlobalBus.getBus().register(this);
        bidsDashboardInstance = this;
        resources = getResources();
        service = ApplicationData.getInstance().getNetworkService();
        // The presenter keeps this activity as its view and calls back into showInProcess,
        // onResultSuccess and showRetroFailure.
        presenter = new BidsPresenter(this, service);
        // A Parcelable trip takes precedence over a plain trip id string; if neither extra exists,
        // tripID stays null.
        if(getIntent() != null && getIntent()
                .getParcelableExtra(resources.getString(R.string.info_bundle_trip)) != null){
            beansTripData = getIntent().getParcelableExtra(resources.getString(R.string.info_bundle_trip));
            tripID = beansTripData.getTripId();
        }
        else if(getIntent() != null && getIntent()
                .getStringExtra(resources.getString(R.string.info_bundle_tripid)) != null){
            tripID = getIntent().getStringExtra(resources.getString(R.string.info_bundle_tripid));
        }
    }

    // unregister from the global event bus
    @Override
    protected void onDestroy() {
        GlobalBus.getBus().unregister(this);
        if (bidsDashboardInstance == this) {
            bidsDashboardInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Resets the trip's stored bid count to 0 each time the screen leaves the foreground.
        updateBadgeValue();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Insert bids information into the realm database
        if(infoList != null && infoList.size() > 0) {
            Realm bidsRealm = Realm.getDefaultInstance();
            try {
            bidsRealm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    try {
                        BeansRealmBidsMain bidMainObj = new BeansRealmBidsMain();
                        bidMainObj.setTripId(tripID);
                        bidMainObj.setBids(new RealmList<>(
                                infoList.toArray(new BidInfo[infoList.size()])));
                        // copyToRealmOrUpdate replaces an existing record with the same primary
                        // key rather than adding another.
                        realm.copyToRealmOrUpdate(bidMainObj);

                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            } finally {
                bidsRealm.close();
            }
        }
        super.onStop();
    }

    public static synchronized BidsDashboard getInstance() {
        return bidsDashboardInstance;
    }

    @AfterViews
    void afterViewInit() {
        // rotate the image
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // The spinner animation starts at once and keeps running; whether the loading overlay is
        // visible is controlled by showLoading.
        imgLoading.startAnimation(animation);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            //-- disable the toolbar title
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // The custom back area in the toolbar repeats the onBackPressed logic.
            RelativeLayout rlBack = (RelativeLayout)findViewById(R.id.toolbar_back);
            rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ActivityDashboard.getInstance() == null){
                        startActivity(new Intent(BidsDashboard.this, ActivityDashboard_.class));
                        finish();
                    }
                    else {
                        finish();
                    }
                }
            });
        }
        setUpTab();
    }

    private void setUpTab() {

        tabLayout.addTab(tabLayout.newTab().setText("Cost").setIcon(R.drawable.bids_cost_selector));
        tabLayout.addTab(tabLayout.newTab().setText("Experience").setIcon(R.drawable.bids_experiance_selector));
        tabLayout.addTab(tabLayout.newTab().setText("Rating").setIcon(R.drawable.bids_rating_selector));
        tabLayout.addTab(tabLayout.newTab().setText("Used Before").setIcon(R.drawable.bids_used_selector));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The page count comes from the tabs just added, so adapter positions 0 to 3 line up with
        // Cost, Experience, Rating and Used Before.
        fragmentAdapter = new BidsFragmentAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(fragmentAdapter);
        // A limit of 4 with four pages keeps every tab fragment created instead of letting the
        // pager destroy distant ones.
        viewPager.setOffscreenPageLimit(4);
        // Keeps the tab indicator in step with swipes; the listener below handles the other
        // direction, from tab taps to pager pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    //-----subscribed using global bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events eventInfo) {
        // An app-visible event only marks the app as resumed again.
        if (eventInfo.getEventType().equals(resources.getString(R.string.notification_pub_app_visible_update))) {
            ApplicationData.activityResumed();
        }
        else if (eventInfo.getEventType().equals(
                resources.getString(R.string.notification_trip_newbid))
                && eventInfo.getInfoBundle() != null){

            Bundle newBidBundle = eventInfo.getInfoBundle();
            // get the bid trip id and active trip ID and we have to make sure these both the same
            if((beansTripData != null &&
                    beansTripData.getTripId().equals(newBidBundle.getString("tripId")))
                    || (tripID != null && tripID.equals(newBidBundle.getString("tripId")))){
                BidInfo newBid = new BidInfo();
                newBid.setBookedHours(newBidBundle.getString("bookedHours"));
                newBid.setBookedMinutes(newBidBundle.getString("bookedMinutes"));
                newBid.setDriverFirstName(newBidBundle.getString("driverFirstName"));
                newBid.setDriverLastName(newBidBundle.getString("driverLastName"));
                // Numeric fields are parsed from strings, so a missing or malformed value throws
                // NumberFormatException out of this handler.
                newBid.setCompletedTripCount(Integer.parseInt(newBidBundle.getString("completedTripCount")));
                newBid.setDistanceFromStartLocation(Double.parseDouble(newBidBundle.getString("distanceFromStartLocation")));
                newBid.setExtensionRate(newBidBundle.getString("extensionRate"));
                newBid.setScheduledStartTime(newBidBundle.getString("scheduledStartTime"));
                BeansProjectedTripCost costObj = new BeansProjectedTripCost();
                costObj.setAmount(newBidBundle.getString("projectedTripCostAmount"));
                costObj.setCurrency(newBidBundle.getString("projectedTripCostCurrency"));
                newBid.setProjectedTripCost(costObj);

                newBid.setHourlyRate(Integer.parseInt(newBidBundle.getString("hourlyRate")));
                newBid.setDriverImageUrl(newBidBundle.getString("driverImageUrl"));
                newBid.setDriverRating(Double.parseDouble(newBidBundle.getString("driverRating")));
                newBid.setId(newBidBundle.getString("bidId"));
                newBid.setTripId(newBidBundle.getString("tripId"));

                if(infoList == null){
                    infoList = new ArrayList<BidInfo>();
                }
                // Example: with bids b1 and b2 held, an event for b2 sets the flag and nothing
                // changes; an event for b3 appends it and posts an update carrying BID_ID b3 with
                // IS_DELETED false.
                boolean IS_DUPLICATE_BID = false;
                // now just check is the bid is already exist or not
                // if exist then dont add else add in the list
                for (int i = 0; i < infoList.size(); i++) {
                    if(infoList.get(i).getId().equals(newBidBundle.getString("bidId"))){
                        IS_DUPLICATE_BID = true;
                        break;
                    }
                }
                if(!IS_DUPLICATE_BID){
                    infoList.add(newBid);
                    setInfoList(infoList, false, newBidBundle.getString("bidId"));
                }
            }
        }
        else if (eventInfo.getEventType().equals(
                resources.getString(R.string.notification_trip_deletedbid))
                && eventInfo.getInfoBundle() != null){

            Bundle deleteBidBundle = eventInfo.getInfoBundle();
            // get the bid trip id and active trip ID and we have to make sure these both the same
            if(((beansTripData != null &&
                    beansTripData.getTripId().equals(deleteBidBundle.getString("tripId")))
                    || (tripID != null && tripID.equals(deleteBidBundle.getString("tripId")))) && infoList != null && infoList.size() > 0){

                // Only the first bid with the matching id is removed before the handler returns;
                // an unknown id leaves the list and the views untouched.
                for (int i = 0; i < infoList.size(); i++) {
                    if(infoList.get(i).getId().equals(deleteBidBundle.getString("bidId"))){
                        infoList.remove(i);
                        setInfoList(infoList, true, deleteBidBundle.getString("bidId"));
                        return;
                    }
                }
            }
        }
    }

    public void showLoading(boolean IS_SHOW) {
        if(IS_SHOW){
            rlLoading.setVisibility(View.VISIBLE);
        }
        else {
            rlLoading.setVisibility(View.GONE);
        }
    }

    protected void showInProcess() {
        showLoading(true);
    }

    /**
     * The failure cause is ignored; only the overlay is hidden, leaving whatever list is already
     * shown.
     */
    protected void showRetroFailure(Throwable throwable) {
        showLoading(false);
    }

    protected void onResultSuccess(BidsListResponse response) {
        // The server list replaces the local one entirely, including bids added from push events.
        setInfoList(response.getBids(), false, null);
        showLoading(false);
        // after successfully receiving the data reset the bid status
        updateBadgeValue();
    }

    //--------get infolist--------
    public ArrayList<BidInfo> getInfoList() {
        return infoList;
    }

    /**
     * The list is stored by reference, so later in-place edits by onEvent change the same object
     * that getInfoList returned. A null strBidId posts a ViewUpdate with no bundle, as used for
     * whole-list loads. Otherwise the bundle names the single bid, whether it was deleted, and the
     * trip id under the same key the intents use.
     */
    public void setInfoList(ArrayList<BidInfo> infoList, boolean isDeleted, String strBidId) {
        this.infoList = infoList;

        if(strBidId == null){
            GlobalBus.getBus().post(new ViewUpdate(resources.getInteger(R.integer.UPDATE_BIDS_TABS), null));
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_DELETED", isDeleted);
            bundle.putString("BID_ID", strBidId);
            bundle.putString(resources.getString(R.string.info_bundle_tripid), tripID);
            GlobalBus.getBus().post(new ViewUpdate(resources.getInteger(R.integer.UPDATE_BIDS_TABS), bundle));
        }
    }


    public BeansTripsAggregate getBeansTripData() {
        return beansTripData;
    }

    /**
     * Opens the local database only for this write and closes it afterwards. It prefers the
     * Parcelable trip's id and falls back to tripID; when both are null, it only opens and closes.
     */
    private void updateBadgeValue(){
        Application_Database database = new Application_Database(this);
        database.open();
        if(beansTripData != null && beansTripData.getTripId() != null){
            database.updateBidInfo(beansTripData.getTripId(), 0);
        }
        else if(tripID != null){
            database.updateBidInfo(tripID, 0);
        }
        database.close();
    }
}
