package core.lib.common.resource.listener;

import org.nordavia.lib.resource.DMWBRes;

/**
 * Told when a resource list selects another item: the item, the text shown before, and the
 * previous and new positions (or, for the filter selector, the item count and the new position).
 */
public interface OnResourceChangedListener {
    void onResourceChanged(DMWBRes res, String lastText, int lastPos, int curPos);
}
