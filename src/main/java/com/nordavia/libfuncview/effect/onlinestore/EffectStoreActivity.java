/*
 * Shows the online store in one RecyclerView as two screens: the catalogue list built from the
 * downloader's groups, and one material's picture grid. The material field decides which screen is
 * up: null means the list, and tapping a material sets it and swaps in the grid's adapter. Back
 * and the downloader callback both go through showStore, which clears material again. Apply
 * returns the current material.
 */
package com.nordavia.libfuncview.effect.onlinestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialRes;

import app.effect.store.download.online.manager.OnlineStoreDownloader;
import app.onlinestore.material.adapter.MaterialGridAdapter;
import app.onlinestore.material.adapter.MaterialStoreAdapter;
import effect.onlinestore.desicon.DesiconCache;
import effect.onlinestore.desicon.StoreItemList;

/**
 * The online effect store: the catalogue's materials, then one material's pictures (downloaded on
 * opening it). Apply returns RESULT_OK with the material under EXTRA_MATERIAL.
 */
public class EffectStoreActivity extends Activity {

    public static final String EXTRA_MATERIAL = "material";

    private RecyclerView recyclerView;
    private View applyView;
    /** The material whose pictures are shown; null while the list is. */
    private WBEMaterialRes material;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_store);
        recyclerView = findViewById(R.id.store_recycler);
        applyView = findViewById(R.id.store_apply);
        findViewById(R.id.store_back).setOnClickListener(v -> onBackPressed());
        // Apply is only made visible while a material's grid is shown, so the extra carries that
        // material.
        applyView.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_MATERIAL, material));
            finish();
        });
        showStore();
        // The downloader's callback rebuilds the list, but is ignored while a grid is open so the
        // grid isn't swapped out under the user.
        OnlineStoreDownloader.getInstance(this).register(this, () -> {
            if (material == null) showStore();
        });
    }

    private void showStore() {
        material = null;
        applyView.setVisibility(View.GONE);
        final MaterialStoreAdapter adapter = new MaterialStoreAdapter(this,
                new StoreItemList(this, OnlineStoreDownloader.getInstance(this).getGroups()).getItems());
        // A tapped material replaces the list with that material's grid.
        adapter.setListener((view, position, res) -> showMaterial(res));
        recyclerView.setLayoutManager(twoColumns(adapter));
        recyclerView.setAdapter(adapter);
    }

    private void showMaterial(final WBEMaterialRes res) {
        material = res;
        DesiconCache cache = new DesiconCache(this, res);
        final MaterialGridAdapter adapter = new MaterialGridAdapter(this, cache.getItems());
        // The cache can call back after the user went back or opened another material; the
        // identity check keeps such a stale callback from changing the current screen.
        cache.setListener(() -> {
            if (material != res) return;
            adapter.notifyDataSetChanged();
            applyView.setVisibility(View.VISIBLE);
        });
        // Apply shows at once when every picture is already on disk; otherwise it waits for the
        // cache listener.
        applyView.setVisibility(res.isContentExist() ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(twoColumns(adapter));
        recyclerView.setAdapter(adapter);
    }

    /** Two cells a row; the adapters' full-width rows (view types 0 and 1) take both. */
    private GridLayoutManager twoColumns(final RecyclerView.Adapter<?> adapter) {
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only view type 2 takes one of the two spans; any other type, not just 0 and 1,
                // fills the row, e.g. a title returns 2.
                return adapter.getItemViewType(position) == 2 ? 1 : 2;
            }
        });
        return manager;
    }

    @Override
    public void onBackPressed() {
        // Back from a grid returns to the list; only back from the list closes the activity.
        if (material != null) {
            showStore();
        } else {
            super.onBackPressed();
        }
    }
}
