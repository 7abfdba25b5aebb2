package org.greenrobot.greendao;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.a.a;

/**
 * Maps entity classes to their registered DAOs.
 */
public class c_2 {
    private final a a;
    private final Map<Class<?>, a_2<?, ?>> b;

    public c_2(a database) {
        this.a = database;
        b = new HashMap<Class<?>, a_2<?, ?>>();
    }

    protected <T> void a(Class<T> entityClass, a_2<T, ?> dao) {
        // A second DAO for the same entity class replaces the first.
        b.put(entityClass, dao);
    }

    public <T> long a(T object) {
        // A null object throws NullPointerException at getClass().
        return ((a_2) a(object.getClass())).e((Object) object);
    }

    public <T> long b(T object) {
        return ((a_2) a(object.getClass())).f((Object) object);
    }

    public <T> void c(T object) {
        ((a_2) a(object.getClass())).h((Object) object);
    }

    /**
     * Lookup uses the exact runtime class, so an instance of an entity subclass finds no DAO.
     */
    public a_2<?, ?> a(Class<? extends Object> entityClass) {
        a_2 dao = b.get(entityClass);
        if (dao == null) {
            // An unregistered class throws rather than returning null.
            throw new DaoException("No DAO registered for " + entityClass);
        }
        return dao;
    }
}
