/*
 * Fragment that shows the second referral welcome layout with no bound views; onCreate only
 * delegates to the superclass and afterViews does nothing.
 */
package com.belronex.customer.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belronex.customer.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_referral_welcome_second)
public class ReferralWelcomeSecondFragment extends Fragment {
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @AfterViews void afterViews() {
    }
}
