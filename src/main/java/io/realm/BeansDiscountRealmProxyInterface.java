/*
 * Getter and setter pairs for a discount: id, code and type Strings. The amount is not a number
 * but a link to a BeansDiscountAmount holding value and currency.
 */
package io.realm;

public interface BeansDiscountRealmProxyInterface {
    public java.lang.String realmGet$id();
    public void realmSet$id(java.lang.String value);
    public java.lang.String realmGet$code();
    public void realmSet$code(java.lang.String value);
    public java.lang.String realmGet$type();
    public void realmSet$type(java.lang.String value);
    public com.belronex.customer.model.BeansDiscountAmount realmGet$amount();
    public void realmSet$amount(com.belronex.customer.model.BeansDiscountAmount value);
}
