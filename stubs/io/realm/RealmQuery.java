// Stand-in for Realm's io.realm.RealmQuery: filters the stored rows of one model class by
// field equality (field read by reflection) and returns them as RealmResults.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                Object actual = Realm.get(row, Realm.field(clazz, fields.get(i)));
                Object wanted = values.get(i);
                match = wanted == null ? actual == null : wanted.equals(actual);
            }
            if (match) {
                matches.add(row);
            }
        }
        return new RealmResults<>(realm, matches);
    }
}
