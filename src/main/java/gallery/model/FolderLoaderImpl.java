/*
 * Asks the media store for the bucket name of every image, newest first, and keeps each name where
 * it first appears. Folders are therefore ordered by their newest photo.
 */
package gallery.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import gallery.presenter.SelectionManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * "all" first, then every image bucket once, newest photos' buckets first.
 */
public class FolderLoaderImpl implements FolderLoader {
    public FolderLoaderImpl(SelectionManagerImpl presenter) {
    }

    @Override
    public List<String> loadFolderNames(Context context) {
        List<String> names = new ArrayList<>();
        names.add("all");
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves only "all".
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Images without a bucket name are skipped, and the contains check also keeps a
                // bucket named "all" from being listed a second time.
                if (name != null && !names.contains(name)) {
                    names.add(name);
                }
            }
            cursor.close();
        }
        return names;
    }
}
