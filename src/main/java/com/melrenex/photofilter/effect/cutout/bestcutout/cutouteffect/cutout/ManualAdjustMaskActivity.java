/*
 * Runs in one of two modes, chosen by the for_adjust_mask extra: re-editing a photo and mask
 * already held in memory, or loading a photo from the intent's Uri together with any mask saved
 * for it earlier. Both paths end in show, which passes the pair to the SplashContainerView after
 * layout. The buttons switch the editor's tools, and done reads the editor's result. done fills
 * the static holders first, then either returns to the caller or stores the rect and mask under
 * the photo's key and starts PasteActivity.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.cutout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.CutOutSeekBar;
import com.melrenex.photofilter.effect.cutout.bestcutout.cutouteffect.PasteActivity;

import java.io.File;
import java.io.Serializable;

import ads.core.BaseAdActivity;
import ads.core.ScreenUtils;
import app.anim.net.BitmapHolder;
import app.anim.net.CutoutCacheUtil;
import lib.base.common.bitmap.BitmapLoader;
import photo.editor.cutout.app.core.effect.util.CutoutCache;

/**
 * The mask adjust screen: the user paints the person's mask over the photo (add, erase, soft
 * brush, move, black-and-white and result views, undo, zoom). From the gallery (photo Uri as data,
 * optional effect_res) "next" puts the cut-out in BitmapHolder, keeps the mask in
 * CutoutCacheUtil's cache for the next time the same photo is picked and opens PasteActivity with
 * effect_res and person_rect. With for_adjust_mask (PasteActivity, request 21860) it re-edits
 * CutoutCache's photo and mask and returns RESULT_OK with the new cut-out in BitmapHolder.
 */
public class ManualAdjustMaskActivity extends BaseAdActivity implements View.OnClickListener {
    /**
     * The size bound passed to BitmapLoader for the gallery photo.
     */
    private static final int MAX_SIDE = 1280;

