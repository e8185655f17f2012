/*
 * Fragment that shows the first referral welcome layout and binds rlTopMain from it; neither
 * onCreate nor the after-views hook adds behavior.
 */
package com.belronex.customer.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;

import com.belronex.customer.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_referral_welcome_first)
public class ReferralWelcomeFirstFragment extends Fragment
{
    @ViewById RelativeLayout rlTopMain;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty, so rlTopMain is bound but not used anywhere here.
     */
    @AfterViews void afterViews()
    {
    }
}
