/*
 * Robolectric tests of the live tracking map that opens with Track on a started trip. Driver
 * positions are published as JSON on the trip's geolocation channel through AppDriver.pubnub, and
 * presence events for the driver's uuid are sent the same way. Phone positions arrive as simulated
 * GPS fixes. The fragment's private fields (markers, handler, updater, API client, alert flag) are
 * read by reflection to see what it drew and scheduled. AppDriver.advance moves the clock so timed
 * work runs.
 */
package com.belronex.customer.pubnubloc;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.dashboard.ActivityDashboard_;
import com.belronex.customer.service.ChatterBoxService;
import com.belronex.customer.utility.Constants;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import replacement.backend.BackendStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeoLocationFragmentTest {

    /**
     * Null until openMap binds it, hence the check in tearDown.
     */
    private ChatterBoxService chatterBox;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
    }

    @After
    public void tearDown() {
        if (chatterBox != null) chatterBox.onDestroy();
    }

    @Test
    public void trackingMapFollowsTheDriver() throws Exception {
        JsonObject trip = TripFixture.json(TripFixture.startedTrip(AppDriver.signIn("+15550000301"), "+15550000391"));
        String geo = trip.get("geolocationChannelName").getAsString();
        // Presence events name the driver as "drivers" followed by the driver's id.
        String driverUuid = "drivers" + trip.getAsJsonObject("driver").get("id").getAsString();
        // The first position is published before the map opens, and the marker must still end up
        // there.
        driverAt(geo, 47.610, -122.330);
        final Fragment map = openMap();
        AppDriver.waitFor(() -> at(driverMarker(map), 47.610, -122.330));
        // Waits until the map has joined the channel, so the presence events sent later reach it.
        AppDriver.waitFor(() -> !AppDriver.pubnub.present(Constants.PUBNUB_HYBRID_SUBSCRIBE_KEY, geo).isEmpty());
        ImageView mapType = map.getView().findViewById(R.id.imgMapType);
        mapType.performClick(); // the first tap shows the satellite view
        assertEquals(R.drawable.satellite_button_tapped, shadowOf(mapType.getDrawable()).getCreatedFromResId());

        driverAt(geo, 47.620, -122.320);
        // The marker reaches the new point only as the clock moves, so each poll advances the
        // clock 250 ms.
        AppDriver.waitFor(() -> {
            AppDriver.advance(250);
            return at(driverMarker(map), 47.620, -122.320);
        });

        // A join followed by a leave must turn the status to OFFLINE and show the offline banner.
        AppDriver.pubnub.presence(Constants.PUBNUB_HYBRID_SUBSCRIBE_KEY, geo, driverUuid, "join");
        AppDriver.pubnub.presence(Constants.PUBNUB_HYBRID_SUBSCRIBE_KEY, geo, driverUuid, "leave");
        AppDriver.waitFor(() -> AppDriver.texts(map.getView().findViewById(R.id.txtTimeValue)).contains("OFFLINE")
                && map.getView().findViewById(R.id.rlOfflineView).isShown());
    }

    @Test
    public void trackingMapShowsHowFarTheDriverIs() throws Exception {
        JsonObject trip = TripFixture.json(TripFixture.startedTrip(AppDriver.signIn("+15550000302"), "+15550000392"));
        String geo = trip.get("geolocationChannelName").getAsString();
        driverAt(geo, 47.610, -122.330);
        // GPS is switched on before the map opens, because phoneAt sends its fixes as GPS.
        shadowOf((LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final Fragment map = openMap();
        FragmentActivity dashboard = map.getActivity();
        AppDriver.waitFor(() -> at(driverMarker(map), 47.610, -122.330));

        // 0.01 degree of latitude is about 1.1 km.
        phoneAt(47.600, -122.330); // 1.1 km from the driver
        AppDriver.waitFor(() -> at(marker(map, "userMarker"), 47.600, -122.330)
                && AppDriver.texts(map.getView().findViewById(R.id.txtTimeValue)).contains("1.1 km away"));

        AppDriver.background(dashboard);
        // 47.611 is about 1.2 km from the phone's 47.600, so the customer's pin must stay visible
        // while the app is in the background.
        driverAt(geo, 47.611, -122.330); // still far: the customer's pin stays
        AppDriver.waitFor(() -> {
            AppDriver.advance(250);
            return at(driverMarker(map), 47.611, -122.330);
        });
        // Marker visibility is read from the marker's private visible field.
        assertTrue(ReflectionHelpers.getField(marker(map, "userMarker"), "visible"));
        AppDriver.foreground(dashboard);

        // 0.0002 degree of latitude from the driver's last point at 47.611, which must bring the
        // status to NEARBY.
        phoneAt(47.6108, -122.330); // about 22 m from the driver
        AppDriver.waitFor(() -> AppDriver.texts(map.getView().findViewById(R.id.txtTimeValue)).contains("NEARBY"));
    }

    /** An iPhone driver's timeout is checked for 5 s; one who is back by then stays online. */
    @Test
    public void anIPhoneDriverBackWithinTheCheckStaysOnline() throws Exception {
        BackendStore store = AppDriver.backend.store();
        String tripId = TripFixture.pendingTrip(AppDriver.signIn("+15550000304"));
        // The driver's platform is given as IOS, which is what sends the timeout into the iPhone
        // check.
        String driver = store.addDriver("Ida", "Ives", "+15550000394", "IOS"), driverUuid = "drivers" + driver;
        store.placeBid(tripId, driver, 30, 0.5, 2.0);
        TripFixture.book(tripId, "Ida");
        store.startTrip(tripId);
        String geo = TripFixture.json(tripId).get("geolocationChannelName").getAsString();
        driverAt(geo, 47.610, -122.330);
        final Fragment map = openMap();
        AppDriver.waitFor(() -> at(driverMarker(map), 47.610, -122.330));

        String key = Constants.PUBNUB_HYBRID_SUBSCRIBE_KEY;
        AppDriver.pubnub.presence(key, geo, driverUuid, "join");
        AppDriver.pubnub.presence(key, geo, driverUuid, "timeout");
        // After the timeout, the test waits for presence state containing verifyOffline on some
        // uuid of the channel. Only then does the driver rejoin.
        AppDriver.waitFor(() -> AppDriver.pubnub.present(key, geo).stream()
                .anyMatch(uuid -> String.valueOf(AppDriver.pubnub.state(key, geo, uuid)).contains("verifyOffline")));
        AppDriver.pubnub.presence(key, geo, driverUuid, "join");
        // Once the fragment's IS_ALERT_SENT flag is true, the clock is moved the 5 s, and the
        // offline banner must still be hidden.
        AppDriver.waitFor(() -> GeoLocationFragmentTest.<Boolean>field(map, "IS_ALERT_SENT"));
        AppDriver.advance(5000);
        assertFalse(map.getView().findViewById(R.id.rlOfflineView).isShown());
    }

    /** A trip notification opened over the map takes its view; the map's updates stop until it is back. */
    @Test
    public void aTripOpenedOverTheMapStopsItsUpdatesUntilItIsBack() throws Exception {
        String tripId = TripFixture.startedTrip(AppDriver.signIn("+15550000303"), "+15550000393");
        final Fragment map = openMap();
        FragmentActivity dashboard = map.getActivity();
        AppDriver.waitFor(() -> GeoLocationFragmentTest.<GoogleApiClient>field(map, "mGoogleApiClient").isConnected());
        // Handler, updater and client are captured before the trip opens, so the asserts below
        // check the objects the map held while it was shown.
        Handler handler = field(map, "mHandler");
        Runnable updater = field(map, "progressUpdater");
        GoogleApiClient client = field(map, "mGoogleApiClient");

        // Reopens the dashboard with a notification for this trip, which replaces the map's view.
        AppDriver.newIntent(dashboard, new Intent(AppDriver.app(), ActivityDashboard_.class)
                .putExtra(AppDriver.app().getString(R.string.info_bundle_notified), true)
                .putExtra(AppDriver.app().getString(R.string.info_bundle_tripid), tripId));
        assertNull(map.getView());
        assertFalse(handler.hasCallbacks(updater));
        assertFalse(client.isConnected());

        // Back is pressed only once loading ends. The map must then reconnect its client and
        // schedule its updater again, and the fields are read afresh for these checks.
        AppDriver.waitFor(() -> dashboard.findViewById(R.id.rlLoading).getVisibility() != View.VISIBLE);
        dashboard.onBackPressed();
        AppDriver.waitFor(() -> GeoLocationFragmentTest.<GoogleApiClient>field(map, "mGoogleApiClient").isConnected());
        assertTrue(GeoLocationFragmentTest.<Handler>field(map, "mHandler").hasCallbacks(field(map, "progressUpdater")));
    }

    /** The tracking map, opened with "Track" on the signed-in customer's one started trip. */
    private Fragment openMap() {
        // Location permissions are granted before the map opens.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        chatterBox = AppDriver.bindable(ChatterBoxService.class);
        FragmentActivity dashboard = (FragmentActivity) TripFixture.dashboard(1);
        // Taps Track on the first row of the dashboard's trips.
        TripFixture.tap(dashboard, 0, R.id.rlTrack);
        return dashboard.getSupportFragmentManager().findFragmentByTag(dashboard.getString(R.string.fragment_tag_geoloc));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Fragment map, String name) {
        try {
            Field f = GeoLocationFragment.class.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(map);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The customer's phone gets a GPS fix, two seconds after the one before. */
    private static void phoneAt(double lat, double lng) {
        // Moves the clock 2.1 s, then stamps the fix with the current wall and elapsed clocks, so
        // each fix is newer than the one before.
        AppDriver.advance(2100);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The driver app's position report on the trip's geolocation channel (shared key set). */
    private static void driverAt(String geo, double lat, double lng) {
        JsonObject m = new JsonObject();
        m.addProperty("lat", lat);
        m.addProperty("lng", lng);
        m.addProperty("channel", geo);
        m.addProperty("needHighFidelity", false);
        // Sent with the same key the tests use for their presence checks on the channel.
        AppDriver.pubnub.publish(Constants.PUBNUB_HYBRID_SUBSCRIBE_KEY, geo, m.toString());
    }

    private static Marker driverMarker(Fragment map) {
        return marker(map, "driverMarker");
    }

    private static Marker marker(Fragment map, String name) {
        return field(map, name);
    }

    private static boolean at(Marker marker, double lat, double lng) {
        // A missing marker or position counts as not there, so waitFor keeps polling until the map
        // has drawn it. The 1e-9 degree margin makes the match effectively exact.
        LatLng p = marker == null ? null : marker.getPosition();
        return p != null && Math.abs(p.latitude - lat) < 1e-9 && Math.abs(p.longitude - lng) < 1e-9;
    }
}
