/*
 * Builds one horizontal list entry per filter type, pairing TYPES and NAMES by index and giving
 * every entry the same scaled icon of the picture. Tapping an entry runs that filter over
 * srcBitmap through FilterTask and passes the result to PreviewBar's showFiltered. currentRes
 * holds the latest tap, so results that arrive out of order can be told apart.
 */
package com.nordavia.libfuncview.filter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.PreviewBar;
import com.nordavia.libfuncview.R;

import org.nordavia.lib.filter.gpu.GPUFilterType;
import org.nordavia.lib.resource.DMWBRes;

import java.util.ArrayList;
import java.util.List;

import app.branemex.adapter.BottomAdapter;
import app.postfilter.FilterTask;
import lib.base.common.bitmap.BitmapLoader;
import photokit.base.filter.res.GPUFilterRes;

/**
 * The filter list, each entry's icon the picture through its filter. A tapped filter is run over
 * the picture and shown; apply hands that picture to the listener.
 */
public class FilterBarStyle2 extends PreviewBar {

    /**
     * TYPES and NAMES must keep the same length and order, since the constructor reads NAMES at
     * each TYPES index and a shorter NAMES would throw.
     */
    public static final GPUFilterType[] TYPES = {GPUFilterType.NOFILTER, GPUFilterType.SEPIA, GPUFilterType.GRAY,
            GPUFilterType.WARM, GPUFilterType.COOL, GPUFilterType.VIVID, GPUFilterType.FADE};
    private static final String[] NAMES = {"Original", "Sepia", "Gray", "Warm", "Cool", "Vivid", "Fade"};

    /** The last tapped filter. */
    public GPUFilterRes currentRes;

    public FilterBarStyle2(Context context, Bitmap bitmap) {
        super(context, bitmap, R.layout.view_filter_bar_style2, R.id.img_filter_preview, R.id.ly_filter_cancel, R.id.ly_filter_apply);
        // One 120-pixel icon is made once and set as the source of every entry, not one per
        // filter.
        Bitmap icon = BitmapLoader.scaleBitmap(bitmap, 120);
        List<DMWBRes> items = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            GPUFilterRes res = new GPUFilterRes();
            res.setFilterType(TYPES[i]);
            res.setName(TYPES[i].name());
            res.setShowText(NAMES[i]);
            res.setSRC(icon);
            items.add(res);
        }
        BottomAdapter adapter = new BottomAdapter(context, items);
        // Every item built above is a GPUFilterRes, so this cast holds.
        adapter.setListener((position, res, isRectItem, needUpdateUI) -> select((GPUFilterRes) res));
        RecyclerView recyclerView = findViewById(R.id.filter_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void select(final GPUFilterRes res) {
        currentRes = res;
        // The flag is computed when the filter finishes: after a newer tap, an older result gets
        // false, so showFiltered can tell it is out of date.
        FilterTask.execute(getContext(), srcBitmap, res, null, null, bitmap -> showFiltered(bitmap, res == currentRes));
    }
}
