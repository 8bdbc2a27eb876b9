package com.nd.hy.android.download.core.data.dao;

import com.activeandroid.query.Select;
import com.nd.hy.android.download.core.data.model.DownloadTask;

import java.util.List;

/** Reads the stored download tasks. */
public final class DownloadTaskDao {

    private DownloadTaskDao() {
    }

    /** The tasks matching the where clause, its ? filled from the arguments. */
    public static List<DownloadTask> query(String where, Object[] args) {
        return new Select().from(DownloadTask.class).where(where, args).execute();
    }
}
