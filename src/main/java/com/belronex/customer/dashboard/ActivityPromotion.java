/*
 * Shows one of two panels, chosen by which bundle extra the launching intent carries: a user
 * promotion with header, subheader, description, code and banner image, or an admin message with
 * header and description. The promotion bundle wins when both are present, and with neither, both
 * panels keep their layout visibility. Back presses are ignored, so imgClose is the way out, and
 * it makes sure the user ends on the dashboard, either by finishing onto an existing one or by
 * starting it first.
 */
package com.belronex.customer.dashboard;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belronex.customer.R;
import com.belronex.customer.customviews.AveBookTextView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_promotion)
public class ActivityPromotion extends AppCompatActivity {

    private Resources resources;
    private FirebaseAnalytics mFirebaseAnalytics;

    @ViewById
    ImageView imgMain;

    @ViewById
    AveBookTextView txtName, txtNameSub, txtCodeName, txtDes, txtAdminHeader, txtAdminDes;

    @ViewById
    RelativeLayout rlUserPromotion, rlAdminPromotion;


    /**
     * Left empty so the back button does nothing, and leaving goes through imgClose.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because afterViews reads every key through it, and afterViews runs only
        // after onCreate.
        resources = getResources();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @AfterViews
    void afterViews() {
        Bundle bundlePromotion = getIntent().getBundleExtra(resources.getString(R.string.info_bundle_promotion));
        Bundle bundleAdmin = getIntent().getBundleExtra(resources.getString(R.string.info_bundle_admin));

        if (bundlePromotion != null) {
            rlUserPromotion.setVisibility(View.VISIBLE);
            rlAdminPromotion.setVisibility(View.GONE);

            // String concatenation turns a missing or null value into the literal text null
            // instead of throwing.
            txtName.setText("" + bundlePromotion.getString(resources.getString(R.string.info_bundle_promotion_header)));
            txtNameSub.setText("" + bundlePromotion.getString(resources.getString(R.string.info_bundle_promotion_subheader)));
            txtDes.setText("" + bundlePromotion.getString(resources.getString(R.string.info_bundle_promotion_description)));
            txtCodeName.setText("" + bundlePromotion.getString(resources.getString(R.string.info_bundle_promotion_code)));

            // NO_CACHE on both memory and network makes each visit fetch the banner fresh, and
            // app_update shows while it loads and if the load fails.
            Picasso.with(ActivityPromotion.this)
                    .load(bundlePromotion.getString(resources.getString(R.string.info_bundle_promotion_url)))
                    .placeholder(R.drawable.app_update)
                    .fit().centerCrop().error(R.drawable.app_update)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(imgMain);
        } else if (bundleAdmin != null) {
            rlUserPromotion.setVisibility(View.GONE);
            rlAdminPromotion.setVisibility(View.VISIBLE);

            txtAdminHeader.setText("" + bundleAdmin.getString(resources.getString(R.string.info_bundle_admin_header)));
            txtAdminDes.setText("" + bundleAdmin.getString(resources.getString(R.string.info_bundle_admin_description)));
        }
    }

    @Click
    void imgClose() {
        // A non-null instance means the dashboard already exists, so finishing returns to it;
        // otherwise the generated dashboard activity is started first so closing still ends on it.
        if (ActivityDashboard.getInstance() != null) {
            finish();
        } else {
            startActivity(new Intent(ActivityPromotion.this, ActivityDashboard_.class));
            finish();
        }
    }
}
