/*
 * Maps rows of one SQLite table onto model objects and back, with a growing set of query, count,
 * update and delete helpers built on a single shared database handle. Each subclass names its
 * table through getTableName, turns a cursor row into a model through fromCursor, and turns a
 * model into column values through values. Every read method then follows the same path: build SQL
 * text, open a cursor with rawQuery or query, walk it from moveToFirst through moveToNext while
 * collecting fromCursor results, and close the cursor in a finally block. Several workspace
 * helpers skip the subclass hooks and address the WorkspaceDAO and WorkspaceItemDAO tables and
 * static mappers directly. Most filters are assembled by string concatenation; only some methods
 * bind their values as ? arguments.
 */
package com.alsalix.android.DAOUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsalix.android.DAO.WorkspaceDAO;
import com.alsalix.android.DAO.WorkspaceItemDAO;
import com.alsalix.android.Model.WorkspaceItemModel;
import com.alsalix.android.Model.WorkspaceModel;
import com.alsalix.android.Utils.Methods;
import com.alsalix.android.Utils.AlsalixValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Generic base for table DAOs: subclasses supply the table name and the two row mappings, and
 * inherit every query below; T must be a DbModel so create and update can read and set its integer
 * id.
 */
public abstract class BaseDAO<T extends DbModel> implements DAO<T> {
    private static final String TAG = "BaseDAO";
    /**
     * Kept for subclasses; none of the methods shown here read it.
     */
    protected final Context context;
    /**
     * Shared, caller-supplied handle used by every statement; nothing in this class opens, closes
     * or wraps it in a transaction, so its lifetime belongs to whoever built the DAO.
     */
    protected final SQLiteDatabase db;

    /**
     * Stores both references as given; no query runs until a method is called, so a handle that is
     * closed later only fails at that point.
     */
    public BaseDAO(Context context, SQLiteDatabase db) {
        this.context = context;
        this.db = db;
    }

    /**
     * Builds the column values written by create, update, updateWithStringKey and updateWithNoKey;
     * whatever keys it puts become the columns those statements touch.
     */
    @Override
    public abstract ContentValues values(T data);

