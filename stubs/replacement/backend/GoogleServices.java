// Replacement of the Google web services the app calls by URL (Time Zone, Directions, Place
// Details), served by BackendServer on loopback under the same /maps/api/... paths. The time zone
// of a point comes from timeshape's offline zone map, distances are great-circle distances, and
// place details come from a small place store that the Places stand-in and tests add to.
package replacement.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.iakovlev.timeshape.TimeZoneEngine;

import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TimeZone;

import static replacement.backend.BackendStore.empty;
import static replacement.backend.BackendStore.obj;

public class GoogleServices {

    /** A place as the Places stand-in offers it and Place Details describes it. */
    public static final class Place {
        public final String placeId, name, streetNumber, route, city, region, country, postalCode;
        public final double lat, lng;

        Place(String placeId, String name, String streetNumber, String route, String city, String region,
              String country, String postalCode, double lat, double lng) {
            this.placeId = placeId;
            this.name = name;
            this.streetNumber = streetNumber;
            this.route = route;
            this.city = city;
            this.region = region;
            this.country = country;
            this.postalCode = postalCode;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private final Map<String, Place> places = new LinkedHashMap<>();
    private TimeZoneEngine engine;
    private int lastPlace;

    public synchronized Place addPlace(String name, String streetNumber, String route, String city, String region,
                                       String country, String postalCode, double lat, double lng) {
        Place p = new Place("place-" + (++lastPlace), name, streetNumber, route, city, region, country, postalCode, lat, lng);
        places.put(p.placeId, p);
        return p;
    }

    public synchronized Place place(String placeId) {
        return places.get(placeId);
    }

    public synchronized List<Place> places() {
        return new ArrayList<>(places.values());
    }

    /**
     * The zone map covers North America only (the app's market): the whole world takes twice the
     * time and about a gigabyte of memory to load. Loaded on first use.
     */
    private synchronized TimeZoneEngine engine() {
        if (engine == null) engine = TimeZoneEngine.initialize(5, -170, 75, -50, true);
        return engine;
    }

    private static double[] point(String s) {
        if (s == null) return null;
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject denied() {
        return obj("status", "REQUEST_DENIED", "error_message", "The provided API key is invalid.");
    }

    /** timezone/json?location=lat,lng&timestamp=seconds&key=... */
    JsonObject timeZone(Map<String, String> q) {
        if (empty(q.get("key"))) return denied();
        double[] p = point(q.get("location"));
        long at;
        try {
            at = Long.parseLong(q.get("timestamp"));
        } catch (NumberFormatException e) {
            p = null;
            at = 0;
        }
        if (p == null) return obj("status", "INVALID_REQUEST");
        Optional<ZoneId> zone = engine().query(p[0], p[1]);
        if (!zone.isPresent()) return obj("status", "ZERO_RESULTS");
        ZoneRules rules = zone.get().getRules();
        Instant instant = Instant.ofEpochSecond(at);
        boolean dst = rules.isDaylightSavings(instant);
        String id = zone.get().getId();
        return obj("dstOffset", rules.getDaylightSavings(instant).getSeconds(),
                "rawOffset", rules.getStandardOffset(instant).getTotalSeconds(), "status", "OK", "timeZoneId", id,
                "timeZoneName", TimeZone.getTimeZone(id).getDisplayName(dst, TimeZone.LONG, Locale.US));
    }

    /** directions/json?origin=lat,lng&destination=lat,lng&key=...: one route, one leg, its distance. */
    JsonObject directions(Map<String, String> q) {
        if (empty(q.get("key"))) return denied();
        double[] from = point(q.get("origin")), to = point(q.get("destination"));
        if (from == null || to == null) return obj("status", "NOT_FOUND", "routes", new JsonArray());
        long meters = Math.round(BackendStore.distanceKm(from[0], from[1], to[0], to[1]) * 1000);
        String text = meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
        JsonObject leg = obj("distance", obj("text", text, "value", meters),
                "start_location", obj("lat", from[0], "lng", from[1]), "end_location", obj("lat", to[0], "lng", to[1]));
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonArray routes = new JsonArray();
        routes.add(obj("legs", legs, "summary", ""));
        return obj("routes", routes, "status", "OK");
    }

    private static void component(JsonArray list, String value, String type) {
        if (empty(value)) return;
        JsonArray types = new JsonArray();
        types.add(type);
        list.add(obj("long_name", value, "short_name", value, "types", types));
    }

    /** place/details/json?placeid=...&key=... */
    JsonObject placeDetails(Map<String, String> q) {
        if (empty(q.get("key"))) return denied();
        Place p = place(q.get("placeid"));
        if (p == null) return obj("html_attributions", new JsonArray(), "status", "NOT_FOUND");
        JsonArray parts = new JsonArray();
        component(parts, p.streetNumber, "street_number");
        component(parts, p.route, "route");
        component(parts, p.city, "locality");
        component(parts, p.region, "administrative_area_level_1");
        component(parts, p.country, "country");
        component(parts, p.postalCode, "postal_code");
        String street = ((p.streetNumber == null ? "" : p.streetNumber + " ") + (p.route == null ? "" : p.route)).trim();
        String address = street + ", " + p.city + ", " + p.region + " " + (p.postalCode == null ? "" : p.postalCode)
                + ", " + p.country;
        JsonObject result = obj("place_id", p.placeId, "name", p.name, "formatted_address", address.replace("  ", " "),
                "address_components", parts, "geometry", obj("location", obj("lat", p.lat, "lng", p.lng)));
        return obj("html_attributions", new JsonArray(), "result", result, "status", "OK");
    }
}
