/*
 * ONLINE makes DownloadTask download the zip URL; ASSETS makes it copy instead.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res;

public enum WBEffectResType {
    ASSETS,
    ONLINE
}
