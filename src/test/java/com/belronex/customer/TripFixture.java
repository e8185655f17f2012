package com.belronex.customer;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belronex.customer.bids.BidCostFragment;
import com.belronex.customer.invite.AcceptBidModel;
import com.belronex.customer.mapaddress.AddUpdateAddressModel;
import com.belronex.customer.model.BidInfo;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.newtrip.NewTripModel;
import com.belronex.customer.vehicledetail.NewVehicleModel;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

/**
 * A signed-in customer's trip made as the app makes it (address, vehicle and trip through the
 * app's own NetworkAPI), bids and bookings, the way from the app's start to a row of "My trips", and the
 * dialogs shown on the way.
 */
public final class TripFixture {

    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private static final Map<String, String[]> SAVED = new HashMap<>();
    private static int drivers;

    private TripFixture() {
    }

    /** A pending four-hour trip two days ahead in Seattle; returns its id. */
    public static String pendingTrip(String customerId) throws Exception {
        return trip(customerId, Duration.ofDays(2));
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

    /** The app started by the signed-in customer, on the dashboard's "My trips" once it lists n trips. */
    public static Activity dashboard(int n) {
        Activity splash = AppDriver.launch();
        AppDriver.advance(3000);
        Activity dashboard = AppDriver.next(splash);
        AppDriver.waitFor(() -> trips(dashboard).getAdapter() != null && trips(dashboard).getAdapter().getItemCount() == n);
        return dashboard;
    }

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
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From the trips list: the bids of the trip on row, then the bid on the Cost tab's bidRow chosen; returns the booking screen. */
    public static Activity choose(Activity dashboard, int row, int bidRow) {
        tap(dashboard, row, R.id.rlBids);
        Activity bids = AppDriver.next(dashboard);
        Fragment cost = null;
        for (Fragment f : ((AppCompatActivity) bids).getSupportFragmentManager().getFragments()) {
            cost = f instanceof BidCostFragment ? f : cost;
        }
        RecyclerView list = (RecyclerView) cost.getView().findViewById(R.id.rvBids);
        AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > bidRow);
        row(list, bidRow).findViewById(R.id.rlBackMain).performClick();
        cost.getView().findViewById(R.id.rlBottom).performClick();
        AppDriver.idle();
        return AppDriver.next(bids);
    }

    /** The texts of the dialog shown last (title, message, buttons). */
    public static String dialog() {
        return String.join("\n", AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    public static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        AppDriver.idle();
    }
}
