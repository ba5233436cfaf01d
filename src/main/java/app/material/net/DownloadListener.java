/*
 * Callback pair for a download: the fetched URL on success, an error description on failure.
 */
package app.material.net;

public interface DownloadListener {
    void onSuccess(String url);
    void onFailure(String exception);
}
