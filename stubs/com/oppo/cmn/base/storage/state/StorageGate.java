// Stand-in for OPPO's common storage-state utility: the external storage's state and free space.
package com.oppo.cmn.base.storage.state;

import android.os.Environment;

public final class StorageGate {

    private StorageGate() {
    }

    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableBytes() {
        return isAvailable() ? Environment.getExternalStorageDirectory().getUsableSpace() : 0L;
    }
}
