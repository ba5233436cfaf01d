package gallery.model;

/**
 * Loads the media of one gallery page for its presenter.
 */
public interface PickerPresenterListener {
    void loadMedia(boolean restart);

    void destroy();
}
