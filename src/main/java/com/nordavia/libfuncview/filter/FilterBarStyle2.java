package com.nordavia.libfuncview.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.listener.BarViewControlListener;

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
public class FilterBarStyle2 extends FrameLayout {

    public static final GPUFilterType[] TYPES = {GPUFilterType.NOFILTER, GPUFilterType.SEPIA, GPUFilterType.GRAY,
            GPUFilterType.WARM, GPUFilterType.COOL, GPUFilterType.VIVID, GPUFilterType.FADE};
    private static final String[] NAMES = {"Original", "Sepia", "Gray", "Warm", "Cool", "Vivid", "Fade"};

    private final Bitmap srcBitmap;
    private final ImageView previewView;
    private BarViewControlListener listener;
    /** The last tapped filter. */
    public GPUFilterRes currentRes;
    /** The picture through currentRes; owned here until applied. */
    public Bitmap result;

    public FilterBarStyle2(Context context, Bitmap bitmap) {
        super(context);
        srcBitmap = bitmap;
        inflate(context, R.layout.view_filter_bar_style2, this);
        previewView = findViewById(R.id.img_filter_preview);
        previewView.setImageBitmap(bitmap);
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
        adapter.setListener((position, res, isRectItem, needUpdateUI) -> select((GPUFilterRes) res));
        RecyclerView recyclerView = findViewById(R.id.filter_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ly_filter_cancel).setOnClickListener(v -> {
            setResult(null);
            if (listener != null) listener.onBarCancel();
        });
        findViewById(R.id.ly_filter_apply).setOnClickListener(v -> {
            if (listener == null) return;
            if (result == null) {
                listener.onBarCancel();
            } else {
                listener.onLoaded(result);
                result = null;
            }
        });
    }

    public void setBarViewControlListener(BarViewControlListener listener) {
        this.listener = listener;
    }

    private void select(final GPUFilterRes res) {
        currentRes = res;
        FilterTask.execute(getContext(), srcBitmap, res, null, null, bitmap -> {
            // where the GPU could not filter, the picture itself comes back: it stays the editor's
            if (bitmap == srcBitmap) bitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (res == currentRes) {
                setResult(bitmap);
            } else {
                bitmap.recycle();
            }
        });
    }

    private void setResult(Bitmap bitmap) {
        if (result != null) result.recycle();
        result = bitmap;
        previewView.setImageBitmap(bitmap != null ? bitmap : srcBitmap);
    }
}
