// Replacement of the app's back end for running on loopback: the in-memory store behind
// BackendServer. It keeps customers, SMS passcodes, API keys, addresses, vehicles, drivers, trips,
// bids, change sets, invoices, promotions and credits, and computes every answer from them. The
// driver app's side (bids, starting and ending trips, edit decisions) and the setup a
// start or a test needs are public methods here; state changes a phone would be told about go to
// the PushSender hook.
package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public class BackendStore {

    /** Receives what a state change would push to a customer's phone. */
    public interface PushSender {
        void send(String customerId, Map<String, String> data);
    }

    /** Key of the event name (the value of an R.string.notification_* resource) in a pushed map. */
    public static final String EVENT = "event";
    /** Key of the text the notification would show. */
    public static final String MESSAGE = "message";

    static final String PENDING = "PENDING", BOOKED = "BOOKED", ACTIVE = "ACTIVE", UNDERWAY = "UNDERWAY",
            EXTENDED = "EXTENDED", COMPLETED = "COMPLETED", CANCELLED = "CANCELLED", EXPIRED = "EXPIRED";
    static final String CURRENCY = "USD", DUE_TO_EDIT = "CUSTOMER DUE TO EDIT", CREDIT = "REFERRAL_CREDIT", PROMOTION = "PROMOTION";
    static final int MIN_TRIP_MINUTES = 120, EDIT_ANSWER_MINUTES = 10, PASSCODE_MINUTES = 10;
    static final double REFERRAL_REWARD = 25, RELIST_COUPON = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);

    /** An HTTP answer: a status and a JsonElement, image bytes or nothing. */
    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** A refused request or driver action, with the HTTP status it answers. */
    public static final class Fail extends IllegalStateException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Customer {
        String id, phone, apiKey, firstName, lastName, email, referredBy, pushToken, pushType, appVersion, ratingState;
        JsonObject emergencyContact;
        byte[] photo;
        double credits;
        boolean referralRewarded;
        final List<String> feedback = new ArrayList<>();
    }

    static final class Address {
        String id, customerId, name, street1, street2, city, region, postalCode, country, latitude, longitude;
        boolean deleted;
    }

    static final class Vehicle {
        String id, customerId, name, plate, transmissionType;
        byte[] photo;
        boolean deleted;
    }

    static final class Driver {
        String id, firstName, lastName, smsNumber, deviceType;
        byte[] photo;
        final int[] stars = new int[5];
    }

    static final class Bid {
        String id, tripId, driverId;
        int hourlyRate;
        double extensionRate, distanceKm;
    }

    static final class Change {
        String start, end, details, timezone, timezoneCode;
        Address address;
        Vehicle vehicle;
        Instant submitted;
    }

    static final class Trip {
        String id, customerId, state, timezone, timezoneCode, start, end, actualStart, actualEnd, details, review,
                cancelledBy, expiryCoupon, invoiceId, driverId, discountId, paymentNonce;
        Integer customerRating;
        boolean wasRelisted;
        Address address;
        Vehicle vehicle;
        Bid bid;
        Change change;
        final List<Bid> bids = new ArrayList<>();
        int presenceRequests;
    }

    static final class Discount {
        String id, customerId, type, code, name;
        double amount;
        boolean used;
    }

    static final class Promotion {
        String code, name, owner;
        double amount;
        final Set<String> usedBy = new HashSet<>();
    }

    static final class Invoice {
        String id, tripId, discountType, promotionName;
        int hourlyRate;
        double extensionRate, regular, extension, discount, total;
        long bookedMinutes, extensionMinutes;
    }

    static final class Area {
        String name;
        double lat, lng, radiusKm;
        int minRate, maxRate;
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Object[]> outbox = new ArrayList<>();
    private long lastId = 1000;
    private PushSender pushSender;
    private Clock clock = Clock.systemUTC();
    private String latestVersion, minimumVersion, versionMessage, bannerImageUrl;
    private boolean criticalUpdate;
    private final List<String> versionBullets = new ArrayList<>();

    final Map<String, Customer> customers = new LinkedHashMap<>();
    final Map<String, String[]> passcodes = new LinkedHashMap<>();
    final Map<String, String> lastPasscodes = new LinkedHashMap<>();
    final Map<String, Address> addresses = new LinkedHashMap<>();
    final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Trip> trips = new LinkedHashMap<>();
    final Map<String, Discount> discounts = new LinkedHashMap<>();
    final Map<String, Promotion> promotions = new LinkedHashMap<>();
    final Map<String, Invoice> invoices = new LinkedHashMap<>();
    final List<Area> areas = new ArrayList<>();

    // ---------------------------------------------------------------- setup and readers (public)

    public synchronized void setPushSender(PushSender pushSender) {
        this.pushSender = pushSender;
    }

    /** The clock used for "now" (trip times, expiry, passcode lifetime). */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Addresses within radiusKm of (lat, lng) are served, at hourly rates from minRate to maxRate. */
    public synchronized void addServiceArea(String name, double lat, double lng, double radiusKm, int minRate, int maxRate) {
        Area a = new Area();
        a.name = name;
        a.lat = lat;
        a.lng = lng;
        a.radiusKm = radiusKm;
        a.minRate = minRate;
        a.maxRate = maxRate;
        areas.add(a);
    }

    /** A coupon code any customer can redeem once. */
    public synchronized void addPromotion(String code, String name, double amount) {
        Promotion p = new Promotion();
        p.code = code.toUpperCase(Locale.US);
        p.name = name;
        p.amount = amount;
        promotions.put(p.code, p);
    }

    public synchronized void addCredit(String customerId, double amount) {
        customer(customerId).credits += amount;
    }

    /** Versions below minimumSupported are retired; below latest an update is offered. */
    public synchronized void setAppVersion(String latest, String minimumSupported, boolean critical, String message,
                                           String bannerImageUrl, String... bullets) {
        latestVersion = latest;
        minimumVersion = minimumSupported;
        criticalUpdate = critical;
        versionMessage = message;
        this.bannerImageUrl = bannerImageUrl;
        versionBullets.clear();
        versionBullets.addAll(java.util.Arrays.asList(bullets));
    }

    /** The last passcode sent by SMS to this phone number, or null. */
    public synchronized String passcodeFor(String phone) {
        return lastPasscodes.get(phone);
    }

    public synchronized String customerIdFor(String phone) {
        for (Customer c : customers.values()) {
            if (c.phone.equals(phone)) return c.id;
        }
        return null;
    }

    public synchronized String apiKeyFor(String customerId) {
        return customer(customerId).apiKey;
    }

    /** The customer who referred this one, or null. */
    public synchronized String referrerOf(String customerId) {
        return customer(customerId).referredBy;
    }

    public synchronized double credits(String customerId) {
        return customer(customerId).credits;
    }

    public synchronized List<String> feedback(String customerId) {
        return new ArrayList<>(customer(customerId).feedback);
    }

    /** The push token the app last registered for this customer, or null. */
    public synchronized String pushToken(String customerId) {
        return customer(customerId).pushToken;
    }

    /** The last answer to the rate-this-app prompt, or null. */
    public synchronized String ratingState(String customerId) {
        return customer(customerId).ratingState;
    }

    public synchronized List<String> tripIds(String customerId) {
        List<String> ids = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.customerId.equals(customerId)) ids.add(t.id);
        }
        return ids;
    }

    public String tripState(String tripId) {
        return act(() -> trip(tripId).state);
    }

    /** The trip as the app receives it. */
    public String tripJson(String tripId) {
        return act(() -> tripJson(trip(tripId)).toString());
    }

    // ---------------------------------------------------------------- driver side (public)

    public String addDriver(String firstName, String lastName, String smsNumber, String deviceType) {
        return act(() -> {
            Driver d = new Driver();
            d.id = nextId();
            d.firstName = firstName;
            d.lastName = lastName;
            d.smsNumber = smsNumber;
            d.deviceType = deviceType;
            drivers.put(d.id, d);
            return d.id;
        });
    }

    public synchronized void setDriverPhoto(String driverId, byte[] jpeg) {
        driver(driverId).photo = jpeg;
    }

    /** A driver bids on a pending trip; extensionRate is dollars per minute past the booked end. */
    public String placeBid(String tripId, String driverId, int hourlyRate, double extensionRate, double distanceKm) {
        return act(() -> {
            Trip t = trip(tripId);
            Driver d = driver(driverId);
            if (!t.state.equals(PENDING)) throw new Fail(412, "trip " + tripId + " is " + t.state);
            for (Bid b : t.bids) {
                if (b.driverId.equals(driverId)) throw new Fail(409, "driver already bid on trip " + tripId);
            }
            Area a = area(t.address);
            if (a != null && (hourlyRate < a.minRate || hourlyRate > a.maxRate)) {
                throw new Fail(400, "hourly rate outside " + a.minRate + "-" + a.maxRate);
            }
            Bid b = new Bid();
            b.id = nextId();
            b.tripId = tripId;
            b.driverId = driverId;
            b.hourlyRate = hourlyRate;
            b.extensionRate = extensionRate;
            b.distanceKm = distanceKm;
            t.bids.add(b);
            JsonObject j = bidJson(b, t);
            push(t.customerId, "notification_trip_newbid", d.firstName + " bid $" + hourlyRate + "/hr on your trip",
                    "tripId", t.id, "bidId", b.id, "bookedHours", s(j, "bookedHours"), "bookedMinutes", s(j, "bookedMinutes"),
                    "driverFirstName", d.firstName, "driverLastName", d.lastName,
                    "completedTripCount", s(j, "completedTripCount"), "distanceFromStartLocation", s(j, "distanceFromStartLocation"),
                    "extensionRate", s(j, "extensionRate"), "scheduledStartTime", t.start,
                    "projectedTripCostAmount", j.getAsJsonObject("projectedTripCost").get("amount").getAsString(),
                    "projectedTripCostCurrency", CURRENCY, "hourlyRate", String.valueOf(hourlyRate),
                    "driverImageUrl", driverImageUrl(d), "driverRating", s(j, "driverRating"));
            return b.id;
        });
    }

    public void withdrawBid(String bidId) {
        act(() -> {
            for (Trip t : trips.values()) {
                for (Bid b : t.bids) {
                    if (b.id.equals(bidId)) {
                        t.bids.remove(b);
                        push(t.customerId, "notification_trip_deletedbid", "A driver withdrew a bid", "tripId", t.id, "bidId", bidId);
                        return null;
                    }
                }
            }
            throw new Fail(404, "no open bid " + bidId);
        });
    }

    /** The driver is on the way: BOOKED becomes ACTIVE. */
    public void activateTrip(String tripId) {
        driverMove(tripId, ACTIVE, "Your driver is on the way", BOOKED);
    }

    public void startTrip(String tripId) {
        driverMove(tripId, UNDERWAY, "Your trip has started", BOOKED, ACTIVE);
    }

    /** The trip runs past its booked end. */
    public void extendTrip(String tripId) {
        driverMove(tripId, EXTENDED, "Your trip was extended", UNDERWAY);
    }

    public void endTrip(String tripId) {
        act(() -> {
            Trip t = trip(tripId);
            needState(t, UNDERWAY, EXTENDED);
            complete(t);
            return null;
        });
    }

    public void acceptEdit(String tripId) {
        act(() -> {
            Trip t = trip(tripId);
            if (t.change == null) throw new Fail(404, "no pending edit on " + tripId);
            apply(t, t.change);
            t.change = null;
            push(t.customerId, "notification_trip_updated", "Your driver accepted your trip edit",
                    "info_bundle_gcm_trip", t.id, "info_bundle_tripid", t.id);
            return null;
        });
    }

    /** The driver refuses a pending edit: the booking is cancelled and the edited trip relisted. */
    public String rejectEdit(String tripId, String message) {
        return act(() -> relist(trip(tripId), false, message));
    }

    // ---------------------------------------------------------------- operator's console (public)

    /** Pushes a promotion to the customer's phone; imageUrl is the banner image. */
    public void sendPromotion(String customerId, String header, String subheader, String description, String code,
                              String imageUrl) {
        act(() -> {
            push(customer(customerId).id, "info_bundle_promotion", header, "info_bundle_promotion_header", header,
                    "info_bundle_promotion_subheader", subheader, "info_bundle_promotion_description", description,
                    "info_bundle_promotion_code", code, "info_bundle_promotion_url", imageUrl);
            return null;
        });
    }

    /** Pushes a message from the operator to the customer's phone. */
    public void sendAdminMessage(String customerId, String header, String description) {
        act(() -> {
            push(customer(customerId).id, "info_bundle_admin", header, "info_bundle_admin_header", header,
                    "info_bundle_admin_description", description);
            return null;
        });
    }

    /** Asks the customer to rate the app; the answer comes back as the rating state. */
    public void requestAppRating(String customerId) {
        act(() -> {
            push(customer(customerId).id, "notification_rating_request", "Enjoying the app? Rate it");
            return null;
        });
    }

    // ---------------------------------------------------------------- plumbing

    <T> T act(Supplier<T> work) {
        try {
            synchronized (this) {
                tick();
                return work.get();
            }
        } finally {
            flush();
        }
    }

    private void flush() {
        List<Object[]> out;
        PushSender sender;
        synchronized (this) {
            out = new ArrayList<>(outbox);
            outbox.clear();
            sender = pushSender;
        }
        for (Object[] p : out) {
            @SuppressWarnings("unchecked")
            Map<String, String> data = (Map<String, String>) p[1];
            System.out.println("[backend] push to customer " + p[0] + ": " + data);
            if (sender != null) sender.send((String) p[0], data);
        }
    }

    private void push(String customerId, String event, String message, String... keysAndValues) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put(EVENT, event);
        if (message != null) data.put(MESSAGE, message);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        outbox.add(new Object[]{customerId, data});
    }

    /** Time-driven changes: pending trips past their start expire, unanswered edits lapse. */
    private void tick() {
        Instant now = clock.instant();
        for (String k : new ArrayList<>(passcodes.keySet())) {
            if (now.isAfter(Instant.parse(passcodes.get(k)[1]))) passcodes.remove(k);
        }
        for (Trip t : new ArrayList<>(trips.values())) {
            if (t.state.equals(PENDING) && !now.isBefore(time(t.start))) {
                t.state = EXPIRED;
                t.bids.clear();
                releaseDiscount(t);
                if (t.wasRelisted) {
                    Promotion p = new Promotion();
                    p.code = "RELIST" + randomDigits(6);
                    p.name = "Relisted trip coupon";
                    p.amount = RELIST_COUPON;
                    p.owner = t.customerId;
                    promotions.put(p.code, p);
                    t.expiryCoupon = p.code;
                }
            } else if (t.state.equals(BOOKED) && t.change != null
                    && now.isAfter(t.change.submitted.plus(Duration.ofMinutes(EDIT_ANSWER_MINUTES)))) {
                relist(t, true, "Your driver did not answer your edit in time, so your trip was relisted.");
            }
        }
    }

    String nextId() {
        return String.valueOf(++lastId);
    }

    private String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    Instant now() {
        return clock.instant();
    }

    static Instant time(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        String v = s.trim();
        try {
            return OffsetDateTime.parse(v).toInstant();
        } catch (RuntimeException e) {
            try {
                return Instant.parse(v + "Z");
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    static String fmt(Instant i) {
        return i == null ? null : TIME.format(i);
    }

    static long minutes(String from, String to) {
        return Duration.between(time(from), time(to)).toMinutes();
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static JsonObject amount(double v) {
        return obj("amount", money(v), "currency", CURRENCY);
    }

    /** A JSON object from name/value pairs; null values are left out, as Gson does. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    /** The first present value among names, as a string (request field names the app may vary). */
    static String str(JsonObject o, String... names) {
        if (o == null) return null;
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    private static String s(JsonObject o, String name) {
        return str(o, name);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    Customer customer(String id) {
        Customer c = id == null ? null : customers.get(id);
        if (c == null) throw new Fail(404, "no customer " + id);
        return c;
    }

    Trip trip(String id) {
        Trip t = id == null ? null : trips.get(id);
        if (t == null) throw new Fail(404, "no trip " + id);
        return t;
    }

    private Driver driver(String id) {
        Driver d = id == null ? null : drivers.get(id);
        if (d == null) throw new Fail(404, "no driver " + id);
        return d;
    }

    private static void needState(Trip t, String... states) {
        for (String s : states) {
            if (t.state.equals(s)) return;
        }
        throw new Fail(412, "trip " + t.id + " is " + t.state);
    }

    private void driverMove(String tripId, String to, String message, String... from) {
        act(() -> {
            Trip t = trip(tripId);
            needState(t, from);
            t.state = to;
            if (to.equals(UNDERWAY)) t.actualStart = fmt(now());
            push(t.customerId, "notification_trip_updated", message, "info_bundle_gcm_trip", t.id, "info_bundle_tripid", t.id);
            return null;
        });
    }

    Area area(Address a) {
        double lat, lng;
        try {
            lat = Double.parseDouble(a.latitude);
            lng = Double.parseDouble(a.longitude);
        } catch (RuntimeException e) {
            return null;
        }
        for (Area area : areas) {
            if (distanceKm(lat, lng, area.lat, area.lng) <= area.radiusKm) return area;
        }
        return null;
    }

    // ---------------------------------------------------------------- JSON views

    static String customerImageUrl(Customer c) {
        return c.photo == null ? null : "/api/v2/rest/customers/" + c.id + "/photo";
    }

    static String driverImageUrl(Driver d) {
        return "/api/v2/rest/drivers/" + d.id + "/photo.jpg";
    }

    static JsonObject addressJson(Address a) {
        return a == null ? null : obj("id", a.id, "name", a.name, "street1", a.street1,
                "street2", a.street2 == null ? "" : a.street2, "city", a.city, "region", a.region,
                "postalCode", a.postalCode, "country", a.country, "latitude", a.latitude, "longitude", a.longitude);
    }

    static JsonObject vehicleJson(Vehicle v) {
        return v == null ? null : obj("id", v.id, "name", v.name, "plate", v.plate,
                "vehicleImageUrl", "/api/v2/rest/vehicles/" + v.id + "/photo", "transmissionType", v.transmissionType);
    }

    static double average(Driver d) {
        int n = 0, sum = 0;
        for (int i = 0; i < 5; i++) {
            n += d.stars[i];
            sum += d.stars[i] * (i + 1);
        }
        return n == 0 ? 0 : (double) sum / n;
    }

    JsonObject driverJson(Driver d) {
        return obj("id", d.id, "firstName", d.firstName, "lastName", d.lastName,
                "averageStarRating", String.format(Locale.US, "%.1f", average(d)), "driverImageUrl", driverImageUrl(d),
                "device", obj("smsNumber", d.smsNumber, "type", d.deviceType),
                "oneStarRatingCount", d.stars[0], "twoStarRatingCount", d.stars[1], "threeStarRatingCount", d.stars[2],
                "fourStarRatingCount", d.stars[3], "fiveStarRatingCount", d.stars[4]);
    }

    private int completedTrips(String driverId, String customerId) {
        int n = 0;
        for (Trip t : trips.values()) {
            if (driverId.equals(t.driverId) && t.state.equals(COMPLETED)
                    && (customerId == null || customerId.equals(t.customerId))) n++;
        }
        return n;
    }

    JsonObject bidJson(Bid b, Trip t) {
        Driver d = drivers.get(b.driverId);
        long booked = minutes(t.start, t.end);
        return obj("id", b.id, "tripId", t.id, "driverFirstName", d.firstName, "driverLastName", d.lastName,
                "driverImageUrl", driverImageUrl(d), "timezone", t.timezone,
                "bookedHours", String.valueOf(booked / 60), "bookedMinutes", String.valueOf(booked % 60),
                "extensionRate", money(b.extensionRate), "scheduledStartTime", t.start, "hourlyRate", b.hourlyRate,
                "completedTripCount", completedTrips(d.id, null),
                "tripsWithCustomerCount", completedTrips(d.id, t.customerId),
                "distanceFromStartLocation", Math.round(b.distanceKm * 10) / 10.0, "driverRating", average(d),
                "projectedTripCost", amount(b.hourlyRate * booked / 60.0));
    }

    JsonObject tripJson(Trip t) {
        Customer c = customers.get(t.customerId);
        Invoice inv = t.invoiceId == null ? null : invoices.get(t.invoiceId);
        Discount d = t.discountId == null ? null : discounts.get(t.discountId);
        JsonObject change = null;
        if (t.change != null) {
            change = obj("scheduledStartTime", t.change.start, "scheduledEndTime", t.change.end, "details", t.change.details,
                    "address", addressJson(t.change.address), "vehicle", vehicleJson(t.change.vehicle), "accepted", false);
        }
        JsonObject customer = obj("id", c.id, "firstName", c.firstName, "lastName", c.lastName,
                "customerImageUrl", customerImageUrl(c), "emergencyContact", c.emergencyContact,
                "device", obj("smsNumber", c.phone, "pushToken", c.pushToken));
        return obj("tripId", t.id, "state", t.state, "timezone", t.timezone, "timezoneCode", t.timezoneCode,
                "scheduledStartTime", t.start, "scheduledEndTime", t.end,
                "actualStartTime", t.actualStart, "actualEndTime", t.actualEnd, "details", t.details, "review", t.review,
                "customerRating", t.customerRating == null ? null : String.valueOf(t.customerRating),
                "hasBeenRated", String.valueOf(t.customerRating != null), "invoiceId", t.invoiceId,
                "cancelledBy", t.cancelledBy, "wasRelisted", String.valueOf(t.wasRelisted), "expiryCoupon", t.expiryCoupon,
                "chatChannelName", "chat-" + t.id, "geolocationChannelName", "geo-" + t.id,
                "bidCount", String.valueOf(t.bids.size()), "unreadCount", 0, "pickupAddress", addressJson(t.address),
                "changeSet", change, "total", inv == null ? null : amount(inv.total),
                "discount", d == null ? null : obj("id", d.id, "type", d.type, "code", d.code, "amount", amount(d.amount)),
                "driver", t.driverId == null ? null : driverJson(drivers.get(t.driverId)), "customer", customer,
                "vehicle", vehicleJson(t.vehicle), "bid", t.bid == null ? null : bidJson(t.bid, t));
    }

    private static String duration(long minutes) {
        return (minutes / 60) + " hr " + (minutes % 60) + " min";
    }

    JsonObject ratingJson(Trip t) {
        Driver d = drivers.get(t.driverId);
        Invoice inv = t.invoiceId == null ? null : invoices.get(t.invoiceId);
        long mins = t.actualStart != null && t.actualEnd != null ? minutes(t.actualStart, t.actualEnd) : minutes(t.start, t.end);
        return obj("driverName", d.firstName + " " + d.lastName,
                "tripCost", money(inv != null ? inv.total : t.bid.hourlyRate * minutes(t.start, t.end) / 60.0),
                "tripDuration", duration(mins), "driverImageUrl", driverImageUrl(d),
                "driverRating", d.stars[0] + d.stars[1] + d.stars[2] + d.stars[3] + d.stars[4] == 0 ? null
                        : String.format(Locale.US, "%.1f", average(d)),
                "review", t.review, "trip", t.id, "driverId", d.id);
    }

    // ---------------------------------------------------------------- trip life cycle

    private void complete(Trip t) {
        t.actualEnd = fmt(now());
        if (t.actualStart == null) t.actualStart = t.actualEnd;
        t.state = COMPLETED;
        bill(t, false);
        JsonObject r = ratingJson(t);
        push(t.customerId, "notification_trip_ended", "Your trip has ended. Rate your driver",
                "tripId", t.id, "driverName", s(r, "driverName"), "tripCost", s(r, "tripCost"),
                "tripDuration", s(r, "tripDuration"), "driverImageUrl", s(r, "driverImageUrl"),
                "driverRating", s(r, "driverRating"), "trip", t.id, "driverId", t.driverId);
        Customer c = customers.get(t.customerId);
        if (c.referredBy != null && !c.referralRewarded && customers.containsKey(c.referredBy)) {
            c.referralRewarded = true;
            customers.get(c.referredBy).credits += REFERRAL_REWARD;
            push(c.referredBy, "notification_trip_referred_completed",
                    c.firstName + " completed a first trip: you earned $" + money(REFERRAL_REWARD),
                    "info_bundle_customer_fname", c.firstName,
                    "info_bundle_customer_imgurl", c.photo == null ? "" : customerImageUrl(c).substring(1));
        }
    }

    /** Makes the trip's invoice: the booked fare plus extension, less any discount (or a late-cancel fee). */
    private void bill(Trip t, boolean cancelFee) {
        Invoice i = new Invoice();
        i.id = nextId();
        i.tripId = t.id;
        i.hourlyRate = t.bid.hourlyRate;
        i.extensionRate = t.bid.extensionRate;
        i.bookedMinutes = minutes(t.start, t.end);
        if (cancelFee) {
            i.regular = i.hourlyRate;
            releaseDiscount(t);
        } else {
            i.regular = i.hourlyRate * i.bookedMinutes / 60.0;
            i.extensionMinutes = Math.max(0, minutes(t.end, t.actualEnd));
            i.extension = i.extensionRate * i.extensionMinutes;
            Discount d = t.discountId == null ? null : discounts.get(t.discountId);
            if (d != null) {
                i.discount = Math.min(d.amount, i.regular + i.extension);
                i.discountType = d.type;
                i.promotionName = d.name;
                if (d.type.equals(CREDIT)) customers.get(t.customerId).credits += d.amount - i.discount;
            }
        }
        i.total = i.regular + i.extension - i.discount;
        invoices.put(i.id, i);
        t.invoiceId = i.id;
    }

    private void releaseDiscount(Trip t) {
        Discount d = t.discountId == null ? null : discounts.get(t.discountId);
        if (d == null) return;
        d.used = false;
        if (d.type.equals(CREDIT)) customers.get(t.customerId).credits += d.amount;
        else if (promotions.containsKey(d.code)) promotions.get(d.code).usedBy.remove(t.customerId);
        t.discountId = null;
    }

    private void apply(Trip t, Change c) {
        if (c.start != null) t.start = c.start;
        if (c.end != null) t.end = c.end;
        if (c.details != null) t.details = c.details;
        if (c.address != null) {
            t.address = c.address;
            if (c.timezone != null) t.timezone = c.timezone;
            if (c.timezoneCode != null) t.timezoneCode = c.timezoneCode;
        }
        if (c.vehicle != null) t.vehicle = c.vehicle;
    }

    private String relist(Trip old, boolean ignored, String message) {
        if (old.change == null || !old.state.equals(BOOKED)) throw new Fail(412, "no pending edit on " + old.id);
        Trip t = new Trip();
        t.id = nextId();
        t.customerId = old.customerId;
        t.state = PENDING;
        t.timezone = old.timezone;
        t.timezoneCode = old.timezoneCode;
        t.start = old.start;
        t.end = old.end;
        t.details = old.details;
        t.address = old.address;
        t.vehicle = old.vehicle;
        t.wasRelisted = true;
        apply(t, old.change);
        trips.put(t.id, t);
        releaseDiscount(old);
        old.change = null;
        old.state = CANCELLED;
        old.cancelledBy = DUE_TO_EDIT;
        old.wasRelisted = true;
        String msg = message != null ? message : "Your driver could not accept your edit, so your trip was relisted.";
        push(old.customerId, ignored ? "notification_trip_editignored" : "notification_trip_editrejected", msg,
                "info_bundle_gcm_trip", old.id, "info_bundle_gcm_user_msg", msg);
        push(old.customerId, "notification_trip_updated", "Your trip was relisted",
                "info_bundle_gcm_trip", t.id, "info_bundle_old_trip", old.id, "info_bundle_tripid", t.id);
        return t.id;
    }

    // ---------------------------------------------------------------- the app's calls

    Reply ok(Object body) {
        return new Reply(200, body);
    }

    String customerIdForKey(String apiKey) {
        for (Customer c : customers.values()) {
            if (c.apiKey.equals(apiKey)) return c.id;
        }
        return null;
    }

    Reply sendPasscode(JsonObject body) {
        String phone = str(body, "subject");
        if (phone == null || !phone.matches("\\+\\d{7,15}")) throw new Fail(400, "subject must be +<digits>");
        String code = randomDigits(6);
        passcodes.put(phone, new String[]{code, now().plus(Duration.ofMinutes(PASSCODE_MINUTES)).toString()});
        lastPasscodes.put(phone, code);
        // In this stub the passcode is only printed to standard output and kept for passcodeFor;
        // no SMS is sent, whereas the back end it stands in for texts the code to the phone.
        System.out.println("[backend] SMS to " + phone + ": Your Belronex code is " + code);
        return new Reply(204, null);
    }

    Reply verifyPasscode(JsonObject body) {
        String phone = str(body, "subject"), code = str(body, "code");
        String[] sent = phone == null ? null : passcodes.get(phone);
        if (sent == null || code == null || !sent[0].equals(code.trim())) return ok(obj("error", "wrong or expired code"));
        passcodes.remove(phone);
        String id = customerIdFor(phone);
        if (id == null) {
            Customer c = new Customer();
            c.id = nextId();
            c.phone = phone;
            byte[] key = new byte[16];
            random.nextBytes(key);
            StringBuilder hex = new StringBuilder();
            for (byte b : key) hex.append(String.format("%02x", b));
            c.apiKey = hex.toString();
            customers.put(c.id, c);
            id = c.id;
        }
        Customer c = customers.get(id);
        return ok(obj("url", "/api/v2/rest/customers/" + id, "userId", id, "apiKey", c.apiKey));
    }

    Reply referredBy(String customerId, String referrerKey) {
        Customer c = customer(customerId);
        String referrer = customerIdForKey(referrerKey);
        if (referrer == null) throw new Fail(404, "unknown referrer");
        if (referrer.equals(customerId)) throw new Fail(400, "cannot refer yourself");
        if (c.referredBy != null && !c.referredBy.equals(referrer)) throw new Fail(409, "already referred");
        if (c.referredBy == null) {
            c.referredBy = referrer;
            push(referrer, "notification_trip_referred_installed", "A friend you invited joined",
                    "info_bundle_customer_fname", c.firstName);
        }
        return ok(null);
    }

    private void setNames(Customer c, JsonObject body, boolean required) {
        String first = str(body, "firstName", "fname"), last = str(body, "lastName", "lname"),
                email = str(body, "emailAddress", "email");
        if (required && (empty(first) || empty(last) || empty(email))) throw new Fail(400, "first, last name and email needed");
        if (email != null && !email.contains("@")) throw new Fail(400, "bad email");
        if (!empty(first)) c.firstName = first.trim();
        if (!empty(last)) c.lastName = last.trim();
        if (!empty(email)) c.email = email.trim();
    }

    Reply completeRegistration(String customerId, JsonObject body) {
        setNames(customer(customerId), body, true);
        return ok(null);
    }

    Reply registerPush(String customerId, JsonObject body) {
        Customer c = customer(customerId);
        if (empty(str(body, "pushToken"))) throw new Fail(400, "pushToken needed");
        c.pushToken = str(body, "pushToken");
        c.pushType = str(body, "type");
        return new Reply(204, null);
    }

    Reply customerInfo(String customerId) {
        Customer c = customer(customerId);
        int referred = 0, completed = 0;
        for (Customer o : customers.values()) {
            if (c.id.equals(o.referredBy)) {
                referred++;
                if (o.referralRewarded) completed++;
            }
        }
        return ok(obj("firstName", c.firstName, "lastName", c.lastName, "emailAddress", c.email, "apiKey", c.apiKey,
                "averageStarRating", "0.0", "customerImageUrl", customerImageUrl(c), "emergencyContact", c.emergencyContact,
                "referreeCount", String.valueOf(referred), "referredTripsCompleted", String.valueOf(completed)));
    }

    Reply updateCustomer(String customerId, JsonObject body) {
        Customer c = customer(customerId);
        JsonElement ec = body.get("emergencyContact");
        if (ec != null && ec.isJsonObject()) {
            JsonObject in = ec.getAsJsonObject();
            String first = str(in, "firstName"), last = str(in, "lastName"), email = str(in, "emailAddress", "email");
            if (empty(first) || empty(last) || empty(email)) throw new Fail(400, "contact needs names and email");
            c.emergencyContact = obj("firstName", first, "lastName", last, "emailAddress", email,
                    "phoneNumber", str(in, "phoneNumber", "phone"));
        }
        setNames(c, body, false);
        return ok(null);
    }

    Reply storePhoto(String customerId, byte[] photo) {
        if (photo == null || photo.length == 0) throw new Fail(400, "no photo part");
        customer(customerId).photo = photo;
        return new Reply(201, null);
    }

    Reply photo(byte[] photo) {
        if (photo == null) throw new Fail(404, "no photo");
        return ok(photo);
    }

    Reply customerPhoto(String customerId) {
        return photo(customer(customerId).photo);
    }

    Reply driverPhoto(String driverId) {
        return photo(driver(driverId).photo);
    }

    Reply vehiclePhoto(String vehicleId) {
        return photo(vehicle(null, vehicleId).photo);
    }

    Reply addresses(String customerId) {
        JsonArray list = new JsonArray();
        for (Address a : addresses.values()) {
            if (a.customerId.equals(customerId) && !a.deleted) list.add(addressJson(a));
        }
        return ok(list);
    }

    private Address address(String customerId, String addressId) {
        Address a = addressId == null ? null : addresses.get(addressId);
        if (a == null || a.deleted) throw new Fail(404, "no address " + addressId);
        if (customerId != null && !a.customerId.equals(customerId)) throw new Fail(403, "not your address");
        return a;
    }

    private static void fillAddress(Address a, JsonObject body) {
        String name = str(body, "name"), lat = str(body, "latitude"), lng = str(body, "longitude");
        if (empty(name)) throw new Fail(400, "address name needed");
        try {
            Double.parseDouble(lat);
            Double.parseDouble(lng);
        } catch (RuntimeException e) {
            throw new Fail(400, "latitude and longitude needed");
        }
        a.name = name.trim();
        a.street1 = str(body, "street1");
        a.street2 = str(body, "street2");
        a.city = str(body, "city");
        a.region = str(body, "region");
        a.postalCode = str(body, "postalCode");
        a.country = str(body, "country");
        a.latitude = lat;
        a.longitude = lng;
    }

    Reply addAddress(String customerId, JsonObject body) {
        Address a = new Address();
        fillAddress(a, body);
        a.id = nextId();
        a.customerId = customer(customerId).id;
        addresses.put(a.id, a);
        return new Reply(201, addressJson(a));
    }

    Reply updateAddress(String customerId, String addressId, JsonObject body) {
        Address old = address(customerId, addressId), a = new Address();
        fillAddress(a, body);
        a.id = old.id;
        a.customerId = old.customerId;
        addresses.put(a.id, a); // trips keep the copy they were booked with
        return ok(addressJson(a));
    }

    Reply deleteAddress(String customerId, String addressId) {
        address(customerId, addressId).deleted = true;
        return ok(null);
    }

    Reply rateConfig(String customerId, String addressId) {
        Area a = area(address(customerId, addressId));
        if (a == null) throw new Fail(406, "this place is not served");
        return ok(obj("minimumHourlyRate", a.minRate, "maximumHourlyRate", a.maxRate,
                "suggestedHourlyRate", (a.minRate + a.maxRate) / 2));
    }

    Reply vehiclesOf(String customerId) {
        JsonArray list = new JsonArray();
        for (Vehicle v : vehicles.values()) {
            if (v.customerId.equals(customerId) && !v.deleted) list.add(vehicleJson(v));
        }
        return ok(list);
    }

    private Vehicle vehicle(String customerId, String vehicleId) {
        Vehicle v = vehicleId == null ? null : vehicles.get(vehicleId);
        if (v == null || v.deleted) throw new Fail(404, "no vehicle " + vehicleId);
        if (customerId != null && !v.customerId.equals(customerId)) throw new Fail(403, "not your vehicle");
        return v;
    }

    private JsonObject addedVehicle(Vehicle v) {
        JsonObject j = vehicleJson(v);
        j.addProperty("customerId", v.customerId);
        j.addProperty("deletedByCustomer", "false");
        return j;
    }

    private void fillVehicle(Vehicle v, JsonObject body) {
        String name = str(body, "name"), plate = str(body, "plate");
        if (empty(name) || empty(plate)) throw new Fail(400, "name and plate needed");
        for (Vehicle o : vehicles.values()) {
            if (o != v && !o.id.equals(v.id) && !o.deleted && o.customerId.equals(v.customerId) && o.plate.equalsIgnoreCase(plate.trim())) {
                throw new Fail(409, "plate already saved");
            }
        }
        v.name = name.trim();
        v.plate = plate.trim();
        v.transmissionType = str(body, "transmissionType");
    }

    Reply addVehicle(String customerId, JsonObject body) {
        Vehicle v = new Vehicle();
        v.customerId = customer(customerId).id;
        fillVehicle(v, body);
        v.id = nextId();
        vehicles.put(v.id, v);
        return new Reply(201, addedVehicle(v));
    }

    Reply updateVehicle(String customerId, String vehicleId, JsonObject body) {
        Vehicle old = vehicle(customerId, vehicleId), v = new Vehicle();
        v.id = old.id;
        v.customerId = old.customerId;
        v.photo = old.photo;
        fillVehicle(v, body);
        vehicles.put(v.id, v); // trips keep the copy they were booked with
        return ok(addedVehicle(v));
    }

    Reply deleteVehicle(String customerId, String vehicleId) {
        vehicle(customerId, vehicleId).deleted = true;
        return ok(null);
    }

    Reply storeVehiclePhoto(String customerId, String vehicleId, byte[] photo) {
        if (photo == null || photo.length == 0) throw new Fail(400, "no photo part");
        vehicle(customerId, vehicleId).photo = photo;
        return new Reply(201, null);
    }

    /** Trip times: the start in the future, at least two hours long. */
    private Instant[] window(String start, String end) {
        Instant s = time(start), e = time(end);
        if (s == null || e == null) throw new Fail(400, "scheduledStartTime and scheduledEndTime needed");
        if (!s.isAfter(now())) throw new Fail(400, "the start has passed");
        if (Duration.between(s, e).toMinutes() < MIN_TRIP_MINUTES) throw new Fail(400, "a trip lasts two hours or more");
        return new Instant[]{s, e};
    }

    Reply createTrip(String customerId, JsonObject body) {
        String sent = str(body, "customerId");
        if (!empty(sent) && !sent.equals(customerId)) throw new Fail(403, "not your customer id");
        Address a = address(customerId, str(body, "addressId"));
        Vehicle v = vehicle(customerId, str(body, "vehicleId"));
        Instant[] w = window(str(body, "scheduledStartTime"), str(body, "scheduledEndTime"));
        if (empty(str(body, "timezone"))) throw new Fail(400, "timezone needed");
        if (area(a) == null) throw new Fail(406, "this place is not served");
        Trip t = new Trip();
        t.id = nextId();
        t.customerId = customerId;
        t.state = PENDING;
        t.start = fmt(w[0]);
        t.end = fmt(w[1]);
        t.timezone = str(body, "timezone");
        t.timezoneCode = str(body, "timezoneCode");
        t.details = str(body, "details");
        t.address = a;
        t.vehicle = v;
        trips.put(t.id, t);
        return new Reply(201, tripJson(t));
    }

    Trip ownTrip(String customerId, String tripId) {
        Trip t = trip(tripId);
        if (!t.customerId.equals(customerId)) throw new Fail(403, "not your trip");
        return t;
    }

    Reply tripInfo(String customerId, String tripId) {
        Trip t = ownTrip(customerId, tripId);
        if (t.state.equals(CANCELLED) && DUE_TO_EDIT.equals(t.cancelledBy)) throw new Fail(403, "trip edit rejected");
        return ok(tripJson(t));
    }

    Reply currentTrips(String customerId) {
        customer(customerId);
        List<Trip> list = new ArrayList<>();
        Instant hourAgo = now().minus(Duration.ofHours(1));
        for (Trip t : trips.values()) {
            boolean open = t.state.equals(PENDING) || t.state.equals(BOOKED) || t.state.equals(ACTIVE)
                    || t.state.equals(UNDERWAY) || t.state.equals(EXTENDED);
            boolean justEnded = t.state.equals(COMPLETED) && time(t.actualEnd).isAfter(hourAgo);
            if (t.customerId.equals(customerId) && (open || justEnded)) list.add(t);
        }
        list.sort((x, y) -> x.start.compareTo(y.start));
        JsonArray out = new JsonArray();
        for (Trip t : list) out.add(tripJson(t));
        return ok(out);
    }

    Reply pastTrips(String customerId, int page, int size) {
        customer(customerId);
        if (page < 0 || size < 1) throw new Fail(400, "bad page");
        List<Trip> list = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.customerId.equals(customerId) && (t.state.equals(COMPLETED) || t.state.equals(CANCELLED)
                    || t.state.equals(EXPIRED) || t.state.equals("REJECTED"))) list.add(t);
        }
        list.sort((x, y) -> y.start.compareTo(x.start));
        JsonArray content = new JsonArray();
        for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) content.add(tripJson(list.get(i)));
        int pages = (list.size() + size - 1) / size;
        return ok(obj("content", content, "totalElements", list.size(), "totalPages", pages, "size", size,
                "number", page, "first", page == 0, "last", page >= pages - 1));
    }

    Reply updateTripState(String customerId, String tripId, JsonObject body) {
        Trip t = ownTrip(customerId, tripId);
        String state = str(body, "state");
        if ("PRESENCE_REQUESTED".equals(state)) {
            needState(t, ACTIVE, UNDERWAY, EXTENDED);
            t.presenceRequests++;
            // Here the presence request is only counted and printed; nothing reaches the driver,
            // whereas the real back end passes the request on to the driver.
            System.out.println("[backend] trip " + t.id + ": customer asks driver " + t.driverId + " to come online");
        } else if (CANCELLED.equals(state)) {
            needState(t, PENDING, BOOKED, ACTIVE);
            boolean late = t.bid != null && Duration.between(now(), time(t.start)).toMinutes() < MIN_TRIP_MINUTES;
            t.state = CANCELLED;
            t.cancelledBy = empty(str(body, "cancelledBy")) ? "CUSTOMER" : str(body, "cancelledBy");
            t.bids.clear();
            t.change = null;
            if (late) bill(t, true);
            else releaseDiscount(t);
        } else if (COMPLETED.equals(state)) {
            needState(t, UNDERWAY, EXTENDED);
            complete(t);
        } else {
            throw new Fail(400, "unknown state " + state);
        }
        return ok(null);
    }

    Reply bids(String customerId, String tripId) {
        Trip t = ownTrip(customerId, tripId);
        JsonArray list = new JsonArray();
        for (Bid b : t.bids) list.add(bidJson(b, t));
        return ok(obj("bids", list));
    }

    Reply paymentToken(String customerId, String token) {
        Customer c = customer(customerId);
        byte[] fingerprint = new byte[20];
        random.nextBytes(fingerprint);
        JsonObject j = obj("version", 2, "authorizationFingerprint", Base64.getEncoder().encodeToString(fingerprint),
                "customerId", c.id, "customerReference", token, "environment", "loopback");
        // The client token is random bytes and fixed fields wrapped in Base64 JSON, with the
        // environment set to loopback. No payment gateway issues it, so it only works with this
        // stub.
        return ok(obj("clientToken", Base64.getEncoder().encodeToString(j.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8))));
    }

    Reply bookTrip(String customerId, String tripId, JsonObject body) {
        Trip t = ownTrip(customerId, tripId);
        String bidId = str(body, "bidId"), nonce = str(body, "paymentMethodNonce"), discountId = str(body, "discountId");
        if (!t.state.equals(PENDING)) throw new Fail(412, "trip is " + t.state);
        Bid bid = null;
        for (Bid b : t.bids) {
            if (b.id.equals(bidId)) bid = b;
        }
        if (bid == null) throw new Fail(412, "the bid is no longer open");
        // No payment is taken in this stub: any non-empty nonce is accepted unless it contains
        // "declined", and it is only stored on the trip. The real back end charges the payment
        // method.
        if (empty(nonce) || nonce.contains("declined")) throw new Fail(400, "payment method refused");
        Discount d = null;
        if (!empty(discountId)) {
            d = discounts.get(discountId);
            if (d == null || d.used || !d.customerId.equals(customerId)) throw new Fail(400, "discount not usable");
            Customer c = customers.get(customerId);
            if (d.type.equals(CREDIT)) {
                if (c.credits < d.amount) throw new Fail(400, "not enough credits");
                c.credits -= d.amount;
            } else {
                Promotion p = promotions.get(d.code);
                if (p == null || p.usedBy.contains(customerId)) throw new Fail(400, "coupon used");
                p.usedBy.add(customerId);
            }
            d.used = true;
        }
        t.state = BOOKED;
        t.bid = bid;
        t.driverId = bid.driverId;
        t.paymentNonce = nonce;
        t.discountId = d == null ? null : d.id;
        t.bids.clear();
        return ok(tripJson(t));
    }

    private Discount newDiscount(String customerId, String type, String code, String name, double amount) {
        Discount d = new Discount();
        d.id = nextId();
        d.customerId = customerId;
        d.type = type;
        d.code = code;
        d.name = name;
        d.amount = amount;
        discounts.put(d.id, d);
        return d;
    }

    private JsonObject discountJson(Discount d) {
        return obj("id", d.id, "discountType", d.type, "code", d.code, "promotionName", d.name, "amount", amount(d.amount));
    }

    Reply validateCoupon(String customerId, String code) {
        Promotion p = code == null ? null : promotions.get(code.trim().toUpperCase(Locale.US));
        if (p == null || p.usedBy.contains(customerId) || (p.owner != null && !p.owner.equals(customerId))) {
            throw new Fail(400, "invalid coupon");
        }
        return ok(discountJson(newDiscount(customerId, PROMOTION, p.code, p.name, p.amount)));
    }

    Reply redeemCredit(String customerId, JsonObject body) {
        Customer c = customer(customerId);
        double amount;
        try {
            amount = Double.parseDouble(str(body, "amount"));
        } catch (RuntimeException e) {
            throw new Fail(400, "amount needed");
        }
        if (amount <= 0 || amount > c.credits) throw new Fail(400, "not enough credits");
        return ok(discountJson(newDiscount(customerId, CREDIT, null, "Referral credit", amount)));
    }

    Reply ratingInfo(String customerId, String tripId) {
        Trip t = ownTrip(customerId, tripId);
        needState(t, COMPLETED);
        return ok(ratingJson(t));
    }

    Reply rate(String customerId, String tripId, JsonObject body) {
        Trip t = ownTrip(customerId, tripId);
        needState(t, COMPLETED);
        if (t.customerRating != null) throw new Fail(409, "already rated");
        int rating;
        try {
            rating = (int) Double.parseDouble(str(body, "rating"));
        } catch (RuntimeException e) {
            throw new Fail(400, "rating needed");
        }
        if (rating < 1 || rating > 5) throw new Fail(400, "rating is 1 to 5");
        t.customerRating = rating;
        t.review = str(body, "review");
        drivers.get(t.driverId).stars[rating - 1]++;
        return ok(null);
    }

    Reply invoice(String customerId, String invoiceId) {
        Invoice i = invoiceId == null ? null : invoices.get(invoiceId);
        if (i == null) throw new Fail(404, "no invoice " + invoiceId);
        Trip t = ownTrip(customerId, i.tripId);
        Driver d = drivers.get(t.driverId);
        Address a = t.address;
        return ok(obj("id", i.id, "tripId", t.id, "tripDate", t.start, "street", a.street1, "street2", a.street2 == null ? "" : a.street2,
                "city", a.city, "region", a.region, "postalCode", a.postalCode,
                "scheduledStartTime", t.start, "scheduledEndTime", t.end, "actualStartTime", t.actualStart,
                "actualEndTime", t.actualEnd, "timezone", t.timezone, "timezoneCode", t.timezoneCode,
                "regularFare", amount(i.regular), "extensionFare", amount(i.extension),
                "bookedHours", String.valueOf(i.bookedMinutes / 60), "bookedMinutes", String.valueOf(i.bookedMinutes % 60),
                "extensionHours", String.valueOf(i.extensionMinutes / 60), "extensionMinutes", String.valueOf(i.extensionMinutes % 60),
                "totalCustomerCharge", amount(i.total), "driverFirstName", d.firstName, "driverImage", driverImageUrl(d),
                "vehicleName", t.vehicle.name, "baseRate", String.valueOf(i.hourlyRate), "extensionRate", money(i.extensionRate),
                "paymentStatus", "PAID", "hasBeenRated", String.valueOf(t.customerRating != null),
                "customerRating", t.customerRating == null ? null : String.valueOf(t.customerRating),
                "discountApplied", String.valueOf(i.discount > 0), "discountAmount", amount(i.discount),
                "discountType", i.discountType, "promotionName", i.promotionName));
    }

    Reply sendReceipt(String customerId, String tripId) {
        Trip t = ownTrip(customerId, tripId);
        if (t.invoiceId == null) throw new Fail(404, "trip has no invoice");
        Customer c = customers.get(customerId);
        if (empty(c.email)) throw new Fail(412, "no email address");
        // The receipt is only printed to standard output here; no email is sent, whereas the real
        // back end emails it to the customer.
        System.out.println("[backend] receipt for invoice " + t.invoiceId + " emailed to " + c.email + ": $"
                + money(invoices.get(t.invoiceId).total));
        return ok(null);
    }

    /** The change an EditTripModel asks for; null fields stay as they are. */
    private Change change(Trip t, JsonObject body) {
        Change c = new Change();
        c.submitted = now();
        c.details = str(body, "details");
        String start = str(body, "scheduledStartTime"), end = str(body, "scheduledEndTime");
        if (start != null || end != null) {
            Instant[] w = window(start != null ? start : t.start, end != null ? end : t.end);
            if (start != null) c.start = fmt(w[0]);
            if (end != null) c.end = fmt(w[1]);
        }
        if (!empty(str(body, "addressId"))) {
            c.address = address(t.customerId, str(body, "addressId"));
            c.timezone = str(body, "timezone");
            c.timezoneCode = str(body, "timezoneCode");
        }
        if (!empty(str(body, "vehicleId"))) c.vehicle = vehicle(t.customerId, str(body, "vehicleId"));
        return c;
    }

    Reply conflictStatus(String customerId, String tripId, JsonObject body) {
        Trip t = ownTrip(customerId, tripId);
        needState(t, PENDING, BOOKED);
        Change c = change(t, body);
        boolean conflict = false;
        if (t.state.equals(PENDING)) {
            conflict = !t.bids.isEmpty() && (c.start != null || c.end != null || c.address != null);
        } else {
            Instant s = time(c.start != null ? c.start : t.start), e = time(c.end != null ? c.end : t.end);
            for (Trip o : trips.values()) {
                if (o != t && t.driverId.equals(o.driverId) && (o.state.equals(BOOKED) || o.state.equals(ACTIVE)
                        || o.state.equals(UNDERWAY) || o.state.equals(EXTENDED))
                        && time(o.start).isBefore(e) && s.isBefore(time(o.end))) conflict = true;
            }
        }
        return ok(obj("editCausesConflict", conflict));
    }

    Reply submitChange(String customerId, String tripId, JsonObject body) {
        Trip t = ownTrip(customerId, tripId);
        needState(t, PENDING, BOOKED);
        Change c = change(t, body);
        if (c.address != null && area(c.address) == null) throw new Fail(406, "this place is not served");
        if (t.state.equals(PENDING)) {
            if (c.start != null || c.end != null || c.address != null) t.bids.clear(); // bids were for the old plan
            apply(t, c);
        } else {
            if (t.change != null) throw new Fail(409, "an edit is already pending");
            t.change = c;
            System.out.println("[backend] trip " + t.id + ": edit waits for driver " + t.driverId);
        }
        return new Reply(201, tripJson(t));
    }

    Reply deleteChange(String customerId, String tripId) {
        Trip t = ownTrip(customerId, tripId);
        if (t.change == null) throw new Fail(404, "no pending edit");
        t.change = null;
        return ok(null);
    }

    Reply feedback(String customerId, JsonObject body) {
        String text = str(body, "feedback");
        if (empty(text)) throw new Fail(400, "feedback needed");
        customer(customerId).feedback.add(text.trim());
        System.out.println("[backend] feedback from customer " + customerId + ": " + text.trim());
        return ok(null);
    }

    Reply ratingRequest(String customerId, JsonObject body) {
        if (empty(str(body, "state"))) throw new Fail(400, "state needed");
        customer(customerId).ratingState = str(body, "state");
        return ok(null);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    Reply versionInfo(JsonObject body) {
        String version = str(body, "version");
        if (empty(version)) throw new Fail(400, "version needed");
        Customer c = customers.get(str(body, "userId"));
        if (c != null) c.appVersion = version;
        boolean retired = minimumVersion != null && compareVersions(version, minimumVersion) < 0;
        boolean update = latestVersion != null && compareVersions(version, latestVersion) < 0;
        JsonArray bullets = new JsonArray();
        for (String b : versionBullets) bullets.add(obj("data", b));
        return ok(obj("current_version_is_retired", retired, "app_update_available", String.valueOf(update),
                "critical", String.valueOf(update && criticalUpdate), "force_token_refresh", String.valueOf(c != null && c.pushToken == null),
                "user_message", versionMessage, "banner_image_url", bannerImageUrl, "bullets", bullets,
                "version", latestVersion != null ? latestVersion : version));
    }
}
