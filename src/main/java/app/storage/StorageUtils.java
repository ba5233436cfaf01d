package app.storage;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage utility
 */
public class StorageUtils {

    /**
     * Returns available space on the external storage
     *
     * @return available space in Mb
     */
    public static long getAvailableSpaceMb() {
        StatFs externalStorageStats = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both counts are converted to long before multiplying, so large volumes do not overflow.
        // For example, 4096 bytes * 2,000,000 blocks = 8,192,000,000 bytes, which becomes 7812 MB
        // after truncating division.
        long blockSize = externalStorageStats.getBlockSize();
        long availableBlocks = externalStorageStats.getAvailableBlocks();
        return blockSize * availableBlocks / 1024 / 1024;
    }

    /**
     * Determine if external storage is available
     *
     * @return is available
     */
    public static boolean isExternalStorageReady() {
        String state = Environment.getExternalStorageState();

        // Short-circuit means StatFs is only queried when storage is mounted. More than 50 MB must
        // be free.
        return state.equals(Environment.MEDIA_MOUNTED)
                && StorageUtils.getAvailableSpaceMb() > 50;
    }

}
