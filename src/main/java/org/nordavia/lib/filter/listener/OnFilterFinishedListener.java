package org.nordavia.lib.filter.listener;

public interface OnFilterFinishedListener {
    /** Called once the filter shows. */
    void postFinished();
}
