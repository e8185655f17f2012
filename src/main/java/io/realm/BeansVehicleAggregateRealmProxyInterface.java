/*
 * Getter and setter pairs for a vehicle linked from a trip or change set: id, name, image URL,
 * plate and transmission type, all Strings. It matches the added-vehicle fields minus customerId,
 * photo and deletedByCustomer.
 */
package io.realm;

public interface BeansVehicleAggregateRealmProxyInterface {
    public java.lang.String realmGet$id();
    public void realmSet$id(java.lang.String value);
    public java.lang.String realmGet$name();
    public void realmSet$name(java.lang.String value);
    public java.lang.String realmGet$vehicleImageUrl();
    public void realmSet$vehicleImageUrl(java.lang.String value);
    public java.lang.String realmGet$plate();
    public void realmSet$plate(java.lang.String value);
    public java.lang.String realmGet$transmissionType();
    public void realmSet$transmissionType(java.lang.String value);
}
