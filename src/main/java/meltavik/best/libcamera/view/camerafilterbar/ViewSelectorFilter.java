/*
 * A horizontal filter picker. The constructor reads a comma-separated list of liked filter names
 * from preferences and promotes those filters in a FilterArtManager. It then inflates the layout
 * and passes the manager to setDataAdapter. bindFilterAdapter turns the manager's entries into
 * FilterResource items that share one icon, and attaches a FilterAdapter that is created only
 * once. Item clicks move the adapter selection and notify the filter listener. release drops the
 * manager, list view and adapter.
 */
package meltavik.best.libcamera.view.camerafilterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import meltavik.best.libcamera.R;

import core.app.camera.filter.adapter.FilterAdapter;

import lib.base.filter.resource.FilterResource;
import lib.base.common.bitmap.BitmapLoader;
import lib.base.common.resource.manager.ResourceAdapter;
import lib.base.common.util.PreferenceStore;

import org.nordavia.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.nordavia.lib.resource.DMWBRes;
import org.nordavia.lib.ui.DMHorizontalListView;

public class ViewSelectorFilter extends FilterViewScrollSelectorBase{

	public int filterBarHeight;
	public String[] likeFilters = null;
	public String likeFilterSetting;
	
	public Context context;
	
	public int likeFilterCount = 0;

	public Bitmap srcBitmap;

	public ViewSelectorFilter(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		// The manager must exist before setLikeFilter runs, because promotion is applied to it.
		filterArtManager = new FilterArtManager(context);
	
		likeFilters = getLikeFilter();
		if(likeFilters!=null && likeFilters.length>0){
			setLikeFilter(likeFilters);
			// likeFilterCount stays 0 when no liked filters are stored.
			likeFilterCount = likeFilters.length;
		}
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.sel_filter, this, true);

		srcBitmap = BitmapLoader.loadFromAssets(getResources(), "filter/img_filter_demo.png");

		// The lookup must follow the inflate call, since the list view only exists once the layout
		// has been added to this view.
		horizontalListView = (DMHorizontalListView) findViewById(R.id.horizontalListView2);
		
		setDataAdapter(filterArtManager);
	}

	public FilterArtManager filterArtManager;

	public void release() {
		if(filterArtManager!=null){
			filterArtManager = null;
		}
		if(horizontalListView!=null){
			horizontalListView.setAdapter(null);
			horizontalListView = null;
		}
		if(filterAdapter!=null){
			filterAdapter.release();
		}
		filterAdapter = null;
	}
	
	public void refreshDataAdapter(){
		// Because filterAdapter is only created while null, a repeat call reattaches the existing
		// adapter rather than one built from the new resources.
		bindFilterAdapter(filterArtManager);
	}
	
	public FilterAdapter filterAdapter;
	
	public FilterAdapter getFilterAdapter(){
		return filterAdapter;
	}
	
	// Scales the bitmap so its shorter side equals edgeLen, then crops the centered square.
	public static Bitmap centerCropBitmap(Bitmap src, int edgeLen) {

		if(null == src)
			return null;

		if(edgeLen <= 0)
			return null;

		final int srcWidth = src.getWidth();
		final int srcHeight = src.getHeight();

		// The source is returned unchanged, possibly non-square, when either side is not larger
		// than edgeLen.
		if (srcWidth <= edgeLen || srcHeight <= edgeLen)
			return src;

		final int imageLength, newWidth, newHeight;
		Bitmap outBitmap;

		// Example: a 400x300 source with edgeLen 130 gives 400*130/300 = 173 by integer division,
		// so it is scaled to 173x130.
		imageLength = Math.max(srcWidth, srcHeight) * edgeLen / Math.min(srcWidth, srcHeight);
		newWidth = (srcWidth > srcHeight) ? imageLength : edgeLen;
		newHeight = (srcWidth > srcHeight) ? edgeLen : imageLength;

		try {
			outBitmap = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
		} catch (Exception e) {
			return null;
		}

		final int cropX, cropY;

		// For 173x130, cropX = (173-130)/2 = 21 and cropY = 0, which keeps the middle 130x130.
		cropX = (newWidth - edgeLen) / 2;
		cropY = (newHeight - edgeLen) / 2;

		try {
			Bitmap outBitmap2 = Bitmap.createBitmap(outBitmap, cropX, cropY, edgeLen, edgeLen);
			// Only the scaled intermediate is recycled; the caller's src bitmap is left alone.
			outBitmap.recycle();
			outBitmap = outBitmap2;

		} catch (Exception e) {
			
			return null;
		}

		return outBitmap;
	}

	private String[] getLikeFilter() {
		// A null or empty setting makes this return null, so the constructor skips promotion.
		likeFilterSetting = PreferenceStore.get(context.getApplicationContext(), "setting", "filter_like");
		if (likeFilterSetting != null && likeFilterSetting.length() > 0) {
			return likeFilterSetting.split(",");
		} else 
			return null;
		
	}
	
	private void setLikeFilter(String[] likeFilters) {
		for (int i=0;i<likeFilters.length;i++) {
			// Names are promoted in their stored order.
			filterArtManager.promoteFilterByName(likeFilters[i]);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        if (filterAdapter != null) {
            filterAdapter.setSelectPosition(pos);
            DMWBRes meta = (DMWBRes) filterAdapter.getItem(pos);
            // Reports the clicked resource, the adapter's item count and the position.
            onFilterChangedListener.onFilterChanged(meta, "", filterAdapter.getCount(), pos);
        }
	}

	public void bindFilterAdapter(ResourceAdapter adp) {

        // One icon bitmap is loaded per bind and shared as the source of every resource.
        final Bitmap iconSource = BitmapLoader.loadFromAssets(getResources(), "filter_luf/icon/filter_icon2.png");

		final int count = adp.getCount();

		FilterResource res[] = new FilterResource[count];

		for (int i = 0; i < count; i++) {
			res[i] = (FilterResource) adp.getRes(i);
			res[i].setSRC(iconSource);
		}
		if (filterAdapter == null) {
            // filterBarHeight and the liked-filter values are read only here, so
            // setFilterBarHeight must be called before the first bind.
            filterAdapter = new FilterAdapter(getContext(), res, filterBarHeight, likeFilterSetting,likeFilterCount);
        }
		horizontalListView.setAdapter(filterAdapter);
		horizontalListView.setOnItemClickListener(this);

	}


	public void setFilterBarHeight(int filterBarHeight) {
		this.filterBarHeight = filterBarHeight;
	}

    public void setLikeSelected(int position) {
        if (null != filterAdapter) {
            filterAdapter.setLikeSelectPosition(position);
        }
    }

	public void setPos(int pos) {

	}

	public void setSrcBitmap(Bitmap bmp) {
        // The previous bitmap is recycled before it is replaced. A null bmp leaves srcBitmap null.
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }

        srcBitmap = centerCropBitmap(bmp, 130);
	}

}
