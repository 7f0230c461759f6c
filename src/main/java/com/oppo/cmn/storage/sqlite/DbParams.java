package com.oppo.cmn.storage.sqlite;

/**
 * Name and schema version of a database opened through DbOpenHelper.
 */
public final class DbParams {
    /**
     * A plain mutable holder. toString gives, for example, DbParams{dbName=a.db,version=2}.
     */
    public String dbName;
    public int version;

    public DbParams(String dbName, int version) {
        this.dbName = dbName;
        this.version = version;
    }

    @Override
    public String toString() {
        return "DbParams{dbName=" + dbName + ",version=" + version + "}";
    }
}
