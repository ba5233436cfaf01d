/*
 * Shows a download overlay for one effect and starts saving it. Each result from the save is
 * compared by identity with the res field, so only the effect shown last, and not yet dismissed,
 * can close the overlay, raise the error toast or reach the SaveCallback. dismiss clears that
 * field, and that is what cancels the hand-over.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.res.CutEffectRes;

/**
 * Home's overlay for an effect that is not on the device yet: shows its picture and description
 * while it downloads, then hands it to the SaveCallback. Dismissing it (close, the dimmed area, or
 * back through HomeActivity) drops the hand-over; the download itself runs on.
 */
public class CutResSaveView extends FrameLayout {

    public interface SaveCallback {
        void onResSelected(CutEffectRes res);
    }

    /**
     * Set by show and cleared by dismiss; a non-null value means an effect is waiting to be handed
     * over.
     */
    private SaveCallback saveCallback;
    private CutEffectRes res;
    private final ImageView image;
    private final TextView desc;
    private final ProgressBar progress;

    public CutResSaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_cut_res_save, this);
        image = findViewById(R.id.res_save_image);
        desc = findViewById(R.id.res_save_desc);
        progress = findViewById(R.id.res_save_progress);
        findViewById(R.id.res_save_close).setOnClickListener(v -> dismiss());
        // A click on the overlay itself also dismisses it.
        setOnClickListener(v -> dismiss());
        setVisibility(GONE);
    }

    public void setSaveCallback(SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    public void show(final CutEffectRes res) {
        this.res = res;
        // Reset before the new download, so the previous effect's progress is not shown.
        progress.setProgress(0);
        desc.setText(res.getDesc());
        Glide.with(getContext()).load(res.getImgUrl()).into(image);
        setVisibility(VISIBLE);
        res.save(getContext(), new CutEffectRes.EffectResListener() {
            @Override
            public void onProgress(long current, long total) {
                if (total > 0) {
                    // Scaled to 0 to 100 in long arithmetic before the cast: 3000 of 4000 gives
                    // 75. A total of zero or less leaves the bar unchanged.
                    progress.setProgress((int) (100 * current / total));
                }
            }

            @Override
            public void onSuccess() {
                // The identity check drops results that belong to an earlier show or to a
                // dismissed overlay.
                if (CutResSaveView.this.res == res) {
                    // Dismissed first, so res is already null again when the callback runs.
                    dismiss();
                    saveCallback.onResSelected(res);
                }
            }

            @Override
            public void onError() {
                if (CutResSaveView.this.res == res) {
                    dismiss();
                    Toast.makeText(getContext(), R.string.server_download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void dismiss() {
        res = null;
        setVisibility(GONE);
    }
}
