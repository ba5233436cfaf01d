/*
 * Relays cursor results and reload requests to a gallery view, and forwards load requests to a
 * media loader. The constructor builds a PickerPresenterListenerImpl bound to this presenter, so
 * that loader holds a way back into setCursor, appendCursor and reload. After destroy() both
 * references are null, so the view-facing calls do nothing or return null.
 */
package gallery.presenter;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import gallery.model.PickerPresenterListener;
import gallery.model.PickerPresenterListenerImpl;

import gallery.view.GalleryView;

public class PickerPresenterImpl implements PickerPresenter {
    public GalleryView view;
    public PickerPresenterListener mediaLoader;

    public PickerPresenterImpl(GalleryView galleryView) {
        this.view = galleryView;
        this.mediaLoader = new PickerPresenterListenerImpl(this);
    }

    @Override
    public void setCursor(Cursor cursor) {
        if (this.view != null) {
            this.view.setCursor(cursor);
        }
    }

    @Override
    public void reload() {
        if (this.view != null) {
            this.view.reload();
        }
    }

    @Override
    public void appendCursor(Cursor cursor) {
        if (this.view != null) {
            this.view.appendCursor(cursor);
        }
    }

    @Override
    public void loadMedia(boolean restart) {
        // Checks view rather than mediaLoader. destroy() nulls both together, so this check also
        // covers mediaLoader.
        if (this.view != null) {
            this.mediaLoader.loadMedia(restart);
        }
    }

    @Override
    public void destroy() {
        // Call at most once: mediaLoader is null afterwards, and a second call would dereference it.
        this.mediaLoader.destroy();
        // The loader is told to stop before its reference is dropped, because afterwards it can no
        // longer be reached.
        this.mediaLoader = null;
        this.view = null;
    }

    @Override
    public FragmentActivity getActivity() {
        if (this.view != null) {
            return this.view.getActivity();
        }
        // Callers must handle null once the presenter has been destroyed.
        return null;
    }

    @Override
    public String getSelectFolder() {
        if (this.view != null) {
            return this.view.getSelectFolder();
        }
        return null;
    }

}
