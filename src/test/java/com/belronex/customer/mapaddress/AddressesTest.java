/*
 * Covers the saved-addresses screens reached from the dashboard's Settings. DeviceGeocoder stands
 * in for Geocoder with a short list of addresses matched by coordinates. PostingResultReceiver
 * delivers results on the receiver's Handler. openAddresses signs in, optionally saves an address,
 * sets a GPS fix, opens My addresses and grants the location permission it asks for. The tests
 * then move the pin, name it in a dialog and check the list, confirming what was saved by reading
 * the customer's addresses back from the back end.
 */
package com.belronex.customer.mapaddress;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belronex.customer.AppDriver;
import com.belronex.customer.R;
import com.belronex.customer.TripFixture;
import com.belronex.customer.model.BeansPickAddress;
import com.belronex.customer.network.NetworkService;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import replacement.backend.GoogleServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both shadows apply to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AddressesTest.DeviceGeocoder.class, AddressesTest.PostingResultReceiver.class})
public class AddressesTest {

    // Set by openAddresses, and every helper acts on this activity.
    private Activity dashboard;
    private String customerId;

    @Before
    public void setUp() throws Exception {
        AppDriver.setUp();
        // known is static and outlives each test, so it is cleared before the two shared addresses
        // are added again.
        DeviceGeocoder.known.clear();
        DeviceGeocoder.add("1", "Infinite Loop", "Cupertino", "CA", "95014", 37.3318, -122.0312);
        // Its coordinates are the same ones used for the Union Station place in
        // editBySearchThenDelete, so a pin moved there is named "800 N Alameda St".
        DeviceGeocoder.add("800", "N Alameda St", "Los Angeles", "CA", "90012", 34.0562, -118.2365);
    }

    @After
    public void tearDown() {
        // PLACES is static, so the place added in editBySearchThenDelete would otherwise stay
        // listed in later tests.
        PlaceAutocompleteActivity.PLACES.clear();
    }

    /** Settings -> addresses -> add: the pin at my location is named and saved, and listed. */
    @Test
    public void addAddressAtMyLocation() throws Exception {
        // No saved address is given, so the list starts on the rlNoAddress empty state.
        openAddresses("+15550401001", 37.3318, -122.0312, null);
        assertTrue(AppDriver.shown(dashboard, R.id.rlNoAddress));
        tap(R.id.fabAdd);
        // The pin text is the geocoder's address line, "1 Infinite Loop, Cupertino, CA 95014".
        AppDriver.waitFor(() -> AppDriver.text(dashboard, R.id.txtPinAddress).startsWith("1 Infinite Loop"));
        tap(R.id.rlSelect);
        name("Home");
        AppDriver.waitFor(() -> listTexts().contains("Home"));

        // The saved address splits the geocoder result: feature name "1" becomes street1 and
        // thoroughfare becomes street2.
        BeansPickAddress saved = addresses().get(0);
        assertEquals("1", saved.getStreet1());
        assertEquals("Infinite Loop", saved.getStreet2());
        assertEquals("Cupertino", saved.getCity());
        assertEquals("95014", saved.getPostalCode());
        assertEquals(37.3318, Double.parseDouble(saved.getLatitude()), 1e-6);
    }

    /** Edit: the GPS banner follows the provider, a searched place is saved over the address; then delete. */
    @Test
    public void editBySearchThenDelete() throws Exception {
        openAddresses("+15550401002", 37.3318, -122.0312, "Home");
        // Item 0 of the row's options is edit.
        option(0);
        AppDriver.waitFor(() -> AppDriver.text(dashboard, R.id.txtPinAddress).startsWith("1 Infinite Loop"));

        LocationManager lm = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        // Turning GPS off and back on must show and then hide the rlNoGps banner; idle() lets the
        // app react to each change.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppDriver.idle();
        assertTrue(AppDriver.shown(dashboard, R.id.rlNoGps));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppDriver.idle();
        assertFalse(AppDriver.shown(dashboard, R.id.rlNoGps));

        GoogleServices.Place station = AppDriver.backend.google().addPlace("Union Station", "800", "N Alameda St",
                "Los Angeles", "CA", "US", "90012", 34.0562, -118.2365);
        // PLACES is what the autocomplete screen lists; the entry carries the back-end place's id
        // so picking it can be resolved.
        PlaceAutocompleteActivity.PLACES.add(new Place(station.placeId, station.name, "800 N Alameda St, Los Angeles"));
        tap(R.id.rlPlaceSearch);
        // The activity the dashboard started for a result is built by hand from its intent. The
        // test types, picks row 0, and feeds the result back through receiveResult.
        Intent search = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Activity places = Robolectric.buildActivity(PlaceAutocompleteActivity.class, search).setup().get();
        AppDriver.views(places.findViewById(android.R.id.content), EditText.class).get(0).setText("union");
        AppDriver.views(places.findViewById(android.R.id.content), ListView.class).get(0).performItemClick(null, 0, 0);
        shadowOf(dashboard).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        AppDriver.waitFor(() -> AppDriver.text(dashboard, R.id.txtPinAddress).startsWith("800 N Alameda St"));
        tap(R.id.rlSelect);
        name("Station");
        AppDriver.waitFor(() -> listTexts().contains("Station"));
        assertEquals("800", addresses().get(0).getStreet1());
        // A single address means the edit replaced "Home" rather than adding to it.
        assertEquals(1, addresses().size());

        // Item 1 is delete, which leaves the list empty.
        option(1);
        AppDriver.waitFor(() -> AppDriver.shown(dashboard, R.id.rlNoAddress));
        assertTrue(addresses().isEmpty());
    }

