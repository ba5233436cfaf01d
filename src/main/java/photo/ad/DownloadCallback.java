/*
 * Receives the outcome of AdReporter.download(): one method for success and one for failure.
 */
package photo.ad;


public interface DownloadCallback {

    void onSuccess();

    void onFailure();
}
