/*
 * Drives the cutout card stack through ItemTouchHelper, accepting swipes in every direction and no
 * drags. A swipe first lets a Recyclable holder reset its card, then rotates the swiped effect to
 * the front of the effects list. It then reports the effect now at index 4 and rebinds the whole
 * adapter. While a card moves, onChildDraw eases the cards behind it toward their next scale and
 * offset, using the spacing values in CarouselConfig.
 */
package app.cutout.carousel;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;

import java.util.List;

/**
 * Swipe callback for the cutout card stack: a swiped item is moved to the
 * start of the list, and the cards behind it grow while one is dragged.
 */
public class CarouselTouchCallback extends ItemTouchHelper.SimpleCallback {

    public RecyclerView.Adapter         adapter;
    public RecyclerView           recyclerView;
    public List<CutEffectRes>     effects;
    public OnCarouselSelectListener listener;

    public interface OnCarouselSelectListener {
        void onSelected(CutEffectRes effect);
    }

    public CarouselTouchCallback(RecyclerView recyclerView,
                                  RecyclerView.Adapter adapter,
                                  List<CutEffectRes> effects) {
        // Drag directions 0 and swipe directions 15, which is UP | DOWN | LEFT | RIGHT (1 + 2 + 4
        // + 8) in ItemTouchHelper.
        this(0, 15, recyclerView, adapter, effects);
    }

    public CarouselTouchCallback(int dragDirs, int swipeDirs,
                                  RecyclerView rv,
                                  RecyclerView.Adapter adapter,
                                  List<CutEffectRes> effects) {
        super(dragDirs, swipeDirs);
        this.recyclerView = rv;
        this.adapter      = adapter;
        this.effects      = effects;
    }

    public void setListener(OnCarouselSelectListener l) {
        this.listener = l;
    }

    @Override
    public boolean onMove(RecyclerView rv,
                     RecyclerView.ViewHolder vh,
                     RecyclerView.ViewHolder vh1) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
        // recycle runs before the list changes, while the holder still shows the swiped effect.
        if (vh instanceof Recyclable) {
            ((Recyclable) vh).recycle();
        }
        CutEffectRes e = effects.remove(vh.getAdapterPosition());
        effects.add(0, e);
        // Index 4 must exist, so the list needs at least five effects. It is read after the
        // rotation, so it names the effect that has just moved into that slot.
        if (listener != null) listener.onSelected(effects.get(4));
        adapter.notifyDataSetChanged();
    }

    public float swipeDistancePx(RecyclerView.ViewHolder vh) {
        // The divisor for drag distance in onChildDraw.
        return recyclerView.getWidth() * 0.5f;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView rv,
                  RecyclerView.ViewHolder vh,
                  float dX, float dY, int state, boolean active) {
        super.onChildDraw(c, rv, vh, dX, dY, state, active);
        try {
            // Selected only while the card rests at its origin; any displacement clears the state.
            vh.itemView.setSelected(dX == 0 && dY == 0);
        } catch (Exception e) { e.printStackTrace(); }

        // Distance is a fraction of half the view width, capped at 1: a 270 px drag on a 1080 px
        // view gives 0.5.
        double distance = Math.sqrt(dX * dX + dY * dY) / swipeDistancePx(vh);
        if (distance > 1.0) distance = 1.0;

        int count = rv.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = rv.getChildAt(i);
            // Counts back from the last child, which gets 0 and keeps its transform; earlier
            // children get 1, 2 and so on.
            int pos  = count - i - 1;
            if (pos > 0) {
                // Scale rises from 1 - step * pos toward the next card's value as the drag grows.
                // With step 0.05, pos 1 at distance 0.5 gives 1 - 0.05 + 0.025 = 0.975.
                view.setScaleX((float)(1.0f - CarouselConfig.scaleStep * pos
                        + CarouselConfig.scaleStep * distance));
                // Only cards below visibleCount - 1 (pos 1 and 2 when the count is 4) also change
                // height and offset; deeper cards change width only.
                if (pos < CarouselConfig.visibleCount - 1) {
                    view.setScaleY((float)(1.0f - CarouselConfig.scaleStep * pos
                            + CarouselConfig.scaleStep * distance));
                    // The offset shrinks from translationPx * pos. At density 3 and distance 0.5,
                    // pos 1 moves from 45 to 22.5 px.
                    view.setTranslationY((float)(CarouselConfig.translationPx * pos
                            - CarouselConfig.translationPx * distance));
                }
            }
        }
    }
}
