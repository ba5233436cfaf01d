/*
 * Placeholder accessor; getPlaceholder always ends by throwing a NullPointerException.
 */
package ads.core.manager;

import android.graphics.drawable.ColorDrawable;

public class PlaceholderProvider {
    public PlaceholderProvider() {
    }

    public ColorDrawable getPlaceholder() {
        throw null;
    }
}
