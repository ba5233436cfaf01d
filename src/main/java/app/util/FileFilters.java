/*
 * Filters files by name suffix and reads a whole asset or file into one UTF-8 string. Both readers
 * open a stream, hand it to readText and close it with try-with-resources, so any IOException
 * reaches the caller.
 */
package app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileFilters {

    /** Accepts files whose name ends with the suffix. */
    public static class SuffixFileFilter implements FileFilter {
        private final String suffix;

        public SuffixFileFilter(String suffix) {
            this.suffix = suffix;
        }

        @Override
        public boolean accept(File file) {
            // Directories never pass, even with a matching name, and the match is case-sensitive:
            // ".png" accepts "a.png" but not "a.PNG".
            return file.isFile() && file.getName().endsWith(suffix);
        }
    }

    /** Whole asset as UTF-8 text. */
    public static String readAssetText(Context context, String assetPath) throws IOException {
        try (InputStream is = context.getAssets().open(assetPath)) {
            return readText(is);
        }
    }

    /** Whole file as UTF-8 text. */
    public static String readFileText(String path) throws IOException {
        try (InputStream is = new FileInputStream(path)) {
            return readText(is);
        }
    }

    private static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = is.read(buf)) != -1) out.write(buf, 0, len);
        // Decoding once, after all bytes are collected, keeps a multi-byte character that
        // straddles two 4096-byte reads intact.
        return out.toString("UTF-8");
    }
}
