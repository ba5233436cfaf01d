/*
 * Keeps two parallel lists where index i of groups and index i of resourceLists describe the same
 * effect group and its resources. addGroup appends a pair and insertGroupFirst prepends one, each
 * creating the lists on first use and ignoring null arguments, so both lists grow together. The
 * getters consult isInvalid first and answer null, or -1 for the count, until a pair has been
 * added or whenever the two lengths differ.
 */
package app.cutout;

import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;

import java.util.ArrayList;
import java.util.List;

public class CutEffectGroups {
    public List<List<CutEffectRes>> resourceLists;
    public List<EffectGroup> groups;

    public void addGroup(EffectGroup effectGroup, List<CutEffectRes> list) {
        if (effectGroup != null && list != null) {
            if (this.groups == null) {
                this.groups = new ArrayList();
            }
            this.groups.add(effectGroup);
            if (this.resourceLists == null) {
                this.resourceLists = new ArrayList();
            }
            this.resourceLists.add(list);
        }
    }

    /**
     * Prepending shifts every existing group and resource list up by one index.
     */
    public void insertGroupFirst(EffectGroup effectGroup, List<CutEffectRes> list) {
        if (effectGroup != null && list != null) {
            if (this.groups == null) {
                this.groups = new ArrayList();
            }
            this.groups.add(0, effectGroup);
            if (this.resourceLists == null) {
                this.resourceLists = new ArrayList();
            }
            this.resourceLists.add(0, list);
        }
    }

    public List<CutEffectRes> getResourcesAt(int i) {
        if (isInvalid()) {
            return null;
        }
        // An out-of-range index returns null instead of throwing.
        return (i < 0 || i >= this.resourceLists.size()) ? null : this.resourceLists.get(i);
    }

    /**
     * Scans groups from index 1, compares the resource's gname with each group name and returns
     * the match's index minus one; e.g. a match at index 3 returns 2. A null argument, no match or
     * any exception, such as groups still being null, gives -1.
     */
    public int indexOfGroup(CutEffectRes cutEffectRes) {
        if (cutEffectRes == null) {
            return -1;
        }
        try {
            for (int i = 1; i < this.groups.size(); i++) {
                if (cutEffectRes.getGname().equals(this.groups.get(i).getName())) {
                    return i - 1;
                }
            }
            return -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public EffectGroup getGroupAt(int i) {
        if (isInvalid()) {
            return null;
        }
        return (i < 0 || i >= this.groups.size()) ? null : this.groups.get(i);
    }

    public List<EffectGroup> getGroups() {
        if (isInvalid()) {
            return null;
        }
        return this.groups;
    }

    /**
     * True when either list is missing or their sizes differ, which is the shared guard for every
     * getter.
     */
    public final boolean isInvalid() {
        return this.groups == null || this.resourceLists == null || this.groups.size() != this.resourceLists.size();
    }

    public int getGroupCount() {
        // -1 marks an invalid state, distinct from any real count.
        return isInvalid() ? -1 : this.groups.size();
    }
}
