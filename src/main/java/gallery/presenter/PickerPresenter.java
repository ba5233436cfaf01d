/*
 * Contract for a picker presenter: pushing cursors and reloads to a view, starting media loads,
 * teardown, and view lookups.
 */
package gallery.presenter;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

public interface PickerPresenter {
    void setCursor(Cursor cursor);

    void reload();

    void appendCursor(Cursor cursor);

    void loadMedia(boolean restart);

    void destroy();

    FragmentActivity getActivity();

    String getSelectFolder();
}
