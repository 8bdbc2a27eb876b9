/* Stand-in for ActiveAndroid (not on Maven Central): start of a DELETE query. */
package com.activeandroid.query;

public final class Delete {

    public From from(Class<?> table) {
        return new From(table, "DELETE", false);
    }
}
