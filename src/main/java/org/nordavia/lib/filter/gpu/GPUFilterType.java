package org.nordavia.lib.filter.gpu;

/**
 * The filters of the editor's catalogue.
 */
public enum GPUFilterType {
    /** The picture as it is. */
    NOFILTER
}
