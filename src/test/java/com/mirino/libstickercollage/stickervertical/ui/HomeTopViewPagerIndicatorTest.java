/*
 * Builds the indicator on the application context and gives it a page count. It then reads each
 * child bar's selected flag into a string of 'x' and '-'. The checks are that a new count marks
 * the first bar, that setSelected moves the mark, and that a smaller count marks the first bar
 * again.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A library piece: one bar per page, the current page's bar selected. */
@RunWith(RobolectricTestRunner.class)
public class HomeTopViewPagerIndicatorTest {

    /**
     * Reads the bars straight from the indicator's container, in child order, so "x--" means three
     * bars with only the first one selected.
     */
    private static String selected(HomeTopViewPagerIndicator indicator) {
        StringBuilder bars = new StringBuilder();
        for (int i = 0; i < indicator.container.getChildCount(); i++) {
            bars.append(indicator.container.getChildAt(i).isSelected() ? 'x' : '-');
        }
        return bars.toString();
    }

    @Test
    public void aBarPerPageAndTheCurrentOneMarked() {
        HomeTopViewPagerIndicator indicator = new HomeTopViewPagerIndicator(RuntimeEnvironment.getApplication());
        indicator.setViewCount(3);
        assertEquals("x--", selected(indicator));
        indicator.setSelected(2);
        assertEquals("--x", selected(indicator));
        // Page 2 was marked, but the new count of two leaves only the first bar selected.
        indicator.setViewCount(2);
        assertEquals("x-", selected(indicator));
    }
}
