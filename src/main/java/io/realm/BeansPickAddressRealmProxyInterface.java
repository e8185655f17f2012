/*
 * Getter and setter pairs for a pickup address, stored entirely as Strings: id and name, two
 * street lines, city, region, postal code, country, and coordinates.
 */
package io.realm;

public interface BeansPickAddressRealmProxyInterface {
    public java.lang.String realmGet$id();
    public void realmSet$id(java.lang.String value);
    public java.lang.String realmGet$name();
    public void realmSet$name(java.lang.String value);
    public java.lang.String realmGet$street1();
    public void realmSet$street1(java.lang.String value);
    public java.lang.String realmGet$street2();
    public void realmSet$street2(java.lang.String value);
    public java.lang.String realmGet$city();
    public void realmSet$city(java.lang.String value);
    public java.lang.String realmGet$region();
    public void realmSet$region(java.lang.String value);
    public java.lang.String realmGet$postalCode();
    public void realmSet$postalCode(java.lang.String value);
    public java.lang.String realmGet$country();
    public void realmSet$country(java.lang.String value);
    /**
     * latitude and longitude are text, so any arithmetic on them needs a parse first. A null or
     * non-numeric value is stored as it is.
     */
    public java.lang.String realmGet$latitude();
    public void realmSet$latitude(java.lang.String value);
    public java.lang.String realmGet$longitude();
    public void realmSet$longitude(java.lang.String value);
}
