/*
 * Shows a finished trip's driver, cost, duration and photo and lets the customer rate the driver
 * and write a review. onCreate prepares the service and a DriverFeedbackPresenter. afterViews then
 * reads trip and rating data from the intent and either fills the screen at once or asks the
 * presenter for rating info. The presenter reports back through showLoading,
 * onRatingResultSuccess, onRatingSubmitted and showRetroFailure. Submitting sends a
 * DriverRatingModel; on success the activity either posts a rating-update event on the GlobalBus
 * and closes, or opens the dashboard, depending on IS_APP_ACTIVE.
 */
package com.belronex.customer.rating;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.interfaces.DriverFeedbackPresenterInteractor;
import com.belronex.customer.model.BeansRating;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.Utilities;
import com.makeramen.roundedimageview.RoundedImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.fragment_rating_driver)
public class ActivityDriverFeedback extends AppCompatActivity {

    @ViewById
    TextView txtCostValue, txtDriverName, txtDurationValue, txtRateTripLabel, txtRatePreviewLabel;
    @ViewById
    RatingBar driverRatingBar, ratingBar;
    @ViewById
    EditText edReview;
    @ViewById
    ImageView imgLoading;
    @ViewById
    RelativeLayout rlMain, rlSubmit, rlLoading;
    @ViewById
    RoundedImageView imgUserPhoto;
    private FirebaseAnalytics mFirebaseAnalytics;
    private NetworkService service;
    private DriverFeedbackPresenterInteractor presenter;
    private BeansTripsAggregate beansTripData;
    private BeansRating beansRatingData;
    private Transformation mTransformation;
    private Resources resources;
    private AlertDialog dialog;
    /**
     * The whole-star rating to submit. It starts at 4, which setData shows on an unrated trip, and
     * the rating bar listener updates it.
     */
    private int driverRatingVal = 4;
    /**
     * Read from the intent in afterViews. When true, back and a successful submit simply finish;
     * when false, the dashboard is opened first.
     */
    private boolean IS_APP_ACTIVE = false;
    /**
     * Tolerance used by the rating bar listener when deciding that a float rating is zero.
     */
    private float ACCEPTABLE_ERROR = (float) 0.00000001;

