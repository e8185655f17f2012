/*
 * Getter and setter pairs for a projected income: amount and currency, both held as Strings.
 */
package io.realm;

public interface BeansProjectedIncomeRealmProxyInterface {
    public java.lang.String realmGet$amount();
    public void realmSet$amount(java.lang.String value);
    public java.lang.String realmGet$currency();
    public void realmSet$currency(java.lang.String value);
}
