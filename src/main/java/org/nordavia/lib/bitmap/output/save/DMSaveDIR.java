package org.nordavia.lib.bitmap.output.save;

/**
 * Where a saved picture goes: the app's folder under Pictures, or the camera folder DCIM.
 */
public enum DMSaveDIR {
    PICTURESAPPDIR, DCIM
}