    /**
     * Two lookups handled by one running lookup service, the first a two-line address and the
     * second one line: the address saved is the second pin's, not the first's.
     */
    @Test
    public void savedAddressIsTheLastPins() throws Exception {
        // The first known address gets a second address line, and the second keeps only one.
        DeviceGeocoder.add("10", "Old Rd", "Oldtown", "CA", "90100", 34.0, -118.0).setAddressLine(1, "Oldtown CA 90100");
        DeviceGeocoder.add("5", "New St", "Newtown", "CA", "90200", 35.0, -119.0);
        // One service instance is made up front, so both lookups in waitWithLookupsOn run on the
        // same instance.
        FetchAddressIntentService lookups = Robolectric.buildService(FetchAddressIntentService.class).create().get();
        openAddresses("+15550401003", 34.0, -118.0, null);
        // This is clicked directly rather than through tap(), which also calls AppDriver.settle;
        // the lookups it starts are handled by waitWithLookupsOn.
        dashboard.findViewById(R.id.fabAdd).performClick();
        waitWithLookupsOn(lookups, () -> AppDriver.text(dashboard, R.id.txtPinAddress).startsWith("10 Old Rd"));
        // Panning the map to the second address's point starts a second lookup.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.0, -119.0), 17f));
        waitWithLookupsOn(lookups, () -> AppDriver.text(dashboard, R.id.txtPinAddress).startsWith("5 New St"));
        tap(R.id.rlSelect);
        name("Work");
        AppDriver.waitFor(() -> listTexts().contains("Work"));
        BeansPickAddress saved = addresses().get(0);
        assertEquals("5", saved.getStreet1());
        assertEquals("Newtown", saved.getCity());
        assertEquals(35.0, Double.parseDouble(saved.getLatitude()), 1e-6);
    }

    /** Checks: a pin without a street, an empty name and a name with symbols are refused. */
    @Test
    public void pinAndNameChecks() throws Exception {
        DeviceGeocoder.add(null, null, "Nowhere", "NV", "89000", 38.0, -116.0);
        openAddresses("+15550401004", 38.0, -116.0, null);
        tap(R.id.fabAdd);
        AppDriver.waitFor(() -> AppDriver.text(dashboard, R.id.txtPinAddress).contains("Nowhere"));
        tap(R.id.rlSelect);
        assertEquals("Please provide street address", ShadowToast.getTextOfLatestToast());

        // The pin is moved to a full address so the naming checks can be reached.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.3318, -122.0312), 17f));
        AppDriver.waitFor(() -> AppDriver.text(dashboard, R.id.txtPinAddress).startsWith("1 Infinite Loop"));
        tap(R.id.rlSelect);
        // A blank name is refused first, then "Home!" is refused for its symbol.
        name(" ");
        assertEquals("Please add address name", ShadowToast.getTextOfLatestToast());
        name("Home!");
        assertEquals("Address name should be alphanumeric only", ShadowToast.getTextOfLatestToast());
        // The naming dialog stays open after both refusals, and nothing is saved.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(addresses().isEmpty());
    }

    // ------------------------------------------------------------------ the phone and the user

    /**
     * The device's geocoder: it knows a few addresses and answers a point with the one there.
     * Each known address has one address line, as current geocoders give.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so the Geocoder shadow can reach it and the tests can add to it; setUp clears
         * it.
         */
        static final List<Address> known = new ArrayList<>();

