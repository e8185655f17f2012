/*
 * Getter and setter pairs for a stored customer: String identity and name fields plus two links,
 * one to an emergency contact and one to a device record. Each linked type has its own interface
 * in this package.
 */
package io.realm;

public interface BeansCustomerAggregateRealmProxyInterface {
    public java.lang.String realmGet$id();
    public void realmSet$id(java.lang.String value);
    public java.lang.String realmGet$firstName();
    public void realmSet$firstName(java.lang.String value);
    public java.lang.String realmGet$lastName();
    public void realmSet$lastName(java.lang.String value);
    /**
     * apiKey is kept as a plain String column beside the profile fields and is read and written
     * like any of them.
     */
    public java.lang.String realmGet$apiKey();
    public void realmSet$apiKey(java.lang.String value);
    public java.lang.String realmGet$customerImageUrl();
    public void realmSet$customerImageUrl(java.lang.String value);
    public com.belronex.customer.model.BeansCustomerEmergencyContact realmGet$emergencyContact();
    public void realmSet$emergencyContact(com.belronex.customer.model.BeansCustomerEmergencyContact value);
    public com.belronex.customer.model.BeansCustomerDeviceAggregate realmGet$device();
    public void realmSet$device(com.belronex.customer.model.BeansCustomerDeviceAggregate value);
}
