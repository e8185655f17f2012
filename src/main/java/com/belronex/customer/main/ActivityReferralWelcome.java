/*
 * Shows a swipeable pager of referral welcome pages with a circle indicator under it, and leaves
 * for the dashboard when the bottom bar is tapped. An analytics session is opened in onStart and
 * closed in onStop. The pager and indicator are set up in init, which runs once the views are
 * bound.
 */
package com.belronex.customer.main;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.belronex.customer.R;
import com.belronex.customer.adapters.ReferralWelcomePagerAdapter;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_referral_welcome)
public class ActivityReferralWelcome extends FragmentActivity
{
    public String regid;
    public String strUserName;
    public String strAmount;
    public String strImageUrl;

    @ViewById RelativeLayout rlBottom;
    @ViewById       ViewPager pager;
    private ReferralWelcomePagerAdapter mAdapter;
    private PageIndicator mIndicator;
    GoogleCloudMessaging gcm;

    @Override protected void onStart()
    {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs after view injection, so pager and rlBottom are non-null here if the layout declares
     * them.
     */
    @AfterViews void init()
    {
        // The child fragment manager is not used here; the pages belong to this activity's support
        // fragment manager.
        mAdapter = new ReferralWelcomePagerAdapter(getSupportFragmentManager(), getBaseContext());

        pager.setAdapter(mAdapter);
        // The indicator is found by id rather than injected, and the cast assumes that view is a
        // CirclePageIndicator.
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
        // density turns the 1 dp stroke into pixels, for example 2 px at density 2.0; the radius
        // of 10 is passed without that scaling.
        final float density = getResources().getDisplayMetrics().density;
        ((CirclePageIndicator)mIndicator).setPageColor(getResources().getColor(R.color.color_orange));
        ((CirclePageIndicator)mIndicator).setFillColor(getResources().getColor(R.color.color_white));
        ((CirclePageIndicator)mIndicator).setStrokeColor(getResources().getColor(R.color.color_white));
        ((CirclePageIndicator)mIndicator).setStrokeWidth(1 * density);
        ((CirclePageIndicator)mIndicator).setRadius(10);
    }

    @Click void rlBottom()
    {
        // finish removes this screen, so pressing back on the dashboard does not return to it.
        startActivity(new Intent(ActivityReferralWelcome.this, ActivityDashboard_.class));
        finish();
    }
}
