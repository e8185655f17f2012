/*
 * Shows a screen announcing that a referred customer signed up, built from a bundle carried in the
 * launching intent. init runs after the views are bound. It reads the bundle and an app-active
 * flag, writes the referral's first name into both labels, and loads their photo into an oval,
 * grey-bordered image with Picasso. The back key and a tap on the bottom bar share one exit rule.
 * When the flag is set the activity only finishes; otherwise it starts the dashboard first and
 * then finishes.
 */
package com.belronex.customer.invite;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.network.NetworkService;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_earned_welcome)
public class ActivityEarnedWelcome extends FragmentActivity {
	
	@ViewById
	RoundedImageView userImage;
	
	@ViewById
	TextView txtName, txtLabel1;
	
	private String strUserImg, strUserFirstNAme, strUserLastName;
	private Transformation mTransformation;
	private String customerImageUrl;
	
	@ViewById
	RelativeLayout rlBottom;
	/**
	 * Defaults to false when the extra is absent, so both exits then start the dashboard.
	 */
	boolean IS_APP_ACTIVE = false;

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onBackPressed() {
		if (IS_APP_ACTIVE)
			finish();
		else {
			startActivity(new Intent(this,ActivityDashboard_.class));
			finish();
		}
	}
	
	@AfterViews
	void init(){
		// Precondition: the intent must carry this bundle extra, because the lines below call get
		// on it without a check.
		Bundle bundle = getIntent().getBundleExtra(
				getResources().getString(R.string.info_bundle_push_data));
		IS_APP_ACTIVE = getIntent().getBooleanExtra(getResources().getString(R.string.info_bundle_app_active), false);
		
		// The first name is read with get, so a missing key shows up as the text null.
		txtName.setText(bundle.get(getResources().getString(R.string.info_bundle_customer_fname)) + " Signed Up!");
		txtLabel1.setText("Your referral "+ bundle.get(getResources().getString(R.string.info_bundle_customer_fname)) + " signed up and");
		
		// The oval setting makes the result circular; the 30dp corner radius and 2dp grey border
		// shape the outline.
		mTransformation = new RoundedTransformationBuilder().cornerRadiusDp(30)
				.borderColor(Color.GRAY).borderWidthDp(2).oval(true).build();
		userImage.setScaleType(ImageView.ScaleType.CENTER);
		// The image path from the bundle is appended to NetworkService.baseUrl; fit scales the
		// photo to the view, and the default user drawable shows until loading completes.
		Picasso.with(this)
				.load(NetworkService.baseUrl
						+ bundle.get(getResources().getString(R.string.info_bundle_customer_imgurl)))
						.fit()
				.placeholder(R.drawable.default_user).transform(mTransformation)
				.into(userImage);
		
	}
	
	@Click
	void rlBottom() {
		if (IS_APP_ACTIVE)
			finish();
		else {
			startActivity(new Intent(this, ActivityDashboard_.class));
			finish();
		}
			
	}

}
