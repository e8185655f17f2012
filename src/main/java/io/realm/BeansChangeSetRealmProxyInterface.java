/*
 * Getter and setter pairs for a change set: an accepted flag, details text, a linked pickup
 * address, a scheduled window held as two Strings, and a linked vehicle.
 */
package io.realm;

public interface BeansChangeSetRealmProxyInterface {
    public boolean realmGet$accepted();
    public void realmSet$accepted(boolean value);
    public java.lang.String realmGet$details();
    public void realmSet$details(java.lang.String value);
    /**
     * address and vehicle link to other stored objects; a getter returns null when no link is set,
     * and passing null to the setter clears the link.
     */
    public com.belronex.customer.model.BeansPickAddress realmGet$address();
    public void realmSet$address(com.belronex.customer.model.BeansPickAddress value);
    public java.lang.String realmGet$scheduledStartTime();
    public void realmSet$scheduledStartTime(java.lang.String value);
    public java.lang.String realmGet$scheduledEndTime();
    public void realmSet$scheduledEndTime(java.lang.String value);
    public com.belronex.customer.model.BeansVehicleAggregate realmGet$vehicle();
    public void realmSet$vehicle(com.belronex.customer.model.BeansVehicleAggregate value);
}
