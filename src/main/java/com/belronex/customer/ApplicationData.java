package com.belronex.customer;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;

import com.belronex.customer.network.NetworkService;
import com.belronex.customer.utility.ConnectivityReceiver;

import io.branch.referral.Branch;

/**
 * The application object (named in the manifest). It holds the one NetworkService, the
 * "app visible" flag used for chat badges, the connectivity listener and the app's typefaces.
 */
public class ApplicationData extends Application {

    private static ApplicationData mInstance;

    /**
     * True between activityResumed and activityStop of the dashboard screens.
     */
    public static boolean activityVisible;

    private NetworkService networkService;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Creates the Branch singleton, so later Branch.getInstance() calls are not null.
        Branch.getAutoInstance(this);
        // Connectivity changes go to whichever listener setConnectivityListener set last.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // Newer releases want the export choice spelled out; system broadcasts still arrive.
            registerReceiver(new ConnectivityReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(new ConnectivityReceiver(), filter);
        }
    }

    public static synchronized ApplicationData getInstance() {
        return mInstance;
    }

    /**
     * Created on first use, so NetworkService.baseUrl can be changed before then.
     */
    public synchronized NetworkService getNetworkService() {
        if (networkService == null) {
            networkService = new NetworkService(this);
        }
        return networkService;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityStop() {
        activityVisible = false;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    /**
     * The Avenir faces are not bundled; each getter returns the closest system face.
     */
    public Typeface getFontAveBook() {
        return Typeface.DEFAULT;
    }

    public Typeface getFontAveLight() {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    public Typeface getFontAveRoman() {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public Typeface getFonAveCodMedium() {
        return Typeface.create("sans-serif-condensed", Typeface.BOLD);
    }

    public Typeface getAveMed() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
