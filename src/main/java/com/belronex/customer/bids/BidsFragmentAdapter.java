/*
 * Supplies the four bid tab fragments to the ViewPager by position, creating each one when the
 * pager first needs it. The page count is whatever the caller passes, which BidsDashboard takes
 * from its tab count.
 */
package com.belronex.customer.bids;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class BidsFragmentAdapter extends FragmentStatePagerAdapter {
    int TabCount;

    public BidsFragmentAdapter(FragmentManager fragmentManager, int CountTabs) {
        super(fragmentManager);
        this.TabCount=CountTabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Any position other than 0 to 3 returns null, so the count passed in must not exceed
        // four.
        switch (position) {
            case 0:
                fragment = new BidCostFragment_();
                break;
            case 1:
                DriverExperianceFragment tab2 = new DriverExperianceFragment_();
                fragment = tab2;
                break;
            case 2:
                DriverRatingFragment tab3 = new DriverRatingFragment_();
                fragment = tab3;
                break;
            case 3:
                DriverUsedBeforeFragment tab4 = new DriverUsedBeforeFragment_();
                fragment = tab4;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TabCount;
    }
}
