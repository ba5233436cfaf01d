package com.nordavia.libfuncview.res;

import android.content.Context;

import lib.base.common.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

/**
 * A group of resources, built in (ASSERT) or downloaded (ONLINE, kept under olFilePath).
 */
public class GroupRes extends DMWBRes {

    public enum GroupType {
        ASSERT, ONLINE
    }

    private final List<DMWBRes> resList = new ArrayList<DMWBRes>();
    private GroupType groupType;
    private String olFilePath;
    private String orderKey;
    private boolean expanded;

    public GroupRes(Context context) {
        setContext(context);
    }

    public void addRes(DMWBRes res) {
        resList.add(res);
    }

    public List<DMWBRes> getResList() {
        return resList;
    }

    /** The same items as getResList, as the rows shown under the opened group. */
    public List<DMWBRes> getChildList() {
        return resList;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public String getOlFilePath() {
        return olFilePath;
    }

    public void setOlFilePath(String olFilePath) {
        this.olFilePath = olFilePath;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * orderKey names the preferences file where the settings list stores each group's position
     * under the group's name.
     */
    public void setOrder(String orderKey) {
        this.orderKey = orderKey;
    }

    /**
     * The stored position of this group; 0 when none is stored.
     */
    public int getOrder() {
        String value = orderKey == null ? null
                : PreferenceStore.getString(context, orderKey, getName());
        return value == null ? 0 : Integer.parseInt(value);
    }
}
