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
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.onlinestore.EffectStoreActivity;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;
import com.nordavia.libfuncview.effect.res.EffectRes;
import com.nordavia.libfuncview.listener.BarViewControlListener;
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
public class EffectBar extends FrameLayout {

    /** Request code of the store screen; its RESULT_OK carries the chosen material. */
    public static int REQUEST_CODE = 1280;
    private static final String STORE = "effect_store_add";

    private final Bitmap srcBitmap;
    private final EffectManager manager;
    private final ImageView previewView;
    private final RecyclerView recyclerView;
    private BarViewControlListener listener;
    /** The picture with the chosen effect; owned here until applied. */
    public Bitmap result;

    public EffectBar(Context context, Bitmap bitmap) {
        super(context);
        srcBitmap = bitmap;
        manager = new EffectManager(context);
        inflate(context, R.layout.view_effect_bar, this);
        previewView = findViewById(R.id.img_effect_preview);
        previewView.setImageBitmap(bitmap);
        recyclerView = findViewById(R.id.effect_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.ly_effect_cancel).setOnClickListener(v -> {
            setResult(null);
            if (listener != null) listener.onBarCancel();
        });
        findViewById(R.id.ly_effect_apply).setOnClickListener(v -> {
            if (listener == null) return;
            if (result == null) {
                listener.onBarCancel();
            } else {
                listener.onLoaded(result);
                result = null;
            }
        });
        findViewById(R.id.ly_effect_setting).setOnClickListener(v -> showSettings());
        GroupConfig.directSelectGroupName = STORE;
        refresh();
    }

    public void setBarViewControlListener(BarViewControlListener listener) {
        this.listener = listener;
    }

    private void refresh() {
        GroupRes store = new GroupRes(getContext());
        store.setName(STORE);
        store.setShowText(getResources().getString(R.string.gputools_effect_store));
        List<DMWBRes> items = new ArrayList<>();
        items.add(store);
        items.addAll(manager.getGroups());
        GroupResAdapter adapter = new GroupResAdapter(items, getContext());
        adapter.setListener(new GroupResAdapter.ItemListener() {
            @Override
            public void onItemClicked(int currentPos, int openedGroupPos, DMWBRes res) {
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
    }

    /** The store's answer: the list is read again, and a chosen material is shown. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) return;
        refresh();
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra(EffectStoreActivity.EXTRA_MATERIAL) instanceof WBEMaterialRes) {
            selectMaterial((WBEMaterialRes) data.getSerializableExtra(EffectStoreActivity.EXTRA_MATERIAL));
        }
    }

    /** Puts the material's first effect on the picture, downloading the material first if needed. */
    public void selectMaterial(final WBEMaterialRes material) {
        if (material.isContentExist()) {
            showMaterial(material);
        } else {
            new DesiconCache(getContext(), material).setListener(() -> showMaterial(material));
        }
    }

    private void showMaterial(WBEMaterialRes material) {
        refresh();
        for (GroupRes group : manager.getGroups()) {
            if (group.getName().equals(material.getName())) {
                applyEffect((EffectRes) group.getResList().get(0));
                return;
            }
        }
    }

    private void applyEffect(EffectRes effect) {
        Bitmap overlay = BitmapFactory.decodeFile(effect.getOlFilePath());
        if (overlay == null) return;
        Bitmap out = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        new Canvas(out).drawBitmap(overlay, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
        overlay.recycle();
        setResult(out);
    }

    private void setResult(Bitmap bitmap) {
        if (result != null) result.recycle();
        result = bitmap;
        previewView.setImageBitmap(bitmap != null ? bitmap : srcBitmap);
    }

    /** The effects list to reorder and delete; closing it reads the effects again. */
    private void showSettings() {
        List<DMWBRes> effects = new ArrayList<>();
        for (GroupRes group : manager.getGroups()) effects.addAll(group.getResList());
        final SettingEffectListView settings = new SettingEffectListView(getContext(), effects, manager);
        settings.setOnItemClickLinstener(() -> {
            removeView(settings);
            refresh();
        });
        addView(settings);
    }
}
