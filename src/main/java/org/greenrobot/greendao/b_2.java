package org.greenrobot.greendao;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds the database, a schema version and one config per registered DAO class.
 */
public abstract class b_2 {

    protected final Database a_4;
    protected final int b;
    protected final Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> c;

    /**
     * No DAOs are registered here. Subclasses call a once per DAO class.
     */
    public b_2(Database database, int schemaVersion) {
        this.a_4 = database;
        this.b = schemaVersion;
        c = new HashMap<>();
    }

    protected void a(Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig daoConfig = new DaoConfig(a_4, daoClass);
        // Registering the same DAO class again replaces its config.
        this.c.put(daoClass, daoConfig);
    }

}
