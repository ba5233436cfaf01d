/*
 * Keeps one cache directory and a single config file inside it for subclasses. Construction wipes
 * the directory once, using a shared-preferences flag, then recreates it and points configFile at
 * the named file. readConfig returns the whole file as text, and writeConfig replaces it only with
 * text that parses as a JSON object. The static executor runs tasks one at a time in submission
 * order on the pool from ThreadPools.getExecutor(), and md5 turns strings into hex file names.
 */
package app.sticker.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 磁盘存储路径
 * */
public abstract class DiskCache {


    /**
     * Set by the constructor; readConfig, writeConfig and subclass code read and replace this file
     * as a whole.
     */
    File configFile;
    File directory;
    Writer writer;

    /**
     * Static, so tasks from every DiskCache instance share one queue and never overlap.
     */
    public static final Executor executor = new SerialExecutor();

    /**
     * Masks each byte with 0xFF so negative bytes do not sign-extend, then pads to two digits:
     * byte -1 gives "ff" and byte 10 gives "0a".
     */
    static String toHex(byte[] array)
    {
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            final String str = Integer.toHexString(0xFF & array[i]);
            if (str.length() == 1) {
                builder.append('0');
            }
            builder.append(str);
        }
        return builder.toString();
    }

    /**
     * 实现md5
     */
    public static String md5(String key) {
        // Digests key.getBytes() in the platform default charset, giving 32 lowercase hex
        // characters; if MD5 is unavailable it falls back to the decimal hashCode, which may start
        // with a minus sign.
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());

            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    DiskCache(Context context, File directory, String fileName) {
        // Runs before mkdirs, so a directory wiped here is created again at once.
        clearOnFirstRun(context, directory);
        this.directory = directory;
        if (!this.directory.exists()) {
            this.directory.mkdirs();
        }
        configFile = new File(directory, fileName);
    }
    void clearDirectory(){
        if(directory.exists())deleteRecursive(directory);
    }
    private void clearOnFirstRun(Context context, File dir) {
        SharedPreferences prefs = context.getSharedPreferences("sp_loaded", Context.MODE_PRIVATE);
        // The flag is shared by all DiskCache instances, so only the first one constructed while
        // it is unset wipes its directory.
        if (!prefs.getBoolean("key_loaded", false)) {
            deleteRecursive(dir);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("key_loaded", true);
            editor.commit();
        }
    }
    /**
     * Deletes children before their parent because File.delete removes only empty directories; a
     * null listFiles result leaves the directory in place, and delete results are ignored.
     */
    void deleteRecursive(File fileOrDirectory) {
        if(!fileOrDirectory.exists())return;
        if(fileOrDirectory.isFile()){
            fileOrDirectory.delete();
            return;
        }

        File[] childs = fileOrDirectory.listFiles();
        if(childs == null)return;

        for( int i = 0 ; i< childs.length ; i++) {
            deleteRecursive(childs[i]);
        }
        fileOrDirectory.delete();
    }
    /**
     * Removes each child directory with its contents but keeps files directly inside; for a folder
     * holding a.png and sub/, only sub/ goes.
     */
    protected void deleteSubdirectories(String dirs){
        File dirFile = new File(dirs);
        if(dirFile.isDirectory()) {
            File[] childs = dirFile.listFiles();
            for(int i = 0; i < childs.length; i++) {
                if (childs[i].isDirectory())
                    deleteRecursive(childs[i]);
            }
        }
    }
    /**
     * Returns null on any failure, including a missing config file, so callers treat null as no
     * data.
     */
    String readConfig() {
        try (InputStream in = new BufferedInputStream((new FileInputStream(configFile)), 8 * 1024 * 1024)) {
            // Bytes are decoded once at the end, so a character split across two reads stays whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
            }
            return out.toString();
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }
    void writeConfig(String str ){
        try {
            // 校验JSON格式
            new JSONObject(str);
            // Opening with append false truncates the old file at once, which is why the JSON
            // check runs first and bad text leaves the file as it was.
            writer = new BufferedWriter(new FileWriter(configFile, false), 8 * 1024 * 1024);
            try {
                writer.write(str);
            } finally {
                writer.close();
            }
            writer = null;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("tag", "c1");
        } catch (JSONException e){
            e.printStackTrace();
            Log.e("tag", "c2");
        }
    }
    // 按提交顺序依次执行任务
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        /**
         * Wraps each task so the next one is scheduled in finally, even if the task throws, and
         * starts work only when nothing is active. While A runs, a submitted B waits until A's
         * finally polls it.
         */
        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }

        /**
         * Leaves active null when the queue is empty, letting the next execute start at once; both
         * methods lock this instance because caller and pool threads share tasks and active.
         */
        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                ThreadPools.getExecutor().execute(active);
            }
        }
    }
}
