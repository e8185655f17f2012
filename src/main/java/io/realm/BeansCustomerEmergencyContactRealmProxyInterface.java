/*
 * Getter and setter pairs for an emergency contact's name, phone number and email, all Strings. A
 * customer reaches this record through realmGet$emergencyContact.
 */
package io.realm;

public interface BeansCustomerEmergencyContactRealmProxyInterface {
    public java.lang.String realmGet$firstName();
    public void realmSet$firstName(java.lang.String value);
    public java.lang.String realmGet$lastName();
    public void realmSet$lastName(java.lang.String value);
    public java.lang.String realmGet$phoneNumber();
    public void realmSet$phoneNumber(java.lang.String value);
    public java.lang.String realmGet$emailAddress();
    public void realmSet$emailAddress(java.lang.String value);
}
