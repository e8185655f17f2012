package com.belronex.customer.dashboard;

import com.belronex.customer.AppDriver;
import com.belronex.customer.invite.AcceptBidModel;
import com.belronex.customer.mapaddress.AddUpdateAddressModel;
import com.belronex.customer.network.NetworkService;
import com.belronex.customer.newtrip.NewTripModel;
import com.belronex.customer.vehicledetail.NewVehicleModel;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import replacement.backend.BackendStore;

/**
 * Trips of one signed-in customer in Seattle, made as the app makes them (through its own
 * NetworkAPI), and moved on by a driver through the back end's store. Each new trip starts a day
 * after the one before.
 */
final class Trips {

    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final NetworkService.NetworkAPI api = new NetworkService(AppDriver.app()).getAPI();
    private final BackendStore store = AppDriver.backend.store();
    private final String customer, address, vehicle, driver;
    private int made;

    Trips(String customer) throws Exception {
        this.customer = customer;
        store.addServiceArea("Seattle", 47.61, -122.33, 50, 20, 60);
        address = id(api.addAddress(new AddUpdateAddressModel("/customer/" + customer, "Home", "1 Pine St", "",
                "Seattle", "WA", "US", "98101", "47.61", "-122.33"), customer).execute().body().string());
        vehicle = api.addVehicle(new NewVehicleModel("Civic", "C" + customer, "Automatic"), customer).execute().body().getId();
        driver = store.addDriver("Dan", "Driver", "+1555" + customer + "99", "ANDROID");
    }

    /** A pending four-hour trip; returns its id. */
    String pending() throws Exception {
        made++;
        Instant start = Instant.now().plus(Duration.ofDays(1 + made)).truncatedTo(ChronoUnit.HOURS);
        return id(api.createNewTrip(new NewTripModel(UTC.format(start), UTC.format(start.plus(Duration.ofHours(4))),
                "Gate code 42", "America/Los_Angeles", "PST", customer, address, vehicle)).execute().body().string());
    }

    /** A trip booked on the driver's $30/hr bid. */
    String booked() throws Exception {
        String trip = pending();
        String bid = store.placeBid(trip, driver, 30, 0.5, 2.0);
        api.acceptBid(new AcceptBidModel(bid, "fake-valid-nonce", null, null), trip).execute();
        return trip;
    }

    /** A booked trip the driver started and ended: it has an invoice. */
    String completed() throws Exception {
        String trip = booked();
        store.startTrip(trip);
        store.endTrip(trip);
        return trip;
    }

    private static String id(String json) {
        String key = json.contains("\"tripId\"") ? "tripId" : "id";
        return JsonParser.parseString(json).getAsJsonObject().get(key).getAsString();
    }
}
