package org.greenrobot.greendao;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

/**
 * Maps entity classes to their registered DAOs.
 */
public class c_2 {
    private final Database a;
    private final Map<Class<?>, AbstractDao<?, ?>> b;

    public c_2(Database database) {
        this.a = database;
        b = new HashMap<Class<?>, AbstractDao<?, ?>>();
    }

    protected <T> void a(Class<T> entityClass, AbstractDao<T, ?> dao) {
        // A second DAO for the same entity class replaces the first.
        b.put(entityClass, dao);
    }

    public <T> long a(T object) {
        // A null object throws NullPointerException at getClass().
        return ((AbstractDao) a(object.getClass())).insert((Object) object);
    }

    public <T> long b(T object) {
        return ((AbstractDao) a(object.getClass())).insertOrReplace((Object) object);
    }

    public <T> void c(T object) {
        ((AbstractDao) a(object.getClass())).delete((Object) object);
    }

    /**
     * Lookup uses the exact runtime class, so an instance of an entity subclass finds no DAO.
     */
    public AbstractDao<?, ?> a(Class<? extends Object> entityClass) {
        AbstractDao dao = b.get(entityClass);
        if (dao == null) {
            // An unregistered class throws rather than returning null.
            throw new DaoException("No DAO registered for " + entityClass);
        }
        return dao;
    }
}
