/*
 * A Scroller that by default eases out along a quintic curve and can be switched to jump straight
 * to its target.
 */
package app.sticker.list;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FlingScroller extends Scroller {
    public static final Interpolator decelerateInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // The input is shifted to t-1, so f(t) = (t-1)^5 + 1 runs from 0 to 1. For example, t
            // = 0.5 gives -0.03125 + 1 = 0.96875, so most of the distance is covered early.
            t -= 1.0f;
            return (t * t * t * t * t + 1.0f);
        }
    };
    public boolean instant;

    public FlingScroller(Context context) {
        this(context, decelerateInterpolator);
    }

    public FlingScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    @Override // android.widget.Scroller
    public void startScroll(int x, int y, int dx, int dy, int duration) {
        // A zero duration makes the scroll finish at once, on the first computeScrollOffset call
        // after it starts.
        if (this.instant) {
            super.startScroll(x, y, dx, dy, 0);
        } else {
            super.startScroll(x, y, dx, dy, duration);
        }
    }
}
