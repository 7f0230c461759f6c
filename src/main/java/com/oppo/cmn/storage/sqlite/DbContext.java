/*
 * Redirects where SQLite database files live by wrapping a Context, so databases are created under
 * a caller-chosen directory instead of the app default. Path lookup succeeds only while
 * StorageGate.isAvailable() returns true, and it creates the directory on demand. Both open
 * overloads go through that lookup and turn a null path into SQLiteCantOpenDatabaseException.
 */
package com.oppo.cmn.storage.sqlite;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import com.oppo.cmn.base.storage.state.StorageGate;
import com.oppo.cmn.base.log.Logger;

import java.io.File;

/**
 * sqlite 外部数据库<br/>
 */
public final class DbContext extends ContextWrapper {
    private static final String TAG = "DBOutContext";
    private String dirPath;

    /**
     * 构造函数<br/>
     */
    public DbContext(Context base, String dirPath) {
        super(base);
        this.dirPath = dirPath;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public File getDatabasePath(String name) {
        if (StorageGate.isAvailable()) {
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // A mkdirs failure yields null, which the open methods report as a cannot-open
                // exception.
                if (!dir.mkdirs()) {
                    Logger.warn(TAG, "getDatabasePath " + "mkDirs failed." + "dirPath=" + (dirPath != null ? dirPath : "null"));
                    return null;
                }
            }
            // For example, dirPath "/data/x" and name "a.db" give "/data/x/a.db".
            return new File(dirPath, name);
        } else {
            return null;
        }
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode and factory are ignored; without a path the database cannot be opened.
        File path = getDatabasePath(name);
        if (path == null) {
            throw new SQLiteCantOpenDatabaseException("getDatabasePath failed.name=" + name);
        }
        // Opens by absolute file path, so the wrapped context's own database directory is never
        // used.
        return SQLiteDatabase.openOrCreateDatabase(path, null);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        // The error handler is dropped, so this overload behaves exactly like the three-argument
        // one.
        return openOrCreateDatabase(name, mode, factory);
    }

}