    @Override
    public void onBackPressed() {
        if (IS_APP_ACTIVE) {
            finish();
        } else {
            startActivity(new Intent(this, ActivityDashboard_.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        resources = getResources();
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps this activity as its view and calls back into it from request
        // callbacks.
        service = ApplicationData.getInstance().getNetworkService();
        presenter = new DriverFeedbackPresenter(this, service);
        // Set here because afterViews and every presenter callback read their strings through this
        // field.
        resources = getResources();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @AfterViews
    void afterViews() {
        // Runs once the annotated views are bound. The loading image starts spinning, and rlMain
        // stays hidden until setData makes it visible.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        imgLoading.startAnimation(animation);

        rlMain.setVisibility(View.GONE);

        // The intent must carry extras, because getParcelable is called on the extras bundle
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        beansTripData = bundle.getParcelable(resources.getString(R.string.info_bundle_trip));
        beansRatingData = getIntent().getParcelableExtra(resources.getString(R.string.info_bundle_rating_data));
        IS_APP_ACTIVE = getIntent().getBooleanExtra(resources.getString(R.string.info_bundle_app_active), false);

        // Rating data from the intent needs no request. Otherwise a fetch needs both a connection
        // and trip data, and the no-network message appears when either is missing.
        if (beansRatingData != null) {
            setData();
        } else if (Utilities.isNetworkConnected(this) && beansTripData != null) {
            presenter.getRatingInfo(beansTripData.getTripId());
        } else Utilities.showMessage(this, resources.getString(R.string.app_no_network));

        Utilities.hideKeyboard(edReview, this);

        // A zero rating is pushed back to one star instead of being stored, so the bar never rests
        // at zero. Any other value is truncated to whole stars, so 3.5 stores 3.
        driverRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (Math.abs(rating - (float) 0) < ACCEPTABLE_ERROR) {
                    driverRatingBar.setRating(1);
                } else {
                    driverRatingVal = Integer.valueOf((int) rating);
                    driverRatingBar.setRating(rating);
                }
            }
        });
    }

    /**
     * The loading overlay is hidden and a try-again message is shown.
     */
    protected void showRetroFailure(Throwable throwable) {
        showLoading(false);
        Utilities.showMessage(this, resources.getString(R.string.app_try_again));
    }

    /**
     * A null body counts as failure: the try-again message appears and rlMain stays hidden.
     */
    protected void onRatingResultSuccess(BeansRating beansRatingData) {
        showLoading(false);

        if (beansRatingData != null) {
            this.beansRatingData = beansRatingData;
            setData();
        } else {
            Utilities.showMessage(this, resources.getString(R.string.app_try_again));
        }
    }

    protected void onRatingSubmitted() {
        showLoading(false);
        // When the app is active, listeners on the GlobalBus receive a bundle with the submitted
        // rating and the trip id before this screen closes.
        if (IS_APP_ACTIVE) {
            Bundle bundle = new Bundle();
            bundle.putInt(resources.getString(R.string.info_bundle_rating_val), driverRatingVal);
            // The trip id comes from the trip data when present; otherwise it is cut out of the
            // rating's trip path, so "/api/v1/rest/trips/42" yields "42".
            if (beansTripData != null) bundle.putString(getResources().getString(R.string.info_bundle_tripid), beansTripData.getTripId());
            else bundle.putString(getResources().getString(R.string.info_bundle_tripid), beansRatingData.getTrip().replace("/api/v1/rest/trips/", ""));
            GlobalBus.getBus().post(new Events(resources.getString(R.string.receiver_rating_update), "", bundle));

            finish();
        } else {
            startActivity(new Intent(this, ActivityDashboard_.class));
            finish();
        }
    }

    public void showLoading(boolean IS_SHOW) {
        if (IS_SHOW) rlLoading.setVisibility(View.VISIBLE);
        else rlLoading.setVisibility(View.GONE);
    }

    public void customBackPressed() {
        if (IS_APP_ACTIVE) {
            finish();
        } else {
            startActivity(new Intent(this, ActivityDashboard_.class));
            finish();
        }
    }

    @Click
    void rlMain() {
        Utilities.hideKeyboard(rlMain, this);
    }

    @Click
    void rlSubmit() {
        // Every tap logs an analytics event first. A review that Utilities.isEmpty reports as
        // empty then brings up a dialog instead of sending straight away.
        Bundle bundle = new Bundle();
        bundle.putString("item_name", resources.getString(R.string.analytics_event_submit_review_desc));
        mFirebaseAnalytics.logEvent(resources.getString(R.string.analytics_event_submit_review), bundle);
        if (Utilities.isEmpty(edReview.getText().toString())) {
            showFeedbackDialog();
        } else sendFeedbackInfo();
    }

    private void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatCancelAlertDialogStyle);
        builder.setMessage(resources.getString(R.string.rating_feedback_title));
        // The negative button sends the rating with the empty review text; the positive button
        // only closes the dialog so the user can write a review.
        builder.setNegativeButton(resources.getString(R.string.app_dialog_nxttime), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendFeedbackInfo();
            }
        }).setPositiveButton(resources.getString(R.string.app_title_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    private void sendFeedbackInfo() {
        // The trip id is taken from the trip data first, with the rating's trip path stripped as
        // in onRatingSubmitted as the fallback. If both are null, nothing is sent and no message
        // is shown.
        if (Utilities.isNetworkConnected(this)) {
            if (beansTripData != null) {
                presenter.sendDriverRating(new DriverRatingModel(edReview.getText().toString().trim(), driverRatingVal), beansTripData.getTripId());
            } else if (beansRatingData != null) {
                presenter.sendDriverRating(new DriverRatingModel(edReview.getText().toString().trim(), driverRatingVal), beansRatingData.getTrip().replace("/api/v1/rest/trips/", ""));
            }
        } else Utilities.showMessage(this, resources.getString(R.string.app_no_network));
    }

    private void setData() {
        txtDriverName.setText(beansRatingData.getDriverName());
        txtCostValue.setText(resources.getString(R.string.app_dollar_sign) + beansRatingData.getTripCost());
        txtDurationValue.setText(beansRatingData.getTripDuration());

        // The driver photo gets an oval crop with a gray 2dp border. Picasso loads it from
        // baseUrlPhoto plus the driver's image path, resized and center-cropped to 600 by 600, and
        // shows default_user until it arrives.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(30)
                .borderColor(Color.GRAY)
                .borderWidthDp(2)
                .oval(true)
                .build();

        Picasso.with(this).load(NetworkService.baseUrlPhoto + beansRatingData.getDriverImageUrl())
                .resize(600, 600).centerCrop().placeholder(R.drawable.default_user).transform(mTransformation).into(imgUserPhoto);

        // In a rating bar's progress drawable, layer 2 is the filled stars and layer 0 the empty
        // ones; the bar showing the driver's overall rating gets white filled stars. A non-null
        // driver rating must parse as a float.
        LayerDrawable driverStars = (LayerDrawable) ratingBar.getProgressDrawable();
        driverStars.getDrawable(2).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        driverStars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        if (beansRatingData.getDriverRating() != null) ratingBar.setRating(Float.parseFloat(beansRatingData.getDriverRating()));

        // The customer's input bar gets its own fill colour on the same layers.
        LayerDrawable stars = (LayerDrawable) driverRatingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB029"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);

        // An already rated trip makes the screen read-only. The labels and submit button are
        // hidden and the review box is disabled. The box shows the stored review, or the no-review
        // text when that review is empty, and the bar shows the stored customer rating. An unrated
        // trip starts the bar at driverRatingVal.
        if (beansTripData != null && beansTripData.getHasBeenRated().equals(resources.getString(R.string.item_val_true))) {
            txtRateTripLabel.setVisibility(View.GONE);
            txtRatePreviewLabel.setVisibility(View.GONE);
            rlSubmit.setVisibility(View.GONE);
            if (beansTripData.getReview() != null) {
                if (beansTripData.getReview().equals("")) edReview.setText(resources.getString(R.string.rating_no_review));
                else edReview.setText(beansTripData.getReview());
            }
            edReview.setEnabled(false);
            driverRatingBar.setIsIndicator(true);
            driverRatingBar.setRating(Float.parseFloat(beansTripData.getCustomerRating()));
        } else driverRatingBar.setRating(driverRatingVal);
        // A non-empty review in the rating data is applied last, so it replaces any text set from
        // the trip data above.
        if (beansRatingData != null) {
            if (beansRatingData.getReview() != null) {
                if (!beansRatingData.getReview().equals("")) {
                    edReview.setText(beansRatingData.getReview());
                }
            }
        }

        rlMain.setVisibility(View.VISIBLE);
    }
}
