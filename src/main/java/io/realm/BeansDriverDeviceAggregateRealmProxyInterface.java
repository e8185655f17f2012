/*
 * Getter and setter pairs for a driver's device: type, push token and SMS number, all Strings. It
 * has the customer device's fields plus type.
 */
package io.realm;

public interface BeansDriverDeviceAggregateRealmProxyInterface {
    public java.lang.String realmGet$type();
    public void realmSet$type(java.lang.String value);
    public java.lang.String realmGet$pushToken();
    public void realmSet$pushToken(java.lang.String value);
    public java.lang.String realmGet$smsNumber();
    public void realmSet$smsNumber(java.lang.String value);
}
