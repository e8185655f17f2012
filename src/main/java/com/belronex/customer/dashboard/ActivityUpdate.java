/*
 * Builds an app-update screen from a BeansVersionUpdate parcelable in the launching intent and
 * shows one of three panels: a notice for a retired version, a critical update, or an optional
 * update. The last two show a user message, an optional banner and a bullet list. An analytics
 * download event is logged each time the views are bound. Back presses are ignored, btnClose
 * dismisses the screen, and btnUpdate and rlBottomCritical send the user to this app's store
 * listing.
 */
package com.belronex.customer.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belronex.customer.R;
import com.belronex.customer.model.BeansVersionUpdate;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_update_available)
public class ActivityUpdate extends AppCompatActivity {

    private Resources resources;
    private FirebaseAnalytics mFirebaseAnalytics;

    @ViewById
    ImageView imgMain, imgMainCritical;

    @ViewById
    TextView txtUserMsgCritical, txtUserMsg, txtUpdateCriticalInfo, txtUpdateInfo;

    @ViewById
    RelativeLayout rlCriticalUpdate, rlUpdate, rlStale;

    /**
     * Empty so back cannot dismiss the screen, which leaves btnClose or the update actions.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for afterViews and the click handlers, which read every intent key and URL prefix
        // through it.
        resources = getResources();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }


    @AfterViews
    void afterViews() {

        Bundle bundle = new Bundle();
        // Both the event name and the item name come from string resources, so the reported labels
        // can change without code changes.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, resources.getString(R.string.analytics_event_download_desc));
        mFirebaseAnalytics.logEvent(resources.getString(R.string.analytics_event_download), bundle);

        // The launching intent must carry this extra, because the next line reads it with no null
        // check.
        BeansVersionUpdate beansVersionUpdate = getIntent().getParcelableExtra(resources.getString(R.string.info_bundle_app_update));
        // The retired flag is checked first, so a retired version shows only the stale panel even
        // if it is also marked critical.
        if (beansVersionUpdate.isCurrent_version_is_retired()) {
            // RETIRED VERSION
            rlCriticalUpdate.setVisibility(View.GONE);
            rlUpdate.setVisibility(View.GONE);
            rlStale.setVisibility(View.VISIBLE);
        } else {
            rlStale.setVisibility(View.GONE);
            // When critical is null, only rlStale is hidden: rlCriticalUpdate and rlUpdate keep
            // their layout visibility and nothing is filled in.
            if (beansVersionUpdate.getCritical() != null) {
                // Exact string comparison against item_val_true, so any other value, including one
                // that differs only in letter case, falls to the optional branch.
                if (beansVersionUpdate.getCritical().equals(resources.getString(R.string.item_val_true))) {
                    // CRITICAL UPDATE
                    rlCriticalUpdate.setVisibility(View.VISIBLE);
                    rlUpdate.setVisibility(View.GONE);
                    rlStale.setVisibility(View.GONE);

                    txtUserMsgCritical.setText(beansVersionUpdate.getUser_message());

                    // Without a banner URL the image view keeps what the layout gives it; with
                    // one, the NO_CACHE policies force a fresh fetch and app_update covers loading
                    // and failure.
                    if (beansVersionUpdate.getBanner_image_url() != null) {
                        Picasso.with(ActivityUpdate.this)
                                .load(beansVersionUpdate.getBanner_image_url())
                                .placeholder(R.drawable.app_update)
                                .fit().centerCrop().error(R.drawable.app_update)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(imgMainCritical);
                    }

                    if (beansVersionUpdate.getBullets() != null && beansVersionUpdate.getBullets().size() > 0) {
                        // Each bullet is appended as a dash line to the view's current text, so
                        // bullets A and B on an empty view give "- A\n- B\n".
                        for (int index = 0; index < beansVersionUpdate.getBullets().size(); index++) {
                            txtUpdateCriticalInfo.setText(txtUpdateCriticalInfo.getText().toString() + "- " + beansVersionUpdate.getBullets().get(index).getData() + "\n");
                        }
                    }
                } else {
                    // OPTIONAL UPDATE
                    rlCriticalUpdate.setVisibility(View.GONE);
                    rlUpdate.setVisibility(View.VISIBLE);
                    rlStale.setVisibility(View.GONE);

                    txtUserMsg.setText(beansVersionUpdate.getUser_message());

                    if (beansVersionUpdate.getBanner_image_url() != null) {
                        Picasso.with(ActivityUpdate.this)
                                .load(beansVersionUpdate.getBanner_image_url())
                                .placeholder(R.drawable.app_update)
                                .fit().centerCrop().error(R.drawable.app_update)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .into(imgMain);
                    }

                    // Same append as the critical list, but into the optional panel's text view.
                    if (beansVersionUpdate.getBullets() != null && beansVersionUpdate.getBullets().size() > 0) {
                        for (int index = 0; index < beansVersionUpdate.getBullets().size(); index++) {
                            txtUpdateInfo.setText(txtUpdateInfo.getText().toString() + "- " + beansVersionUpdate.getBullets().get(index).getData() + "\n");
                        }
                    }
                }
            }
        }
    }

    @Click
    void btnClose() {
        finish();
    }

    @Click
    void btnUpdate() {
        final String appPackageName = getPackageName();
        try {
            // Appends the package name to the market URL prefix. If no installed app handles that
            // URI, ActivityNotFoundException triggers the fallback to the full web URL with the
            // same package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.app_market_url_sub) + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.app_full_play_url) + appPackageName)));
        }
    }

    @Click
    void rlBottomCritical() {
        final String appPackageName = getPackageName();
        try {
            // Same store launch as btnUpdate, bound to clicks on rlBottomCritical.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.app_market_url_sub) + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.app_full_play_url) + appPackageName)));
        }
    }
}
