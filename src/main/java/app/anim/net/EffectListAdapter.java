/*
 * Binds a list of cutout effects to thumbnail cards, loading each effect's raw image and cutout
 * image through Glide into the card's ImageView. The holder at adapter position 3 records its raw
 * image in the adapter-wide firstBitmap. The holder at position 4 caches both images and, once
 * both have arrived for the same effect, shows them as an AnimatedBitmapDrawable built with that
 * holder as its BitmapsProvider. When a card is swiped, CarouselTouchCallback calls recycle, which
 * swaps a running animation for the position-3 image, or reloads item 3's raw image if that bitmap
 * is gone. Every other position simply shows its raw image.
 */
package app.anim.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.cutout.carousel.Recyclable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melrenex.photofilter.effect.cutout.R;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;

import java.util.List;

public class EffectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<CutEffectRes> effects;
    public EffectClickListener clickListener;

    /**
     * Set by whichever holder binds adapter position 3, once its raw image loads, and shared by
     * every holder; recycle() shows it in place of the animation while it is not recycled.
     */
    public Bitmap firstBitmap;

    public EffectListAdapter(Context context, List<CutEffectRes> effects) {
        this.context = context;
        this.effects = effects;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty carousel rather than an exception.
        if (effects == null) return 0;
        return effects.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EffectViewHolder) {
            EffectViewHolder cutoutHolder = (EffectViewHolder) holder;
            // Passes the adapter position at bind time; bind compares it with 3 and 4 to choose
            // what each load does, so the behaviour follows the slot, not the effect.
            cutoutHolder.bind(effects.get(position), effects, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so viewType is not consulted.
        View view = LayoutInflater.from(context).inflate(R.layout.item_cutout, parent, false);
        return new EffectViewHolder(view);
    }

    /**
     * Each AnimatedBitmapDrawable created here is given this holder as its BitmapsProvider, and
     * the getBitmaps override answers with the cached raw and cutout pair.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder  implements AnimatedBitmapDrawable.BitmapsProvider , Recyclable {

        public ImageView thumbnail;
        public CutEffectRes effect;

        public EffectViewHolder(View view) {
            super(view);

            ConstraintLayout container = view.findViewById(R.id.cutout_container);
            thumbnail = view.findViewById(R.id.cutout_thumbnail);
            ImageView promoOverlay = view.findViewById(R.id.promo_overlay);

        }

        /**
         * Raw and cutout images load independently and may finish in either order. At position 4,
         * whichever arrives second finds both caches filled and starts the animation, while the
         * first only fills its own cache. Any exception is printed and swallowed.
         */
        public void bind(CutEffectRes material, List<CutEffectRes> many, int position) {
            try {
                if (thumbnail != null) {
                    // A reused holder may still be running the previous animation, which is
                    // stopped and its bitmaps dropped (the image loader still owns them) before
                    // the new loads start.
                    Drawable drawable = thumbnail.getDrawable();
                    if (drawable instanceof AnimatedBitmapDrawable) {
                        ((AnimatedBitmapDrawable) drawable).stop();
                        cachedOriginal = cachedCutout = null;
                    }
                }
                // Must be assigned before the loads start: their callbacks compare effect with
                // material by identity to reject results that belong to an earlier bind.
                effect = material;

                // Position 3 keeps its raw image for recycle(); position 4 animates raw and cutout images.
                RequestBuilder requestBuilder = Glide.with(context).asBitmap();
                requestBuilder.load(effect.getRawimg());
                // DiskCacheStrategy.ALL keeps both the source and the transformed result on disk,
                // and centerCrop fills the thumbnail.
                requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object obj, Transition transition) {
                        // A load of an earlier bind is dropped once the holder shows another effect.
                        if (obj == null || effect != material) return;
                        Bitmap rsBitmap = (Bitmap) obj;
                        if (position == 3) {
                            firstBitmap = rsBitmap;
                        }
                        if (position == 4) {
                            // Tags the bitmap with the effect's resName; getBitmaps rejects a pair
                            // whose names differ from the effect now bound.
                            cachedOriginal = new CachedBitmap(rsBitmap, effect.getResName());
                            try {
                                // Shows the still raw image first, so the card is not empty while
                                // the cutout is loading; the drawable below replaces it once both
                                // are cached.
                                thumbnail.setImageBitmap(rsBitmap);
                                Bitmap[] bitmapObjects = EffectViewHolder.this.getBitmaps();
                                if (bitmapObjects != null) {
                                    AnimatedBitmapDrawable drawableCurrent = new AnimatedBitmapDrawable(EffectViewHolder.this);
                                    thumbnail.setImageDrawable(drawableCurrent);
                                    drawableCurrent.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            thumbnail.setImageBitmap(rsBitmap);
                        }
                    }
                });

                RequestBuilder requestBuilder2 = Glide.with(context).asBitmap();
                requestBuilder2.load(effect.getImgUrl());
                requestBuilder2.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object obj, Transition transition) {
                        // Same stale-load check as the raw load. Results for positions other than
                        // 4 are dropped, so only that card ever uses a cutout image.
                        if (obj == null || effect != material) return;
                        Bitmap cutoutBitmap = (Bitmap) obj;
                        if (position == 4) {
                            cachedCutout = new CachedBitmap(cutoutBitmap, effect.getResName());
                            try {
                                Bitmap[] bitmapObjects = EffectViewHolder.this.getBitmaps();
                                if (bitmapObjects != null) {

                                    AnimatedBitmapDrawable drawableCurrent = new AnimatedBitmapDrawable(EffectViewHolder.this);
                                    thumbnail.setImageDrawable(drawableCurrent);
                                    drawableCurrent.start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // Reads the effect field when clicked rather than capturing material, so a click
                // reports whichever effect the holder shows at that moment.
                thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onEffectClick(effect);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public CachedBitmap cachedOriginal = null;
        public CachedBitmap cachedCutout = null;

        @Override
        public Bitmap[] getBitmaps() {
            // Returns the pair only when both caches exist, neither bitmap is recycled and both
            // carry the current effect's resName; otherwise null, which bind treats as not ready
            // yet.
            if (effect != null && (cachedOriginal != null && !cachedOriginal.isBitmapRecycled()) && cachedOriginal.matchesName(effect.getResName())
                    && cachedCutout != null && !cachedCutout.isBitmapRecycled() && cachedCutout.matchesName(effect.getResName())) {
                return new Bitmap[]{cachedOriginal.bitmap, cachedCutout.bitmap};
            }
            return null;
        }

        @Override
        public void recycle() {
            try {
                if (thumbnail == null) {
                    return;
                }
                if (thumbnail.getDrawable() instanceof AnimatedBitmapDrawable) {
                    // effects.get(3) below needs at least four items; with three or fewer, the
                    // animation is left running.
                    if (effects.size() <= 3) {
                        return;
                    }
                    if (firstBitmap != null && !firstBitmap.isRecycled()) {
                        thumbnail.setImageBitmap(firstBitmap);
                        return;
                    }

                    thumbnail.setImageDrawable(null);

                    // Captures the effect shown now, so the callback can drop its result if the
                    // holder was rebound to another effect before the load finished.
                    final CutEffectRes shown = effect;
                    RequestBuilder requestBuilder = Glide.with(context).asBitmap();
                    requestBuilder.load(effects.get(3).getRawimg());
                    requestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop()).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object obj, Transition transition) {
                            if (obj == null || effect != shown) return;
                            thumbnail.setImageBitmap((Bitmap) obj);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface EffectClickListener {
        void onEffectClick(CutEffectRes effect);
    }

    /**
     * Pairs a bitmap with the resName of the effect it was loaded for, so a holder reused for
     * another effect can tell that its cached bitmaps are stale.
     */
    public class CachedBitmap {
        public Bitmap bitmap;
        public String resName;

        public CachedBitmap(Bitmap bitmap, String resName) {
            this.bitmap = bitmap;
            this.resName = resName;
        }

        public boolean matchesName(String resName) {
            // TextUtils.equals treats two nulls as equal, so an effect without a resName matches a
            // cache entry that also lacks one.
            return TextUtils.equals(this.resName, resName);
        }

        public boolean isBitmapRecycled() {
            // A null bitmap reports false, so only a bitmap that actually exists and is recycled
            // counts.
            return this.bitmap != null && this.bitmap.isRecycled();
        }
    }

}
