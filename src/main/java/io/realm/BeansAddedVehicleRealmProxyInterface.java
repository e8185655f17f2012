/*
 * Declares getter and setter pairs through which a stored added-vehicle record's fields are read
 * and written, one realmGet$/realmSet$ pair per column. Every value is a String, so each may be
 * null.
 */
package io.realm;

public interface BeansAddedVehicleRealmProxyInterface {
    public java.lang.String realmGet$id();
    public void realmSet$id(java.lang.String value);
    public java.lang.String realmGet$customerId();
    public void realmSet$customerId(java.lang.String value);
    public java.lang.String realmGet$name();
    public void realmSet$name(java.lang.String value);
    public java.lang.String realmGet$photo();
    public void realmSet$photo(java.lang.String value);
    public java.lang.String realmGet$vehicleImageUrl();
    public void realmSet$vehicleImageUrl(java.lang.String value);
    public java.lang.String realmGet$plate();
    public void realmSet$plate(java.lang.String value);
    public java.lang.String realmGet$transmissionType();
    public void realmSet$transmissionType(java.lang.String value);
    /**
     * deletedByCustomer is a String rather than a boolean, so an unset value stays null instead of
     * reading as false.
     */
    public java.lang.String realmGet$deletedByCustomer();
    public void realmSet$deletedByCustomer(java.lang.String value);
}
