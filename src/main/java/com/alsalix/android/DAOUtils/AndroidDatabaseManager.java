/*
 * Activity with one ListView that switches between two modes, tracked by isShowingRows. showTables
 * reads the table names from sqlite_master, showRows reads every row of one table, and show swaps
 * the adapter's contents and sets the mode. It uses the shared handle from DbHelper and leaves it
 * open.
 */
package com.alsalix.android.DAOUtils;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Database manager opened from the contacts screen: lists the app's tables, and a tap on a table
 * lists its rows (each row as column=value pairs). Back from the rows returns to the tables.
 */
public class AndroidDatabaseManager extends Activity {
    private static final String TAG = "AndroidDatabaseManager";
    private SQLiteDatabase mDatabase;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    /**
     * True while a table's rows are shown; clicks are then ignored and Back returns to the table
     * list.
     */
    private boolean isShowingRows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDatabase = DbHelper.getInstance(this).getSQLiteDatabase();
        mListView = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isShowingRows) {
                    // In table mode the item text is the table name.
                    showRows(mAdapter.getItem(position));
                }
            }
        });
        setContentView(mListView);
        showTables();
    }

    private void showTables() {
        List<String> tables = new ArrayList<String>();
        // In LIKE the underscore matches any one character, so the filter leaves out every name
        // made of android, any one character, then anything, not only names starting android_.
        Cursor cursor = mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? ORDER BY name",
                new String[]{"table", "android_%"});
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        show(tables, false);
        setTitle("Tables");
    }

    private void showRows(String table) {
        List<String> rows = new ArrayList<String>();
        // The name is wrapped in double quotes so SQLite reads it as an identifier even if it is a
        // keyword or has spaces.
        Cursor cursor = mDatabase.query("\"" + table + "\"", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                if (i > 0) row.append(", ");
                // Blob values are shown as <blob> instead of being read as text.
                row.append(cursor.getColumnName(i)).append('=')
                        .append(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        show(rows, true);
        // Example title: Card (12) for a Card table of 12 rows.
        setTitle(table + " (" + rows.size() + ")");
    }

    private void show(List<String> items, boolean rows) {
        isShowingRows = rows;
        mAdapter.clear();
        mAdapter.addAll(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (isShowingRows) {
            showTables();
        } else {
            super.onBackPressed();
        }
    }
}
