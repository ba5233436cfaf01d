/*
 * Callbacks a selection manager uses to refresh its display, show limit or empty states, open the
 * camera or gallery, and hand over results.
 */
package gallery.view;

import android.content.Context;
import android.net.Uri;

import java.util.List;

public interface SelectionHost {
    Context getContext();

    void onSelectionChanged();

    void onItemInserted(int index);

    void onItemRemoved(int index);

    void showLimitReached();

    void showEmptyState();

    void openCamera();

    void openGallery();

    int getMaxCount();

    void deliverUris(List<Uri> uris);

}
