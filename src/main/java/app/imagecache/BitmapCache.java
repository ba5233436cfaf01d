/*
 * Keeps decoded bitmaps under string keys in two layers: a process-wide map in memory, and PNG
 * files in a folder under the app's external cache directory. saveAsync fills the map at once and
 * writes the file on a ThreadPools worker. loadAsync checks the map first, then decodes the file;
 * each of its paths posts the result to the callback on the main thread, with null when nothing
 * could be read. clear drops both layers together.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.sticker.store.ThreadPools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {

    /**
     * In-memory copies keyed by file name. In this class, entries leave only through clear() or
     * when loadAsync finds a recycled bitmap. Synchronized, since saveAsync runs on the main thread
     * while loadAsync reads on pool threads.
     */
    public static Map<String, Bitmap> cache = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>());

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static Map getCache() {
        return cache;
    }

    public static String getCacheDir(Context context){
        // The folder is created if absent, so callers get an existing directory even after clear
        // has deleted it.
        File file = new File(context.getExternalCacheDir().getAbsolutePath() + "/Pics Cut/"+ ".temp/");
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath();
    }

    public static boolean clearDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else if (!file.isDirectory()) {
            return false;
        } else {
            // Becomes true only when a subdirectory was removed; a folder holding only files
            // returns false, even though its files were deleted.
            boolean flag = false;
            String[] temp = file.list();
            for (int i = 0; i < temp.length; ++i) {
                File temp_file;
                // Avoids a doubled separator when the caller's path already ends with one.
                if (path.endsWith(File.separator)) {
                    temp_file = new File(path + temp[i]);
                } else {
                    temp_file = new File(path + File.separator + temp[i]);
                }

                if (temp_file.isFile()) {
                    temp_file.delete();
                }

                if (temp_file.isDirectory()) {
                    clearDirectory(path + "/" + temp[i]);
                    deleteDirectory(path + "/" + temp[i]);
                    flag = true;
                }
            }
            return flag;
        }
    }

    public static void deleteDirectory(String path) {
        if (path == null) {
            return;
        }
        try {
            // File.delete removes only an empty directory, so the contents are cleared first.
            clearDirectory(path);
            File file = new File(path);
            file.delete();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void loadAsync(Context context, String key,  BitmapCallback callback) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A key mapped to null or to a recycled bitmap is removed and then read from
                    // disk. The null check also covers an entry removed by clear between
                    // containsKey and get.
                    if (cache.containsKey(key)) {
                        Bitmap bitmap = cache.get(key);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onBitmapLoaded(bitmap);
                                }
                            });
                            return;
                        } else {
                            cache.remove(key);
                        }
                    }
                    String path = getCacheDir(context) + "/" + key;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inScaled false keeps the file's pixel size instead of scaling it to the
                    // display density.
                    options.inScaled = false;
                    // decodeFile returns null for a missing or unreadable file, and that null
                    // reaches the callback; a decoded bitmap is not put back into the map.
                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                    ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapLoaded(bitmap);
                        }
                    });

                } catch (Exception e) {
                    ThreadPools.MainThreadExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onBitmapLoaded(null);
                        }
                    });
                }
            }
        });
    }

    public static void saveAsync(final Context context, String key, Bitmap bitmap) {
        // Put into the map before the write starts, so a loadAsync for this key is answered from
        // memory even while the file is still incomplete.
        cache.put(key, bitmap);
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Locks on the bitmap, so two saves of the same bitmap object do not compress
                    // it at the same time. Write failures are ignored, and the memory copy stays.
                    synchronized (bitmap) {
                        String path = getCacheDir(context) + "/" + key;
                        FileOutputStream ostream = new FileOutputStream(path);
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                        ostream.flush();
                        ostream.close();
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    public static void clear(Context context) {
        cache.clear();
        // The folder itself is deleted; getCacheDir recreates it on the next save or load.
        deleteDirectory(getCacheDir(context));
    }

}
