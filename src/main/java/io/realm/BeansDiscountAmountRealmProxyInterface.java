/*
 * Getter and setter pairs for a discount's value: amount and currency, both Strings, so no numeric
 * type or rounding applies here.
 */
package io.realm;

public interface BeansDiscountAmountRealmProxyInterface {
    public java.lang.String realmGet$amount();
    public void realmSet$amount(java.lang.String value);
    public java.lang.String realmGet$currency();
    public void realmSet$currency(java.lang.String value);
}
