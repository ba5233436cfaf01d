package com.nordavia.libfuncview.background;

/**
 * The background bar shows a group's backgrounds pageSize to a page; BackgroundManager counts each
 * group's pages by it.
 */
public class BgBarView {

    public static int pageSize = 10;
}
