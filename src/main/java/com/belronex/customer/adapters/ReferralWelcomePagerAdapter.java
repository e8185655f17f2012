package com.belronex.customer.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belronex.customer.main.ReferralWelcomeFirstFragment_;
import com.belronex.customer.main.ReferralWelcomeSecondFragment_;

/**
 * The two pages of the referral welcome screen: position 0 is the first page, 1 the second.
 */
public class ReferralWelcomePagerAdapter extends FragmentPagerAdapter {

    public ReferralWelcomePagerAdapter(FragmentManager fragmentManager, Context context) {
        // The context is not needed: both pages inflate their own layouts.
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ReferralWelcomeFirstFragment_();
        }
        return new ReferralWelcomeSecondFragment_();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
