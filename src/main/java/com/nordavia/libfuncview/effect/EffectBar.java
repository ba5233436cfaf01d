/*
 * Effect bar: a list whose first entry opens the store, followed by one group per downloaded
 * material from EffectManager. Tapping an effect screens its overlay image over a copy of the
 * picture and makes that the pending result. The host activity must pass its onActivityResult
 * calls to handleActivityResult, which rebuilds the list and can show the chosen material,
 * downloading it first when its content is absent. The settings view lists all effects and
 * rebuilds the list when closed.
 */
package com.nordavia.libfuncview.effect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.PreviewBar;
import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.onlinestore.EffectStoreActivity;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;
import com.nordavia.libfuncview.effect.res.EffectRes;
import com.nordavia.libfuncview.res.GroupRes;
import com.nordavia.libfuncview.setting.view.SettingEffectListView;

import org.nordavia.lib.resource.DMWBRes;

import java.util.ArrayList;
import java.util.List;

import app.effect.EffectManager;
import effect.onlinestore.desicon.DesiconCache;
import ui.group.GroupConfig;
import ui.group.adapter.GroupResAdapter;

/**
 * The downloaded effects, a group per material, and the store to get more. A tapped effect is
 * screened over the picture; apply hands that picture to the listener.
 */
public class EffectBar extends PreviewBar {

    /** Request code of the store screen; its RESULT_OK carries the chosen material. */
    public static int REQUEST_CODE = 1280;
    /**
     * Name of the store entry; also given to GroupConfig as the group to select directly.
     */
    private static final String STORE = "effect_store_add";

    private final EffectManager manager;
    private final RecyclerView recyclerView;

    public EffectBar(Context context, Bitmap bitmap) {
        super(context, bitmap, R.layout.view_effect_bar, R.id.img_effect_preview, R.id.ly_effect_cancel, R.id.ly_effect_apply);
        manager = new EffectManager(context);
        recyclerView = findViewById(R.id.effect_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.ly_effect_setting).setOnClickListener(v -> showSettings());
        // Set before refresh builds the adapter, which reads it through GroupConfig.
        GroupConfig.directSelectGroupName = STORE;
        refresh();
    }

    /**
     * Builds a fresh adapter on every call and returns the groups read now, so callers search the
     * current materials.
     */
    private List<GroupRes> refresh() {
        GroupRes store = new GroupRes(getContext());
        store.setName(STORE);
        store.setShowText(getResources().getString(R.string.gputools_effect_store));
        List<GroupRes> groups = manager.getGroups();
        List<DMWBRes> items = new ArrayList<>();
        items.add(store);
        items.addAll(groups);
        GroupResAdapter adapter = new GroupResAdapter(items, getContext());
        adapter.setListener(new GroupResAdapter.ItemListener() {
            @Override
            public void onItemClicked(int currentPos, int openedGroupPos, DMWBRes res) {
                // Any item that is not an EffectRes, the store entry included, opens the store;
                // the context must be an Activity for that cast.
                if (res instanceof EffectRes) {
                    applyEffect((EffectRes) res);
                } else {
                    ((Activity) getContext()).startActivityForResult(new Intent(getContext(), EffectStoreActivity.class), REQUEST_CODE);
                }
            }

            @Override
            public void onGroupToggled(int currentPos, boolean isOpen) {
            }
        });
        recyclerView.setAdapter(adapter);
        return groups;
    }

    /** The store's answer: the list is read again, and a chosen material is shown. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return;
        // Rebuilt whatever the result, since the store may have changed the materials even when
        // cancelled.
        refresh();
        if (resultCode == Activity.RESULT_OK) {
            selectMaterial((WBEMaterialRes) data.getSerializableExtra(EffectStoreActivity.EXTRA_MATERIAL));
        }
    }

    /** Puts the material's first effect on the picture, downloading the material first if needed. */
    public void selectMaterial(final WBEMaterialRes material) {
        // Content already on disk is shown at once; otherwise the cache's listener calls
        // showMaterial.
        if (material.isContentExist()) {
            showMaterial(material);
        } else {
            new DesiconCache(getContext(), material).setListener(() -> showMaterial(material));
        }
    }

    private void showMaterial(WBEMaterialRes material) {
        // Matched by name; when no group carries the material's name, nothing is applied.
        for (GroupRes group : refresh()) {
            if (group.getName().equals(material.getName())) {
                // Only the group's first effect is used.
                applyEffect((EffectRes) group.getResList().get(0));
                return;
            }
        }
    }

    private void applyEffect(EffectRes effect) {
        Bitmap overlay = BitmapFactory.decodeFile(effect.getOlFilePath());
        // A missing or unreadable overlay file gives null, and the picture stays as it was.
        if (overlay == null) return;
        // A mutable copy, so srcBitmap is never drawn on.
        Bitmap out = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        // A null source rect takes the whole overlay, stretched to the picture's size. SCREEN
        // gives 1-(1-a)(1-b) per channel, so two halves make 0.75 and the picture only brightens.
        new Canvas(out).drawBitmap(overlay, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        overlay.recycle();
        // setResult recycles the previous pending result, so switching effects does not keep old
        // copies.
        setResult(out);
    }

    /** The effects list to reorder and delete; closing it reads the effects again. */
    private void showSettings() {
        List<DMWBRes> effects = new ArrayList<>();
        // All groups flattened into one list, since the settings view works on single effects.
        for (GroupRes group : manager.getGroups()) effects.addAll(group.getResList());
        final SettingEffectListView settings = new SettingEffectListView(getContext(), effects, manager);
        settings.setOnItemClickLinstener(() -> {
            // Closing removes the view and rebuilds the list, so deletions and new order show at
            // once.
            removeView(settings);
            refresh();
        });
        addView(settings);
    }
}
