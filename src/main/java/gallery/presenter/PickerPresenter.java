package gallery.presenter;

import android.database.Cursor;

import b.l.a.c_2;

/**
 * Presenter contract; the implementation forwards each call to a GalleryView while one is
 * attached.
 */
public interface PickerPresenter {
    void setCursor(Cursor cursor);

    void reload();

    void appendCursor(Cursor cursor);

    void setMultiSelect(boolean status);

    void destroy();

    c_2 getActivity();

    String getSelectFolder();
}
