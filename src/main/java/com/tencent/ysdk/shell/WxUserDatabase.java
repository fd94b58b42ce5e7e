/*
 * A singleton SQLite helper for a local WeChat user table in the database "WXUser", version 4.
 * getInstance creates it once with the core context, using double-checked locking on a volatile
 * field. onCreate builds the wx_user_info table, keyed by a unique open id. Both upgrade and
 * downgrade drop the table and create it again.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class WxUserDatabase extends SafeSQLiteOpenHelper {
    /**
     * Volatile, so a thread that sees a non-null value also sees the fully built helper.
     */
    private static volatile WxUserDatabase instance = null;

    private WxUserDatabase(Context context, String databaseName, int version) {
        super(context, databaseName, version);
    }

    public static WxUserDatabase getInstance() {
        if (instance == null) {
            synchronized (WxUserDatabase.class) {
                if (instance == null) {
                    // YSDKCore must already hold a context when the first call is made.
                    instance = new WxUserDatabase(YSDKCore.getInstance().getContext(), "WXUser", 4);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            // IF NOT EXISTS lets the statement run again without error, and the UNIQUE open_id
            // column rejects a second row for the same user.
            database.execSQL("CREATE TABLE IF NOT EXISTS [wx_user_info] ([open_id] NVARCHAR(128)  UNIQUE NOT NULL,[user_id] NVARCHAR(128)  NULL,[access_token_expire] REAL  NULL,[access_token] VARCHAR(256)  NULL,[refresh_token] VARCHAR(256)  NULL,[refresh_token_expire] REAL  NULL,[pf] NVARCHAR(64)  NULL,[pf_key] NVARCHAR(128)  NULL,[regc] NVARCHAR(64)  NULL,[nickname] NVARCHAR(64)  NULL,[age] INTEGER  NULL,[pictureUrl] VARCHAR(256)  NULL,[gender] INTEGER DEFAULT '''-1''' NULL,[country] NVARCHAR(64)  NULL,[province] NVARCHAR(64)  NULL,[city] NVARCHAR(64)  NULL,[is_active] BOOLEAN  NULL,[create_at] TIMESTAMP  NULL,[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL)");
        } catch (Exception e) {
            // Errors are printed and not rethrown.
            e.printStackTrace();
        }

    }

    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            // Any version change discards every stored row; for example, moving from version 3 to
            // 4 loses all saved users.
            database.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(database);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            database.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(database);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
