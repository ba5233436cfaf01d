/*
 * Contract for managing a capped list of selected media URIs: adding, removing, clearing,
 * submitting or delivering them, plus folder-name lookups and lifecycle hooks.
 */
package gallery.presenter;

import android.net.Uri;

import java.util.List;

public interface SelectionManager {
    void takePhoto();

    void clearAll();

    void removeAt(int index);

    //=== 数据相关 ===
    int getTotalCount();

    int getSelectedCount();

    boolean isFull();

    String getFolderName(int position);

    List<Uri> getSelectedUris();

    //=== 状态操作 ===
    void addUri(Uri uri);

    void submit();

    void next();

    //=== 生命周期 ===
    void pause();

    void release();

    void destroy();
}
