package org.nordavia.lib.filter.gpu.util;

/**
 * How a texture is turned; gpuimage's Rotation of the same name does the work.
 */
public enum Rotation {
    NORMAL
}
