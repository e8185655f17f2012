/*
 * Shows the current trip's bids in a list sorted by completed trip count. When updateView is
 * called with a bid, it opens a bottom sheet with that driver's details. The list and trip ID come
 * from the BidsDashboard singleton on each resume, and again whenever an UPDATE_BIDS_TABS event
 * arrives on the global bus; such an event can add or remove a single row in place instead of
 * rebuilding. The bottom sheet, the backdrop rlTransBack and the close button fabClose are shown
 * and hidden together. Tapping rlBottom passes the selected bid and trip ID to the referral screen
 * and finishes the host activity.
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
import com.belronex.customer.adapters.DriverExperianceAdapter;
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
public class DriverExperianceFragment extends Fragment implements IBottomSheetUpdate {

    /**
     * Created by setUIInfo on the first non-empty list and dropped in onDestroyView, so a null
     * adapter means the next non-empty update builds a new one.
     */
    private DriverExperianceAdapter adapter;
    @ViewById
    RecyclerView rvBids;
    @ViewById
    RelativeLayout bottom_sheet_driver, rlBottom, rlTransBack, rlNoData;
    @ViewById
    RoundedImageView imgDriver;
    @ViewById
    RatingBar ratingBar;
    @ViewById
    AveBookTextView txtDriverName, txtDistance, txtTripsCompleted, txtRateVal, txtCostValue, txtTripDuration, txtExtensionRate;
    /**
     * Sorted in place by setUIInfo each time it is reloaded.
     */
    private ArrayList<BidInfo> bidsList;
    private String tripID;
    private Resources resources;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Bid last shown in the bottom sheet; it stays set after the sheet closes, and it is what
     * rlBottom sends on. It is null until updateView first runs.
     */
    private BidInfo selectedBid = null;
    @ViewById
    FloatingActionButton fabClose;
    private Transformation mTransformation;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null checks skip hiding before onViewsInit has built the behaviour, and after
        // onDestroyView has cleared it.
        if (bottomSheetBehavior != null && !isVisibleToUser && rlTransBack != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            rlTransBack.setVisibility(View.GONE);
            fabClose.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        // Reloads the list and trip ID on every resume so changes made while paused show up;
        // resources is refreshed because onEvent and updateView read it.
        resources = getActivity().getResources();
        bidsList = BidsDashboard.getInstance().getInfoList();
        tripID = BidsDashboard.getInstance().getTripID();
        setUIInfo(null);
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewsInit, so the next view can register again without
        // a duplicate subscription, which EventBus would reject.
        GlobalBus.getBus().unregister(this);
        // Clearing these makes onViewsInit build a behaviour for the next sheet view, and makes
        // setUIInfo create an adapter bound to the next RecyclerView.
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

        // Registration waits until views are bound because onEvent touches views and
        // bottomSheetBehavior.
        GlobalBus.getBus().register(this);
        if (bottomSheetBehavior == null)
            bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_driver);
        // The sheet starts hidden; afterwards fabClose appears on any non-hidden state change and
        // is hidden again on every slide step.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        fabClose.setVisibility(View.GONE);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState != BottomSheetBehavior.STATE_HIDDEN)
                    fabClose.setVisibility(View.VISIBLE);
                else fabClose.setVisibility(View.GONE);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                fabClose.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Only reached while adapter is null; the adapter receives this fragment, which implements
     * IBottomSheetUpdate.
     */
    private void setAdapter() {
        adapter = new DriverExperianceAdapter(getActivity(), this);
        adapter.addAll(bidsList);
        rvBids.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvBids.setLayoutManager(mLayoutManager);
    }

    @Click
    void bottom_sheet_driver() {
        // Nothing as of now for click action on bottom sheet
    }

    @Click
    void fabClose() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        rlTransBack.setVisibility(View.GONE);
        fabClose.setVisibility(View.GONE);
    }

    @Click
    void rlBottom() {
        // Sends whatever bid updateView last set along with the current tripID, then finishes the
        // activity so the bids screen does not remain behind the referral screen.
        Intent intent = new Intent(getActivity(), NewTripReferralActivity_.class);
        intent.putExtra(resources.getString(R.string.info_bundle_bid), selectedBid);
        intent.putExtra(resources.getString(R.string.info_bundle_tripid), tripID);
        startActivity(intent);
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
        // Kept so onEvent can close the sheet when this bid leaves the list, and so rlBottom can
        // pass it on.
        this.selectedBid = bidInfo;
        this.rlTransBack.setVisibility(View.VISIBLE);
        this.txtCostValue.setText("$" + bidInfo.getProjectedTripCost().getAmount());
        this.txtExtensionRate.setText(resources.getString(R.string.choose_driver_ext_rate_title) + " $" + bidInfo.getExtensionRate() + "/min");
        // With 2 booked hours and 30 minutes this reads the duration title, a space, 2, the hour
        // title, a space, 30 and the minute title.
        this.txtTripDuration.setText(resources.getString(R.string.choose_driver_trip_duration) + " " + bidInfo.getBookedHours() + resources.getString(R.string.summary_hour_title) + " " + bidInfo.getBookedMinutes() + resources.getString(R.string.summary_min_title));
        this.txtDriverName.setText(bidInfo.getDriverFirstName());
        this.txtTripsCompleted.setText(bidInfo.getCompletedTripCount() + " trips completed");
        this.txtRateVal.setText("$" + bidInfo.getHourlyRate());
        this.txtDistance.setText(bidInfo.getDistanceFromStartLocation() + " km away");
        // Layer 2 of the rating bar's progress drawable (filled stars) gets a fixed accent colour
        // and layer 0 (the background) gray; layer 1 is left unchanged.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        ratingBar.setRating((float) bidInfo.getDriverRating());
        mTransformation = new RoundedTransformationBuilder().cornerRadiusDp(30).oval(true).build();
        // The photo URL is NetworkService.baseUrlPhoto followed by the bid's image path; the
        // profile drawable shows until the image loads, and the transformation crops it to an
        // oval.
        Picasso.with(getActivity()).load(NetworkService.baseUrlPhoto + bidInfo.getDriverImageUrl()).fit().placeholder(R.drawable.profile).transform(mTransformation).into(imgDriver);
        // Expanding fires the sheet callback, which shows fabClose.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewUpdate viewUpdateType) {
        // Events of any other type are ignored.
        if (viewUpdateType.getEventType() == resources.getInteger(R.integer.UPDATE_BIDS_TABS)) {
            bidsList = BidsDashboard.getInstance().getInfoList();
            // A null bundle means a full reload; otherwise the bundle carries the trip ID and may
            // name one added or deleted bid.
            if (viewUpdateType.getInfoBundle() == null)
                setUIInfo(null);
            else {
                tripID = viewUpdateType.getInfoBundle().getString(resources.getString(R.string.info_bundle_tripid));
                setUIInfo(viewUpdateType.getInfoBundle());
            }
            // Closes an expanded sheet whose bid is no longer in the list, as judged by contains
            // and hence BidInfo.equals; if the bid is still present the sheet stays open.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && (bidsList == null || !bidsList.contains(selectedBid))) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                rlTransBack.setVisibility(View.GONE);
                fabClose.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Sorts the list, then builds the adapter, patches one row or refills every row; a null or
     * empty list clears the adapter and shows rlNoData instead.
     */
    private void setUIInfo(Bundle bundle) {
        if (bidsList != null && bidsList.size() > 0) {
            Comparator<BidInfo> objComparator = new Comparator<BidInfo>() {
                @Override
                public int compare(BidInfo o1, BidInfo o2) {

                    int no1 = o1.getCompletedTripCount();
                    int no2 = o2.getCompletedTripCount();
                    // Descending: a driver with 40 trips sorts before one with 12, and ties keep
                    // their prior relative order because Collections.sort is stable.
                    return no1 > no2 ? -1 : no1 == no2 ? 0 : 1;
                }
            };

            Collections.sort(bidsList, objComparator);

            rlNoData.setVisibility(View.GONE);
            rvBids.setVisibility(View.VISIBLE);
            if (adapter == null) {
                setAdapter();
            } else {
                if (bundle != null) {
                    // A deleted bid is searched for by ID among the adapter's current rows, since
                    // it may already be gone from bidsList; the first match is removed and the
                    // method returns.
                    if (bundle.getBoolean("IS_DELETED") && bundle.getString("BID_ID") != null) {
                        for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                            if (((BidInfo) adapter.getAdapterData().get(i)).getId().equals(bundle.getString("BID_ID"))) {
                                adapter.notifyItemRemove(i);
                                return;
                            }
                        }
                    } else {
                        // An added bid is located in the freshly sorted bidsList so it is inserted
                        // at its sorted position; if no ID matches, the adapter is left unchanged.
                        for (int i = 0; i < bidsList.size(); i++) {
                            if (bidsList.get(i).getId().equals(bundle.getString("BID_ID"))) {
                                adapter.notifyItemAdded(i, bidsList.get(i));
                                return;
                            }
                        }
                    }
                } else {
                    // Without a bundle, every row is replaced with the sorted list.
                    adapter.clear();
                    adapter.addAll(bidsList);
                }
            }
        } else {
            if (adapter != null)
                adapter.clear();
            rlNoData.setVisibility(View.VISIBLE);
            rvBids.setVisibility(View.GONE);
        }
    }
}
