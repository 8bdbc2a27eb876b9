/*
 * Stand-in for ActiveAndroid (not on Maven Central): the FROM/WHERE part of a query. Values go
 * to SQLite as parameters; a second where() is joined with AND.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike ActiveAndroid's From, this has no join, orderBy, groupBy, limit or offset, so a query can
 * only be narrowed with where().
 */
public final class From {

    private final Class<?> mType;
    private final String mHead;
    private final boolean mSelect;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();

    From(Class<?> type, String head, boolean select) {
        mType = type;
        mHead = head;
        mSelect = select;
    }

    public From where(String clause) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        if (args != null) {
            Collections.addAll(mArgs, args);
        }
        return this;
    }

    public String toSql() {
        Cache.columns(mType);
        return mHead + " FROM " + Cache.getTableName(mType) + (mWhere.length() > 0 ? " WHERE " + mWhere : "");
    }

    private String[] args() {
        String[] args = new String[mArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = Cache.toArg(mArgs.get(i));
        }
        return args;
    }

    /** The matching rows for a Select; for a Delete, removes them and returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (!mSelect) {
            Cache.openDatabase().execSQL(toSql(), args());
            Cache.notifyChanged(mType);
            return null;
        }
        List<T> items = new ArrayList<>();
        Cursor cursor = Cache.openDatabase().rawQuery(toSql(), args());
        try {
            while (cursor.moveToNext()) {
                items.add((T) Cache.load(mType, cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public <T extends Model> T executeSingle() {
        List<T> items = execute();
        return items == null || items.isEmpty() ? null : items.get(0);
    }
}
