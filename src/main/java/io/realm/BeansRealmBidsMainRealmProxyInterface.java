/*
 * Getter and setter pairs tying a String tripId to a list of BidInfo bids.
 */
package io.realm;

public interface BeansRealmBidsMainRealmProxyInterface {
    public java.lang.String realmGet$tripId();
    public void realmSet$tripId(java.lang.String value);
    /**
     * Each BidInfo in the list carries its own tripId, and these accessors never check it against
     * this record's tripId.
     */
    public io.realm.RealmList<com.belronex.customer.model.BidInfo> realmGet$bids();
    public void realmSet$bids(io.realm.RealmList<com.belronex.customer.model.BidInfo> value);
}
