/*
 * Runs the referral flow in one activity. It keeps a spinning loading overlay, swaps fragments
 * into a single container, and stores the bid and trip ID read from the launching intent.
 * Fragments reach it through the static instance set in onCreate. Through it they read the bid
 * with getBidData, toggle the overlay with showLoading, and write redeemAmount and
 * beansRedeemAmount back. Back navigation first pops the child and activity back stacks. Only on
 * the select screen does it leave: it finishes when a trip is booked, or else returns to the bids
 * dashboard with the trip ID.
 */
package com.belronex.customer.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belronex.customer.R;
import com.belronex.customer.bids.BidsDashboard_;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.model.BeansRedeemAmount;
import com.belronex.customer.model.BidInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_newtrip_referral)
public class NewTripReferralActivity extends AppCompatActivity {

    /**
     * Fragments reach this through getInstance; the coupon screen sets it back to 0 when a coupon
     * is accepted.
     */
    public int redeemAmount=0;
    /**
     * Holds the last accepted coupon result, written by the coupon fragment; it stays null until a
     * coupon validates.
     */
    public BeansRedeemAmount beansRedeemAmount=null;

    @ViewById
    RelativeLayout rlLoading;
    @ViewById
    ImageView imgLoading;

    /**
     * Each onCreate overwrites this, so getInstance returns the activity created most recently, or
     * null before any has been created.
     */
    private static NewTripReferralActivity activityInstance;
    private Animation animation;
/**
 * Chooses the back action on the select screen: true finishes the activity, false first opens the
 * bids dashboard. Every onCreate resets it to false.
 */
public boolean IS_TRIP_BOOKED=false;
    private BidInfo bidInfo;
    private String tripID;

    @AfterViews
    void afterViews() {
        // The animation starts at once and is never stopped, so the spinner turns whenever
        // rlLoading is visible; showLoading only changes visibility.
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        imgLoading.startAnimation(animation);

        // When the activity is recreated with saved fragments the container is already filled, so
        // the select screen is added only on a fresh start and is never stacked twice.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            // Added to the back stack under its tag, with no animation and no arguments.
            injectNewFragment(new ReferralSelectRedeemFragment_(), getResources().getString(R.string.fragment_tag_referal_select),true,false,null);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;

        IS_TRIP_BOOKED=false;

        // Both values come from extras keyed by string resources; a missing extra leaves the field
        // null.
        if (getIntent() != null) {
            bidInfo =
                    getIntent().getParcelableExtra(getResources().getString(R.string.info_bundle_bid));
            tripID = getIntent().getStringExtra(getResources().getString(R.string.info_bundle_tripid));
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent pointing at the latest launch, so the extras
        // re-read below and any later getIntent call agree.
        setIntent(intent);
        if (getIntent() != null) {
            bidInfo =
                    getIntent().getParcelableExtra(getResources().getString(R.string.info_bundle_bid));
            tripID = getIntent().getStringExtra(getResources().getString(R.string.info_bundle_tripid));

            // Tells bus listeners that fresh bid data can now be read through getBidData.
            GlobalBus.getBus().post(new Events("New_Bid", "", null));
        }
    }
    public BidInfo getBidData()
    {
        return bidInfo;
    }

    /**
     * Returns whatever onCreate stored last; it is null if no instance has been created yet.
     */
    public static synchronized NewTripReferralActivity getInstance() {
        return activityInstance;
    }
    public void showLoading(boolean IS_SHOW)
    {
        if(IS_SHOW)
        {
            rlLoading.setVisibility(View.VISIBLE);
        }
        else
        {
            rlLoading.setVisibility(View.GONE);
        }
    }
    /**
     * Replaces whatever fills the container. Arguments are set only for a non-null bundle, so
     * passing null leaves any arguments already on the fragment. The four animations cover enter,
     * exit, pop enter and pop exit. The back stack entry is named by the tag.
     * commitAllowingStateLoss lets the swap run even after state was saved, but then the change is
     * not kept if the activity is restored.
     */
    public void injectNewFragment(android.support.v4.app.Fragment nextFragment, String tag, boolean isAddedToBackStack, boolean isAnimated ,Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if(bundle!=null){
            nextFragment.setArguments(bundle);
        }

        if (isAnimated) {
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                    R.anim.push_right_in, R.anim.push_right_out);
        }
        transaction = transaction.replace(R.id.fragment_container, nextFragment, tag);
        if (isAddedToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
    /**
     * Does the same as the five-argument version but never touches the fragment's arguments.
     */
    public void injectNewFragment(android.support.v4.app.Fragment nextFragment, String tag, boolean isAddedToBackStack, boolean isAnimated) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (isAnimated) {
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                    R.anim.push_right_in, R.anim.push_right_out);
        }
        transaction = transaction.replace(R.id.fragment_container, nextFragment, tag);
        if (isAddedToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Lets a fragment's toolbar back button follow the same rules as the hardware back key.
     */
    public void customBackPressed()
    {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Only the last fragment in the manager's list is checked, and only if it is visible; in
        // every other case the default back handling runs.
        if (fm.getFragments().size() > 0) {
            int entry = getSupportFragmentManager().getBackStackEntryCount();
            Fragment frag = fm.getFragments().get(fm.getFragments().size() - 1);
            if (frag.isVisible()) {
                // Any screen other than select is unwound. A child back stack entry is popped
                // first if one exists; otherwise the top activity entry is popped.
                if(!frag.getTag().equals(getResources().getString(R.string.fragment_tag_referal_select)))
                {
                    FragmentManager childFm = frag.getChildFragmentManager();
                    if (childFm.getBackStackEntryCount() > 0) {
                        childFm.popBackStack();
                        return;
                    }
                    // Pops the top entry together with everything above it. With three entries,
                    // entry is 3, so the entry at index 2 is popped and the fragment below
                    // returns.
                    getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(entry-1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return;
                }
                else
                {
                    if(IS_TRIP_BOOKED)
                    {
                        finish();
                    }
                    else {
                        Intent intent = new Intent(this, BidsDashboard_.class);
                        intent.putExtra(getResources().getString(R.string.info_bundle_tripid), tripID);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
        super.onBackPressed();
    }


}
