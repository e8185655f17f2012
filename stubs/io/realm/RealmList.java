// Stand-in for Realm's io.realm.RealmList: here a plain ArrayList used for list fields of the
// models; it is never managed by the in-memory store.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }
}
