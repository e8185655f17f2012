/*
 * Shows a trip's bids as a list sorted by driver rating, plus a bottom sheet with one bid's
 * details. The sheet opens when the list adapter calls updateView back on this fragment. The list
 * and trip id come from the BidsDashboard singleton in onResume and again on each UPDATE_BIDS_TABS
 * bus event. setUIInfo then either refills the adapter or applies a single insert or removal.
 * Views must be bound and onViewsInit must have run before setUIInfo, updateView or the click
 * handlers, because they use the view fields and the bottom sheet behavior directly.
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
import com.belronex.customer.adapters.DriverRatingAdapter;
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
public class DriverRatingFragment extends Fragment implements IBottomSheetUpdate {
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
    AveBookTextView txtDriverName;
    @ViewById
    AveBookTextView txtDistance;
    @ViewById
    AveBookTextView txtTripsCompleted;
    @ViewById
    AveBookTextView txtRateVal;
    @ViewById
    AveBookTextView txtCostValue;
    @ViewById
    AveBookTextView txtTripDuration;
    @ViewById
    AveBookTextView txtExtensionRate;
    @ViewById
    FloatingActionButton fabClose;
    /**
     * setUIInfo sorts this list in place, highest driver rating first; a null or empty list shows
     * the no-data panel instead.
     */
    private ArrayList<BidInfo> bidsList;
    /**
     * Created lazily by setUIInfo and reset in onDestroyView, so each new view gets a fresh
     * adapter.
     */
    private DriverRatingAdapter adapter;
    /**
     * The bid shown in the sheet; it is sent to the referral screen and checked against refreshed
     * lists to decide whether an open sheet must close.
     */
    private BidInfo selectedBid = null;
    private BottomSheetBehavior bottomSheetBehavior;
    private Transformation mTransformation;
    private Resources resources;
    private String tripID;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //if currently expanded and moved to other fragment then hide the sheet again
        if (bottomSheetBehavior != null && !isVisibleToUser && rlTransBack != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            rlTransBack.setVisibility(View.GONE);
            fabClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Reloads data each time the fragment returns and does a full refresh (null bundle), so
        // the adapter is cleared and refilled rather than patched.
        resources = getActivity().getResources();
        bidsList = BidsDashboard.getInstance().getInfoList();
        tripID = BidsDashboard.getInstance().getTripID();
        setUIInfo(null);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewsInit. Nulling the behavior and adapter makes both
        // get rebuilt against the next view instead of keeping references to destroyed views.
        GlobalBus.getBus().unregister(this);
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
        GlobalBus.getBus().register(this);
        if (bottomSheetBehavior == null)
            bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_driver);
        // The sheet starts hidden with no close button. The callback below shows the button on any
        // state change except to hidden, and hides it while the sheet slides.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        fabClose.setVisibility(View.GONE);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN)
                    fabClose.setVisibility(View.GONE);
                else
                    fabClose.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                fabClose.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Passes this fragment as the IBottomSheetUpdate, so tapping a bid can call updateView.
     */
    private void setAdapter() {
        adapter = new DriverRatingAdapter(getActivity(), this);
        adapter.addAll(bidsList);
        rvBids.setAdapter(adapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        rvBids.setLayoutManager(mLayoutManager);
    }

    @Click
        //just to block event from propagating to parent layout
    void bottom_sheet_driver() {
    }


    //region bottom sheet UI events
    @Click
    void fabClose() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        rlTransBack.setVisibility(View.GONE);
        fabClose.setVisibility(View.GONE);
    }

    @Click
    void rlBottom() {
        //show referral option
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
        // Fills each sheet field from the bid. For example, 2 booked hours and 30 minutes give the
        // duration title, then "2" plus the hour title, then "30" plus the minute title.
        selectedBid = bidInfo;
        rlTransBack.setVisibility(View.VISIBLE);
        txtCostValue.setText("$" + selectedBid.getProjectedTripCost().getAmount());
        txtExtensionRate.setText(resources.getString(R.string.choose_driver_ext_rate_title) + " $" + selectedBid.getExtensionRate() + "/min");
        txtTripDuration.setText(resources.getString(R.string.choose_driver_trip_duration) + " " + selectedBid.getBookedHours() + resources.getString(R.string.summary_hour_title) + " " + selectedBid.getBookedMinutes() + resources.getString(R.string.summary_min_title));
        txtDriverName.setText(selectedBid.getDriverFirstName());
        txtTripsCompleted.setText(selectedBid.getCompletedTripCount() + " trips completed");
        txtRateVal.setText("$" + selectedBid.getHourlyRate());
        txtDistance.setText(selectedBid.getDistanceFromStartLocation() + " km away");

        // In a RatingBar progress drawable, layer 0 is the empty-star background and layer 2 the
        // filled progress; they are tinted gray and a fixed parsed colour.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        ratingBar.setRating((float) selectedBid.getDriverRating());

        mTransformation = new RoundedTransformationBuilder().cornerRadiusDp(30).oval(true).build();

        // The photo URL is the service's photo base URL plus the bid's image path. The profile
        // drawable shows until loading finishes, and the image is cropped to an oval.
        Picasso.with(getActivity()).load(NetworkService.baseUrlPhoto + selectedBid.getDriverImageUrl()).fit().placeholder(R.drawable.profile).transform(mTransformation).into(imgDriver);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
//endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewUpdate viewUpdateType) {
        // Only UPDATE_BIDS_TABS events are handled. Without a bundle the list is fully refreshed;
        // with one, the bundle's trip id replaces tripID and the bundle drives a single-item
        // change.
        if (viewUpdateType.getEventType() == resources.getInteger(R.integer.UPDATE_BIDS_TABS)) {
            bidsList = BidsDashboard.getInstance().getInfoList();
            if (viewUpdateType.getInfoBundle() == null)
                setUIInfo(null);
            else {
                tripID = viewUpdateType.getInfoBundle().getString(resources.getString(R.string.info_bundle_tripid));
                setUIInfo(viewUpdateType.getInfoBundle());
            }
            //item got deleted on bottom screen, then bidsList will not contain the selectedBid
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && (bidsList == null || !bidsList.contains(selectedBid))) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                rlTransBack.setVisibility(View.GONE);
                fabClose.setVisibility(View.GONE);
            }
        }

    }

    private void setUIInfo(Bundle bundle) {
        if (bidsList != null && bidsList.size() > 0) {
            //sort list based on driver rating, high to low
            Comparator<BidInfo> objComparator = new Comparator<BidInfo>() {
                @Override
                public int compare(BidInfo a, BidInfo b) {
                    // Sorts in descending order: ratings 4.5 and 3.0 give -1, so 4.5 comes first.
                    // Equal ratings give 0, and Collections.sort is stable, so ties keep their
                    // earlier order.
                    return (a.getDriverRating() > b.getDriverRating() ? -1 :
                            (a.getDriverRating() == b.getDriverRating() ? 0 : 1));
                }
            };
            Collections.sort(bidsList, objComparator);

            rlNoData.setVisibility(View.GONE);
            rvBids.setVisibility(View.VISIBLE);
            if (adapter == null)
                setAdapter();
            else {
                if (bundle == null) {
                    adapter.clear();
                    adapter.addAll(bidsList);
                } else {

                    // A deleted bid is found by id in the adapter's current data, not in bidsList,
                    // since the refreshed list no longer holds it; only the first match is
                    // removed.
                    if (bundle.getBoolean("IS_DELETED") && bundle.getString("BID_ID") != null) {
                        for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                            if (((BidInfo) adapter.getAdapterData().get(i)).getId().equals(bundle.getString("BID_ID"))) {
                                adapter.notifyItemRemove(i);
                                break;
                            }
                        }
                    } else {
                        // An added bid is looked up in the sorted list, so it is inserted at its
                        // rating position. If no id matches, the adapter is left unchanged.
                        for (int i = 0; i < bidsList.size(); i++) {
                            if (bidsList.get(i).getId().equals(bundle.getString("BID_ID"))) {
                                adapter.notifyItemAdded(i, bidsList.get(i));
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // For a null or empty list, any existing adapter is emptied and the no-data panel
            // replaces the list.
            if (adapter != null)
                adapter.clear();
            rlNoData.setVisibility(View.VISIBLE);
            rvBids.setVisibility(View.GONE);
        }

    }
}
