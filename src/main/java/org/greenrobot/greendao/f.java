package org.greenrobot.greendao;

import org.greenrobot.greendao.query.WhereCondition;

public class f extends Property {

    public final int a;

    public final Class<?> b;

    public final String c;

    public final boolean d;

    public final String e;

    public f(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
        this.a = ordinal;
        this.b = type;
        this.c = name;
        this.d = primaryKey;
        this.e = columnName;
    }

    /** Condition: equals the given value. */
    public WhereCondition a(Object value) {
        // The value is bound to the ? placeholder instead of being written into the SQL text.
        return new WhereCondition.PropertyCondition(this, "=?", value);
    }

    /** Condition: LIKE the given pattern. */
    public WhereCondition a(String value) {
        // A String argument picks this overload, so a String compared for equality must be cast to
        // Object. The pattern is used as given, with no wildcards added.
        return new WhereCondition.PropertyCondition(this, " LIKE ?", value);
    }

}
