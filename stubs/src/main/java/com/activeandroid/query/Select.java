/* Stand-in for ActiveAndroid (not on Maven Central): start of a SELECT query. */
package com.activeandroid.query;

import android.text.TextUtils;

public final class Select {

    private final String mColumns;
    private boolean mDistinct;

    public Select() {
        mColumns = "*";
    }

    public Select(String... columns) {
        mColumns = TextUtils.join(", ", columns);
    }

    public Select distinct() {
        mDistinct = true;
        return this;
    }

    public From from(Class<?> table) {
        return new From(table, "SELECT " + (mDistinct ? "DISTINCT " : "") + mColumns, true);
    }
}
