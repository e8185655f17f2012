package com.belronex.customer;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belronex.customer.bids.BidCostFragment;
import com.belronex.customer.dashboard.ActivityDashboard;
import com.belronex.customer.edittrip.EditTripModel;
import com.belronex.customer.invite.AcceptBidModel;
import com.belronex.customer.mapaddress.AddUpdateAddressModel;
import com.belronex.customer.model.BidInfo;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.newtrip.NewTripModel;
import com.belronex.customer.vehicledetail.NewVehicleModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import replacement.backend.BackendStore;

/**
 * A signed-in customer's trip made as the app makes it (address, vehicle and trip through the
 * app's own NetworkAPI), bids and bookings, and moved on by a driver through the back end's store;
 * the way from the app's start to the dashboard and a row of "My trips", and the dialogs shown on the way.
 */
public final class TripFixture {

    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static final Map<String, String[]> SAVED = new HashMap<>();
    private static final Map<String, Integer> PENDING = new HashMap<>();
    private static int drivers;

    private TripFixture() {
    }

    /**
     * A pending four-hour trip in Seattle, on the hour two days ahead, or a day after the one this
     * made for the customer before; returns its id.
     */
    public static String pendingTrip(String customerId) throws Exception {
        int before = PENDING.merge(customerId, 1, Integer::sum) - 1;
        return trip(customerId, Duration.ofDays(2 + before));
    }

    /** A pending trip booked on the $30/hour bid of driver Dan Driver, whose phone is driverPhone. */
    public static String bookedTrip(String customerId, String driverPhone) throws Exception {
        String tripId = pendingTrip(customerId);
        BackendStore store = AppDriver.backend.store();
        store.placeBid(tripId, store.addDriver("Dan", "Driver", driverPhone, "ANDROID"), 30, 0.5, 2.0);
        book(tripId, "Dan");
        return tripId;
    }

    /** A booked trip the driver started. */
    public static String startedTrip(String customerId, String driverPhone) throws Exception {
        String tripId = bookedTrip(customerId, driverPhone);
        AppDriver.backend.store().startTrip(tripId);
        return tripId;
    }

    /** A booked trip the driver started and ended: it has an invoice. */
    public static String completedTrip(String customerId, String driverPhone) throws Exception {
        String tripId = startedTrip(customerId, driverPhone);
        AppDriver.backend.store().endTrip(tripId);
        return tripId;
    }

    /** The customer asks for new details of the trip, as the edit screen sends them. */
    public static void askEdit(String customerId, String tripId, String details) throws Exception {
        EditTripModel edit = new EditTripModel();
        edit.setDetails(details);
        edit.setCustomerId(customerId);
        api().editTrip(tripId, edit).execute();
    }

    /** The trip as the back end hands it to the app. */
    public static JsonObject json(String tripId) {
        return JsonParser.parseString(AppDriver.backend.store().tripJson(tripId)).getAsJsonObject();
    }

    /** A pending four-hour trip in Seattle starting startIn from now (on the hour when a day or more ahead). */
    public static String trip(String customerId, Duration startIn) throws Exception {
        AppDriver.backend.store().addServiceArea("Seattle", 47.61, -122.33, 50, 20, 60);
        NetworkService.NetworkAPI api = api();
        String[] saved = SAVED.get(customerId);
        if (saved == null) {
            saved = new String[]{address(customerId, "Home", "1 Pine St", "Seattle", "WA", "47.61", "-122.33"),
                    api.addVehicle(new NewVehicleModel("Civic", "ABC123", "Automatic"), customerId).execute().body().getId()};
            SAVED.put(customerId, saved);
        }
        Instant start = Instant.now().plus(startIn);
        start = startIn.toDays() > 0 ? start.truncatedTo(ChronoUnit.HOURS) : start;
        return id(api.createNewTrip(new NewTripModel(UTC.format(start), UTC.format(start.plus(Duration.ofHours(4))), "Gate code 42",
                "America/Los_Angeles", "PST", customerId, saved[0], saved[1])).execute().body().string());
    }

    /** Saves an address for the customer as the address screens do; returns its id. */
    public static String address(String customerId, String name, String street, String city, String region, String lat,
                                 String lng) throws Exception {
        return id(api().addAddress(new AddUpdateAddressModel("/customer/" + customerId, name, street, "", city, region,
                "US", "10001", lat, lng), customerId).execute().body().string());
    }

