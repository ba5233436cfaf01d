package sticker.vertical.ui.list;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import app.sticker.list.FlingScroller;

/**
 * Moves the sticker pager to a page. The pager scrolls with a FlingScroller; a jump that is not
 * smooth goes through it instantly, and swipes keep its easing.
 */
public class StickerPageController {
    private final ViewPager viewPager;
    private final FlingScroller scroller;

    public StickerPageController(ViewPager viewPager) {
        this.viewPager = viewPager;
        scroller = new FlingScroller(viewPager.getContext());
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, scroller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void selectPage(int page, boolean smooth) {
        scroller.setInstant(!smooth);
        viewPager.setCurrentItem(page, true);
        scroller.setInstant(false);
    }
}
