/*
 * Streams a zip archive entry by entry into files under destDir, creating directories as the
 * entries need them.
 */
package lib.base.common.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {

    /** Extracts every entry of the zip at zipPath relative to destDir; errors are printed. */
    public static void unzip(String zipPath, String destDir) {
        // Any IOException ends extraction, so later entries are not written, while files already
        // written stay.
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Creates the parent folders of a file entry, since an archive may list files
                // without their directory entries.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // read returns -1 at the end of the current entry, not of the archive, so each
                    // file gets only its own bytes.
                    int len;
                    while ((len = zis.read(buf)) != -1) os.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
