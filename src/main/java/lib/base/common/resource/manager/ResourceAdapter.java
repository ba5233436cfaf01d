package lib.base.common.resource.manager;

import org.nordavia.lib.resource.DMWBRes;

/**
 * A numbered list of resources, as the resource managers hand it to the list views.
 */
public interface ResourceAdapter {
    DMWBRes getRes(int index);

    int getCount();
}