    /** A new driver bids hourlyRate on the trip; returns the driver's id. */
    public static String bid(String tripId, String firstName, int hourlyRate) {
        String driver = AppDriver.backend.store().addDriver(firstName, "Ray", "+1555999" + (1000 + SAVED.size() * 100 + (++drivers)), "ANDROID");
        AppDriver.backend.store().placeBid(tripId, driver, hourlyRate, 0.5, 3.5);
        return driver;
    }

    /** The customer books the trip with the bid of the driver so named, paying as the app pays. */
    public static void book(String tripId, String driverFirstName) throws Exception {
        for (BidInfo b : api().getBidsList(tripId).execute().body().getBids()) {
            if (b.getDriverFirstName().equals(driverFirstName)) {
                api().acceptBid(new AcceptBidModel(b.getId(), "fake-valid-nonce", null, null), tripId).execute();
            }
        }
    }

    private static NetworkService.NetworkAPI api() {
        return new NetworkService(AppDriver.app()).getAPI();
    }

    private static String id(String json) {
        String key = json.contains("\"tripId\"") ? "tripId" : "id";
        return JsonParser.parseString(json).getAsJsonObject().get(key).getAsString();
    }

    /** The app started by the signed-in customer, on the dashboard once it has loaded the customer. */
    public static ActivityDashboard dashboard() {
        ActivityDashboard dashboard = (ActivityDashboard) AppDriver.firstScreen();
        AppDriver.waitFor(() -> dashboard.getSavedSettingsState() != null);
        return dashboard;
    }

    /** The app started by the signed-in customer, on the dashboard's "My trips" once it lists n trips. */
    public static Activity dashboard(int n) {
        Activity dashboard = AppDriver.firstScreen();
        AppDriver.waitFor(() -> trips(dashboard).getAdapter() != null && trips(dashboard).getAdapter().getItemCount() == n);
        return dashboard;
    }

    /** The app started by the signed-in customer, on Settings' "Trip history" once it lists n trips. */
    public static Activity tripHistory(int n) {
        Activity dashboard = AppDriver.firstScreen();
        AppDriver.tap(dashboard, R.id.rlSettings);
        AppDriver.tap(dashboard, R.id.rlTripHistory);
        AppDriver.waitFor(() -> trips(dashboard).getAdapter() != null && trips(dashboard).getAdapter().getItemCount() == n);
        return dashboard;
    }

    /** The list of trips the dashboard shows ("My trips", "Trip history"). */
    public static RecyclerView trips(Activity dashboard) {
        return (RecyclerView) dashboard.findViewById(R.id.rvAvailaibleTrips);
    }

    /** Taps the view viewId on row position of "My trips". */
    public static void tap(Activity dashboard, int position, int viewId) {
        row(trips(dashboard), position).findViewById(viewId).performClick();
        AppDriver.idle();
    }

    /** Row position of a list, laid out as on a phone screen. */
    public static View row(RecyclerView list, int position) {
        return layOut(list, 4000).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list laid out, height pixels high, on a phone screen 480 pixels wide; its rows are then bound. */
    public static RecyclerView layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    /** From the trips list: the bids of the trip on row, then the bid on the Cost tab's bidRow chosen; returns the booking screen. */
    public static Activity choose(Activity dashboard, int row, int bidRow) {
        tap(dashboard, row, R.id.rlBids);
        Activity bids = AppDriver.next(dashboard);
        Fragment cost = bidsTab(bids, BidCostFragment.class);
        RecyclerView list = (RecyclerView) cost.getView().findViewById(R.id.rvBids);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > bidRow);
        row(list, bidRow).findViewById(R.id.rlBackMain).performClick();
        cost.getView().findViewById(R.id.rlBottom).performClick();
        AppDriver.idle();
        return AppDriver.next(bids);
    }

    /** The tab of the bids screen that shows the bids in the given order (BidCostFragment...). */
    public static Fragment bidsTab(Activity bids, Class<? extends Fragment> type) {
        for (Fragment f : ((AppCompatActivity) bids).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The texts of the dialog shown last (title, message, buttons). */
    public static String dialog() {
        return String.join("\n", AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** Picks item of the list dialog shown last. */
    public static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        AppDriver.idle();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    public static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        AppDriver.idle();
    }
}
