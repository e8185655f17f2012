/*
 * Shows the customer's bids as a list ordered by how many trips each driver has already made with
 * the customer, plus a bottom sheet with one chosen bid's details. The bid list and trip ID come
 * from the BidsDashboard singleton on each resume and on each bids-update event from GlobalBus,
 * and setUIInfo sorts the list and binds it to a DriverUsedAdapter. The adapter is given this
 * fragment as its IBottomSheetUpdate, and updateView fills and expands the sheet. Tapping the
 * sheet's bottom bar opens NewTripReferralActivity_ with the chosen bid and closes the host
 * activity.
 */
package com.belronex.customer.bids;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.belronex.customer.R;
import com.belronex.customer.adapters.DriverUsedAdapter;
import com.belronex.customer.customviews.AveBookTextView;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.event.ViewUpdate;
import com.belronex.customer.interfaces.IBottomSheetUpdate;
import com.belronex.customer.invite.NewTripReferralActivity_;
import com.belronex.customer.model.BidInfo;
import com.belronex.customer.network.NetworkService;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Driver Used Before Fragment to be  added in {@code BidsDashboard}
 */
@EFragment(R.layout.fragment_bid_cost)
public class DriverUsedBeforeFragment extends Fragment implements IBottomSheetUpdate {


    @ViewById
    RecyclerView rvBids;
    @ViewById
    RelativeLayout bottom_sheet_driver, rlBottom, rlTransBack, rlNoData;

    //driver bottom view elements
    @ViewById
    RoundedImageView imgDriver;
    @ViewById
    RatingBar ratingBar;
    @ViewById
    AveBookTextView txtDriverName, txtDistance, txtTripsCompleted, txtRateVal, txtCostValue, txtTripDuration, txtExtensionRate;
    @ViewById
    FloatingActionButton fabClose;

    /**
     * Set to null in onDestroyView so that onViewsInit builds a new behavior for the next view's
     * sheet.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Reloaded from BidsDashboard on resume and on each update event; setUIInfo sorts it in place
     * before binding.
     */
    private ArrayList<BidInfo> bidsList;
    private DriverUsedAdapter adapter;
    /**
     * The last bid passed to updateView; it stays null until then, and rlBottom sends it as it is.
     */
    private BidInfo selectedBid = null;
    private Resources resources;
    /**
     * Taken from BidsDashboard on resume, then replaced by the trip ID in an update event's
     * bundle.
     */
    private String tripID;

    private Transformation mTransformation;

    /**
     * Called when the page is swiped in or out of view. The null checks cover calls that arrive
     * before views are bound or after onDestroyView has cleared them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        /*
         * cancelling the bottom sheet if shown when user is swiping to another pager adapter
         */
        if (bottomSheetBehavior != null && !isVisibleToUser && rlTransBack != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            rlTransBack.setVisibility(View.GONE);
            fabClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Each resume reloads the shared list and trip ID and does a full rebind (null bundle), so
        // the screen shows current data when it comes back.
        resources = getActivity().getResources();
        bidsList = BidsDashboard.getInstance().getInfoList();
        tripID = BidsDashboard.getInstance().getTripID();

        setUIInfo(null);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewsInit, so each new view registers exactly once.
        GlobalBus.getBus().unregister(this);
        // Clearing the adapter makes the next setUIInfo call setAdapter, which attaches a fresh
        // adapter to the new RecyclerView.
        bottomSheetBehavior = null;
        adapter = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getActivity().getResources();
    }

    @AfterViews
    void onViewsInit() {
        // Registered only once views are bound, because onEvent touches them.
        GlobalBus.getBus().register(this);

        // The behavior is created only once per created view.
        if (bottomSheetBehavior == null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_driver);
        }
        // The sheet and close button always start hidden for a new view.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        fabClose.setVisibility(View.GONE);

