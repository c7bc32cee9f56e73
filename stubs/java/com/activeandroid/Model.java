/*
 * Stand-in for ActiveAndroid's Model (library not served): a row of the table its @Table names,
 * one column per @Column field plus the key column "Id". Nothing in the app initialises the
 * library, so the table lives in the app's own database (DbHelper, opened through the App
 * context) and is made there the first time it is used. save() inserts a new row or updates the
 * saved one; delete() removes it.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.alsalix.android.DAOUtils.DbHelper;
import com.alsalix.android.Utils.App;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    static final String ID = "Id";

    private Long mId;

    /**
     * save() returns nothing here, while ActiveAndroid's save() returns the row's Id.
     */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Long || value instanceof Short) {
                    values.put(name, ((Number) value).longValue());
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    // Any other value, including another Model, is stored as its toString();
                    // ActiveAndroid stores a Model field as that model's Id.
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = database(getClass());
        String table = tableName(getClass());
        // When the update finds no row with the saved Id, this stub inserts a new row;
        // ActiveAndroid only updates once a model has an Id.
        if (mId == null || db.update(table, values, ID + "=?", new String[]{String.valueOf(mId)}) == 0) {
            mId = db.insert(table, null, values);
        }
    }

    public final void delete() {
        if (mId != null) {
            database(getClass()).delete(tableName(getClass()), ID + "=?", new String[]{String.valueOf(mId)});
            mId = null;
        }
    }

    /** Fills this model from the current row of a cursor over its table (for Select). */
    public final void load(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        try {
            for (Field field : columns(getClass())) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                } else {
                    field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** The app's database, with the model's table made if it is not there yet. */
    public static SQLiteDatabase database(Class<?> type) {
        SQLiteDatabase db = DbHelper.getInstance(App.getApp()).getSQLiteDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(type)).append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Class<?> c = field.getType();
            String sqlType = c == String.class ? "TEXT"
                    : c == double.class || c == Double.class || c == float.class || c == Float.class ? "REAL"
                    : c.isPrimitive() || Number.class.isAssignableFrom(c) || c == Boolean.class ? "INTEGER" : "TEXT";
            sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType);
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
