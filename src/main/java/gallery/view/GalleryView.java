package gallery.view;

import android.database.Cursor;

import b.l.a.c_2;

/**
 * View side driven by PickerPresenterImpl. The presenter null-checks it because it may already be
 * detached.
 */
public interface GalleryView {
    void setCursor(Cursor cursor);

    void reload();

    void appendCursor(Cursor cursor);

    c_2 getActivity();

    String getSelectFolder();

}