        // The close button shows in any settled state except hidden and disappears while the sheet
        // is being dragged.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    fabClose.setVisibility(View.GONE);
                } else {
                    fabClose.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                fabClose.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This is called only once per created view. Later changes go through clear/addAll or the single-item
     * notifications in setUIInfo.
     */
    private void setAdapter() {
        // Passing this fragment lets the adapter report a chosen bid through IBottomSheetUpdate.
        adapter = new DriverUsedAdapter(getActivity(), this);
        adapter.addAll(bidsList);
        rvBids.setAdapter(adapter);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvBids.setLayoutManager(mLayoutManager);
    }

    /**
     * The listener makes the sheet clickable, so taps on it are consumed instead of reaching the
     * views beneath.
     */
    @Click
    void bottom_sheet_driver() {
        //no need to handle action
    }

    @Click
    void fabClose() {
        // The sheet, dim backdrop and close button are hidden together here, in rlTransBack, in
        // setUserVisibleHint and in onEvent.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        rlTransBack.setVisibility(View.GONE);
        fabClose.setVisibility(View.GONE);

    }

    @Click
    void rlBottom() {
        Intent intent = new Intent(getActivity(), NewTripReferralActivity_.class);
        // Both extras use keys read from string resources, so the receiving activity must read the
        // same keys.
        intent.putExtra(resources.getString(R.string.info_bundle_bid), selectedBid);
        intent.putExtra(resources.getString(R.string.info_bundle_tripid), tripID);
        startActivity(intent);

        // Finishing removes the bids screen, so going back from the referral screen does not
        // return here.
        getActivity().finish();
    }

    /**
     * Tapping the dim backdrop behind the sheet dismisses it like the close button.
     */
    @Click
    void rlTransBack() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        rlTransBack.setVisibility(View.GONE);
        fabClose.setVisibility(View.GONE);

    }

    @Override
    public void updateView(BidInfo bidInfo) {
        selectedBid = bidInfo;
        // The backdrop is shown before the sheet expands, so taps outside the sheet land on
        // rlTransBack.
        rlTransBack.setVisibility(View.VISIBLE);

        txtCostValue.setText("$" + selectedBid.getProjectedTripCost().getAmount());
        txtExtensionRate.setText(resources.getString(R.string.choose_driver_ext_rate_title)
                + " $" + selectedBid.getExtensionRate() + "/min");
        // Example: 2 hours and 30 minutes give the title, " 2", the hour label, " 30" and the
        // minute label.
        txtTripDuration.setText(resources.getString(R.string.choose_driver_trip_duration)
                + " " + selectedBid.getBookedHours()
                + resources.getString(R.string.summary_hour_title)
                + " " + selectedBid.getBookedMinutes()
                + resources.getString(R.string.summary_min_title));

        //driver information
        txtDriverName.setText(selectedBid.getDriverFirstName());
        txtTripsCompleted.setText(selectedBid.getCompletedTripCount() + " trips completed");
        txtRateVal.setText("$" + selectedBid.getHourlyRate());
        txtDistance.setText(selectedBid.getDistanceFromStartLocation() + " km away");
        // In the rating bar's layer list, index 2 is the filled-star layer, tinted amber, and
        // index 0 is the empty-star background, tinted gray.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        ratingBar.setRating((float) selectedBid.getDriverRating());
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(30f)
                .oval(true)
                .build();
        // The photo URL is the base photo address plus the bid's image path; the profile drawable
        // shows while it loads.
        Picasso.with(getActivity())
                .load(NetworkService.baseUrlPhoto + selectedBid.getDriverImageUrl())
                .fit()
                .placeholder(R.drawable.profile)
                .transform(mTransformation)
                .into(imgDriver);

        // Expanding fires the callback, which then shows the close button.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewUpdate viewUpdateType) {
        // Events of other types are ignored.
        if (viewUpdateType.getEventType() == resources.getInteger(R.integer.UPDATE_BIDS_TABS)) {
            bidsList = BidsDashboard.getInstance().getInfoList();

            // A null bundle means a full reload; otherwise the bundle carries the trip ID and one
            // added or removed bid.
            if (viewUpdateType.getInfoBundle() == null) {
                setUIInfo(null);
            } else {
                tripID = viewUpdateType.getInfoBundle().getString(resources.getString(R.string.info_bundle_tripid));
                setUIInfo(viewUpdateType.getInfoBundle());
            }

            //hiding the bottom sheet if displayed when the selected bid is no longer in the list
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED
                    && (bidsList == null || !bidsList.contains(selectedBid))) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                rlTransBack.setVisibility(View.GONE);
                fabClose.setVisibility(View.GONE);
            }

        }
    }

    /**
     * This method is called to bind the bids to adapter
     *
     * @param bundle is passed if a bid is added or removed in the bids list
     */
    private void setUIInfo(Bundle bundle) {
        // A null or empty list shows the no-data view instead of the list.
        if (bidsList != null && bidsList.size() > 0) {
            Comparator<BidInfo> objComparator = new Comparator<BidInfo>() {
                @Override
                public int compare(BidInfo o1, BidInfo o2) {
                    int no1 = o1.getTripsWithCustomerCount();
                    int no2 = o2.getTripsWithCustomerCount();

                    // Sorts in descending order: counts 5 and 2 give -1, so the driver with 5
                    // trips comes first. Ties return 0, and Collections.sort is stable, so tied
                    // bids keep their order.
                    return no1 > no2 ? -1 : (no1 == no2 ? 0 : 1);
                }
            };

            Collections.sort(bidsList, objComparator);

            rlNoData.setVisibility(View.GONE);
            rvBids.setVisibility(View.VISIBLE);
            // On the first bind the adapter gets the whole list and any bundle is ignored.
            if (adapter == null) {
                setAdapter();
            } else {
                if (bundle != null) {
                    // A removed bid is searched for in the adapter's own data, since the reloaded
                    // bidsList no longer holds it.
                    if(bundle.getBoolean("IS_DELETED") && bundle.getString("BID_ID") != null){
                        for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                            if (adapter.getAdapterData().get(i).getId().equals(bundle.getString("BID_ID"))) {
                                adapter.notifyItemRemove(i);
                                break;
                            }
                        }
                    }else {
                        // An added bid is inserted at its index in the freshly sorted list, so
                        // adapter order matches bidsList. If no ID matches, including a null
                        // BID_ID, nothing is inserted.
                        for (int i = 0; i < bidsList.size(); i++) {
                            if (bidsList.get(i).getId().equals(bundle.getString("BID_ID"))) {
                                adapter.notifyItemAdded(i, bidsList.get(i));
                                break;
                            }
                        }
                    }
                } else {
                    adapter.clear();
                    adapter.addAll(bidsList);
                }
            }
        } else {
            // The adapter is emptied but kept, so a later non-empty update reuses it.
            if (adapter != null) {
                adapter.clear();
            }
            rlNoData.setVisibility(View.VISIBLE);
            rvBids.setVisibility(View.GONE);
        }
    }

}
