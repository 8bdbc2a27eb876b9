/*
 * Plugs a Model table into a LoaderManager. onCreateLoader copies the current selection into a
 * TableLoader. That loader queries on a background thread whenever it starts, and again whenever
 * its table's content URI is notified. onLoadFinished passes each result to the listener. Call
 * setSelection before the loader is created, because later changes do not reach a loader that
 * already exists.
 */
package com.nd.hy.android.hermes.frame.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * Loader callbacks that read the rows of a Model table (optionally filtered by a selection) off
 * the main thread, hand them to the listener, and read and hand them again whenever the table
 * changes.
 */
public class BasicListLoader<T extends Model> implements LoaderManager.LoaderCallbacks<List<T>> {

    private final Class<T> type;
    private final IUpdateListener<List<T>> listener;
    private String selection;
    private String[] selectionArgs;

    public BasicListLoader(Class<T> type, IUpdateListener<List<T>> listener) {
        this.type = type;
        this.listener = listener;
    }

    /**
     * The selection is copied when onCreateLoader runs, so it only affects loaders created
     * afterwards.
     */
    public BasicListLoader<T> setSelection(String selection, String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        return this;
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        return new TableLoader<>(Cache.getContext(), type, selection, selectionArgs);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        listener.onUpdate(data);
    }

    /**
     * There is nothing to release here, because the listener keeps whatever data it was given.
     */
    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
    }

    private static final class TableLoader<T extends Model> extends AsyncTaskLoader<List<T>> {

        private final Class<T> type;
        private final String selection;
        private final String[] selectionArgs;
        private ForceLoadContentObserver observer;

        TableLoader(Context context, Class<T> type, String selection, String[] selectionArgs) {
            super(context);
            this.type = type;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }

        @Override
        public List<T> loadInBackground() {
            // With no selection the whole table is read.
            From from = new Select().from(type);
            if (selection != null) {
                // The cast spreads the string array as the varargs, rather than passing it as one
                // argument.
                from.where(selection, (Object[]) selectionArgs);
            }
            return from.execute();
        }

        @Override
        protected void onStartLoading() {
            // The observer is registered once per loader, covering descendant URIs too; a table
            // change makes it force a reload.
            if (observer == null) {
                observer = new ForceLoadContentObserver();
                getContext().getContentResolver().registerContentObserver(Cache.getTableUri(type), true, observer);
            }
            // Every start reloads from the table, because no earlier result is kept for
            // redelivery.
            forceLoad();
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        @Override
        protected void onReset() {
            // On reset the load is cancelled and the observer dropped, so a later start registers
            // a fresh one.
            onStopLoading();
            if (observer != null) {
                getContext().getContentResolver().unregisterContentObserver(observer);
                observer = null;
            }
        }
    }
}