    /**
     * True when the table has at least one row: moveToFirst succeeds only on a non-empty result,
     * and any failure, such as a table without an _id column, is wrapped in DAOException.
     */
    public boolean isNotEmpty() throws DAOException {
        Cursor c = null;
        try {
            c = db.rawQuery("select _id from " + getTableName(), null);
            return c.moveToFirst();
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Returns the row whose _id equals the key, or null when none matches; the id is bound as its
     * decimal text through whereArgsForId, so key 42 is sent as "42".
     */
    public T findByPrimaryKey(int primaryKey) throws DAOException {
        Cursor c = null;
        T result = null;
        try {
            String q = "select * from " + getTableName() + " where _id = ?";
            c = db.rawQuery(q, whereArgsForId(primaryKey));
            if (c.moveToFirst()) result = fromCursor(c);
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Returns only the first row the database yields for FIELD = value, with no ORDER BY, so the
     * choice among several matches is not fixed; the value is bound while FIELD is pasted in as
     * SQL text.
     */
    public T findFirstByField(String FIELD, String value) throws DAOException {
        Cursor c = null;
        T result = null;
        try {
            String q = "select * from " + getTableName() + " where " + FIELD + " = ?";
            c = db.rawQuery(q, whereArgs(value));
            if (c.moveToFirst()) result = fromCursor(c);
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Loads every row mapped by fromCursor; it has no catch, so a failure reaches the caller as
     * the original runtime exception rather than DAOException, and an empty table gives an empty
     * list.
     */
    public List<T> selectAll() throws DAOException {
        Cursor c = null;
        try {
            String q = "select * from " + getTableName();
            c = db.rawQuery(q, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }


    /**
     * Selects only the listed columns, so fromCursor must cope with a cursor that lacks the
     * others.
     */
    public List<T> findAllByField(String FIELD, String value, String orderBy, String columns) throws DAOException {
        Cursor c = null;
        try {
            // No ORDER BY keyword is added here, so orderBy must carry the whole clause, for
            // example "order by name"; it follows the bound placeholder directly.
            String q = "select "+ columns+" from " + getTableName()
                    + " where " + FIELD + " = ? "
                    + StringUtils.safe(orderBy);
            c = db.rawQuery(q, whereArgs(value));
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * synchronized on this DAO instance only, so it serialises inserts made through the same
     * object, not through other DAO instances sharing the handle.
     */
    @Override
    public synchronized void create(T model) throws DAOException {
        // SQLiteDatabase.insert returns the new row id or -1 on failure; the second argument is
        // the null-column hack that insert uses only when values(model) is empty.
        int id = (int) db.insert(getTableName(), "0.0", values(model));
        // On -1 the model keeps whatever id it had, so callers can tell a failed insert by
        // checking whether the id changed.
        if (id != -1) {
            model.setId(id);
        }
    }

    /**
     * Rewrites the row whose _id equals the model's id with every column values(model) supplies; a
     * model whose id has no row changes nothing and raises no error.
     */
    @Override
    public void update(T model) throws DAOException {
        db.update(getTableName(), values(model), "_id = ?", whereArgsForId(model.getId()));
    }

    /**
     * Same write as update, but the target rows are chosen by a text key column; every row
     * matching keyValue receives the same values.
     */
    public void updateWithStringKey(T model, String keyName, String keyValue) throws DAOException {
        db.update(getTableName(), values(model), keyName + " = ?", whereArgs(keyValue));
    }


    /**
     * Passing null for both the where clause and its arguments makes this rewrite every row in the
     * table with the same values.
     */
    public void updateWithNoKey(T data) throws DAOException {
        db.update(getTableName(), values(data), null, null);
    }

    /**
     * Runs the exists query first and then a second statement; for a new row create replaces the
     * model's id with the inserted row id, so the id passed in is not kept.
     */
    @Override
    public void createOrUpdate(T model) throws DAOException {
        if (exists(model.getId())) {
            update(model);
        } else {
            create(model);
        }
    }

    /**
     * Applies update to each model in list order, one statement per model; a failure stops the
     * loop and leaves the earlier rows already changed.
     */
    public void update(ArrayList<T> models) throws DAOException {
        for (T model : models) {
            update(model);
        }
    }

    /**
     * Removes the row with this _id; the count of deleted rows that delete returns is discarded
     * here.
     */
    public void delete(int id) throws DAOException {
        db.delete(getTableName(), " _id = ?", whereArgsForId(id));
    }

    /**
     * A null where clause deletes every row; the table itself stays.
     */
    public void deleteAll() throws DAOException {
        db.delete(getTableName(), null, null);
    }

    /**
     * Returns how many rows matched fieldName = fieldValue and were removed; 0 means no match.
     */
    public int deleteByField(String fieldName, String fieldValue) throws DAOException {
        return db.delete(getTableName(), " " + fieldName + " = ?", whereArgs(fieldValue));
    }

    /**
     * Runs the same delete as deleteByField but discards the row count.
     */
    public void deleteAllByField(String fieldName, String fieldValue) throws DAOException {
        db.delete(getTableName(), " " + fieldName + " = ?", whereArgs(fieldValue));
    }

    /**
     * Checks for a row with this _id by reading only the _id column; the answer comes from whether
     * moveToFirst finds a row.
     */
    public boolean exists(int id) throws DAOException {
        Cursor c = null;
        try {
            String sql = "select _id from " + getTableName() + " where _id = ?";
            c = db.rawQuery(sql, whereArgsForId(id));
            return c.moveToFirst();
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * True when any row has the key column equal to the bound value; it selects all columns
     * although only the presence of a row is used.
     */
    public boolean existsString(String key, String mySqlUserId) throws DAOException {
        Cursor c = null;
        try {
            String sql = "select * from " + getTableName() + " where " + key + " = ?";
            c = db.rawQuery(sql, whereArgs(mySqlUserId));
            return c.moveToFirst();
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * LIMIT 1 with no ORDER BY returns whichever row SQLite yields first, or null for an empty
     * table; the stack trace is printed before the exception is wrapped.
     */
    public T getFirstRowData() throws DAOException {
        Cursor c = null;
        T result = null;
        try {

            String sql = "select * from "
                    + getTableName() + " LIMIT 1";
            c = db.rawQuery(sql, null);

            if (c.moveToFirst()) {
                result = fromCursor(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Returns the first row matching every fieldName = value pair joined with AND, or null when
     * none matches; the lists pair up by position, so value must hold exactly one entry per field
     * name.
     */
    public T findCustom(ArrayList<String> fieldName, ArrayList<String> value, String orderBy)
            throws DAOException {
        Cursor c = null;
        T result = null;
        String condition = "", arrayValueString = "";
        // Each field adds one ? placeholder; for fields a and b the clause reads " a = ? AND  b =
        // ?".
        for (int i = 0; i < fieldName.size(); i++) {
            condition += " " + fieldName.get(i) + " = ?";
            if (i < fieldName.size() - 1) {
                condition += " AND ";
            }
        }

        for (int i = 0; i < value.size(); i++) {
            arrayValueString = "\" " + arrayValueString + value.get(i) + " \" ";
            if (i < value.size() - 1) {
                arrayValueString += ",";
            }
        }
        try {
            String q = "select * from " + getTableName() + " where " + condition + StringUtils.safe(orderBy);
            // The value list is bound in order, so the first value fills the first placeholder;
            // any exception propagates unwrapped because this method has no catch.
            c = db.rawQuery(q, value.toArray(new String[value.size()]));
            if (c.moveToFirst()) result = fromCursor(c);
        } finally {
            if (c != null) c.close();
        }

        return result;
    }

    /**
     * Joins fieldName[i]="value[i]" pairs with AND and returns all matches; value must be at least
     * as long as fieldName, or indexing throws.
     */
    public List<T> findAllByMultipleFields(String[] fieldName, String[] value, String orderBy,
                                           String columns) throws DAOException {
        Cursor c = null;
        try {
            String condition = "";

            for (int i = 0; i < fieldName.length; i++) {
                // Values are pasted into the SQL inside double quotes rather than bound, so they
                // must not themselves contain a double quote.
                condition += fieldName[i] + "=\"" + value[i] + "\"";
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }

            String sql = "select " + columns + " from " + getTableName() + " where " + condition;
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Builds an AND filter from parallel arrays plus an optional exclusion list, then selects the
     * given columns; every element of value must be non-null because length() is called on each.
     */
    public List<T> customQuerySelectorForLabels(String[] fieldName, String[] value, String notIn_fieldName,
                                                String notIn_fieldValue, String orderBy, String columns)
            throws DAOException {
        Cursor c = null;
        try {
            String condition = "";

            for (int i = 0; i < fieldName.length; i++) {
                // A non-empty value that contains a comma becomes an IN (...) COLLATE NOCASE test
                // over quoted, trimmed parts; any other non-empty value becomes a plain
                // double-quoted equality.
                if (value[i].length() > 0) {
                    if (value[i].contains(",")) {
                        ArrayList<String> dummyList = new ArrayList<String>(Arrays.asList(value[i].split(",")));
                        String vals = "";
                        for (int k = 0; k < dummyList.size() - 1; k++) {
                            vals += "'" + dummyList.get(k).trim() + "'";
                            if (k < dummyList.size() - 2)
                                vals += ",";

                        }
                        condition += fieldName[i] + " IN (" + vals + ") COLLATE NOCASE ";
                    } else
                        condition += fieldName[i] + "=\"" + value[i] + "\"";
                } else {
                    // An empty value on serviceParentFolderId matches rows whose column is the
                    // empty string; on any other field it writes 1=1, which is always true, so the
                    // AND joins around it remain valid SQL.
                    if (fieldName[i].equalsIgnoreCase("serviceParentFolderId") && value[i].trim().length() == 0)
                        condition += fieldName[i] + "=\"\"";
                    else
                        condition += "1=1";
                }
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }
            // The exclusion is added only for a non-blank value; a comma-separated value becomes a
            // NOT IN list of each trimmed part, and a single value a one-item NOT IN, both
            // compared without case.
            String notInCondition = "";
            if (notIn_fieldValue != null && notIn_fieldValue.trim().length() > 0) {
                notInCondition += " AND ";
                if (notIn_fieldValue.contains(",")) {
                    ArrayList<String> dummyListNot = new ArrayList<String>(Arrays.asList(notIn_fieldValue.split(",")));
                    String valsNot = "";
                    for (int k = 0; k < dummyListNot.size(); k++) {
                        valsNot += "'" + dummyListNot.get(k).trim() + "'";

                        if (k < dummyListNot.size() - 1)
                            valsNot += ",";

                    }
                    notInCondition += notIn_fieldName + " NOT IN (" + valsNot + ") COLLATE NOCASE ";
                } else
                    notInCondition += notIn_fieldName + " NOT IN ('" + notIn_fieldValue + "') COLLATE NOCASE ";
            }
            // The filter, the optional exclusion and the caller's orderBy are concatenated in that
            // order, so orderBy must start with its own keyword and leading space.
            String sql = "select " + columns + " from " + getTableName() + " where " + condition + notInCondition
                    + StringUtils.safe(orderBy);

            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Same filter shape as customQuerySelectorForLabels, except that an empty value is written as
     * an equality with the empty string and the exclusion clause is always present.
     */
    public List<T> customQuerySelectorForNull(String[] fieldName, String[] value, String notIn_fieldName,
                                              String notIn_fieldValue, String orderBy, String columns)
            throws DAOException {
        Cursor c = null;
        try {
            String condition = "";

            for (int i = 0; i < fieldName.length; i++) {
                // Here an empty value is not special-cased, so it becomes fieldName = "" and only
                // matches empty-string columns.
                if (value[i].contains(",")) {
                    ArrayList<String> dummyList = new ArrayList<String>(Arrays.asList(value[i].split(",")));
                    String vals = "";
                    for (int k = 0; k < dummyList.size() - 1; k++) {
                        vals += "'" + dummyList.get(k).trim() + "'";
                        if (k < dummyList.size() - 2)
                            vals += ",";

                    }
                    condition += fieldName[i] + " IN (" + vals + ") COLLATE NOCASE ";
                } else
                    condition += fieldName[i] + "=\"" + value[i] + "\"";
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }
            String notInCondition = "";
            // For a null or blank exclusion value the else branch still adds NOT IN: string
            // concatenation writes null as the text null, so rows whose column is 'null' are
            // excluded, and a blank value excludes the blank text.
            if (notIn_fieldValue != null && notIn_fieldValue.trim().length() > 0) {
                notInCondition += " AND ";
                if (notIn_fieldValue.contains(",")) {
                    ArrayList<String> dummyListNot = new ArrayList<String>(Arrays.asList(notIn_fieldValue.split(",")));
                    String valsNot = "";
                    for (int k = 0; k < dummyListNot.size(); k++) {
                        valsNot += "'" + dummyListNot.get(k).trim() + "'";

                        if (k < dummyListNot.size() - 1)
                            valsNot += ",";

                    }
                    notInCondition += notIn_fieldName + " NOT IN (" + valsNot + ") COLLATE NOCASE ";
                } else
                    notInCondition += notIn_fieldName + " NOT IN ('" + notIn_fieldValue + "') COLLATE NOCASE ";
            } else
                notInCondition = " AND " + notIn_fieldName + " NOT IN ('" + notIn_fieldValue + "') COLLATE NOCASE ";
            String sql = "select " + columns + " from " + getTableName() + " where " + condition + notInCondition
                    + StringUtils.safe(orderBy);
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Selects whole rows matching the AND filter while excluding two separate value lists, one per
     * named column; each exclusion is skipped when its value is null or blank.
     */
    public List<T> customQuerySelectorWorkspace(String[] fieldName, String[] value, String notIn_fieldName,
                                                String notIn_fieldValue, String notIn_fieldTypeName, String
                                                        notIn_fieldTypeValue, String orderBy) throws DAOException {
        Cursor c = null;
        try {
            String condition = "";

            for (int i = 0; i < fieldName.length; i++) {
                if (value[i].contains(",")) {
                    ArrayList<String> dummyList = new ArrayList<String>(Arrays.asList(value[i].split(",")));
                    String vals = "";
                    for (int k = 0; k < dummyList.size() - 1; k++) {
                        vals += "'" + dummyList.get(k).trim() + "'";
                        if (k < dummyList.size() - 2)
                            vals += ",";

                    }
                    condition += fieldName[i] + " IN (" + vals + ") COLLATE NOCASE ";
                } else
                    condition += fieldName[i] + "=\"" + value[i] + "\"";
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }
            String notInCondition = "";
            if (notIn_fieldValue != null && notIn_fieldValue.trim().length() > 0) {
                notInCondition += " AND ";
                if (notIn_fieldValue.contains(",")) {
                    ArrayList<String> dummyListNot = new ArrayList<String>(Arrays.asList(notIn_fieldValue.split(",")));
                    String valsNot = "";
                    for (int k = 0; k < dummyListNot.size(); k++) {
                        valsNot += "'" + dummyListNot.get(k).trim() + "'";

                        if (k < dummyListNot.size() - 1)
                            valsNot += ",";

                    }
                    notInCondition += notIn_fieldName + " NOT IN (" + valsNot + ") COLLATE NOCASE ";
                } else
                    notInCondition += notIn_fieldName + " NOT IN ('" + notIn_fieldValue + "') COLLATE NOCASE ";
            }


            // Built exactly like the first exclusion but against notIn_fieldTypeName; both are
            // appended after the filter, so rows must pass all three parts.
            String notInConditionTypeOfWS = "";
            if (notIn_fieldTypeValue != null && notIn_fieldTypeValue.trim().length() > 0) {
                notInConditionTypeOfWS += " AND ";
                if (notIn_fieldTypeValue.contains(",")) {
                    ArrayList<String> dummyListNot = new ArrayList<String>(Arrays.asList(notIn_fieldTypeValue.split("" +
                            ",")));
                    String valsNot = "";
                    for (int k = 0; k < dummyListNot.size(); k++) {
                        valsNot += "'" + dummyListNot.get(k).trim() + "'";

                        if (k < dummyListNot.size() - 1)
                            valsNot += ",";

                    }
                    notInConditionTypeOfWS += notIn_fieldTypeName + " NOT IN (" + valsNot + ") COLLATE NOCASE ";
                } else
                    notInConditionTypeOfWS += notIn_fieldTypeName + " NOT IN ('" + notIn_fieldTypeValue + "') COLLATE "
                            +
                            "NOCASE ";
            }
            // select * is used here, so fromCursor always sees every column regardless of what the
            // caller needs.
            String sql = "select * from " + getTableName() + " where " + condition + notInCondition +
                    notInConditionTypeOfWS + StringUtils.safe(orderBy);
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Pages backwards from an anchor value: the inner query takes up to addedValForMinus rows with
     * addedColumn below addedVal in orderBy order, and the outer query re-sorts that page by
     * orderByForFetch.
     */
    public List<T> customQuerySelectorWorkspacePreviousItems(String[] fieldName, String[] value, String addedColumn,
                                                             long addedVal, String orderBy, int addedValForMinus,
                                                             String orderByForFetch, String selectCols)
            throws DAOException {
        Cursor c = null;
        String condition = "";
        try {
            for (int i = 0; i < fieldName.length; i++) {
                if (value[i].contains(",")) {
                    ArrayList<String> dummyList = new ArrayList<String>(Arrays.asList(value[i].split(",")));
                    String vals = "";
                    for (int k = 0; k < dummyList.size() - 1; k++) {
                        vals += "'" + dummyList.get(k).trim() + "'";
                        if (k < dummyList.size() - 2)
                            vals += ",";

                    }
                    condition += fieldName[i] + " IN (" + vals + ") COLLATE NOCASE ";

                } else
                    condition += fieldName[i] + "=\"" + value[i] + "\"";
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }

            // For addedVal 1700, orderBy "order by addedOn desc", limit 20 and orderByForFetch
            // "order by addedOn asc", this yields the 20 rows just before 1700, oldest first;
            // addedVal is written unquoted as a number.
            String sql = "select " + selectCols + " from (select * from " + getTableName() + " where " + condition
                    + "AND " + addedColumn + " < " + addedVal + " "
                    + StringUtils.safe(orderBy) + " LIMIT " + addedValForMinus + ")" + StringUtils.safe
                    (orderByForFetch);
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }

            return result;

        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Runs the same backward page as customQuerySelectorWorkspacePreviousItems but maps rows with
     * WorkspaceItemDAO.fromCursorNew, so the result is always workspace item models whatever T is.
     */
    public List<WorkspaceItemModel> customQuerySelectorWorkspacePreviousItemsNew(String[] fieldName, String[]
            value, String addedColumn,
                                                                                 long addedVal, String orderBy, int
                                                                                         addedValForMinus,
                                                                                 String orderByForFetch, String
                                                                                         selectCols)
            throws DAOException {
        Cursor c = null;
        String condition = "";
        try {
            for (int i = 0; i < fieldName.length; i++) {
                if (value[i].contains(",")) {
                    ArrayList<String> dummyList = new ArrayList<String>(Arrays.asList(value[i].split(",")));
                    String vals = "";
                    for (int k = 0; k < dummyList.size() - 1; k++) {
                        vals += "'" + dummyList.get(k).trim() + "'";
                        if (k < dummyList.size() - 2)
                            vals += ",";

                    }
                    condition += fieldName[i] + " IN (" + vals + ") COLLATE NOCASE ";

                } else
                    condition += fieldName[i] + "=\"" + value[i] + "\"";
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }

            String sql = "select " + selectCols + " from (select * from " + getTableName() + " where " + condition
                    + "AND " + addedColumn + " < " + addedVal + " "
                    + StringUtils.safe(orderBy) + " LIMIT " + addedValForMinus + ")" + StringUtils.safe
                    (orderByForFetch);
            c = db.rawQuery(sql, null);
            List<WorkspaceItemModel> result = new ArrayList<WorkspaceItemModel>();
            if (c.moveToFirst()) {
                do {
                    // The static mapper reads the cursor directly, bypassing this subclass's
                    // fromCursor; the selected columns must suit that mapper.
                    result.add(WorkspaceItemDAO.fromCursorNew(c));
                } while (c.moveToNext());
            }

            return result;

        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Forward counterpart of the previous-items query: up to cnt rows with addedColumn strictly
     * greater than addedVal, in orderBy order, with no outer re-sort.
     */
    public List<T> customQuerySelectorWorkspaceNextItems(String[] fieldName, String[] value, String addedColumn, long
            addedVal, String orderBy, int cnt, String selectCols) throws DAOException {
        Cursor c = null;
        String condition = "";
        try {
            for (int i = 0; i < fieldName.length; i++) {
                if (value[i].contains(",")) {
                    ArrayList<String> dummyList = new ArrayList<String>(Arrays.asList(value[i].split(",")));
                    String vals = "";
                    for (int k = 0; k < dummyList.size() - 1; k++) {
                        vals += "'" + dummyList.get(k).trim() + "'";
                        if (k < dummyList.size() - 2)
                            vals += ",";

                    }
                    condition += fieldName[i] + " IN (" + vals + ") COLLATE NOCASE ";
                } else
                    condition += fieldName[i] + "=\"" + value[i] + "\"";
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }

            // The wrapping select keeps the inner LIMIT page intact; with addedVal 1700 and cnt
            // 10, ascending orderBy gives the 10 rows immediately after 1700.
            String sql = "select " + selectCols + " from (select * from " + getTableName() + " where " + condition
                    + "AND " + addedColumn + " > " + addedVal + " "
                    + StringUtils.safe(orderBy) + " LIMIT " + cnt + ")";
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }


    /**
     * Returns at most rowcount rows matching every field/value pair; an empty name array drops the
     * where clause entirely, so the LIMIT then applies to the whole table.
     */
    public List<T> getDefinedRowData(String[] fieldnameArray, String[] fieldvalueArray, int rowcount, String orderBy) throws DAOException {
        Cursor c = null;
        String where = "";
        try {
            // The where keyword is only added when at least one pair exists, which keeps the
            // empty-array case valid SQL.
            if (fieldnameArray.length > 0) {
                where = " where ";
                for (int i = 0; i < fieldnameArray.length; i++) {
                    where += fieldnameArray[i] + "=\"" + fieldvalueArray[i] + "\"";
                    if (i < fieldnameArray.length - 1) {
                        where += " AND ";
                    }
                }

            }
            // rowcount goes straight into LIMIT; SQLite treats a negative limit as no limit, so -1
            // returns every match.
            String sql = "select * from " + getTableName() + where + " "
                    + StringUtils.safe(orderBy) + "  LIMIT " + rowcount;
            c = db.rawQuery(sql, null);

            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {

            if (c != null) c.close();
        }
    }

    /**
     * Same shape as getDefinedRowData, except the pairs are joined with OR, so a row matching any
     * one field/value pair is returned.
     */
    public List<T> getSpecificCards(String[] fieldnameArray, String[] fieldvalueArray, int rowcount, String orderBy) throws DAOException {
        Cursor c = null;
        String where = "";
        try {
            if (fieldnameArray.length > 0) {
                where = " where ";
                for (int i = 0; i < fieldnameArray.length; i++) {
                    where += fieldnameArray[i] + "=\"" + fieldvalueArray[i] + "\"";
                    // With pairs (status, "A") and (status, "B") the clause becomes status="A" OR
                    // status="B", capped by rowcount.
                    if (i < fieldnameArray.length - 1) {
                        where += " OR ";
                    }
                }

            }
            String sql = "select * from " + getTableName() + where + " "
                    + StringUtils.safe(orderBy) + "  LIMIT " + rowcount;
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }

            return result;
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {

            if (c != null) c.close();
        }
    }

    /**
     * Counts rows matching every field/value pair with AND, or all rows when the name array is
     * empty; 0 is returned if the cursor has no row.
     */
    public int getBlankStatusCardCount(String[] fieldnameArray, String[] fieldvalueArray) throws DAOException {
        Cursor c = null;
        String where = "";
        int cardCount = 0;
        try {
            if (fieldnameArray.length > 0) {
                where = " where ";
                for (int i = 0; i < fieldnameArray.length; i++) {
                    where += fieldnameArray[i] + "=\"" + fieldvalueArray[i] + "\"";
                    if (i < fieldnameArray.length - 1) {
                        where += " AND ";
                    }
                }
            }
            String sql = "select count(*) from " + getTableName() + where + " ";
            c = db.rawQuery(sql, null);
            // count(*) yields exactly one row, so the loop runs once and stores that value.
            if (c.moveToFirst()) {
                do {
                    cardCount = c.getInt(0);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {

            if (c != null) c.close();
        }
        return cardCount;
    }

    /**
     * Same full-table load as selectAll: every row through fromCursor, runtime exceptions passed
     * through unwrapped.
     */
    public List<T> findAll() throws DAOException {
        Cursor c = null;
        try {
            String q = "select * from " + getTableName();
            c = db.rawQuery(q, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Full-table load with the caller's ordering; orderBy must include its ORDER BY keyword, and
     * an empty orderBy leaves the order to SQLite.
     */
    public List<T> findAll(String orderBy) throws DAOException {
        Cursor c = null;
        try {
            String q = "select * from " + getTableName() + " " + StringUtils.safe(orderBy);
            c = db.rawQuery(q, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Maps the current cursor row to a model; called once per row by every list method, so it must
     * read columns by the names the calling query selected and must not move the cursor.
     */
    @Override
    public abstract T fromCursor(Cursor c);

    /**
     * Table name pasted into every generic statement; it is SQL text, not a bound value.
     */
    public abstract String getTableName();

    /**
     * Wraps an integer id as its decimal text for a single ? placeholder, so 7 becomes {"7"}.
     */
    protected String[] whereArgsForId(int userId) {
        return new String[]{String.valueOf(userId)};
    }

    /**
     * Wraps one value as the argument array for a single ? placeholder; a null value is passed
     * through as it stands.
     */
    protected String[] whereArgs(String userId) {
        return new String[]{userId};
    }

    /**
     * Joins ids with commas and no spaces, so {3, 7, 9} becomes "3,7,9" and an empty array gives
     * the empty string.
     */
    protected String idArrayToString(int[] ids) {
        StringBuilder sqlFragment = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            sqlFragment.append(ids[i]);
            if (i < ids.length - 1) sqlFragment.append(',');
        }
        return sqlFragment.toString();
    }

    /**
     * Collects every row of a cursor the caller already opened; it neither closes nor repositions
     * the cursor afterwards, so the caller still owns it.
     */
    protected List<T> allFromCursor(Cursor c) throws DAOException {
        ArrayList<T> result = new ArrayList<T>();
        if (c.moveToFirst()) {
            do {
                result.add(fromCursor(c));
            } while (c.moveToNext());
        }
        return result;
    }

    /**
     * Returns the first row whose field contains the given text, or null when none matches or the
     * value is null or empty, in which case no query runs.
     */
    public T selectLikeSingleResult(String fieldName, String value, String orderBy) throws DAOException {
        Cursor c = null;
        String cValue = "";
        T result = null;
        try {
            if (null != value && value.length() > 0) {

                // Single quotes are doubled before the text is wrapped in percent signs, so O'Neil
                // becomes '%O''Neil%' and matches that substring anywhere in the column.
                cValue = "'%" + value.replace("'", "''") + "%'";
                String q = "select * from " + getTableName() + " where " + fieldName + " like (" + cValue + ") "
                        + StringUtils.safe
                        (orderBy);
                c = db.rawQuery(q, null);
                if (c.moveToFirst()) result = fromCursor(c);
            }

        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
        return result;

    }


    /**
     * Substring search over the chosen columns; unlike most list methods it returns null, not an
     * empty list, when the value is null or empty, so callers must check for null.
     */
    public List<T> selectLikeMultipleResult(String fieldName, String value, String orderBy, String columns) throws
            DAOException {
        Cursor c = null;
        String cValue = "";
        List<T> result = null;
        try {
            if (null != value && value.length() > 0) {

                cValue = "'%" + value.replace("'", "''") + "%'";
                String sql = "select " + columns + " from " + getTableName() + " where " + fieldName + " like (" +
                        cValue + ")" + StringUtils.safe(orderBy);
                c = db.rawQuery(sql, null);
                result = new ArrayList<T>();
                if (c.moveToFirst()) {
                    do {
                        result.add(fromCursor(c));

                    } while (c.moveToNext());
                }
            }

        } finally {
            if (c != null) c.close();
        }
        return result;
    }


    /**
     * Same search as selectLikeMultipleResult but always selects every column; the columns
     * argument is not read.
     */
    public List<T> selectLikeMultipleResultAll(String fieldName, String value, String orderBy, String columns) throws
            DAOException {
        Cursor c = null;
        String cValue = "";
        List<T> result = null;
        try {
            if (null != value && value.length() > 0) {

                cValue = "'%" + value.replace("'", "''") + "%'";
                String sql = "select * from " + getTableName() + " where " + fieldName + " like (" +
                        cValue + ")" + StringUtils.safe(orderBy);
                c = db.rawQuery(sql, null);
                result = new ArrayList<T>();
                if (c.moveToFirst()) {
                    do {
                        result.add(fromCursor(c));

                    } while (c.moveToNext());
                }
            }

        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Returns rows whose field does not contain the text; a null or empty value returns null
     * without running a query.
     */
    public List<T> selectNOTLikeMultipleResult(String fieldName, String value, String orderBy, String columns) throws
            DAOException {
        Cursor c = null;
        String cValue = "";
        List<T> result = null;
        try {
            if (null != value && value.length() > 0) {

                cValue = "'%" + value.replace("'", "''") + "%'";
                String sql = "select " + columns + " from " + getTableName() + " where " + fieldName + " not like (" +
                        cValue + ")" + StringUtils.safe(orderBy);
                c = db.rawQuery(sql, null);
                result = new ArrayList<T>();
                if (c.moveToFirst()) {
                    do {
                        result.add(fromCursor(c));

                    } while (c.moveToNext());
                }
            }

        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Builds a page of rows that match every field/value equality and, when wherefieldValue is
     * non-empty, also contain that text in wherefieldName regardless of case; fetchCount and
     * offsetCount map to LIMIT and OFFSET.
     */
    public List<T> selectLikeMultipleResultWithCondition(String[] fieldNameAray, String[] value, String
            wherefieldName, String wherefieldValue, String orderBy, int fetchCount, int offsetCount, String columns)
            throws DAOException {
        Cursor c = null;
        String cValue = "";
        String where = "";
        String conditionString = "";
        try {
            if (fieldNameAray != null) {
                for (int i = 0; i < fieldNameAray.length; i++) {
                    conditionString += fieldNameAray[i] + "=\"" + value[i] + "\"";

                    if (i < fieldNameAray.length - 1) {
                        conditionString += " AND ";
                    }
                }
            }

            // " AND " is placed before the LIKE test only when equality terms exist, so a
            // LIKE-only search still follows the where keyword directly.
            if (wherefieldValue != null && wherefieldValue.length() > 0) {

                if (fieldNameAray != null) {
                    if (fieldNameAray.length > 0) {
                        where = " AND ";
                    }

                }
                cValue = "'%" + wherefieldValue.replace("'", "''") + "%'";
                where += wherefieldName + " like (" + cValue + ") COLLATE NOCASE ";
            }
            // With fetchCount 20 and offsetCount 40 this returns rows 41 to 60 of the ordered
            // result, so orderBy must stay the same between pages.
            String sql = "select " + columns + " from " + getTableName() + " where " + conditionString + where +
                    StringUtils.safe(orderBy) + " LIMIT " + fetchCount + " OFFSET " + offsetCount;
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Counts the rows the paged search above would match in total, using the same equality and
     * LIKE rules but no ORDER BY or paging, so it can size the pages.
     */
    public int getCountselectLikeMultipleResultWithCondition(String[] fieldNameAray, String[] value, String
            wherefieldName, String wherefieldValue) throws DAOException {
        Cursor c = null;
        String cValue = "";
        String where = "";
        String conditionString = "";
        int count = 0;
        try {
            if (fieldNameAray != null) {
                for (int i = 0; i < fieldNameAray.length; i++) {
                    conditionString += fieldNameAray[i] + "=\"" + value[i] + "\"";
                    if (i < fieldNameAray.length - 1) {
                        conditionString += " AND ";
                    }
                }
            }
            if (wherefieldValue != null && wherefieldValue.length() > 0) {

                cValue = "'%" + wherefieldValue.replace("'", "''") + "%'";
                if (fieldNameAray != null) {
                    if (fieldNameAray.length > 0) {
                        where = " AND ";
                    }
                }
                where += wherefieldName + " like (" + cValue + ") COLLATE NOCASE ";
            }
            String sql = "select count(*) from " + getTableName() + " where " + conditionString + where;
            c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    count = c.getInt(0);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) c.close();
        }
        return count;
    }

    /**
     * Counts every row; errors are wrapped in DAOException and an empty table returns 0.
     */
    public int allRowCount() throws DAOException {
        Cursor c = null;
        int cnt = 0;
        try {
            String sql = "select count(*) from " + getTableName();
            c = db.rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    cnt = c.getInt(0);
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
        return cnt;
    }

    /**
     * Returns rows whose column_name equals any of the given values, optionally narrowed by
     * field/value equalities; the IN values are bound, the equality values are pasted in.
     */
    public List<T> getFromInClause(String column_name, String[] values,
                                   String[] fieldName, String[] fieldValue, String orderBy) throws
            DAOException {

        String condition = "";
        if (fieldName != null) {

            for (int i = 0; i < fieldName.length; i++) {
                condition += fieldName[i] + "=\"" + fieldValue[i] + "\"";

                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }
        }

        // " AND " is inserted only when equality terms exist; three values give column IN (?,?,?),
        // and an empty values array makes makePlaceholders throw before any query runs.
        String sql = "select * from " + getTableName() + " where " + (condition.length() > 0 ? condition + " AND " : "") + column_name + " IN (" + makePlaceholders(values.length) + ")";
        // The cursor is opened before the try, so a query failure leaves nothing to close, and the
        // finally can close it without a null check.
        Cursor c = db.rawQuery(sql, values);
        try {
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Builds the placeholder list for n bound values, with zero or negative counts rejected by a
     * RuntimeException.
     */
    private String makePlaceholders(int len) {
        if (len < 1) {
            // It will lead to an invalid query anyway ..
            throw new RuntimeException("No placeholders");
        } else {
            // len * 2 - 1 is the exact length: one ? per value plus a comma between each pair, so
            // 3 gives "?,?,?", five characters.
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Counts unread inbox mail by joining Mail to Labels on account and on label id containment,
     * then reading the single count(*) value.
     */
    public int allInboxQueryCount() throws DAOException {
        Cursor c = null;
        int resultCount = 0;
        try {

            // The join condition a.lstLabelId like ('%' || b.serviceLabelId || '%') matches a
            // label id appearing anywhere inside the mail's stored label list text; a mail
            // matching several inbox labels is counted once per matching label.
            String sql = "select count(*) from Mail a inner join Labels b on a" +
                    ".serviceAccountId = b.serviceAccountId and a.lstLabelId like ('%' || b.serviceLabelId || '%') where eLabelType ='Inbox' and unread=1" +
                    " order by a.dtDateTime desc ;";
            c = db.rawQuery(sql, null);

            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    resultCount = c.getInt(0);
                } while (c.moveToNext());
            }
            return resultCount;

        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Combines three optional parts: equality pairs joined with AND, an IN filter on fieldnameLike
     * built from fieldValueLike, and a NOT IN filter on columnName built from values; each part
     * that ends up empty is dropped.
     */
    public List<T> notInClauseFunction(String[] fieldName, String[] fieldValue, String fieldnameLike,
                                       String[] fieldValueLike, String columnName, String[] values, String orderBy)
            throws
            DAOException {

        String condition = "";
        String notInCondition = "";
        String notInConditionString = "";
        String inCondition = "";
        String inConditionString = "";
        if (fieldName != null) {

            for (int i = 0; i < fieldName.length; i++) {
                condition += fieldName[i] + "=\"" + fieldValue[i] + "\"";

                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }
        }
        // The IN part gets its leading " AND " only when equality terms exist, and empty entries
        // are skipped while building the quoted list.
        if (fieldValueLike != null && fieldValueLike.length > 0) {
            if (condition.length() > 0)
                inCondition += " AND ";
            for (int i = 0; i < fieldValueLike.length - 1; i++) {
                if (fieldValueLike[i].length() > 0) {
                    inConditionString += "'" + fieldValueLike[i] + "'";
                    if (i < fieldValueLike.length - 2) {
                        inConditionString += ",";
                    }
                }
            }

            // If no usable entries were quoted, the whole IN part, including any " AND " added
            // above, is reset to empty so no dangling conjunction reaches the SQL.
            if (inConditionString.length() > 0)
                inCondition += fieldnameLike + " IN (" + inConditionString.trim() + ") COLLATE NOCASE ";
            else
                inCondition = "";
        }
        // The NOT IN part is prefixed with " AND " only when equality fields were given; commas
        // are added only between non-empty entries, and empty entries are skipped.
        if (values != null && values.length > 0) {
            if (fieldName != null && fieldName.length > 0)
                notInCondition += " AND ";
            for (int i = 0; i < values.length; i++) {
                if (values[i].length() > 0) {
                    if (notInConditionString.length() > 0)
                        notInConditionString += ",";
                    notInConditionString += "'%" + values[i] + "%'";
                }
            }

            // As with the IN part, an exclusion with no usable entries is cleared entirely,
            // leaving only the earlier conditions.
            if (notInConditionString.length() > 0)
                notInCondition += columnName + " NOT IN (" + notInConditionString + ") COLLATE NOCASE ";
            else
                notInCondition = "";

        }
        String sql = "select * from " + getTableName() + " where " + condition + inCondition + notInCondition
                + StringUtils.safe(orderBy);
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Deletes every row through execSQL, so no affected-row count is returned; the table and its
     * schema remain.
     */
    public void truncateTableDate() {
        db.execSQL("delete from " + getTableName());

    }

    /**
     * Sets one column on rows whose key column equals keyValue; the boolean is written as Java's
     * text form, true or false, and both the value and the key are pasted in as SQL text.
     */
    public void updateColumnBoolean(String columnName, boolean columnVal, String keyName, String keyValue) throws
            DAOException {
        // rawQuery only prepares the statement; the UPDATE is executed when the cursor is first
        // stepped.
        Cursor cursor = db.rawQuery(" UPDATE " + getTableName() + " SET "
                + columnName + "=" + columnVal
                + " WHERE " + keyName
                + " ='" + keyValue + "'", null);
        if (cursor != null) {
            try {
                // moveToFirst is what forces the UPDATE to run; without it the statement would be
                // compiled and closed without changing any row.
                cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Same mechanism as updateColumnBoolean with an integer value, which is written unquoted; the
     * key value is still inlined between single quotes.
     */
    public void updateColumnInt(String columnName, int columnVal, String keyName, String keyValue) throws
            DAOException {
        Cursor cursor = db.rawQuery(" UPDATE " + getTableName() + " SET "
                + columnName + "=" + columnVal
                + " WHERE " + keyName
                + " ='" + keyValue + "'", null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Unlike the boolean and integer versions, both the new value and the key are bound as ?
     * arguments; String.valueOf turns a null value into the text null.
     */
    public void updateColumnString(String columnName, String columnVal, String keyName, String keyValue) throws
            DAOException {
        String sql = " UPDATE " + getTableName() + " SET "
                + columnName + "= ?"
                + " WHERE " + keyName
                + " = ?";
        Log.d(TAG, "updateColumnString sql " + sql);
        // The UPDATE only runs once the cursor below is stepped, which is why moveToFirst is
        // called even though no rows are read.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(columnVal), String.valueOf(keyValue)});
        if (cursor != null) {
            Log.d(TAG, "cursor is not null");
            try {
                cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } else {
            Log.d(TAG, "cursor is null");
        }
    }

    /**
     * Marks workspace items as read by collecting their ids into an array and passing them to the
     * array overload with the read status constant; returns the number of rows changed, or 0 for a
     * null or empty list.
     */
    public int setMultipleWorkspaceItemRead(List<WorkspaceItemModel> wsItems) throws DAOException {
        int rowsAffected = 0;
        if (wsItems != null && wsItems.size() > 0) {
            String[] wsItemArray = new String[wsItems.size()];
            for (int j = 0; j < wsItems.size(); j++) {
                // Items whose type equals Unread, ignoring case, contribute a fixed id string
                // instead of their own id, so the array keeps one slot per item while those items'
                // own ids are left out of the update.
                if (!wsItems.get(j).getItemType().equalsIgnoreCase("Unread"))
                    wsItemArray[j] = wsItems.get(j).getWsItemId();
                else {
                    wsItemArray[j] = "123454";
                }
            }
            rowsAffected = setMultipleWorkspaceItemRead(wsItemArray, AlsalixValues.Commons.STATUS_READ);
        }
        return rowsAffected;
    }

    /**
     * Sets the receiver status of the given workspace item ids on the workspace item table,
     * whatever T is, touching only rows whose status differs and whose change flag column equals
     * 1.
     */
    public int setMultipleWorkspaceItemRead(String[] wsItems, String status) throws DAOException {
        int rowsAffected = 0;
        if (wsItems != null && wsItems.length > 0) {
            // One ContentValues object carries the new status for every chunk; the same status is
            // also bound as the != ? argument, so rows already in that status are not counted.
            ContentValues values = new ContentValues();
            values.put(WorkspaceItemDAO.RECEIVERSTATUS, status);

            // More than 998 items are updated in chunks of 998
            if (wsItems.length > 998) {
                // Each chunk binds at most 998 ids plus the status, 999 arguments, which stays
                // within SQLite's long-standing default limit on bound parameters; the per-chunk
                // counts are summed.
                List<String[]> newArray = Methods.splitArray(wsItems, 998);
                if (newArray != null && newArray.size() > 0) {
                    for (int i = 0; i < newArray.size(); i++) {
                        // The IN list placeholders come first and the status placeholder last,
                        // matching the order withArg builds.
                        int rows = db.update(WorkspaceItemDAO.TABLE_NAME, values, WorkspaceItemDAO.WSITEMID +
                                        " IN (" + makePlaceholders(newArray.get(i).length) + ") AND "
                                        + WorkspaceItemDAO.RECEIVERSTATUS + " != ? AND " + WorkspaceItemDAO.GETBYCHANGE + "= 1",
                                withArg(newArray.get(i), String.valueOf(status)));
                        rowsAffected += rows;
                    }
                }
            } else {
                // A list of 998 ids or fewer goes out as one update with 999 or fewer arguments.
                rowsAffected = db.update(WorkspaceItemDAO.TABLE_NAME, values, WorkspaceItemDAO.WSITEMID +
                                " IN (" + makePlaceholders(wsItems.length) + ") AND "
                                + WorkspaceItemDAO.RECEIVERSTATUS + " != ? AND " + WorkspaceItemDAO.GETBYCHANGE + "= 1",
                        withArg(wsItems, String.valueOf(status)));
            }
            Log.i(TAG, "setMultipleWorkspaceItemRead: result " + rowsAffected);
        }
        return rowsAffected;
    }

    // Sets the receiver status of the given workspace items to the given status where it differs,
    // without requiring the change flag.
    public int setMultipleWorkspaceItemReadWithoutChange(String[] wsItems, String status) throws DAOException {
        // Same chunked status update as setMultipleWorkspaceItemRead but without the change-flag
        // test, so any listed item with a different status is updated; it logs under the same
        // message text.
        int rowsAffected = 0;
        if (wsItems != null && wsItems.length > 0) {
            ContentValues values = new ContentValues();
            values.put(WorkspaceItemDAO.RECEIVERSTATUS, status);

            // More than 998 items are updated in chunks of 998
            if (wsItems.length > 998) {
                List<String[]> newArray = Methods.splitArray(wsItems, 998);
                if (newArray != null && newArray.size() > 0) {
                    for (int i = 0; i < newArray.size(); i++) {
                        int rows = db.update(WorkspaceItemDAO.TABLE_NAME, values, WorkspaceItemDAO.WSITEMID +
                                        " IN (" + makePlaceholders(newArray.get(i).length) + ") AND "
                                        + WorkspaceItemDAO.RECEIVERSTATUS + " != ?",
                                withArg(newArray.get(i), String.valueOf(status)));
                        rowsAffected += rows;
                    }
                }
            } else {
                rowsAffected = db.update(WorkspaceItemDAO.TABLE_NAME, values, WorkspaceItemDAO.WSITEMID +
                                " IN (" + makePlaceholders(wsItems.length) + ") AND "
                                + WorkspaceItemDAO.RECEIVERSTATUS + " != ?",
                        withArg(wsItems, String.valueOf(status)));
            }
            Log.i(TAG, "setMultipleWorkspaceItemRead: result " + rowsAffected);
        }
        return rowsAffected;
    }

    /**
     * Returns a copy of args with one extra element at the end, so {a, b} with "Read" becomes {a,
     * b, Read}; the input array is left unchanged.
     */
    private static String[] withArg(String[] args, String extra) {
        String[] result = Arrays.copyOf(args, args.length + 1);
        result[args.length] = extra;
        return result;
    }

    /**
     * Moves listed workspace items to the given status only while their current status equals the
     * uploaded constant; the ids are bound without chunking, so the argument count equals the
     * array length.
     */
    public int setMultipleWorkspaceItemDelivered(String[] wsItems, String status) throws DAOException {
        int rowsAffected = 0;
        if (wsItems != null && wsItems.length > 0) {
            ContentValues values = new ContentValues();
            values.put(WorkspaceItemDAO.RECEIVERSTATUS, status);
            // Only the ids are bound; the uploaded status constant is inlined in single quotes, so
            // the bound arguments map one-to-one onto the IN placeholders.
            rowsAffected = db.update(WorkspaceItemDAO.TABLE_NAME, values, WorkspaceItemDAO.WSITEMID +
                            " IN (" + makePlaceholders(wsItems.length) + ") AND "
                            + WorkspaceItemDAO.RECEIVERSTATUS + " = '" + AlsalixValues.Commons
                            .STATUS_UPLOADED
                            + "'",
                    wsItems);
            Log.i(TAG, "setMultipleWorkspaceItemDelivered: result " + rowsAffected);
        }
        return rowsAffected;
    }

    /**
     * Runs a single aggregate over one column, built as type(key), so key _id with type MAX
     * selects MAX(_id); the single result row is read as an int.
     */
    public int getCustomVal(String key, String type) throws DAOException {
        Cursor c = null;
        int cnt = 0;
        try {

            // query with only the column array and no filter, grouping or order makes the
            // aggregate cover the whole table.
            c = db.query(getTableName(), new String[]{type + "(" + key + ")"},
                    null, null, null, null, null);

            if (c.moveToFirst()) {
                do {
                    cnt = c.getInt(0);
                } while (c.moveToNext());
            }
            return cnt;

        } finally {
            if (c != null) c.close();
        }
    }


    /**
     * Pages a contact's timeline by joining TimeLine to TimeLineHelper, newest item first;
     * idContact is placed raw inside IN (...), so it must already be a valid SQL list such as '12'
     * or '12','15'.
     */
    public List<T> getTimeLineForContact(String idContact, int rowcount, int offset)
            throws DAOException {
        Cursor c = null;
        try {
            // LIMIT rowcount OFFSET offset gives successive pages; rowcount 25 and offset 50
            // returns the third page of 25.
            String sql = "select a.* from TimeLine a inner join TimeLineHelper b " +
                    "on a.timelineId = b.timelineId and b.friendIds IN (" + idContact + ") " +
                    "order by a.itemDate desc LIMIT " + rowcount + " OFFSET " + offset + ";";
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Returns one row per distinct key value, excluding the two bound values; GROUP BY key
     * collapses duplicates, and errors are wrapped in DAOException.
     */
    public List<T> getDistinctService(String key, String value, String value1, String columns) throws DAOException {
        Cursor c = null;
        List<T> result = null;
        try {
            // With other columns selected alongside key, SQLite picks their values from an
            // arbitrary row of each group.
            String sql = "SELECT " + columns + " FROM " + getTableName() + " WHERE " + key
                    + " NOT IN(?,?) GROUP BY " + key;
            c = db.rawQuery(sql, new String[]{value, value1});
            result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }

        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Returns every row, limited to the chosen columns, whose key equals the bound value; no
     * grouping or ordering is applied despite the name.
     */
    public List<T> getDistinctServiceName(String key, String value, String columns)
            throws DAOException {
        Cursor c = null;
        try {
            String sql = "SELECT " + columns + " FROM " + getTableName() + " WHERE " + key
                    + " = ? ";
            List<T> result = null;
            c = db.rawQuery(sql, new String[]{value});
            result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Reads the stored unread counter from the workspace table for this workspace id rather than
     * counting items; 0 when no row exists.
     */
    public int getUnreadCountWorkspaceNew(String workspaceId) {
        Cursor c = null;
        int unreadCount = 0;
        try {
            String sql = "select " + WorkspaceDAO.UNREAD_COUNT + " from " + WorkspaceDAO.TABLE_NAME
                    + " where " + WorkspaceDAO.WSID + " = ?";
            c = db.rawQuery(sql, new String[]{String.valueOf(workspaceId)});

            if (c.moveToFirst()) {
                do {
                    unreadCount = c.getInt(0);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) c.close();
        }
        return unreadCount;
    }

    /**
     * Counts this workspace's items whose receiver status is not Read, computed live from the item
     * table.
     */
    public int getUnreadCountWSItemTable(String workspaceId) {
        Cursor c = null;
        int unreadCount = 0;
        try {
            // Rows whose status is SQL NULL are not counted, because != against NULL is never true
            // in SQL.
            String sql = "select COUNT(*) from " + WorkspaceItemDAO.TABLE_NAME
                    + " where " + WorkspaceItemDAO.WSID + " = ?"
                    + " AND " + WorkspaceItemDAO.RECEIVERSTATUS + "!=" + "'Read'";
            c = db.rawQuery(sql, new String[]{String.valueOf(workspaceId)});

            if (c.moveToFirst()) {
                unreadCount = c.getInt(0);
            }
        } finally {
            if (c != null) c.close();
        }
        return unreadCount;
    }

    // GETTING WORKSPACE ROW USING WS_ID
    public WorkspaceModel getWorkspaceByWsId(String workspaceId) {
        // Returns the workspace row mapped by WorkspaceDAO.fromCursorNew, or null when no row has
        // this id; errors propagate unwrapped.
        Cursor c = null;
        WorkspaceModel w = null;
        try {
            String sql = "select * from " + WorkspaceDAO.TABLE_NAME
                    + " where " + WorkspaceDAO.WSID + " = ?";
            c = db.rawQuery(sql, new String[]{String.valueOf(workspaceId)});

            if (c.moveToFirst()) {
                w = WorkspaceDAO.fromCursorNew(c);
            }
        } finally {
            if (c != null) c.close();
        }
        return w;
    }

    // GETTING RECEIVERSTATUS WORKSPACE ITEM ROW USING WSITEM_ID
    public String getReceiverStatusForWsITem(String workspaceItemId) {
        Cursor c = null;
        String s = null;
        try {
            String sql = "select " + WorkspaceItemDAO.RECEIVERSTATUS + " from " + WorkspaceItemDAO.TABLE_NAME
                    + " where " + WorkspaceItemDAO.WSITEMID + " = ?";
            c = db.rawQuery(sql, new String[]{String.valueOf(workspaceItemId)});

            if (c.moveToFirst()) {
                // Reads the status by column name; null is returned when no item has this id.
                s = c.getString(c.getColumnIndex(WorkspaceItemDAO.RECEIVERSTATUS));
            }
        } finally {
            if (c != null) c.close();
        }
        return s;
    }


    // like search on mail with paging
    public List<T> selectLikeMultipleResultWithConditionMail(String[] fieldNameAray, String[] value, String
            wherefieldName, String wherefieldValue, String orderBy, int fetchCount, int offsetCount, String columns)
            throws DAOException {
        // Same paged equality-plus-LIKE search as selectLikeMultipleResultWithCondition, with
        // identical clause-building and paging rules.
        Cursor c = null;
        String cValue = "";
        String where = "";
        String conditionString = "";
        try {
            if (fieldNameAray != null) {
                for (int i = 0; i < fieldNameAray.length; i++) {
                    conditionString += fieldNameAray[i] + "=\"" + value[i] + "\"";

                    if (i < fieldNameAray.length - 1) {
                        conditionString += " AND ";
                    }
                }
            }

            if (wherefieldValue != null && wherefieldValue.length() > 0) {

                if (fieldNameAray != null) {
                    if (fieldNameAray.length > 0) {
                        where = " AND ";
                    }

                }
                // Quotes are doubled before wrapping in percent signs, and COLLATE NOCASE makes
                // the substring match ignore case.
                cValue = "'%" + wherefieldValue.replace("'", "''") + "%'";
                where += wherefieldName + " like (" + cValue + ") COLLATE NOCASE ";
            }
            String sql = "select " + columns + " from " + getTableName() + " where " + conditionString + where +
                    StringUtils.safe(orderBy) + " LIMIT " + fetchCount + " OFFSET " + offsetCount;
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }


    /**
     * Pages all inbox mail, read and unread, using the same Mail–Labels containment join as
     * allInboxQueryCount, newest first; columns must name join columns, for example a.*.
     */
    public List<T> allInboxQuery(int fetchCount, int offsetCount, String columns) throws DAOException {
        Cursor c = null;

        try {

            String sql = "select " + columns + " from Mail a inner join Labels b on a" +
                    ".serviceAccountId = b.serviceAccountId and a.lstLabelId like ('%' || b.serviceLabelId || '%') where eLabelType ='Inbox'" +
                    " order by a.dtDateTime desc LIMIT " + fetchCount + " OFFSET " + offsetCount + ";";
            c = db.rawQuery(sql, null);

            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;

        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Returns rows matching every field/value pair with AND and the chosen columns, with values
     * pasted in double quotes.
     */
    public List<T> fetchLabel(String[] fieldName, String[] value, String orderBy, String columns) throws DAOException {
        Cursor c = null;
        try {
            String condition = "";

            for (int i = 0; i < fieldName.length; i++) {

                condition += fieldName[i] + "=\"" + value[i] + "\"";

                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }
            String sql = "select " + columns + " from " + getTableName() + " where " + condition;
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Loads rows in orderBy order and maps them with WorkspaceDAO.fromCursorNew, so the result is
     * workspace models whatever T is.
     */
    public List<WorkspaceModel> findAllForWorkspace(int fetchCount, int offsetCount, String orderBy,
                                                    String columns) throws DAOException {
        Cursor c = null;
        List<WorkspaceModel> result = null;
        try {
            String q = "select " + columns + " from " + getTableName() + " " + StringUtils.safe(orderBy);
            c = db.rawQuery(q, null);
            result = new ArrayList<WorkspaceModel>();
            // getCount guards the loop, so an empty result returns the empty list created just
            // above.
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        result.add(WorkspaceDAO.fromCursorNew(c));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed: a failure in rawQuery returns null, while a
            // failure during mapping returns the rows mapped so far.
            Log.e(TAG, "findAllForWorkspace: here is the error");
            e.printStackTrace();
        } finally {
            if (c != null) c.close();
        }
        return result;

    }

    /**
     * Pages workspace items with the comma-aware AND filter and LIMIT/OFFSET, mapping rows through
     * WorkspaceItemDAO.fromCursorNew regardless of T.
     */
    public List<WorkspaceItemModel> newCustomQuerySelectorWorkspaceWithCountOffsetNoCondition(String[] fieldName,
                                                                                              String[] value,
                                                                                              String orderBy,
                                                                                              int fetchCount,
                                                                                              int offsetCount,
                                                                                              String orderByForFetch
            , String selectCols) throws DAOException {
        Cursor c = null;
        String condition = "";
        try {
            for (int i = 0; i < fieldName.length; i++) {
                if (value[i].contains(",")) {
                    ArrayList<String> dummyList = new ArrayList<String>(Arrays.asList(value[i].split(",")));
                    String vals = "";
                    for (int k = 0; k < dummyList.size() - 1; k++) {
                        vals += "'" + dummyList.get(k).trim() + "'";
                        if (k < dummyList.size() - 2)
                            vals += ",";

                    }
                    condition += fieldName[i] + " IN (" + vals + ") COLLATE NOCASE ";

                } else
                    condition += fieldName[i] + "=\"" + value[i] + "\"";
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }

            // orderBy follows the condition directly with no separating space, so it must begin
            // with a space; fetchCount 30 and offsetCount 60 yield items 61 to 90.
            String sql = "select " + selectCols + " from " + getTableName()
                    + " where " + condition
                    + StringUtils.safe(orderBy)
                    + " LIMIT " + fetchCount
                    +" OFFSET "+offsetCount;
            c = db.rawQuery(sql, null);
            List<WorkspaceItemModel> result = new ArrayList<WorkspaceItemModel>();
            if (c.moveToFirst()) {
                do {
                    result.add(WorkspaceItemDAO.fromCursorNew(c));
                } while (c.moveToNext());
            }

            return result;

        } finally {
            if (c != null) c.close();
        }
    }


    /**
     * Loads a window around one workspace item: every item in the workspace added at or after that
     * item, plus up to fetchCount items added before it.
     */
    public List<WorkspaceItemModel> workspaceItemSelectWithSelection(String columns, String workspaceId, String
            workspaceItemId, String orderBy, int fetchCount, int offsetCount) throws DAOException {


        Cursor c = null;


        try {
            // The subquery reads the anchor item's ADDON value; if the item id has no row the
            // comparison is with NULL and this half matches nothing.
            String sql_1 = "SELECT  * FROM (SELECT " + columns + " FROM " + getTableName() + " WHERE  " + WorkspaceItemDAO.WSID + " = ? AND " + WorkspaceItemDAO.ADDON + " >= (SELECT " + WorkspaceItemDAO.ADDON + " FROM " + getTableName() + " WHERE " + WorkspaceItemDAO.WSITEMID + " = ?) "+ StringUtils.safe(orderBy) +")";
            // Only this half is limited, so with fetchCount 20 it adds at most 20 earlier items in
            // orderBy order while the later items come through in full.
            String sql_2 = "SELECT  * FROM (SELECT " + columns + " FROM " + getTableName() + " WHERE  " + WorkspaceItemDAO.WSID + " = ? AND " + WorkspaceItemDAO.ADDON + " < (SELECT " + WorkspaceItemDAO.ADDON + " FROM " + getTableName() + " WHERE " + WorkspaceItemDAO.WSITEMID + " = ?) "+ StringUtils.safe(orderBy)+" LIMIT "+fetchCount +")";
            // UNION removes duplicate rows and does not keep the halves' internal order, so
            // callers must sort the combined list themselves.
            String fetch_sql = sql_1+" UNION "+sql_2;
            // Arguments follow placeholder order: workspace id then item id for the first half,
            // and again for the second.
            c = db.rawQuery(fetch_sql, new String[]{String.valueOf(workspaceId), String.valueOf(workspaceItemId),
                    String.valueOf(workspaceId), String.valueOf(workspaceItemId)});
            List<WorkspaceItemModel> result = new ArrayList<WorkspaceItemModel>();
            if (c.moveToFirst()) {
                do {
                    result.add(WorkspaceItemDAO.fromCursorNew(c));
                } while (c.moveToNext());
            }

            return result;

        } finally {
            if (c != null) c.close();
        }
    }


    /**
     * Returns rows whose field does not contain the text, in orderBy order; a null or empty value
     * returns null without a query.
     */
    public List<T> selectFewNOTLikeMultipleResultWithCountAndOffset(String fieldName, String value, String orderBy, int fetchCount, int offsetCount, String columns) throws
            DAOException {
        Cursor c = null;
        String cValue = "";
        List<T> result = null;
        try {
            if (null != value && value.length() > 0) {

                cValue = "'%" + value.replace("'", "''") + "%'";
                String sql = "select " + columns + " from " + getTableName() + " where " + fieldName + " not like (" +
                        cValue + ")" + StringUtils.safe(orderBy);
                c = db.rawQuery(sql, null);
                result = new ArrayList<T>();
                if (c.moveToFirst()) {
                    do {
                        result.add(fromCursor(c));

                    } while (c.moveToNext());
                }
            }

        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Loads every row with the chosen columns in the given order, for example "order by name"; an
     * empty table yields an empty list.
     */
    public List<T> findContactForLoader(String orderBy, String columns) throws
            DAOException {
        Cursor c = null;
        try {

            String q = "select " + columns + " from " + getTableName() + " " + StringUtils.safe(orderBy);
            c = db.rawQuery(q, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Builds the comma-aware AND filter from parallel arrays, then narrows it with an IN filter on
     * notIn_fieldName; the extra field is included with IN, not excluded.
     */
    public List<T> customQuerySelector(String[] fieldName, String[] value, String notIn_fieldName,
                                       String notIn_fieldValue, String orderBy, String columns)
            throws DAOException {
        Cursor c = null;
        try {
            String condition = "";

            for (int i = 0; i < fieldName.length; i++) {
                if (value[i].length() > 0) {
                    if (value[i].contains(",")) {
                        ArrayList<String> dummyList = new ArrayList<String>(Arrays.asList(value[i].split(",")));
                        String vals = "";
                        for (int k = 0; k < dummyList.size() - 1; k++) {
                            vals += "'" + dummyList.get(k).trim() + "'";
                            if (k < dummyList.size() - 2)
                                vals += ",";

                        }
                        condition += fieldName[i] + " IN (" + vals + ") COLLATE NOCASE ";
                    } else
                        condition += fieldName[i] + "=\"" + value[i] + "\"";
                } else {
                    // An empty value on serviceParentFolderId matches empty-string columns; for
                    // other fields an empty value contributes no term.
                    if (fieldName[i].equalsIgnoreCase("serviceParentFolderId") && value[i].trim().length() == 0)
                        condition += fieldName[i] + "=\"\"";
                }
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }
            String notInCondition = "";
            if (notIn_fieldValue != null && notIn_fieldValue.trim().length() > 0) {
                notInCondition += " AND ";
                if (notIn_fieldValue.contains(",")) {
                    ArrayList<String> dummyListNot = new ArrayList<String>(Arrays.asList(notIn_fieldValue.split(",")));
                    String valsNot = "";
                    for (int k = 0; k < dummyListNot.size(); k++) {
                        valsNot += "'" + dummyListNot.get(k).trim() + "'";

                        if (k < dummyListNot.size() - 1)
                            valsNot += ",";

                    }
                    // A comma-separated notIn_fieldValue becomes an IN list of trimmed quoted
                    // parts matched without case; a single value becomes a one-item IN.
                    notInCondition += notIn_fieldName + " IN (" + valsNot + ") COLLATE NOCASE ";
                } else
                    notInCondition += notIn_fieldName + " IN ('" + notIn_fieldValue + "') COLLATE NOCASE ";
            }
            String sql = "select * from " + getTableName() + " where " + condition + notInCondition
                    + StringUtils.safe(orderBy);

            Log.d(TAG, "customQuerySelector: sql " + sql);
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Same filter as customQuerySelector, including the IN filter on notIn_fieldName, but it
     * selects only the given columns when columns is non-empty.
     */
    public List<T> customQuerySelectorAttachment(String[] fieldName, String[] value, String notIn_fieldName,
                                                 String notIn_fieldValue, String orderBy, String columns)
            throws DAOException {
        Cursor c = null;
        try {
            String condition = "";

            for (int i = 0; i < fieldName.length; i++) {
                if (value[i].length() > 0) {
                    if (value[i].contains(",")) {
                        ArrayList<String> dummyList = new ArrayList<String>(Arrays.asList(value[i].split(",")));
                        String vals = "";
                        for (int k = 0; k < dummyList.size() - 1; k++) {
                            vals += "'" + dummyList.get(k).trim() + "'";
                            if (k < dummyList.size() - 2)
                                vals += ",";

                        }
                        condition += fieldName[i] + " IN (" + vals + ") COLLATE NOCASE ";
                    } else
                        condition += fieldName[i] + "=\"" + value[i] + "\"";
                } else {
                    if (fieldName[i].equalsIgnoreCase("serviceParentFolderId") && value[i].trim().length() == 0)
                        condition += fieldName[i] + "=\"\"";
                }
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }
            String notInCondition = "";
            if (notIn_fieldValue != null && notIn_fieldValue.trim().length() > 0) {
                notInCondition += " AND ";
                if (notIn_fieldValue.contains(",")) {
                    ArrayList<String> dummyListNot = new ArrayList<String>(Arrays.asList(notIn_fieldValue.split(",")));
                    String valsNot = "";
                    for (int k = 0; k < dummyListNot.size(); k++) {
                        valsNot += "'" + dummyListNot.get(k).trim() + "'";

                        if (k < dummyListNot.size() - 1)
                            valsNot += ",";

                    }
                    notInCondition += notIn_fieldName + " IN (" + valsNot + ") COLLATE NOCASE ";
                } else
                    notInCondition += notIn_fieldName + " IN ('" + notIn_fieldValue + "') COLLATE NOCASE ";
            }
            String sql = "";
            // A null or empty columns value falls back to select * so fromCursor still gets every
            // column.
            if (columns != null && !columns.equals("")) {
                sql = "select " + columns + " from " + getTableName() + " where " + condition + notInCondition
                        + StringUtils.safe(orderBy);
            } else {
                sql = "select * from " + getTableName() + " where " + condition + notInCondition
                        + StringUtils.safe(orderBy);
            }
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Returns rows matching the comma-aware filter whose fileType is none of the fixed categories
     * listed below, compared without case; nothing is wrapped in DAOException.
     */
    public List<T> getOtherFilesFromFilter(String[] fieldName, String[] value, String orderBy, String columns) {
        Cursor c = null;
        try {
            String condition = "";

            for (int i = 0; i < fieldName.length; i++) {
                if (value[i].length() > 0) {
                    if (value[i].contains(",")) {
                        ArrayList<String> dummyList = new ArrayList<String>(Arrays.asList(value[i].split(",")));
                        String vals = "";
                        for (int k = 0; k < dummyList.size() - 1; k++) {
                            vals += "'" + dummyList.get(k).trim() + "'";
                            if (k < dummyList.size() - 2)
                                vals += ",";

                        }
                        condition += fieldName[i] + " IN (" + vals + ") COLLATE NOCASE ";
                    } else
                        condition += fieldName[i] + "=\"" + value[i] + "\"";
                } else {
                    if (fieldName[i].equalsIgnoreCase("serviceParentFolderId") && value[i].trim().length() == 0)
                        condition += fieldName[i] + "=\"\"";
                }
                if (i < fieldName.length - 1) {
                    condition += " AND ";
                }
            }
            // The exclusion always starts with " AND ", so at least one filter term must precede
            // it for the SQL to be valid.
            String notInCondition = " AND ";

            String notFileName = "fileType";
            String vals = "'pdf','image','doc','ppt','sheet','audio','video'";
            notInCondition += notFileName + " NOT IN (" + vals + ") COLLATE NOCASE ";

            String sql = "select * from " + getTableName() + " where " + condition + notInCondition
                    + StringUtils.safe(orderBy);
            c = db.rawQuery(sql, null);
            List<T> result = new ArrayList<T>();
            if (c.moveToFirst()) {
                do {
                    result.add(fromCursor(c));
                } while (c.moveToNext());
            }
            return result;
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Updates four workspace columns at once for the row with this workspace id through a normal
     * update, logging the affected row count; any failure is wrapped in DAOException.
     */
    public void updateAddedOnAndLastMsgJson(String wsId, String addedOn, String lastMsgJson, String lastItemDate,
                                            int unreadCnt) throws DAOException {
        try {
            ContentValues cv = new ContentValues();
            cv.put(WorkspaceDAO.ADDON, addedOn);
            cv.put(WorkspaceDAO.LAST_MSG_JSON, lastMsgJson);
            cv.put(WorkspaceDAO.LASTITEMDATE, lastItemDate);
            cv.put(WorkspaceDAO.UNREAD_COUNT, unreadCnt);

            // The workspace id is bound as text, so a value such as 17 is compared as "17".
            int affectedRows = db.update(getTableName(), cv, WorkspaceDAO.WSID + " = ?",
                    new String[]{String.valueOf(wsId)});
            Log.d(TAG, "updateAddedOnAndLastMsgJson: affectedRows " + affectedRows);
        } catch (Exception e) {
            throw new DAOException(e);
        }

    }

    /**
     * Sets the start item date and last message JSON of one workspace row with all three values
     * bound; as with the other rawQuery updates, the change happens only when the cursor is
     * stepped.
     */
    public void updateStartItemDateAndLastMsgJson(String wsId, String startItemDate, String lastMsgJson) throws
            DAOException {
        String sql = " UPDATE " + getTableName() + " SET "
                + WorkspaceDAO.STARTITEMDATE + " = ?, "
                + WorkspaceDAO.LAST_MSG_JSON + " = ?"
                + " WHERE " + WorkspaceDAO.WSID
                + " = ?";
        Log.d(TAG, "sql " + sql);
        // String.valueOf turns any null argument into the text null before binding.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(startItemDate), String.valueOf(lastMsgJson),
                String.valueOf(wsId)});
        if (cursor != null) {
            Log.d(TAG, "cursor is not null");
            try {
                cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } else {
            Log.d(TAG, "cursor is null");
        }
    }

    /**
     * Returns the matching row with the highest _id, which is the most recently inserted when ids
     * are assigned in increasing order, or null when none matches.
     */
    public T findlastByField(String FIELD, String value) throws DAOException {
        Cursor c = null;
        T result = null;
        try {
            String q = "select * from " + getTableName() + " where " + FIELD + " = ? ORDER BY _id DESC " +
                    "LIMIT 1";
            c = db.rawQuery(q, whereArgs(value));
            if (c.moveToFirst()) result = fromCursor(c);
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Despite the name, this sorts by othername ascending, so it returns the match with the
     * smallest othername value.
     */
    public T findlastByField(String FIELD, String value, String othername) throws DAOException {
        Cursor c = null;
        T result = null;
        try {
            String q = "select * from " + getTableName() + " where " + FIELD + " = ? ORDER BY " + othername + " " +
                    "ASC LIMIT 1";
            c = db.rawQuery(q, whereArgs(value));
            if (c.moveToFirst()) result = fromCursor(c);
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * OrderBy supplies the direction text, ASC or DESC, after othername; with DESC this returns
     * the match with the largest othername value.
     */
    public T findlastByField(String FIELD, String value, String othername, String OrderBy) throws DAOException {
        Cursor c = null;
        T result = null;
        try {
            String q = "select * from " + getTableName() + " where " + FIELD + " = ? ORDER BY " + othername + " " +
                    OrderBy + " LIMIT 1";
            c = db.rawQuery(q, whereArgs(value));
            if (c.moveToFirst()) result = fromCursor(c);
        } catch (Exception e) {
            throw new DAOException(e);
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Sets the action-completed status on items whose item id matches; both values are bound, and
     * the cursor step below is what runs the UPDATE.
     */
    public void updateWorkspaceItemStatus(String workspaceItemId, String status) throws
            DAOException {
        String sql = " UPDATE " + getTableName() + " SET "
                + WorkspaceItemDAO.ACTIONCOMPLETEDSTATUS + " = ?"
                + " WHERE " + WorkspaceItemDAO.ITEMID
                + " = ?";
        Log.d(TAG, "sql " + sql);
        // The status comes first and the item id second, matching the SET placeholder before the
        // WHERE placeholder.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(status), String.valueOf(workspaceItemId)});
        if (cursor != null) {
            Log.d(TAG, "cursor is not null");
            try {
                cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } else {
            Log.d(TAG, "cursor is null");
        }
    }
}
