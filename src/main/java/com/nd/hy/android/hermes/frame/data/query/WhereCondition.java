/*
 * Builds a selection and its argument array for ActiveAndroid queries. For example, new
 * WhereCondition("a", 1).and("b", "x") gives "a = ? AND b = ?" with two arguments, each converted
 * by Cache.toArg. Column names go into the text verbatim.
 */
package com.nd.hy.android.hermes.frame.data.query;

import com.activeandroid.Cache;

import java.util.ArrayList;
import java.util.List;

/** "column = ?" conditions joined by AND, with their values as query arguments. */
public class WhereCondition {

    private final StringBuilder selection = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    public WhereCondition(String column, Object value) {
        and(column, value);
    }

    public WhereCondition and(String column, Object value) {
        // AND is written only between terms, so the first term has no leading operator.
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        selection.append(column).append(" = ?");
        args.add(Cache.toArg(value));
        return this;
    }

    public String getSelection() {
        return selection.toString();
    }

    public String[] getSelectionArgs() {
        return args.toArray(new String[0]);
    }
}
