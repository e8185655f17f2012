package com.belronex.customer;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;

import com.belronex.customer.http.RestClient;
import com.belronex.customer.model.BeansAuthenticate;
import com.belronex.customer.registration.CompleteRegisterModel;
import com.belronex.customer.registration.ConfirmPasscodeModel;
import com.belronex.customer.registration.PasscodeModel;
import com.belronex.customer.utility.Constants;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.service.ChatterBoxService;
import com.braintreepayments.api.dropin.PaymentRequestActivity;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.gcm.GcmListenerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.branch.referral.Branch;
import io.realm.Realm;
import replacement.backend.BackendServer;
import replacement.pubnub.PubNubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for the start and the tests: brings the back-end and PubNub replacements up on
 * loopback, points the app at them, starts activities and services the way Android would, and reads
 * what a screen shows.
 */
public final class AppDriver {

    public static BackendServer backend;
    public static PubNubServer pubnub;

    /** The activities started and not yet destroyed, with what moves them through their lifecycle. */
    private static final Map<Activity, ActivityController<? extends Activity>> running = new LinkedHashMap<>();

    private AppDriver() {
    }

    /** Starts the replacements once, points the app at them and installs Play services on the device. */
    public static void setUp() throws Exception {
        if (backend == null) {
            backend = new BackendServer();
            backend.start();
            pubnub = new PubNubServer();
            pubnub.start();
            // Retrofit picks its callback executor by platform: as on a phone, answers reach the main thread.
            Class.forName("okhttp3.internal.platform.Platform");
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform");
            System.setProperty("java.vm.name", vm);
        }
        NetworkService.baseUrl = backend.getBaseUrl();
        NetworkService.baseUrlPhoto = backend.getPhotoBaseUrl();
        RestClient.baseUrl = backend.getGoogleBaseUrl();
        ChatterBoxService.pubnubOrigin = pubnub.getOrigin();
        backend.store().setPushSender(AppDriver::push);
        running.clear();
        freshProcess();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app().getPackageManager()).installPackage(gms);
        // Android creates the manifest's content providers as the process starts; Robolectric only on a
        // first query, which the Facebook SDK's init provider never gets.
        Robolectric.buildContentProvider(FacebookInitProvider.class).create(app().getPackageName() + ".FacebookInitProvider");
    }

    /**
     * Each test runs the app as a new install does: what the app and its libraries keep in statics
     * would otherwise outlive Robolectric's per-test reset and carry earlier tests' state over.
     */
    private static void freshProcess() throws ReflectiveOperationException {
        ApplicationData.activityVisible = false;
        Realm.getDefaultInstance().executeTransaction(Realm::deleteAll);
        PaymentRequestActivity.paidNonce = null; // no card chosen yet
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        freshEventBus();
        freshBranch();
    }

    /**
     * A new app event bus: the one bus would outlive Robolectric's per-test reset of the main looper,
     * which can drop its pending delivery and leave it silent for good, and it would still hand events
     * to screens of earlier tests.
     */
    private static void freshEventBus() throws ReflectiveOperationException {
        for (Field f : new Field[]{
                org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance"),
                com.belronex.customer.event.GlobalBus.class.getDeclaredField("sBus")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /**
     * A new Branch, made as the app's Application makes it: one that an earlier test's app made lives on
     * in the statics, tied to that test's Application (whose activities it watched), to its request
     * queue and to its saved state (the credit balance).
     */
    private static void freshBranch() throws ReflectiveOperationException {
        if (ReflectionHelpers.getField(Branch.getInstance(), "context_") == app()) {
            return;
        }
        ReflectionHelpers.setStaticField(Branch.class, "branchReferral_", null);
        ReflectionHelpers.setStaticField(Branch.class, "isActivityLifeCycleCallbackRegistered_", false);
        ReflectionHelpers.setStaticField(Class.forName("io.branch.referral.ServerRequestQueue"), "SharedInstance", null);
        ReflectionHelpers.setStaticField(Class.forName("io.branch.referral.PrefHelper"), "prefHelper_", null);
        Branch.getAutoInstance(app());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The push network: hands a pushed message to the app's listener on the main thread. */
    public static void push(String customerId, Map<String, String> data) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        new Handler(Looper.getMainLooper()).post(() -> GcmListenerService.deliver(app(), "gcm", bundle));
    }

    /**
     * A customer who signed up earlier on this phone: registered on the back end through the app's own
     * NetworkAPI, with the customer id, API key and push token stored as sign-up stores them.
     * Returns the customer id.
     */
    public static String signIn(String phone) throws Exception {
        String id = signInWithoutNames(phone);
        new NetworkService(app()).getAPI().completeRegister(new CompleteRegisterModel("Ann", "Lee", "ann@example.com"), id).execute();
        return id;
    }

    /** A customer who confirmed the phone but left sign-up before giving names, stored as sign-up stores them. */
    public static String signInWithoutNames(String phone) throws Exception {
        NetworkService.NetworkAPI api = new NetworkService(app()).getAPI();
        api.sendPasscode(new PasscodeModel(phone)).execute();
        BeansAuthenticate auth = api.verifyPasscode(new ConfirmPasscodeModel(phone, backend.store().passcodeFor(phone))).execute().body();
        String id = auth.getUrl().substring(auth.getUrl().lastIndexOf('/') + 1);
        Constants.GCM_ID = "token-" + id;
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putString(app().getString(R.string.app_api_key), auth.getApiKey())
                .putString(app().getString(R.string.app_pref_customer_id), id)
                .putString(app().getString(R.string.app_gcm_key), Constants.GCM_ID)
                .putString(app().getString(R.string.info_bundle_braintree_token), phone).commit();
        return id;
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER, as the home screen does. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app(), found.get(0).activityInfo.name);
        return start(main);
    }

    /** Launches the app and returns the screen the splash routes to once its wait is over. */
    public static Activity firstScreen() {
        Activity splash = launch();
        advance(3000);
        return next(splash);
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            running.put(c.get(), c);
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a running screen a new intent, as a tapped notification does for a single-top screen. */
    public static void newIntent(Activity activity, Intent intent) {
        running.get(activity).newIntent(intent);
        idle();
    }

    /** The home key: the screen goes to the background (onPause, onStop) and nothing else runs yet. */
    public static void background(Activity activity) {
        running.get(activity).pause().stop();
    }

    /** The app brought back to the front (onRestart, onStart, onResume), and what follows runs. */
    public static void foreground(Activity activity) {
        running.get(activity).restart().resume();
        idle();
    }

    /** Starts the activity that {@code from} asked for, or returns null when it asked for none. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return start(intent);
    }

    /**
     * Lets bindService reach a running instance of the service class, as Android would create it for
     * the first bind (Robolectric on its own connects binders of null). Call before the binding
     * screen starts; the caller destroys the returned service when done.
     */
    public static <T extends Service> T bindable(Class<T> cls) {
        T service = Robolectric.buildService(cls).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), cls),
                service.onBind(new Intent(app(), cls)));
        return service;
    }

    /**
     * Starts the activity that {@code from} (or one of its fragments) asked for with
     * startActivityForResult, and hands the result it finished with back to {@code from}, as Android
     * would. Returns false when no result was asked for yet.
     */
    public static boolean result(Activity from) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked;
        do {
            asked = shadowOf(from).getNextStartedActivityForResult();
        } while (asked != null && asked.requestCode < 0);
        if (asked == null) {
            return false;
        }
        Activity child = start(asked.intent);
        shadowOf(from).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
        return true;
    }

    /**
     * Runs the main thread's due work and the services that were started, and takes the activities
     * that finished through onPause, onStop and onDestroy, as Android would.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Activity a : new ArrayList<>(running.keySet())) {
            if (a.isFinishing()) {
                running.remove(a).close();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        ShadowApplication sa = shadowOf(app());
        Intent intent;
        while ((intent = sa.getNextStartedService()) != null) {
            ComponentName name = intent.getComponent();
            if (name == null) {
                List<ResolveInfo> found = app().getPackageManager().queryIntentServices(intent, 0);
                if (found.isEmpty()) {
                    continue;
                }
                name = new ComponentName(app(), found.get(0).serviceInfo.name);
            }
            try {
                Class<? extends Service> cls = Class.forName(name.getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the clock run for ms milliseconds of the app's time. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
        idle();
    }

    /** Waits (for real, at most 20 s) until the condition holds, running the main thread meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps view id of the activity, as the user does, and runs what follows. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Waits until the activity no longer shows the app's loading overlay. */
    public static void settle(Activity activity) {
        waitFor(() -> activity.findViewById(R.id.rlLoading).getVisibility() != View.VISIBLE);
    }

    /** Whether view id of the activity is on screen. */
    public static boolean shown(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.isShown();
    }

    /** The text of TextView id of the activity ("" while there is none). */
    public static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The views of that type under root (itself included), in order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** The texts of the shown TextViews under view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The screen reached: the activity and the texts it shows. */
    public static String screen(Activity activity) {
        return activity.getClass().getName() + "\n" + String.join("\n", texts(activity.getWindow().getDecorView()));
    }
}
