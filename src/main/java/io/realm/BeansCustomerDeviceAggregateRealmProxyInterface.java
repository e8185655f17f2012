/*
 * Getter and setter pairs for a customer's device: a push token and an SMS number, both nullable
 * Strings.
 */
package io.realm;

public interface BeansCustomerDeviceAggregateRealmProxyInterface {
    public java.lang.String realmGet$pushToken();
    public void realmSet$pushToken(java.lang.String value);
    public java.lang.String realmGet$smsNumber();
    public void realmSet$smsNumber(java.lang.String value);
}
