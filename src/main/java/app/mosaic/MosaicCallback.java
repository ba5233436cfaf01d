/*
 * Callbacks for a mosaic drawing session: start, move, end and reset.
 */
package app.mosaic;

public interface MosaicCallback {
    void onMove();
    void onStart();
    void onReset();
    void onEnd();
}
