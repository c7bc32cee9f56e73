/*
 * Stand-in for ActiveAndroid's Select query (library not served): new Select().from(ModelClass)
 * .where(clause, args...) then execute() for all matching rows, executeSingle() for the first or
 * null, count() for how many. Several where() calls must all hold; their values go in as
 * parameters.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class Select {

    private Class<? extends Model> mType;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<String>();

    public Select from(Class<? extends Model> type) {
        mType = type;
        return this;
    }

    public Select where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        for (Object arg : args) {
            mArgs.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        }
        return this;
    }

    private String selection() {
        return mWhere.length() > 0 ? mWhere.toString() : null;
    }

    public <T extends Model> List<T> execute() {
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        SQLiteDatabase db = Model.database(mType);
        Cursor cursor = db.query(Model.tableName(mType), new String[]{"COUNT(*)"}, selection(),
                mArgs.toArray(new String[0]), null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        SQLiteDatabase db = Model.database(mType);
        Cursor cursor = db.query(Model.tableName(mType), null, selection(), mArgs.toArray(new String[0]),
                null, null, null, limit);
        List<T> rows = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                // Each row becomes a new instance made through a no-argument constructor;
                // ActiveAndroid returns its cached instance for an Id it has already loaded.
                T row = (T) mType.newInstance();
                row.load(cursor);
                rows.add(row);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }
}
