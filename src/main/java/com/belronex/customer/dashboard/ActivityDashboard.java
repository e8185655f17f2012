/*
 * Hosts the customer's main screen: a single container whose fragments are swapped by
 * injectNewFragment, tied to a bound chat and location service and an app-wide event bus. onCreate
 * registers on the bus, binds ChatterBoxService and builds the presenter. afterViews then checks
 * the app version, acts on rating and trip-notification extras in the launch intent, and opens
 * either trip details or the dashboard fragment. Once the binder arrives, chat messages raise
 * per-channel badge counts in the local database, and location, history and presence updates are
 * re-posted as Events. Fragments can also park argument Bundles here to read back after being
 * replaced.
 */
package com.belronex.customer.dashboard;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.appsee.Appsee;
import com.flurry.android.FlurryAgent;
import com.belronex.customer.ApplicationData;
import com.belronex.customer.R;
import com.belronex.customer.RegistrationIntentService;
import com.belronex.customer.event.Events;
import com.belronex.customer.event.GlobalBus;
import com.belronex.customer.interfaces.DashboardPresenterInteractor;
import com.belronex.customer.invite.ActivityEarnedWelcome_;
import com.belronex.customer.model.BeansAPNSData;
import com.belronex.customer.model.BeansChatMessages;
import com.belronex.customer.model.BeansGCMData;
import com.belronex.customer.model.BeansLocationMessages;
import com.belronex.customer.model.BeansRating;
import com.belronex.customer.model.BeansTripsAggregate;
import com.belronex.customer.model.BeansVersionUpdate;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.rating.ActivityDriverFeedback_;
import com.belronex.customer.service.ChatterBoxService;
import com.belronex.customer.service.DefaultChatterBoxCallback;
import com.belronex.customer.service.binder.ChatterBoxClient;
import com.belronex.customer.storage.Application_Database;
import com.belronex.customer.tripdetails.TripDetailsFragment_;
import com.belronex.customer.utility.ConnectivityReceiver;
import com.belronex.customer.utility.Constants;
import com.belronex.customer.utility.Utilities;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is applied through the annotation rather than setContentView, so fields marked
 * ViewById are only usable from afterViews onward.
 */
@EActivity(R.layout.activity_dashboard)
public class ActivityDashboard extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {


    /**
     * Set in onCreate and handed out by getInstance; the loading and result callbacks reach the
     * overlay through it rather than through this.
     */
    private static ActivityDashboard baseActivityInstance;
    @ViewById
    RelativeLayout rootView;
    /**
     * Public selection indexes that outlive fragment replacement; vehicleSelectedPos starts at 0
     * and addSelectedPos at -1.
     */
    public int vehicleSelectedPos = 0;
    public int addSelectedPos = -1;
    public String strNewTripDetails = null;
    private NetworkService service;
    private DashboardPresenterInteractor presenter;
    private ChatterBoxClient chatterBoxServiceClient;
    /**
     * Each stays null until its matching save method is called; only the reference is kept, and
     * nothing here reads the contents.
     */
    private Bundle mVehiclesArgs = null;
    private Bundle mSettingsArgs = null;
    private Bundle mAddressesArgs = null;
    private Bundle mTripsArgs = null;
    /**
     * Set by the rating dialog buttons, read by onRatingRequestSuccess to decide whether to open
     * the store, and cleared on every onResume.
     */
    private boolean IS_APP_RATED = false;
    private AlertDialog dialog,alert;
    //Loading View
    @ViewById
    RelativeLayout rlLoading;
    @ViewById
    ImageView imgLoading;
    private Bundle mTripDataArgs = null;
    private String DRIVER_KEY="driver";
    /**
     * False until the first subscribeLocation call made while the service is bound, then true for
     * the rest of this instance.
     */
    private boolean isLocListenerInit=false;
    /**
     * Latest presence string per user ID, filled from locationListener's presence callback; public
     * so fragments can read it.
     */
    public HashMap<String,String> presenceDriverInfo=new HashMap<>();
    /**
     * Filled only by setNotificationList, in call order; duplicate IDs are kept.
     */
    private ArrayList<String> notificationTripIDList=new ArrayList<>();

