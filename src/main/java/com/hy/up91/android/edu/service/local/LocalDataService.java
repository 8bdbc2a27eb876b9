package com.hy.up91.android.edu.service.local;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.frame.data.query.WhereCondition;

/** Reads rows kept on the device. */
public final class LocalDataService {

    private static final LocalDataService INSTANCE = new LocalDataService();

    private LocalDataService() {
    }

    public static LocalDataService getInstance() {
        return INSTANCE;
    }

    /** The first row of the table matching the condition, or null. */
    public <T extends Model> T findOne(Class<T> type, WhereCondition condition) {
        return new Select().from(type).where(condition.getSelection(), (Object[]) condition.getSelectionArgs()).executeSingle();
    }
}
