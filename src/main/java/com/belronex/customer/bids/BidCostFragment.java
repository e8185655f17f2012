/*
 * Lists the bids for one trip, sorted by rising hourly rate, and shows a no-data panel when none
 * exist. The list and trip id come from the BidsDashboard singleton on resume and again whenever a
 * ViewUpdate event of type UPDATE_BIDS_TABS arrives, and such an event can remove or insert a
 * single bid by its id instead of reloading everything. When the adapter reports a pick through
 * updateView, a bottom sheet fills with that bid's driver, cost and rating and expands over a
 * dimming backdrop, with a close button. Tapping the sheet's bottom bar starts
 * NewTripReferralActivity_ with the chosen bid and trip id and finishes the host activity.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.belronex.customer.R;
import com.belronex.customer.adapters.BidCostAdapter;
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

@EFragment(R.layout.fragment_bid_cost)
public class BidCostFragment extends Fragment implements IBottomSheetUpdate {

    @ViewById
    RecyclerView rvBids;
    @ViewById
    RelativeLayout bottom_sheet_driver;
    @ViewById
    RelativeLayout rlBottom;

    @ViewById
    RelativeLayout rlTransBack;

    @ViewById
    RelativeLayout rlNoData;
    @ViewById
    RoundedImageView imgDriver;

    @ViewById
    RatingBar ratingBar;

    @ViewById
    AveBookTextView txtDriverName, txtDistance, txtTripsCompleted, txtRateVal, txtCostValue, txtTripDuration, txtExtensionRate;

    @ViewById
    FloatingActionButton fabClose;

    /**
     * Null means setUIInfo builds a fresh one; onDestroyView clears it so a recreated view gets
     * its own adapter.
     */
    private BidCostAdapter adapter;

    /**
     * Sorted in place by setUIInfo, so the list that getInfoList returned is reordered too.
     */
    private ArrayList<BidInfo> bidsList;
    private Resources resources;

    /**
     * The bid shown in the sheet; it stays null until updateView runs, and rlBottom sends it as it
     * is.
     */
    private BidInfo selectedBid = null;
    private Transformation mTransformation;
    private BottomSheetBehavior bottomSheetBehavior;
    private String tripID;

    @Override
    public void onResume() {
        resources = getActivity().getResources();
        bidsList = BidsDashboard.getInstance().getInfoList();
        tripID = BidsDashboard.getInstance().getTripID();
        // A null bundle takes the full clear-and-refill path, so each resume shows the current
        // list.
        setUIInfo(null);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hides the sheet when this page is no longer visible; the null checks cover calls that
        // come before the views exist.
        if (bottomSheetBehavior != null && !isVisibleToUser && rlTransBack != null) {

            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            rlTransBack.setVisibility(View.GONE);
            fabClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("Pause", "Called");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        GlobalBus.getBus().unregister(this);
        // Cleared so onViewsInit builds the behavior again from the new view's sheet.
        bottomSheetBehavior = null;
        adapter = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here as well so event handling has resources before the first onResume.
        resources = getActivity().getResources();
    }

    @AfterViews
    void onViewsInit() {
        GlobalBus.getBus().register(this);
        if (bottomSheetBehavior == null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_driver);
        }

        // The sheet starts hidden, and the close button is shown only once the sheet settles open.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        fabClose.setVisibility(View.GONE);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Any settled state other than hidden shows the close button; onSlide hides it
                // while the sheet moves.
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
     * The adapter gets this fragment as its IBottomSheetUpdate, which is how row taps reach
     * updateView.
     */
    private void setAdapter() {
        adapter = new BidCostAdapter(getActivity(), this);
        adapter.addAll(bidsList);
        rvBids.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvBids.setLayoutManager(mLayoutManager);
        rvBids.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Empty, but it makes the sheet clickable, so taps on the sheet are consumed by it.
     */
    @Click
    void bottom_sheet_driver(){}

    @Click
    void fabClose() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        rlTransBack.setVisibility(View.GONE);
        fabClose.setVisibility(View.GONE);
    }

    @Click
    void rlBottom() {

            // Passes the selected bid and trip id under keys from string resources.
            Intent intent = new Intent(getActivity(), NewTripReferralActivity_.class);
            intent.putExtra(resources.getString(R.string.info_bundle_bid), selectedBid);
            intent.putExtra(resources.getString(R.string.info_bundle_tripid), tripID);
            startActivity(intent);
            // Finishing the host means back does not return to this bid list.
            getActivity().finish();
    }

    @Click
    void rlTransBack() {

        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        rlTransBack.setVisibility(View.GONE);
        fabClose.setVisibility(View.GONE);
    }

    @Override
    public void updateView(BidInfo bidInfo) {

        selectedBid = bidInfo;
        rlTransBack.setVisibility(View.VISIBLE);
        // With an hourly rate of 25 the rate text reads "$25"; a 1 h 30 min booking gives the
        // title, " 1", the hour label, " 30" and the minute label.
        txtCostValue.setText("$" + selectedBid.getProjectedTripCost().getAmount());
        txtExtensionRate.setText(resources.getString(R.string.choose_driver_ext_rate_title) + " $" + selectedBid.getExtensionRate() + "/min");
        txtTripDuration.setText(resources.getString(R.string.choose_driver_trip_duration) + " " + selectedBid.getBookedHours() + resources.getString(R.string.summary_hour_title) + " " + selectedBid.getBookedMinutes() + resources.getString(R.string.summary_min_title));
        txtDriverName.setText(selectedBid.getDriverFirstName());
        txtTripsCompleted.setText(selectedBid.getCompletedTripCount() + " trips completed");
        txtRateVal.setText("$" + selectedBid.getHourlyRate());
        txtDistance.setText(selectedBid.getDistanceFromStartLocation() + " km away");

        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // In a RatingBar's layered drawable layer 2 is the filled stars and layer 0 the empty
        // background.
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        ratingBar.setRating((float) selectedBid.getDriverRating());
        // oval(true) makes the driver photo round whatever the corner radius.
        mTransformation = new RoundedTransformationBuilder().cornerRadiusDp(30).oval(true).build();
        Picasso.with(getActivity()).load(NetworkService.baseUrlPhoto + selectedBid.getDriverImageUrl()).fit().placeholder(R.drawable.profile).transform(mTransformation).into(imgDriver);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewUpdate viewUpdateType) {
        // Only bid-list updates are handled here; other event types are ignored.
        if (viewUpdateType.getEventType() == resources.getInteger(R.integer.UPDATE_BIDS_TABS)) {
            bidsList = BidsDashboard.getInstance().getInfoList();
            if (viewUpdateType.getInfoBundle() == null) {
                setUIInfo(null);
            } else {
                // The trip id changes only when the event carries a bundle.
                tripID = viewUpdateType.getInfoBundle().getString(resources.getString(R.string.info_bundle_tripid));
                setUIInfo(viewUpdateType.getInfoBundle());
            }
            // If the bid shown in the open sheet is no longer in the list, the sheet closes;
            // contains relies on BidInfo.equals.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && (bidsList == null || !bidsList.contains(selectedBid))) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                rlTransBack.setVisibility(View.GONE);
                fabClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles four cases: an empty or null list clears rows and shows no-data; no adapter yet
     * builds one; a null bundle reloads all rows; otherwise one bid named by "BID_ID" is removed
     * or inserted. When the id is not found, the adapter is left as it was.
     */
    private void setUIInfo(Bundle bundle) {
        if (bidsList != null && bidsList.size() > 0) {
            // Sort bids by ascending hourly rate
            Comparator<BidInfo> objComparator = new Comparator<BidInfo>() {
                @Override
                public int compare(BidInfo o1, BidInfo o2) {
                    int no1 = o1.getHourlyRate();
                    int no2 = o2.getHourlyRate();
                    // For rates 20 and 30 this returns -1, so 20 sorts first; equal rates keep
                    // their order because Collections.sort is stable.
                    return (no2 > no1 ? -1 : (no1 == no2 ? 0 : 1));
                }
            };
            Collections.sort(bidsList, objComparator);
            rlNoData.setVisibility(View.GONE);
            rvBids.setVisibility(View.VISIBLE);

            if (adapter == null) {
                setAdapter();
            } else {
                if (bundle != null) {
                    if (bundle.getBoolean("IS_DELETED") && bundle.getString("BID_ID") != null) {
                        // Searches the adapter's own rows, since a deleted bid may be missing from
                        // bidsList.
                        for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                            if (adapter.getAdapterData().get(i).getId().equals(bundle.getString("BID_ID"))) {
                                adapter.notifyItemRemove(i);
                                return;
                            }
                        }
                    } else {
                        // The match's index in the freshly sorted list is where the new row is
                        // inserted, keeping rows in rate order.
                        for (int i = 0; i < bidsList.size(); i++) {
                            if (bidsList.get(i).getId().equals(bundle.getString("BID_ID"))) {
                                adapter.notifyItemAdded(i, bidsList.get(i));
                                return;
                            }
                        }
                    }
                } else {
                    adapter.clear();
                    adapter.addAll(bidsList);
                }
            }

        } else {
            // The adapter may not exist yet if no bids were ever shown.
            if (adapter != null)
                adapter.clear();
            rlNoData.setVisibility(View.VISIBLE);
            rvBids.setVisibility(View.GONE);
        }
    }
}
