package app.cutout.carousel;

/**
 * Implemented by view holders that reset their content when their card
 * is swiped away.
 */
public interface Recyclable {
    /**
     * CarouselTouchCallback calls this before moving the swiped item to the front.
     */
    void recycle();
}
