package gallery.model;

/**
 * Loads the media of one gallery page for its presenter.
 */
public interface MediaLoader {
    void loadMedia(boolean restart);

    void destroy();
}
