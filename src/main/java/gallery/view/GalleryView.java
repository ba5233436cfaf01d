/*
 * Display side of the picker presenter: it receives cursors and reloads, and supplies its activity
 * and selected folder.
 */
package gallery.view;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

public interface GalleryView {
    void setCursor(Cursor cursor);

    void reload();

    void appendCursor(Cursor cursor);

    FragmentActivity getActivity();

    String getSelectFolder();

}
