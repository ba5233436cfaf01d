/*
 * Runs one CursorLoader per gallery page in the presenter's activity. loadMedia starts or restarts
 * it, and onCreateLoader tells the presenter to reload and then queries its selected folder.
 * Finished cursors go to appendCursor, a reset clears the presenter's cursor, and destroy removes
 * the loader.
 */
package gallery.model;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import gallery.presenter.PickerPresenterImpl;

/**
 * A cursor loader of the presenter's activity over the photos of the presenter's folder (null:
 * all), newest first. loadMedia(false) starts it, true loads again; each page has its own id.
 */
public class PickerPresenterListenerImpl implements PickerPresenterListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Static counter shared by all instances, so each page gets the next id in the activity's
     * LoaderManager.
     */
    public static int nextLoaderId = 0;
    public final PickerPresenterImpl presenter;
    public final int loaderId = nextLoaderId++;

    public PickerPresenterListenerImpl(PickerPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadMedia(boolean restart) {
        LoaderManager loaderManager = LoaderManager.getInstance(presenter.getActivity());
        if (restart) {
            // restartLoader discards the old loader and calls onCreateLoader again, picking up a
            // changed folder; initLoader reuses an existing loader with this id.
            loaderManager.restartLoader(loaderId, null, this);
        } else {
            loaderManager.initLoader(loaderId, null, this);
        }
    }

    @Override
    public void destroy() {
        LoaderManager.getInstance(presenter.getActivity()).destroyLoader(loaderId);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        presenter.reload();
        String folder = presenter.getSelectFolder();
        // A null folder sets no selection, so every image is queried; otherwise the bucket name is
        // bound as the one argument.
        return new CursorLoader(presenter.getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                folder == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                folder == null ? null : new String[]{folder}, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        presenter.appendCursor(cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        presenter.setCursor(null);
    }
}
