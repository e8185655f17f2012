// Stand-in for Realm's io.realm.Realm: one process-wide in-memory store of model objects, kept
// per model class. Rows are copies of what the app hands in (copyToRealmOrUpdate), so the app's
// own objects stay unmanaged. Fields are read by reflection; all access is synchronized.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static final Realm INSTANCE = new Realm();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return INSTANCE;
    }

    /** Runs the transaction; if it throws, the stored rows are put back as they were and the error is rethrown. */
    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            Map<Class<?>, List<RealmObject>> before = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : STORE.entrySet()) {
                before.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                STORE.clear();
                STORE.putAll(before);
                for (List<RealmObject> table : before.values()) {
                    for (RealmObject row : table) {
                        row.valid = true;
                    }
                }
                throw e;
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a copy; with a @PrimaryKey, a stored row with the same key is updated instead. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (STORE) {
            Class<?> clazz = object.getClass();
            List<RealmObject> table = table(clazz);
            Field key = primaryKey(clazz);
            if (key != null) {
                Object id = get(object, key);
                for (RealmObject row : table) {
                    Object rowId = get(row, key);
                    if (id == null ? rowId == null : id.equals(rowId)) {
                        copyFields(object, row);
                        return (E) row;
                    }
                }
            }
            E row = copyFromRealm(object);
            table.add(row);
            return row;
        }
    }

    /** A copy that no stored row backs, so it stays usable when the row is deleted. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyFromRealm(E object) {
        try {
            java.lang.reflect.Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            copyFields(object, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The in-memory store holds nothing per instance, so there is nothing to release. */
    public void close() {
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> rows = new ArrayList<>();
        for (E object : objects) {
            rows.add(copyToRealmOrUpdate(object));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        synchronized (STORE) {
            return new ArrayList<>((List<E>) (List<?>) table(clazz));
        }
    }

    /** Deletes every stored row of every model class. */
    public void deleteAll() {
        synchronized (STORE) {
            for (List<RealmObject> table : STORE.values()) {
                for (RealmObject row : table) {
                    row.valid = false;
                }
            }
            STORE.clear();
        }
    }

    void delete(Collection<? extends RealmObject> rows) {
        synchronized (STORE) {
            for (RealmObject row : rows) {
                if (table(row.getClass()).remove(row)) {
                    row.valid = false;
                }
            }
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = STORE.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            STORE.put(clazz, table);
        }
        return table;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    try {
                        f.set(to, f.get(from));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** The field of that name declared by the class or one of its superclasses. */
    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + name);
    }

    static Object get(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
