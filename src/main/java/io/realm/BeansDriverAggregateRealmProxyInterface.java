/*
 * Getter and setter pairs for a stored driver: identity, name, image and email Strings, a link to
 * a device record, and a rating summary.
 */
package io.realm;

public interface BeansDriverAggregateRealmProxyInterface {
    public java.lang.String realmGet$id();
    public void realmSet$id(java.lang.String value);
    public java.lang.String realmGet$firstName();
    public void realmSet$firstName(java.lang.String value);
    public java.lang.String realmGet$lastName();
    public void realmSet$lastName(java.lang.String value);
    public java.lang.String realmGet$driverImageUrl();
    public void realmSet$driverImageUrl(java.lang.String value);
    public java.lang.String realmGet$emailAddress();
    public void realmSet$emailAddress(java.lang.String value);
    public com.belronex.customer.model.BeansDriverDeviceAggregate realmGet$device();
    public void realmSet$device(com.belronex.customer.model.BeansDriverDeviceAggregate value);
    /**
     * averageStarRating is a String kept apart from the five int counts below. None of these
     * accessors derives it from them, so the two can disagree if only one side is written.
     */
    public java.lang.String realmGet$averageStarRating();
    public void realmSet$averageStarRating(java.lang.String value);
    /**
     * Each per-star count is a primitive int and so can never be null.
     */
    public int realmGet$oneStarRatingCount();
    public void realmSet$oneStarRatingCount(int value);
    public int realmGet$twoStarRatingCount();
    public void realmSet$twoStarRatingCount(int value);
    public int realmGet$threeStarRatingCount();
    public void realmSet$threeStarRatingCount(int value);
    public int realmGet$fourStarRatingCount();
    public void realmSet$fourStarRatingCount(int value);
    public int realmGet$fiveStarRatingCount();
    public void realmSet$fiveStarRatingCount(int value);
}
