/*
 * Getter and setter pairs for a projected trip cost: amount and currency Strings. BidInfo records
 * link to this type.
 */
package io.realm;

public interface BeansProjectedTripCostRealmProxyInterface {
    public java.lang.String realmGet$amount();
    public void realmSet$amount(java.lang.String value);
    public java.lang.String realmGet$currency();
    public void realmSet$currency(java.lang.String value);
}
