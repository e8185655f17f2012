package com.belronex.customer.model;

/**
 * The part of a Google Time Zone API answer the app reads: the zone id (e.g.
 * "America/Los_Angeles") and its display name (e.g. "Pacific Daylight Time").
 */
public class BeansTimezone {

    String timeZoneId;
    String timeZoneName;

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }
}