    public Bundle getmTripDataArgs() {
        return mTripDataArgs;
    }

    public void setmTripDataArgs(Bundle mTripDataArgs) {
        this.mTripDataArgs = mTripDataArgs;
    }

    public Bundle getmTripsArgs() {
        return mTripsArgs;
    }

    public void setmTripsArgs(Bundle mTripsArgs) {
        this.mTripsArgs = mTripsArgs;
    }

    public void saveAddressesState(Bundle args) {
        mAddressesArgs = args;
    }

    public Bundle getSavedAddressesState() {
        return mAddressesArgs;
    }

    public void saveSettingsState(Bundle args) {
        mSettingsArgs = args;
    }

    public Bundle getSavedSettingsState() {
        return mSettingsArgs;
    }

    public void saveVehicleFragmentState(Bundle args) {
        mVehiclesArgs = args;
    }

    public Bundle getSavedVehicleFragmentState() {
        return mVehiclesArgs;
    }
    public void setNotificationList(String notificationID){
        notificationTripIDList.add(notificationID);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens the Flurry session that onStop closes, so each visible period is one session.
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
    }

    @Override
    protected void onDestroy() {
        //Unregister global eventbus
        GlobalBus.getBus().unregister(this);
        // Undoes onCreate's setup: the bus registration, the binding made with bindService and the
        // chat listener attached to the client.
        ApplicationData.activityStop();
        unbindService(serviceConnection);
        if(chatterBoxServiceClient!=null) {
            chatterBoxServiceClient.removeListener();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        ApplicationData.activityStop();
        // Tells other bus subscribers about the visibility change right after
        // ApplicationData.activityStop has recorded it.
        GlobalBus.getBus().post(new Events(getResources().getString(R.string.notification_pub_app_visible_update), "", null));
        FlurryAgent.onEndSession(this);
        super.onStop();
    }


    @Override
    protected void onResume() {
        ApplicationData.activityResumed();
        ApplicationData.getInstance().setConnectivityListener(this);
        // Each return to the foreground clears the flag, so only a positive dialog choice made
        // after this point opens the store.
        IS_APP_RATED=false;

        // On the first resume the binder has usually not arrived, so the listener is attached
        // later through onServiceConnected and initListenerPubnub; the new_message event asks
        // subscribers to refresh.
        if(chatterBoxServiceClient!=null) {
            chatterBoxServiceClient.initChatViewListener(chatListener);
            GlobalBus.getBus().post(new Events(getResources().getString(R.string.notification_new_message),"", null));
        }
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when the activity is already alive and gets a notification intent; with the
        // notified flag set, the extras must be non-null because the trip ID is read from them.
        if(intent.getBooleanExtra(getResources().getString(R.string.info_bundle_notified),false)) {
            Fragment myFragment = getSupportFragmentManager().findFragmentByTag(getResources().getString(R.string.fragment_tag_trip_details));
            // If trip details is already on screen it is refreshed by a trip_updated event
            // carrying the trip ID under the gcm_trip key, instead of stacking a second copy.
            if (myFragment != null) {
                Intent tripIntent = new Intent(getResources().getString(R.string.notification_trip_updated));
                tripIntent.putExtra(getResources().getString(R.string.info_bundle_notified), true);
                tripIntent.putExtra(getResources().getString(R.string.info_bundle_gcm_trip), intent.getExtras().getString(getResources().getString(R.string.info_bundle_tripid)));
                GlobalBus.getBus().post(new Events(getResources().getString(R.string.notification_trip_updated), "", tripIntent.getExtras()));
            } else {
                // Otherwise trip details opens with the notified flag and trip ID as arguments,
                // added to the back stack without animation.
                Bundle bundle = new Bundle();
                bundle.putBoolean(getResources().getString(R.string.info_bundle_notified), true);
                bundle.putString(getResources().getString(R.string.info_bundle_tripid), intent.getExtras().getString(getResources().getString(R.string.info_bundle_tripid)));
                injectNewFragment(new TripDetailsFragment_(), getResources().getString(R.string.fragment_tag_trip_details),
                        true, false, bundle);
            }
        }
        // Any non-empty rating_request extra, whatever its value, opens the rating dialog.
        if(intent.getStringExtra(getResources().getString(R.string.notification_rating_request))!=null
                && !intent.getStringExtra(getResources().getString(R.string.notification_rating_request)).equals("")) {
            showRateAppDialog();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Register global eventbus
        GlobalBus.getBus().register(this);
        // Crash reporting and session recording start before any other setup.
        Fabric.with(this);
        Appsee.start(getString(R.string.com_appsee_apikey));
        baseActivityInstance = ActivityDashboard.this;
        // Copies stored tokens into Constants statics, each an empty string if never saved; GCM_ID
        // is what the token-update event later registers.
        Constants.GCM_ID = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.app_gcm_key), "");
        Constants.PUBNUB_AUTH_KEY = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.app_api_key), "");
        Intent intent = new Intent(this, ChatterBoxService.class);
        // Binding is asynchronous: chatterBoxServiceClient stays null until onServiceConnected,
        // which is why most service helpers below check it first.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        service = ApplicationData.getInstance().getNetworkService();
        // afterViews calls the presenter, so it must be created here in onCreate.
        presenter = new DashboardPresenter(this, service);


    }

    public static synchronized ActivityDashboard getInstance() {
        return baseActivityInstance;
    }

    @AfterViews
    void afterViews() {
        // The spinner keeps rotating for the activity's life; showLoading only toggles the
        // overlay's visibility.
        Animation myRotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        imgLoading.startAnimation(myRotation);

        try {
            JSONObject object=new JSONObject();
            // Tags the OneSignal user with the app's release version; a JSON error only prints its
            // trace and sends no tags.
            object.put("release_version", getResources().getString(R.string.app_version));
            OneSignal.sendTags(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The version check only runs when Utilities.isNetworkConnected reports a connection; otherwise
        // only a message is shown.
        if (Utilities.isNetworkConnected(ActivityDashboard.this)) {
            // Sends app version, user type, stored customer ID (empty if absent), device model and
            // OS release.
            presenter.getVersionInfo(new VersionInfoModel(getResources().getString(R.string.app_version),getResources().getString(R.string.app_user_type),
                    PreferenceManager.getDefaultSharedPreferences(ActivityDashboard.this).getString(getResources().getString(R.string.app_pref_customer_id), ""),getDeviceModelNumber(),
                    android.os.Build.VERSION.RELEASE));
        }else{
            Utilities.showMessage(ActivityDashboard.this,getResources().getString(R.string.app_no_network));
        }

        // A rating payload in the launch intent opens the driver feedback screen on top of the
        // dashboard.
        BeansRating beansRatingData = getIntent().getParcelableExtra(getResources().getString(R.string.info_bundle_rating_data));
        if (beansRatingData!=null) {
            Intent intent = new Intent(ActivityDashboard.this, ActivityDriverFeedback_.class);
            intent.putExtra(getResources().getString(R.string.info_bundle_rating_data), beansRatingData);
            startActivity(intent);
        }
        if(getIntent().getBooleanExtra(getResources().getString(R.string.notification_trip_referee_installed),false)){
            //Make null to reload data
            mSettingsArgs=null;
        }
        if(getIntent().getStringExtra(getResources().getString(R.string.notification_rating_request))!=null
                && !getIntent().getStringExtra(getResources().getString(R.string.notification_rating_request)).equals("")) {
            showRateAppDialog();
        }

        //inject Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // A launch from a trip notification goes straight to trip details; otherwise the dashboard
        // fragment is the root. Both go on the back stack, which onBackPressed relies on.
        if(getIntent().getBooleanExtra(getResources().getString(R.string.info_bundle_notified),false)) {
            Bundle bundle=new Bundle();
            bundle.putBoolean(getResources().getString(R.string.info_bundle_notified),true);
            bundle.putString(getResources().getString(R.string.info_bundle_tripid),getIntent().getExtras().getString(getResources().getString(R.string.info_bundle_tripid)));
            injectNewFragment(new TripDetailsFragment_(), getResources().getString(R.string.fragment_tag_trip_details), true, false,bundle);
        }else{
            injectNewFragment(new DashboardMainFragment_(), getResources().getString(R.string.fragment_tag_dashboard), true, false,null);
        }

    }

    //ShowingProgress
    protected void showInProcess() {
        // Goes through getInstance, so it shows the overlay of the most recently created
        // dashboard.
        getInstance().showLoading(true);
    }

    //ErrorCallback
    protected void showRetroFailure(Throwable error) {
        // Only hides the overlay; the error itself is not shown to the user.
        getInstance().showLoading(false);
    }

    //Update App
    protected void onVersionResult(BeansVersionUpdate responce) {
        getInstance().showLoading(false);
        if (responce != null) {
            // The retired flag and the update flag are checked separately, and each can open
            // ActivityUpdate_ with the full response attached.
            if(responce.isCurrent_version_is_retired()){
                Intent intent=new Intent(ActivityDashboard.this, ActivityUpdate_.class);
                intent.putExtra(getResources().getString(R.string.info_bundle_app_update), responce);
                startActivity(intent);
            }
            if(responce.getApp_update_available()!=null){
                // Both string flags count as set only when equal to the item_val_true resource;
                // any other value, including null, means no, and neither is checked unless
                // app_update_available is non-null.
                if(responce.getForce_token_refresh()!=null && responce.getForce_token_refresh().equals(getResources().getString(R.string.item_val_true))){
                    Intent intent = new Intent(this, RegistrationIntentService.class);
                    startService(intent);
                }
                if(responce.getApp_update_available().equals(getResources().getString(R.string.item_val_true))){
                    Intent intent=new Intent(ActivityDashboard.this, ActivityUpdate_.class);
                    intent.putExtra(getResources().getString(R.string.info_bundle_app_update),responce);
                    startActivity(intent);
                }
            }
        }
    }

    //GCM Callback
    protected void onGCMRegisterSuccess() {
        showLoading(false);
    }
    //Rating Callback
    protected void onRatingRequestSuccess() {
        getInstance().showLoading(false);
        if(IS_APP_RATED) {
            // The market: URI needs an installed app store; if none can handle it,
            // ActivityNotFoundException is caught and a toast shown instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, getResources().getString(R.string.app_not_found), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Delivered on the main thread, so starting activities and touching views is allowed; events
     * are routed by comparing their type with string resources, and unknown types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events eventInfo) {

        if (eventInfo.getEventType().equals(getResources().getString(R.string.notification_trip_ended))) {
            // Expects the event bundle to hold the rating data; app_active is set to mark a launch
            // made while the app was running.
            BeansRating beansRating= eventInfo.getInfoBundle().getParcelable(getResources().getString(R.string.info_bundle_rating_data));
            Intent intent = new Intent(this, ActivityDriverFeedback_.class);
            intent.putExtra(getResources().getString(R.string.info_bundle_rating_data), beansRating);
            intent.putExtra(getResources().getString(R.string.info_bundle_app_active),true);
            startActivity(intent);
        }else if(eventInfo.getEventType().equals(getResources().getString(R.string.notification_app_visible_update))){
            ApplicationData.activityResumed();
        }else if(eventInfo.getEventType().equals(getResources().getString(R.string.notification_trip_referred_completed))){
            //Make null to reload data
            mSettingsArgs=null;
            Intent intent = new Intent(ActivityDashboard.this, ActivityEarnedWelcome_.class);
            intent.putExtra(getResources().getString(R.string.info_bundle_push_data), eventInfo.getInfoBundle());
            intent.putExtra(getResources().getString(R.string.info_bundle_app_active),true);
            startActivity(intent);
        }else if(eventInfo.getEventType().equals(getResources().getString(R.string.notification_trip_referred_installed))){
            //Make null to reload data
            mSettingsArgs=null;
        }else if(eventInfo.getEventType().equals(getResources().getString(R.string.notification_gcm_token_update))){
            // Re-registers the token held in Constants.GCM_ID, loaded in onCreate, together with
            // the stored customer ID.
            if (Utilities.isNetworkConnected(ActivityDashboard.this)) {
                String strCustomerID = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.app_pref_customer_id), "");
                presenter.registerGCM(new GCMRegisterModel(Constants.GCM_ID, getResources().getString(R.string.app_type)), PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.app_pref_customer_id), ""));
            }else{
                Utilities.showMessage(ActivityDashboard.this,getResources().getString(R.string.app_no_network));
            }
        }else if(eventInfo.getEventType().equals(getResources().getString(R.string.notification_rating_request))){
            showRateAppDialog();
        }
    }

    //Loading Animation
    public void showLoading(boolean IS_SHOW) {
        // The overlay's visibility also gates onBackPressed, which ignores back presses while it
        // is shown.
        if (IS_SHOW) {
            rlLoading.setVisibility(View.VISIBLE);
        } else {
            rlLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Puts version, user type and customer ID into JSON; returns null if any put fails.
     */
    private JSONObject prepareJsonObject() {
        JSONObject map = null;
        try {
            map = new JSONObject();
            map.put(getResources().getString(R.string.json_key_version), getResources().getString(R.string.app_version));
            map.put(getResources().getString(R.string.json_key_user_type), getResources().getString(R.string.app_user_type));
            String strCustomerID = PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.app_pref_customer_id), "");
            map.put(getResources().getString(R.string.json_key_user_id), strCustomerID);
        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

    //Replace Fragment Transaction
    public void injectNewFragment(Fragment nextFragment, String tag, boolean isAddedToBackStack, boolean isAnimated, Bundle bundle) {
        // inject the new fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Arguments are only set for a non-null bundle, so passing null leaves the fragment's
        // existing arguments untouched.
        if (bundle != null) {// Transmitting Bundle data via setArguments
            nextFragment.setArguments(bundle);
        }
        if (isAnimated) {// Set Fragment Animation
            // Enter, exit, pop-enter and pop-exit animations, so going back slides the other way.
            ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
        }
        // Replace removes whatever fragment currently fills fragment_container.
        ft = ft.replace(R.id.fragment_container, nextFragment, tag);
        if (isAddedToBackStack) {//BackStack Management
            // The tag doubles as the back stack entry name.
            ft.addToBackStack(tag); // name can be null
        }
        // Allowing state loss lets this run from onNewIntent or bus events after state has been
        // saved without throwing, though such a transaction may not be restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Public entry to the same back handling as the back key.
     */
    public void customBackPressed() {
        onBackPressed();
    }

    //Back Key Action
    @Override
    public void onBackPressed() {
        // While the loading overlay is visible, back presses are swallowed entirely.
        if (rlLoading.getVisibility() == View.GONE) {
            try {
                FragmentManager fm = getSupportFragmentManager();
                if (fm.getFragments().size() > 0) {
                    int cindex = fm.getFragments().size() - 1;
                    int entry = getSupportFragmentManager().getBackStackEntryCount();
                    // The last entry of getFragments is taken as the current top fragment.
                    Fragment frag = fm.getFragments().get(fm.getFragments().size() - 1);
                    if (frag != null && frag.isVisible()) {
                        // On any screen but the dashboard, a nested child back stack is popped
                        // first; only when it is empty is the newest activity-level entry popped.
                        if (!frag.getTag().equals(getResources().getString(R.string.fragment_tag_dashboard))) {
                            //ChildFragment BackPressed
                            FragmentManager childFm = frag.getChildFragmentManager();
                            if (childFm.getBackStackEntryCount() > 0) {
                                childFm.popBackStack();
                                return;
                            }
                            // popBackStack is asynchronous, so the count read next is still the
                            // count before this pop; with a single entry, as when launched
                            // straight into trip details, the dashboard is injected as the new
                            // root.
                            getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(entry - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            if (getSupportFragmentManager().getBackStackEntryCount()==1){
                                injectNewFragment(new DashboardMainFragment_(), getResources().getString(R.string.fragment_tag_dashboard), true, false,null);
                            }
                            return;
                        } else {
                            // On the dashboard the activity finishes, and execution still falls
                            // through to super.onBackPressed.
                            finish();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a fragment without a tag, is printed and the default back
                // handling runs.
                e.printStackTrace();
            }
            super.onBackPressed();
        }
    }

    //Pubnub Private Channel
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is the service's client; the chat listener can only be attached once it
            // exists.
            chatterBoxServiceClient = (ChatterBoxClient) service;
            initListenerPubnub();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Counts messages per channel in the badge table, but only while
     * ApplicationData.activityVisible is true.
     */
    private DefaultChatterBoxCallback chatListener = new DefaultChatterBoxCallback() {

        @Override
        public void onMessage(BeansChatMessages message) {
            super.onMessage(message);
            if (ApplicationData.activityVisible) {
                Application_Database database=new Application_Database(ActivityDashboard.this);
                database.open();
                Cursor cur=database.getBadgeInfo();
                // Example: a stored row for the channel with badge 3 is updated to 4; if rows
                // exist but none match, count stays 0 and a row with 1 is inserted, as it is for
                // an empty table.
                if(cur.getCount()>0){
                    boolean IS_TRIP_EXIST=false;
                    int count=0;
                    while (cur.moveToNext()) {
                        if(cur.getString(cur.getColumnIndex("tripChannel")).equals(message.getChannel())){
                            count=cur.getInt(cur.getColumnIndex("badge"));
                            IS_TRIP_EXIST=true;
                            break;
                        }
                    }
                    if(IS_TRIP_EXIST) {
                        database.updateBadgeInfo(message.getChannel(),(count+1));
                    }else{
                        database.insertBadgeInfo(message.getChannel(),(count+1));
                    }
                } else{
                    database.insertBadgeInfo(message.getChannel(),1);
                }
                cur.close();
                database.close();
                GlobalBus.getBus().post(new Events(getResources().getString(R.string.notification_new_message),"", null));
            }
        }
    };

    //Pubnub Listener Channel
    public void initListenerPubnub() {
        // Attaches the chat callback; does nothing until the service is bound.
        if(chatterBoxServiceClient!=null) {
            chatterBoxServiceClient.initListener(chatListener);
        }
    }
    //Pubnub Location Structure
    private DefaultChatterBoxCallback locationListener = new DefaultChatterBoxCallback() {



        // Used by subscribeLocation; each callback wraps its payload in a Bundle and re-posts it
        // on the bus as an Events object.
        @Override
        public void onLocationUpdate(BeansLocationMessages locationMsg) {
            super.onLocationUpdate(locationMsg);
            Bundle bundle = new Bundle();
            bundle.putParcelable(getResources().getString(R.string.info_bundle_driver_loc), locationMsg);
            GlobalBus.getBus().post(new Events(getResources().getString(R.string.notification_driver_location),"", bundle));
        }

        @Override
        public void onLocationHistorySucess(ArrayList<BeansLocationMessages> historyChatList) {
            super.onLocationHistorySucess(historyChatList);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(getResources().getString(R.string.info_bundle_history_loc), historyChatList);
            GlobalBus.getBus().post(new Events(getResources().getString(R.string.notification_history_location),"", bundle));
        }
        @Override
        public void onPresenceUpdate(String strUserID, String presence,int occupantsCount,String channel) {
            // Posts presence, user ID, occupant count and channel, then records the presence per
            // user in presenceDriverInfo.
            Bundle bundle = new Bundle();
            bundle.putString(getResources().getString(R.string.info_bundle_presence),presence);
            bundle.putString(getResources().getString(R.string.info_bundle_uuid),strUserID);
            bundle.putInt(getResources().getString(R.string.info_bundle_occupant_count),occupantsCount);
            bundle.putString(getResources().getString(R.string.info_bundle_channel),channel);
            GlobalBus.getBus().post(new Events(getResources().getString(R.string.notification_presence_update),"", bundle));
            setDriverPresenceinfo(strUserID,presence);

        }
    };
    /**
     * Stores the newest presence for the key; a repeated key overwrites the earlier value.
     */
    private void setDriverPresenceinfo(String key,String presenceType){
        presenceDriverInfo.put(key, presenceType);
        Set<HashMap.Entry<String, String>> set = presenceDriverInfo.entrySet();
        Iterator<HashMap.Entry<String, String>> iterator = set.iterator();
        while(iterator.hasNext()) {
            HashMap.Entry<String, String> mentry = iterator.next();
            if(key.equals(mentry.getKey())){
                presenceDriverInfo.put(key, presenceType);
            }
        }
    }
    //UserSubscribe Channel
    public void subscribePubnub(BeansTripsAggregate beansTripData) {
        if(chatterBoxServiceClient!=null) {
            // Subscribes to the trip's chat channel and enables push delivery on it; skipped if
            // the service is not bound.
            chatterBoxServiceClient.subscribeChat(beansTripData.getChatChannelName());
            chatterBoxServiceClient.addGCMOnChannel(beansTripData.getChatChannelName());
        }
    }
    //Get Location Update
    public void subscribeLocation(String channelName) {
        if(chatterBoxServiceClient!=null) {
            // The flag passed is false on the first bound call and true on every later one.
            chatterBoxServiceClient.subLocation(channelName, locationListener,isLocListenerInit);
            isLocListenerInit=true;
        }
    }
    //Get History Location
    public void getLocationHistory(String channelName) {
        if(chatterBoxServiceClient!=null) {
            chatterBoxServiceClient.getAllLocations(channelName);
        }
    }
    //Get Presence Update
    public void getPresenceInfo(String channelName) {
        if(chatterBoxServiceClient!=null) {
            chatterBoxServiceClient.getPresenceInfo(channelName);
        }
    }
    //publish Alert Structure
    public void publishAlertDriver(BeansTripsAggregate beansTripData,BeansChatMessages newObject,BeansGCMData data,BeansAPNSData apsData) {
        // Unlike the other helpers there is no null check, so this and publishIOSAlert must only
        // run after onServiceConnected has set the client.
        chatterBoxServiceClient.publish(beansTripData.getChatChannelName(),newObject,data,apsData);
    }

    public void publishIOSAlert(BeansTripsAggregate beansTripData, Map<String, Object> payload, String geoLocationChannel, Map<String, Boolean> stateObject) {
        chatterBoxServiceClient.publishIOSAlert(beansTripData.getChatChannelName(),payload,geoLocationChannel,stateObject);
    }


    /**
     * The three buttons send try-later, submitted and stop states with the customer ID stored
     * under the literal key CUSTOMER_ID; only the positive one sets IS_APP_RATED, and it stays set
     * even when offline and nothing is sent.
     */
    private void showRateAppDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatCancelAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.rate_dialog_title));
        builder.setMessage(getResources().getString(R.string.rate_dialog_msg));

        builder.setNegativeButton(getResources().getString(R.string.rate_dialog_btn_negative), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IS_APP_RATED=false;
                if (Utilities.isNetworkConnected(ActivityDashboard.this)) {
                    presenter.ratingRequest(new RatingRequestModel(getResources().getString(R.string.rating_state_trylater)),
                            PreferenceManager.getDefaultSharedPreferences(ActivityDashboard.this).getString("CUSTOMER_ID", ""));
                }else{
                    Utilities.showMessage(ActivityDashboard.this,getResources().getString(R.string.app_no_network));
                }
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.rate_dialog_btn_positive), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IS_APP_RATED=true;
                if(Utilities.isNetworkConnected(ActivityDashboard.this)) {
                    presenter.ratingRequest(new RatingRequestModel(getResources().getString(R.string.rating_state_submitted)),
                            PreferenceManager.getDefaultSharedPreferences(ActivityDashboard.this).getString("CUSTOMER_ID", ""));
                }else{
                    Utilities.showMessage(ActivityDashboard.this,getResources().getString(R.string.app_no_network));

                }
            }
        });

        builder.setNeutralButton(getResources().getString(R.string.rate_dialog_btn_neutral), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IS_APP_RATED=false;
                if(Utilities.isNetworkConnected(ActivityDashboard.this)) {
                    presenter.ratingRequest(new RatingRequestModel(getResources().getString(R.string.rating_state_stop)),
                            PreferenceManager.getDefaultSharedPreferences(ActivityDashboard.this).getString("CUSTOMER_ID", ""));
                }else{
                    Utilities.showMessage(ActivityDashboard.this,getResources().getString(R.string.app_no_network));
                }
            }
        });

        dialog = builder.create();
        dialog.show();
    }

    /**
     * ApplicationData gets this as its listener in onResume; connection changes cause no action
     * here.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    public String getDeviceModelNumber() {
        String manufacturer =android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // Avoids repeating the maker: manufacturer Maker with model Maker One returns Maker One,
        // while model One returns Maker One by joining both with a space.
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

}