        static Address add(String number, String street, String city, String region, String zip, double lat, double lng) {
            Address a = new Address(Locale.US);
            a.setFeatureName(number);
            a.setThoroughfare(street);
            a.setLocality(city);
            a.setAdminArea(region);
            a.setPostalCode(zip);
            a.setCountryName("United States");
            a.setLatitude(lat);
            a.setLongitude(lng);
            a.setAddressLine(0, (number == null ? "" : number + " " + street + ", ") + city + ", " + region + " " + zip);
            known.add(a);
            return a;
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            for (Address a : known) {
                if (Math.abs(a.getLatitude() - lat) < 1e-4 && Math.abs(a.getLongitude() - lng) < 1e-4)
                    return Collections.singletonList(a);
            }
            return new ArrayList<>();
        }
    }

    /**
     * As on a phone, a ResultReceiver made with a Handler gets its results on that Handler's thread
     * (Robolectric's own shadow calls it on the sender's thread).
     */
    @Implements(ResultReceiver.class)
    public static class PostingResultReceiver {
        @RealObject
        ResultReceiver real;

        @Implementation
        protected void send(final int resultCode, final Bundle resultData) {
            // mHandler is read by reflection and is null when the receiver was made without a
            // Handler; in that case the result is delivered directly.
            Handler handler = ReflectionHelpers.getField(real, "mHandler");
            // onReceiveResult is protected, so it is reached by reflection with the original code
            // and bundle.
            Runnable receive = () -> ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
                    ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                    ReflectionHelpers.ClassParameter.from(Bundle.class, resultData));
            if (handler != null)
                handler.post(receive);
            else
                receive.run();
        }
    }

    /**
     * A signed-in customer (with an address saved earlier, when named) at the given place opens
     * Settings -> My addresses, allowing location access when asked.
     */
    private void openAddresses(String phone, double lat, double lng, String saved) throws Exception {
        customerId = AppDriver.signIn(phone);
        // The earlier address uses the Infinite Loop data and the owner path "/customer/" + id.
        if (saved != null)
            api().addAddress(new AddUpdateAddressModel("/customer/" + customerId, saved, "1", "Infinite Loop",
                    "Cupertino", "CA", "United States", "95014", "37.3318", "-122.0312"), customerId).execute();
        LocationManager lm = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the fix is given, so the provider can deliver it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(5);
        // The fix carries current wall-clock and elapsed-realtime times.
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(here);
        dashboard = AppDriver.firstScreen();
        AppDriver.settle(dashboard);
        tap(R.id.rlSettings);
        // The first tap on rlAddress only asks for location permission. The shadow grants the
        // permissions asked for, the result is passed back with 0
        // (PackageManager.PERMISSION_GRANTED) for each, and a second tap opens the screen.
        tap(R.id.rlAddress);
        ShadowActivity.PermissionsRequest ask = shadowOf(dashboard).getLastRequestedPermission();
        shadowOf(AppDriver.app()).grantPermissions(ask.requestedPermissions);
        dashboard.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0, 0});
        tap(R.id.rlAddress);
    }

    /**
     * Waits like AppDriver.waitFor, but the address lookups asked for meanwhile all go to one running
     * lookup service, as they do on a phone while lookups queue up.
     */
    private void waitWithLookupsOn(FetchAddressIntentService lookups, BooleanSupplier condition) throws Exception {
        // The test gives up after 20 seconds of wall-clock time and fails with "timed out
        // waiting".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Idling the main looper runs posted work, including results delivered by
            // PostingResultReceiver.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowApplication app = shadowOf(AppDriver.app());
            // Every service intent started since the last pass is drained. Lookup intents go to
            // the shared instance with startId 1, and any other service gets a fresh instance per
            // intent.
            for (Intent i = app.getNextStartedService(); i != null; i = app.getNextStartedService()) {
                if (i.getComponent().getClassName().equals(FetchAddressIntentService.class.getName()))
                    lookups.onStartCommand(i, 0, 1);
                else
                    Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                            .create().startCommand(0, 1);
            }
            // The short sleep between checks gives work off the main thread time to finish.
            Thread.sleep(20);
        }
    }

    /** The map the pin sits on; the user pans it to move the pin. */
    private GoogleMap map() {
        // A one-element array lets the callback lambda hand the map back.
        final GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment fragment = (SupportMapFragment) ((FragmentActivity) dashboard).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getChildFragmentManager().findFragmentByTag("mapFragment");
        fragment.getMapAsync(m -> map[0] = m);
        // Idling the main looper delivers the getMapAsync callback, so map[0] is set before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** Types a name into the "Name This Address" dialog and presses OK. */
    private void name(String name) {
        // The latest dialog is taken to be the naming dialog opened by rlSelect.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edAddName)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        // Settling afterwards lets a save reach the list, or a refusal show its toast, before the
        // caller checks.
        AppDriver.settle(dashboard);
    }

    /** Opens row 0's options and picks an item (0 edit, 1 delete). */
    private void option(int item) {
        RecyclerView list = dashboard.findViewById(R.id.rvVehicleList);
        // The test waits until the list has a row whose options can be opened.
        AppDriver.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.rlOption).performClick();
        AppDriver.idle();
        TripFixture.pick(item);
        AppDriver.settle(dashboard);
    }

    private List<String> listTexts() {
        View list = dashboard.findViewById(R.id.rvVehicleList);
        // When the RecyclerView is absent, an empty list is returned, so callers can keep polling
        // with contains().
        return list == null ? new ArrayList<>() : AppDriver.texts(list);
    }

    private void tap(int id) {
        // Each tap is followed by settle, so the screen reached is ready before the next step.
        AppDriver.tap(dashboard, id);
        AppDriver.settle(dashboard);
    }

    private static NetworkService.NetworkAPI api() {
        return new NetworkService(AppDriver.app()).getAPI();
    }

    private List<BeansPickAddress> addresses() throws Exception {
        // The saved addresses are read from the back end, not from the screen.
        return api().getAddress(customerId).execute().body();
    }
}
