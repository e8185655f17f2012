/*
 * Getter and setter pairs for a per-trip bid tally keyed by the String tripId.
 */
package io.realm;

public interface BeansBidCountRealmProxyInterface {
    public java.lang.String realmGet$tripId();
    public void realmSet$tripId(java.lang.String value);
    public java.lang.String realmGet$bidCount();
    public void realmSet$bidCount(java.lang.String value);
    /**
     * unreadCount is a primitive int and so can never be null, unlike the String bidCount above.
     */
    public int realmGet$unreadCount();
    public void realmSet$unreadCount(int value);
}
