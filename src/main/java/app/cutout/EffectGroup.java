/*
 * Carries a group name that CutEffectGroups.indexOfGroup compares against a resource's gname.
 */
package app.cutout;

public class EffectGroup {
    public String name;

    public String getName() {
        return this.name;
    }

    public void setLabel(String str) {
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPosition(int i) {
    }
}
