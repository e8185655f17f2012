// Stand-in for Realm's io.realm.internal.RealmObjectProxy: the interface of Realm's generated
// proxy classes. Model constructors test `this instanceof RealmObjectProxy`; no stand-in object
// implements it, so that test is always false here.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
