package org.greenrobot.greendao;

import org.greenrobot.greendao.d.h;

public class f {

    public final int a;

    public final Class<?> b;

    public final String c;

    public final boolean d;

    public final String e;

    public f(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.a = ordinal;
        this.b = type;
        this.c = name;
        this.d = primaryKey;
        this.e = columnName;
    }

    /** Condition: equals the given value. */
    public h a(Object value) {
        // The value is bound to the ? placeholder instead of being written into the SQL text.
        return new h.b(this, "=?", value);
    }

    /** Condition: LIKE the given pattern. */
    public h a(String value) {
        // A String argument picks this overload, so a String compared for equality must be cast to
        // Object. The pattern is used as given, with no wildcards added.
        return new h.b(this, " LIKE ?", value);
    }

}
