package com.belronex.customer.pubnubloc;

import com.belronex.customer.AppDriver;
import com.belronex.customer.TripFixture;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The trip the chat and tracking tests start from: booked with a driver's bid and started by the driver. */
final class UnderwayTrip {

    private UnderwayTrip() {
    }

    /** Signs the customer in and returns the trip as the app receives it. */
    static JsonObject create(String phone) throws Exception {
        String tripId = TripFixture.pendingTrip(AppDriver.signIn(phone));
        TripFixture.bid(tripId, "Dan", 30);
        TripFixture.book(tripId, "Dan");
        AppDriver.backend.store().startTrip(tripId);
        return JsonParser.parseString(AppDriver.backend.store().tripJson(tripId)).getAsJsonObject();
    }
}
