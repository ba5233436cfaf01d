/*
 * Base for managers that keep ad slots keyed by int id, each slot mapped to the view that shows
 * it. Subclasses supply createSlotView. setVisible calls it for idle slots when the manager turns
 * visible. A listener hears of slot loads, closes and clicks, and by default a click is handled as
 * a close.
 */
package ads.core;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;

public abstract class AdSlotManager<T extends AdLoadable> {

    public interface AdSlotListener {

        void onSlotLoaded(int slotId);

        void onSlotClosed(int slotId);

        /**
         * A clicked ad is gone from its slot, so by default this is a close.
         */
        default void onSlotClicked(int slotId) {
            onSlotClosed(slotId);
        }

    }

    public Context context;

    public boolean visible;

    /**
     * While locked, setVisible ignores every call and visible keeps its current value.
     */
    public boolean locked;

    public final SparseArray<T> slots;

    public final HashMap<T, View> slotViews;

    public AdSlotListener slotListener;

    /**
     * Inclusive bounds on which slot ids setVisible fills; if either bound is 0 the range check is
     * off.
     */
    public int minSlot, maxSlot;

    public AdSlotManager(Context context) {
        this.context = context;
        this.slots = new SparseArray<T>();
        this.slotViews = new HashMap<T, View>();
    }

    public AdSlotListener getSlotListener() {
        return slotListener;
    }

    public void setSlotListener(AdSlotListener slotListener) {
        this.slotListener = slotListener;
    }

    public void setVisible(boolean value) {
        if (locked) {
            return;
        }
        // Only a change from false to true builds views; other calls just store the value. With
        // minSlot 2 and maxSlot 4, slot 5 is skipped, and slot 3 is built if it is neither loaded
        // nor loading.
        if (value && !visible) {
            visible = value;
            for (int i = 0; i < slots.size(); i++) {
                int k = slots.keyAt(i);
                if (minSlot != 0 && maxSlot != 0 && (k < minSlot || k > maxSlot)) {
                    continue;
                }
                T slot = slots.get(k);
                if (slot.isLoaded() || slot.isLoading()) {
                    continue;
                }
                createSlotView(k);
            }
        } else {
            visible = value;
        }
    }

    public abstract View createSlotView(int slotId);

}
