package org.greenrobot.greendao;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.a.a;

/**
 * Holds the database, a schema version and one config per registered DAO class.
 */
public abstract class b_2 {

    protected final a a_4;
    protected final int b;
    protected final Map<Class<? extends a_2<?, ?>>, org.greenrobot.greendao.c.a> c;

    /**
     * No DAOs are registered here. Subclasses call a once per DAO class.
     */
    public b_2(a database, int schemaVersion) {
        this.a_4 = database;
        this.b = schemaVersion;
        c = new HashMap<>();
    }

    protected void a(Class<? extends a_2<?, ?>> daoClass) {
        org.greenrobot.greendao.c.a daoConfig = new org.greenrobot.greendao.c.a(a_4, daoClass);
        // Registering the same DAO class again replaces its config.
        this.c.put(daoClass, daoConfig);
    }

}
