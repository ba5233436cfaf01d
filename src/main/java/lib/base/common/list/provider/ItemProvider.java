package lib.base.common.list.provider;

import org.nordavia.lib.resource.DMWBRes;

/**
 * A list of resources read by position.
 */
public interface ItemProvider {
    int getCount();

    DMWBRes getItem(int position);
}
