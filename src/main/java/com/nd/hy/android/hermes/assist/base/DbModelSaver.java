/*
 * Built once for a model type, a where clause and its arguments, all fixed for the saver's life.
 * Each call to save then swaps in a fresh list.
 */
package com.nd.hy.android.hermes.assist.base;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Delete;

import java.util.List;

/** Replaces the rows of a table that match a condition with new ones, in one transaction. */
public class DbModelSaver<T extends Model> {

    private final Class<T> type;
    private final String where;
    private final Object[] args;

    public DbModelSaver(Class<T> type, String where, Object... args) {
        this.type = type;
        this.where = where;
        this.args = args;
    }

    public void save(List<T> items) {
        ActiveAndroid.beginTransaction();
        try {
            // Deletes first, so rows missing from the new list are gone. An empty list just leaves
            // the matching rows deleted.
            new Delete().from(type).where(where, args).execute();
            for (T item : items) {
                item.save();
            }
            // Without this mark, endTransaction rolls back, so an exception from any save also
            // undoes the delete.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }
}
