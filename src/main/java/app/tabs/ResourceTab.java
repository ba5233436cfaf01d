/*
 * Resource entry based on DMWBRes that also carries the provider supplying its groups and their
 * order key.
 */
package app.tabs;

import app.resource.ResourceProvider;

import org.nordavia.lib.resource.DMWBRes;

public class ResourceTab extends DMWBRes {
    public ResourceProvider group;

    public ResourceProvider getGroup() {
        return group;
    }

    public void setGroup(ResourceProvider group) {
        this.group = group;
    }
}
