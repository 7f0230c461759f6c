/*
 * Checks the database context and helper that put SQLite files in a chosen directory, with
 * external storage shadowed as mounted before each test. One test opens a database both in a
 * nested directory that does not exist yet and in the temporary root. Each time it writes and
 * reads back a row, then finds the file in that directory. The other shows that getDatabasePath
 * returns null when the directory lies under a plain file or storage is unmounted, and that
 * opening then throws.
 */
package com.oppo.cmn.storage.sqlite;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DbOpenHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void mount() {
        // Each test starts with mounted storage, which getDatabasePath needs, as the unmounted
        // case below shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void makesDatabaseInDir() throws Exception {
        // a/b does not exist beforehand, so the first round only passes if the helper creates the
        // missing folders.
        for (File dir : new File[] {new File(tmp.getRoot(), "a/b"), tmp.getRoot()}) {
            SQLiteDatabase db = new DbOpenHelper(new DbContext(ctx, dir.getPath()), new DbParams("t.db", 1)).getWritableDatabase();
            db.execSQL("CREATE TABLE kv (k TEXT, v TEXT)");
            db.execSQL("INSERT INTO kv VALUES (?, ?)", new Object[] {"k", "v"});
            Cursor c = db.rawQuery("SELECT v FROM kv WHERE k = ?", new String[] {"k"});
            assertTrue(c.moveToFirst());
            assertEquals("v", c.getString(0));
            c.close();
            db.close();
            assertTrue(new File(dir, "t.db").isFile());
        }
    }

    @Test
    public void noPathWithoutStorageOrFolder() throws Exception {
        File file = tmp.newFile("f");
        // The directory path lies under a regular file, so it cannot be created and no database
        // path is returned.
        assertNull(new DbContext(ctx, new File(file, "d").getPath()).getDatabasePath("t.db"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        DbContext unmounted = new DbContext(ctx, tmp.newFolder().getPath());
        assertNull(unmounted.getDatabasePath("t.db"));
        assertThrows(SQLiteCantOpenDatabaseException.class, () -> unmounted.openOrCreateDatabase("t.db", 0, null));
    }
}
