/*
 * Keeps an ordered list of chosen URIs capped at the host's maximum. It tells a SelectionHost
 * about each insert, removal and change so the host can refresh its display. Folder names are
 * loaded once in the constructor through a FolderLoaderImpl and after that are only read.
 * takePhoto, submit and addUri check isFull first and show the limit notice instead of acting.
 * destroy() drops host and model, so most methods must not be called after it.
 */
package gallery.presenter;

import android.net.Uri;

import gallery.model.FolderLoader;
import gallery.model.FolderLoaderImpl;

import gallery.view.SelectionHost;

import java.util.ArrayList;
import java.util.List;

public class SelectionManagerImpl implements SelectionManager {

    public final List<Uri> selectedUris;
    public FolderLoader model;
    public SelectionHost host;
    public final List<String> folderNames;

    public SelectionManagerImpl(SelectionHost selectionHost) {
        this.host = selectionHost;
        this.model = new FolderLoaderImpl(this);
        this.selectedUris = new ArrayList<>();
        this.folderNames = model.loadFolderNames(selectionHost.getContext());
    }

    @Override
    public void submit() {
        if (isFull()) {
            host.showLimitReached();
        } else {
            host.openGallery();
        }
    }

    @Override
    public int getSelectedCount() {
        return selectedUris.size();
    }

    @Override
    public void takePhoto() {
        if (isFull()) {
            host.showLimitReached();
        } else {
            host.openCamera();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void release() {

    }

    @Override
    public void destroy() {
        host = null;
        model = null;
    }

    @Override
    public void addUri(Uri uri) {
        if (isFull()) {
            host.showLimitReached();
            return;
        }
        selectedUris.add(uri);
        // The reported index is the last slot, because additions always go to the end of the list.
        host.onItemInserted(selectedUris.size() - 1);
        host.onSelectionChanged();
    }

    @Override
    public int getTotalCount() {
        return folderNames.size();
    }

    @Override
    public void removeAt(int position) {
        // An index at or past the end does nothing, and the index must not be negative.
        if (selectedUris.size() > position) {
            selectedUris.remove(position);
            host.onItemRemoved(position);
            if (selectedUris.isEmpty()) {
                host.showEmptyState();
            }
            host.onSelectionChanged();
        }
    }

    @Override
    public List<Uri> getSelectedUris() {
        return selectedUris;
    }

    @Override
    public boolean isFull() {
        // The list is full once the count reaches the limit: with a maximum of 9 and 9 URIs this
        // is true, so a tenth add is refused.
        return (selectedUris.size() >= host.getMaxCount());
    }

    @Override
    public void clearAll() {
        this.selectedUris.clear();
        host.showEmptyState();
        host.onSelectionChanged();
    }

    @Override
    public String getFolderName(int position) {
        return folderNames.get(position);
    }

    @Override
    public void next() {
        host.deliverUris(selectedUris);
    }

}
