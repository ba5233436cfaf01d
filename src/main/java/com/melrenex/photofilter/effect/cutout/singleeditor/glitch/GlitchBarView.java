/*
 * Glitch effect panel that shows the source bitmap, lets an embedded GlitchFilterView render
 * filtered copies and reports the user's choice through a LoadListener. Each filter change feeds
 * the original bitmap back into the filter view, and each rendered result replaces and recycles
 * the previous one in processedBitmap. Apply hands processedBitmap to the listener; cancel
 * recycles it. Until setListener is called, apply does nothing and cancel only frees the result.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor.glitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.resource.LoadListener;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

public class GlitchBarView extends FrameLayout {

    /**
     * Never recycled here; this view recycles only processedBitmap.
     */
    public final Bitmap originalBitmap;
    public ImageView imageView;
    public Bitmap processedBitmap;

    public GlitchFilterView effectView;
    public LoadListener listener;

    public GlitchBarView(@NonNull Context context, Bitmap bm) {
        super(context);
        originalBitmap = bm;
        initViews();
    }

    public final void initViews() {
        // Inflates the panel layout into this FrameLayout, then looks up its preview image, filter
        // view and two buttons by resource id.
        inflate(getContext(), 2131493293, this);
        imageView = findViewById(2131297178);
        imageView.setImageBitmap(originalBitmap);

        effectView = findViewById(2131296738);

        findViewById(2131297070).setOnClickListener((v) -> {
            onApplyClicked(v);
        });

        findViewById(2131297065).setOnClickListener((v) -> {
            onCancelClicked(v);
        });

        effectView.setFilterListener(new GlitchFilterView.GlitchFilterListener() {
            @Override
            public void onBitmapReady(Bitmap bmp) {
                // The preview switches to the new bitmap before the old one is recycled, so the
                // ImageView does not keep showing a recycled bitmap.
                imageView.setImageBitmap(bmp);
                if (processedBitmap != null) {
                    processedBitmap.recycle();
                    processedBitmap = null;
                }
                processedBitmap = bmp;
            }

            @Override
            public void onFilterChanged(GPUImageFilter filter) {
                // Each filter change re-renders from the unfiltered source, so filters do not
                // stack; this step is skipped if the source is missing or recycled.
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    effectView.setInputBitmap(originalBitmap);
                }
            }
        });
    }

    private void onCancelClicked(View v) {
        if (listener != null) {
            listener.onLoadStart();
        }
        // Cancel notifies the listener first, then frees the result that was not applied.
        if (processedBitmap != null) {
            processedBitmap.recycle();
            processedBitmap = null;
        }
    }

    private void onApplyClicked(View v) {
        if (processedBitmap != null && listener != null) {
            listener.onLoaded(processedBitmap);
            // Clearing the field passes the bitmap to the listener, so a later cancel or a new
            // result will not recycle the applied image.
            processedBitmap = null;
        }
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }
}
