package com.belronex.customer.adapters;

import android.app.Activity;

import com.belronex.customer.interfaces.IBottomSheetUpdate;

/**
 * Bid cards of the Cost tab. The cards, their bottom-sheet click and the list operations are the
 * same as on the Experience tab; BidCostFragment sorts the list by hourly rate before handing it
 * over.
 */
public class BidCostAdapter extends DriverExperianceAdapter {

    public BidCostAdapter(Activity activity, IBottomSheetUpdate callback) {
        super(activity, callback);
    }
}
