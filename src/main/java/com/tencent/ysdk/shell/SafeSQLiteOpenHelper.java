/*
 * Wraps the insert, update, delete and query operations of SQLiteOpenHelper in synchronized
 * methods, so calls through one helper instance run one at a time. Each method catches any
 * exception and returns a fixed value instead: 0 rows for update and delete, -1 for insert, null
 * for query. Subclasses still provide onCreate and onUpgrade.
 */
package com.tencent.ysdk.shell;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SafeSQLiteOpenHelper extends SQLiteOpenHelper {

    public SafeSQLiteOpenHelper(Context context, String name, int version) {
        // Passes a null CursorFactory, so the default cursors are used.
        super(context, name, null, version);
    }

    public synchronized int update(String table, ContentValues cv, String clause, String[] args) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.update(table, cv, clause, args);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public synchronized int delete(String table, String whereClause,
            String[] whereArgs) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            return db.insert(table, nullColumnHack, values);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The cursor is returned open, and the caller must close it; a null return means the query
     * failed and must be checked.
     */
    public synchronized Cursor query(QueryParams params) {
        try {
            SQLiteDatabase db = getReadableDatabase();
            return db.query(params.getTable(), params.getColumns(), params.getSelection(),
                    params.getSelectionArgs(), params.getGroupBy(), params.getHaving(),
                    params.getOrderBy(), params.getLimit());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
