package gallery.model;

import android.content.Context;

import java.util.List;

/**
 * Names of the photo folders, used as the gallery's tab titles.
 */
public interface FolderLoader {
    List<String> loadFolderNames(Context context);
}
