// Stand-in for Realm's io.realm.RealmObject: base class of the stored models. An object stays
// valid until the in-memory store (io.realm.Realm stand-in) deletes it.
package io.realm;

public abstract class RealmObject {
    // Cleared by Realm when this stored row is deleted; unmanaged objects stay valid.
    boolean valid = true;

    public RealmObject() {
    }

    public final boolean isValid() {
        return valid;
    }
}
