/*
 * Getter and setter pairs for one page of past trips. content holds linked trip records, and the
 * int and boolean fields hold paging counters.
 */
package io.realm;

public interface BeansPastContentParentRealmProxyInterface {
    public io.realm.RealmList<com.belronex.customer.model.BeansTripsAggregate> realmGet$content();
    public void realmSet$content(io.realm.RealmList<com.belronex.customer.model.BeansTripsAggregate> value);
    /**
     * The counters are stored exactly as set. Nothing here ties totalPages to totalElements and
     * size, or first and last to number.
     */
    public int realmGet$totalElements();
    public void realmSet$totalElements(int value);
    public int realmGet$totalPages();
    public void realmSet$totalPages(int value);
    public int realmGet$size();
    public void realmSet$size(int value);
    public int realmGet$number();
    public void realmSet$number(int value);
    public boolean realmGet$first();
    public void realmSet$first(boolean value);
    public boolean realmGet$last();
    public void realmSet$last(boolean value);
}
