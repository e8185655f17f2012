/*
 * Getter and setter pairs for a trip total: amount and currency, both Strings.
 */
package io.realm;

public interface BeansTotalRealmProxyInterface {
    public java.lang.String realmGet$amount();
    public void realmSet$amount(java.lang.String value);
    public java.lang.String realmGet$currency();
    public void realmSet$currency(java.lang.String value);
}
