/*
 * Builds four scene filter resources from the parallel TYPES and NAMES arrays and lists them in a
 * horizontal RecyclerView through SceneAdapter. Taps, cancel and apply all go to one listener,
 * which must be set before any click. A tap stores its position in selectedIndex before the
 * listener hears of it. Apply therefore sends the last tapped scene, or the index passed to the
 * constructor if nothing was tapped.
 */
package com.nordavia.snappic.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.stylesnappic.R;

import org.nordavia.lib.filter.gpu.GPUFilterType;
import org.nordavia.lib.resource.DMWBRes;

import java.util.ArrayList;
import java.util.List;

import app.branemex.adapter.SceneAdapter;
import photokit.base.filter.res.GPUFilterRes;

/**
 * The scene list. The host previews a tapped scene (a GPUFilterRes); cancel hands back the
 * no-filter resource to preview instead, apply the index of the chosen scene.
 */
public class SceneBar extends FrameLayout {

    public interface ClickListener {
        void onCancel(DMWBRes res);

        void onApply(int index);

        void onSceneSelected(int index, DMWBRes res, boolean fromTouch);
    }

    /**
     * TYPES and NAMES are read at the same index, so both arrays must keep the same length and
     * order.
     */
    private static final GPUFilterType[] TYPES = {GPUFilterType.SCENE_SUNSET, GPUFilterType.SCENE_NIGHT,
            GPUFilterType.SCENE_FOREST, GPUFilterType.SCENE_SNOW};
    private static final String[] NAMES = {"Sunset", "Night", "Forest", "Snow"};

    private ClickListener listener;
    /** The chosen scene, -1 for none. */
    private int selectedIndex;

    public SceneBar(Context context, int selectedIndex) {
        super(context);
        this.selectedIndex = selectedIndex;
        inflate(context, R.layout.view_scene_bar, this);
        List<DMWBRes> scenes = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            // The icon path comes from the name, e.g. "Sunset" gives "scene/sunset.png".
            scenes.add(filterRes(TYPES[i], NAMES[i], "scene/" + NAMES[i].toLowerCase() + ".png"));
        }
        SceneAdapter adapter = new SceneAdapter(context, scenes);
        adapter.setListener((position, res, isRectItem) -> {
            this.selectedIndex = position;
            // Taps from the list always report fromTouch as true.
            listener.onSceneSelected(position, res, true);
        });
        RecyclerView recyclerView = findViewById(R.id.scene_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ly_scene_cancel).setOnClickListener(v -> {
            // Each cancel builds a fresh no-filter resource with no icon; selectedIndex is left as
            // it was.
            listener.onCancel(filterRes(GPUFilterType.NOFILTER, "Original", null));
        });
        findViewById(R.id.ly_scene_apply).setOnClickListener(v -> {
            listener.onApply(this.selectedIndex);
        });
    }

    /**
     * Every resource made here is marked as an asset icon, including the no-filter one, whose icon
     * name is null.
     */
    private static GPUFilterRes filterRes(GPUFilterType type, String name, String icon) {
        GPUFilterRes res = new GPUFilterRes();
        res.setFilterType(type);
        res.setName(name);
        res.setShowText(name);
        res.setIconFileName(icon);
        res.setIconType(DMWBRes.LocationType.ASSERT);
        return res;
    }

    public void setOnSceneBarClickListner(ClickListener listener) {
        this.listener = listener;
    }
}
