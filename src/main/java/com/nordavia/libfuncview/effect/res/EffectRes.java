package com.nordavia.libfuncview.effect.res;

import org.nordavia.lib.resource.DMWBRes;

import java.io.File;

/**
 * One downloaded effect picture, in the group of the material it came with.
 */
public class EffectRes extends DMWBRes {

    private final String groupName;
    private final String olFilePath;

    public EffectRes(String groupName, File file) {
        this.groupName = groupName;
        olFilePath = file.getPath();
        setName(file.getName());
        setShowText(file.getName().replace(".data", ""));
        setIconFileName(olFilePath);
        setIconType(LocationType.ONLINE);
    }

    public String getGroupName() {
        return groupName;
    }

    /** The picture's file. */
    public String getOlFilePath() {
        return olFilePath;
    }
}