    private SplashContainerView splash;
    private Bitmap photo;
    /**
     * The photo Uri as text; it is the key for the saved rect and mask, and stays null in adjust
     * mode.
     */
    private String cacheKey;
    private boolean forAdjust;
    /**
     * add, erase and move act as a single choice group; undo and redo follow the editor's history.
     */
    private View add, erase, move, undo, redo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout_adjust);
        splash = findViewById(R.id.cutout_splash);
        int[] ids = {R.id.cutout_back, R.id.cutout_done, R.id.cutout_add, R.id.cutout_erase, R.id.cutout_soft,
                R.id.cutout_move, R.id.cutout_bw, R.id.cutout_result, R.id.cutout_undo, R.id.cutout_redo,
                R.id.cutout_zoom_in, R.id.cutout_zoom_out, R.id.cutout_reset};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        add = findViewById(R.id.cutout_add);
        erase = findViewById(R.id.cutout_erase);
        move = findViewById(R.id.cutout_move);
        undo = findViewById(R.id.cutout_undo);
        redo = findViewById(R.id.cutout_redo);
        // add is the tool marked as chosen at start.
        add.setSelected(true);
        // After each change the editor reports whether undo and redo are possible, and the two
        // buttons are enabled to match.
        splash.setControlEnableListener((canUndo, canRedo) -> {
            undo.setEnabled(canUndo);
            redo.setEnabled(canRedo);
        });
        CutOutSeekBar brushSize = findViewById(R.id.cutout_brush_size);
        brushSize.setMax(100);
        brushSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 5dp to 65dp across the bar.
                splash.setStrokeWidth(ScreenUtils.dip2px(ManualAdjustMaskActivity.this, 5 + progress * 0.6f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Set after the listener is attached, so the starting width, 5 + 30 × 0.6 = 23dp, reaches
        // the editor.
        brushSize.setProgress(30);

        forAdjust = getIntent().getBooleanExtra("for_adjust_mask", false);
        if (forAdjust) {
            boolean cached = CutoutCache.source != null;
            // When a source is cached, the cached photo and mask are used together; otherwise
            // BitmapHolder's bitmap serves as both photo and mask.
            show(cached ? CutoutCache.source : BitmapHolder.bitmap, cached ? CutoutCache.mask : BitmapHolder.bitmap);
            return;
        }
        Uri uri = getIntent().getData();
        // Using the Uri text as the key lets the same photo, picked again, find its earlier mask.
        cacheKey = uri.toString();
        BitmapLoader.load(this, uri, MAX_SIDE, bitmap -> {
            // A photo that cannot be read ends the screen with a message.
            if (bitmap == null) {
                Toast.makeText(this, R.string.cutout_load_failed, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The mask painted the last time this photo was cut out, if any.
            show(bitmap, BitmapLoader.load(this, CutoutCacheUtil.getCacheFile(this, cacheKey)));
        });
    }

    private void show(final Bitmap photo, final Bitmap mask) {
        this.photo = photo;
        // Without a usable photo there is nothing to edit, so the screen closes.
        if (photo == null || photo.isRecycled()) {
            finish();
            return;
        }
        // After layout, so the editor's height is known.
        splash.post(() -> splash.setSrcBitmap(photo, mask, splash.getHeight()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cutout_back) {
            finish();
        } else if (id == R.id.cutout_done) {
            done();
        } else if (id == R.id.cutout_add || id == R.id.cutout_erase || id == R.id.cutout_move) {
            // Exactly one of the three tool buttons ends up selected. Move does not call
            // setAddMode, so the editor keeps its last add or erase setting while in move mode.
            add.setSelected(id == R.id.cutout_add);
            erase.setSelected(id == R.id.cutout_erase);
            move.setSelected(id == R.id.cutout_move);
            splash.setMoveMode(id == R.id.cutout_move);
            if (id != R.id.cutout_move) {
                splash.setAddMode(id == R.id.cutout_add);
            }
        } else if (id == R.id.cutout_soft) {
            // Soft, black-and-white and result are toggles: the button's selected state is
            // flipped, then passed on. Soft maps to brush style 1 and plain to 0.
            v.setSelected(!v.isSelected());
            splash.setPaintBrushStyle(v.isSelected() ? 1 : 0);
        } else if (id == R.id.cutout_bw) {
            v.setSelected(!v.isSelected());
            splash.setBlackAndWhiteMode(v.isSelected());
        } else if (id == R.id.cutout_result) {
            v.setSelected(!v.isSelected());
            splash.setShowResultMode(v.isSelected());
        } else if (id == R.id.cutout_undo) {
            splash.undo();
        } else if (id == R.id.cutout_redo) {
            splash.redo();
        } else if (id == R.id.cutout_zoom_in) {
            splash.zoomIn();
        } else if (id == R.id.cutout_zoom_out) {
            splash.zoomOut();
        } else if (id == R.id.cutout_reset) {
            splash.reset();
        }
    }

    private void done() {
        // done needs a painted mask; without one it asks the user to mark the person.
        if (!splash.hasResult()) {
            Toast.makeText(this, R.string.cutout_mark_person, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap cutout = splash.getForeResultBitmap();
        Bitmap mask = splash.getResultBitmap();
        // The person's box comes from CutoutCacheUtil, computed from the cut-out bitmap's alpha.
        Rect box = CutoutCacheUtil.getAlphaBounds(cutout);
        CutoutPicRect rect = new CutoutPicRect(box.left, box.top, box.right, box.bottom);
        // Stored before the branch, so both modes leave the same cut-out, photo and mask in the
        // static holders.
        BitmapHolder.bitmap = cutout;
        CutoutCache.source = photo;
        CutoutCache.mask = mask;
        if (forAdjust) {
            // In this mode nothing is written to disk; the caller takes the new cut-out from
            // BitmapHolder.
            setResult(RESULT_OK);
            finish();
            return;
        }
        // The mask file is written only when saveRect reports success.
        if (CutoutCacheUtil.saveRect(this, rect, cacheKey)) {
            CutoutCacheUtil.saveBitmap(mask, new File(CutoutCacheUtil.getCacheFile(this, cacheKey)));
        }
        Intent intent = new Intent(this, PasteActivity.class).putExtra("person_rect", rect);
        // effect_res is passed on only when the gallery intent carried it.
        Serializable effect = getIntent().getSerializableExtra("effect_res");
        if (effect != null) {
            intent.putExtra("effect_res", effect);
        }
        // This screen is not finished here, so it stays beneath the paste screen.
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the editor to release what it holds when the screen is destroyed.
        splash.release(false);
    }
}
