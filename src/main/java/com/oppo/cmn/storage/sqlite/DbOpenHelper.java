/*
 * Opens a SQLite database named and versioned by a DbParams but leaves all schema work to others:
 * the creation, upgrade and downgrade callbacks only log the event.
 */
package com.oppo.cmn.storage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oppo.cmn.base.log.Logger;

/**
 * sqlite db打开助手类<br/>
 */
public final class DbOpenHelper extends SQLiteOpenHelper {
    private static final String LOG_TAG = "CmnSqliteHelper";

    private DbParams dbParams;

    /**
     * 构造函数<br/>
     */
    public DbOpenHelper(Context context, DbParams dbParams) {
        // dbParams must be non-null, because its name and version are read here before anything
        // else.
        super(context, dbParams.dbName, null, dbParams.version);
        this.dbParams = dbParams;
        Logger.debug(LOG_TAG, "CmnSqliteHelper init .set DBParams finished."
                + "dbParams=" + (this.dbParams != null ? this.dbParams.toString() : "null"));
    }

    /**
     * 创建
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug(LOG_TAG, "onCreate db=" + (db != null ? db : "null"));
    }

    /**
     * 降级
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
        // lower version number opens the existing file unchanged.
        Logger.debug(LOG_TAG, "onDowngrade db=" + (db != null ? db : "null")
                + ",oldVer=" + oldVersion + ",newVer=" + newVersion);
    }

    /**
     * 升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when the stored version is below dbParams.version, and the tables are left
        // untouched.
        Logger.debug(LOG_TAG, "onUpgrade db=" + (db != null ? db : "null")
                + ",oldVer=" + oldVersion + ",newVer=" + newVersion);
    }
}
