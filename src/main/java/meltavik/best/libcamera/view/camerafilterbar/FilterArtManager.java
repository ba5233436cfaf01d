/*
 * Builds a fixed, ordered list of 26 camera filters and serves it by index to the resource
 * adapter, along with a selection index that can be set directly, found by type, stepped with
 * wrap-around or picked at random. Each entry is a CameraFilterItem tying a localized name and an
 * asset icon to a CameraFilterType, and each enum constant is used by exactly one entry.
 * FilterFactory turns a type into a GPU filter by loading a lookup bitmap or a tone-curve file
 * from assets, and an item uses it to render a filtered preview of its source bitmap, cached until
 * dispose.
 */
package meltavik.best.libcamera.view.camerafilterbar;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libcamera.R;

import lib.base.common.bitmap.BitmapLoader;
import app.imagecache.BitmapCache.BitmapCallback;
import lib.base.common.resource.manager.ResourceAdapter;
import filter.gpu.FilterTask;
import lib.base.filter.resource.FilterResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;
import org.nordavia.lib.filter.gpu.normal.GPUImageLookupFilter;
import org.nordavia.lib.filter.gpu.normal.GPUImageToneCurveFilter;
import org.nordavia.lib.filter.listener.OnPostFilteredListener;
import org.nordavia.lib.resource.DMWBRes;

public class FilterArtManager implements ResourceAdapter {
    /**
     * Asset paths of the lookup and tone-curve files that FilterFactory loads; the other lookup
     * paths are written inline in createFilter.
     */
    private static final String FILTER_LOOKUP_1 = "filter_luf/camera_filter/lut_1.png";
    private static final String FILTER_LOOKUP_5 = "filter_luf/camera_filter/lut_5.png";
    private static final String FILTER_LOOKUP_6 = "filter_luf/camera_filter/lut_6.png";
    private static final String FILTER_LOOKUP_FUZHOUT_2 = "filter_luf/camera_filter/lut_fuzhout_2.png";
    private static final String FILTER_LOOKUP_FUZHOUT_4 = "filter_luf/camera_filter/lut_fuzhout_4.png";
    private static final String FILTER_LOOKUP_FUZHOUT_5 = "filter_luf/camera_filter/lut_fuzhout_5.png";
    private static final String FILTER_MIX_LOOKUP_2 = "filter_luf/camera_filter/mt_2.png";
    private static final String FILTER_MIX_LOOKUP_3 = "filter_luf/camera_filter/mt_3.png";
    private static final String FILTER_MIX_LOOKUP_4 = "filter_luf/camera_filter/mt_4.png";
    private static final String FILTER_MIX_LOOKUP_5 = "filter_luf/camera_filter/mt_5.png";
    private static final String FILTER_MIX_LOOKUP_6 = "filter_luf/camera_filter/mt_6.png";
    private static final String FILTER_MIX_LOOKUP_8 = "filter_luf/camera_filter/mt_8.png";
    private static final String FILTER_MIX_LOOKUP_9 = "filter_luf/camera_filter/mt_9.png";
    private static final String FILTER_TONECURVE_4 = "filter_luf/camera_filter/4chocolate.acv";
    private static final String FILTER_TONECURVE_17 = "filter_luf/camera_filter/17snnshine.acv";
    private static final String FILTER_TONECURVE_21 = "filter_luf/camera_filter/21moren.acv";
    public Context context;
    /**
     * The list served through getRes and getCount; promoteFilterByName inserts into it, so it may
     * hold the same item more than once.
     */
    public List<FilterResource> filters = new ArrayList<>();
    /**
     * Replaced at the end of the constructor by a snapshot of the 26 entries, which later
     * insertions into filters do not change.
     */
    public List<FilterResource> allFilters = new ArrayList<>();
    /**
     * Index into filters; the setter does no range check, so an out-of-range value only fails when
     * an item is read.
     */
    public int selectedIndex = 0;

    /**
     * Each constant picks one asset and filter kind in FilterFactory.createFilter: the LS
     * constants use tone curves, NO_FILTER loads nothing, and all others use lookup bitmaps.
     */
    public enum CameraFilterType {
        NO_FILTER,
        LS_CHOCOLATE,
        LS_SNNSHINE,
        LS_MOREN,
        LUT_1,
        LUT_5,
        LUT_6,
        LUT_FUZHOUT_2,
        LUT_FUZHOUT_4,
        LUT_FUZHOUT_5,
        MT_2,
        MT_3,
        MT_4,
        MT_5,
        MT_6,
        MT_8,
        MT_9,
        WT_3,
        WT_4,
        WT_6,
        WT_7,
        WT_9,
        WT_10,
        WT_12,
        WT_13,
        WT_14
    }

    /**
     * Holds the filter type, the bitmap its preview is rendered from, and the rendered preview,
     * which stays cached until dispose or until it is recycled.
     */
    public static class CameraFilterItem extends FilterResource {
        public CameraFilterType filterType;
        public Bitmap sourceBitmap;
        public Bitmap iconCache;

        @Override
        public Bitmap getSRC() {
            return this.sourceBitmap;
        }

        @Override
        public void setSRC(Bitmap sourceBitmap) {
            this.sourceBitmap = sourceBitmap;
        }

        public CameraFilterType getFilterType() {
            return this.filterType;
        }

        public void setFilterType(CameraFilterType filterType) {
            this.filterType = filterType;
        }

        @Override
        public void dispose() {
            // Recycling and clearing the cache makes the next getAsyncIconBitmap render the
            // preview again.
            if (this.iconCache != null && !this.iconCache.isRecycled()) {
                this.iconCache.recycle();
            }
            this.iconCache = null;
        }

        @Override
        public void getAsyncIconBitmap(BitmapCallback callback) {
            // Renders only when there is no usable cached preview; otherwise the cached bitmap
            // goes straight to the callback.
            if (this.iconCache == null || this.iconCache.isRecycled()) {
                try {
                    // FilterTask.apply is called while holding the source bitmap's monitor; the
                    // listener stores the result as the new cache first and then hands it to the
                    // callback.
                    synchronized (this.sourceBitmap) {
                        FilterTask.apply(this.sourceBitmap, FilterFactory.createFilter(this.context, this.filterType), new OnPostFilteredListener() {
                            @Override
                            public void postFiltered(Bitmap result) {
                                CameraFilterItem.this.iconCache = result;
                                callback.onBitmapLoaded(CameraFilterItem.this.iconCache);
                            }
                        });
                    }
                } catch (Throwable th) {
                }
                // Also reached after a swallowed failure, a null source bitmap included, and in
                // that case the callback is not called.
                return;
            }
            callback.onBitmapLoaded(this.iconCache);
        }

        @Override
        public Bitmap getIconBitmap() {
            // A FILTERED icon flags asyncIcon and returns the unfiltered source for now, the
            // filtered version coming through getAsyncIconBitmap; RES loads by resource id, and
            // every other type, including the ASSERT set by addFilterWithName, loads the icon file
            // from assets.
            if (getIconType() == DMWBRes.LocationType.FILTERED) {
                this.asyncIcon = true;
                return this.sourceBitmap;
            } else if (getIconType() == DMWBRes.LocationType.RES) {
                return BitmapLoader.loadBitmap(this.context.getResources(), getIconID());
            } else {
                return BitmapLoader.loadAsset(getResources(), getIconFileName());
            }
        }
    }

    public static class FilterFactory {
        /**
         * Each call loads the asset again and builds a new filter. LUT_1 and the LUT_FUZHOUT
         * types go through createLookupFilter, LUT_5, LUT_6, MT and WT through createBitmapFilter;
         * both build a GPUImageLookupFilter.
         */
        public static GPUImageFilter createFilter(Context context, CameraFilterType type) {
            // Example: the constructor gives the Breeze entry LUT_6, which loads lut_6.png through
            // createBitmapFilter with a mix of 0.8.
            switch (type) {
                case WT_3:
                    return createBitmapFilter(context, "filter_luf/camera_filter/wt_3.png");
                case WT_4:
                    return createBitmapFilter(context, "filter_luf/camera_filter/wt_4.png");
                case WT_6:
                    return createBitmapFilter(context, "filter_luf/camera_filter/wt_6.png");
                case WT_7:
                    return createBitmapFilter(context, "filter_luf/camera_filter/wt_7.png");
                case WT_9:
                    return createBitmapFilter(context, "filter_luf/camera_filter/wt_9.png");
                case WT_10:
                    return createBitmapFilter(context, "filter_luf/camera_filter/wt_10.png");
                case WT_12:
                    return createBitmapFilter(context, "filter_luf/camera_filter/wt_12.png");
                case WT_13:
                    return createBitmapFilter(context, "filter_luf/camera_filter/wt_13.png");
                case WT_14:
                    return createBitmapFilter(context, "filter_luf/camera_filter/wt_14.png");
                case LS_CHOCOLATE:
                    return createCurveFilter(context, FilterArtManager.FILTER_TONECURVE_4);
                case LS_SNNSHINE:
                    return createCurveFilter(context, FilterArtManager.FILTER_TONECURVE_17);
                case LS_MOREN:
                    return createCurveFilter(context, FilterArtManager.FILTER_TONECURVE_21);
                case LUT_1:
                    return createLookupFilter(context, FilterArtManager.FILTER_LOOKUP_1);
                case LUT_5:
                    return createBitmapFilter(context, FilterArtManager.FILTER_LOOKUP_5);
                case LUT_6:
                    return createBitmapFilter(context, FilterArtManager.FILTER_LOOKUP_6);
                case LUT_FUZHOUT_2:
                    return createLookupFilter(context, FilterArtManager.FILTER_LOOKUP_FUZHOUT_2);
                case LUT_FUZHOUT_4:
                    return createLookupFilter(context, FilterArtManager.FILTER_LOOKUP_FUZHOUT_4);
                case LUT_FUZHOUT_5:
                    return createLookupFilter(context, FilterArtManager.FILTER_LOOKUP_FUZHOUT_5);
                case MT_2:
                    return createBitmapFilter(context, FilterArtManager.FILTER_MIX_LOOKUP_2);
                case MT_3:
                    return createBitmapFilter(context, FilterArtManager.FILTER_MIX_LOOKUP_3);
                case MT_4:
                    return createBitmapFilter(context, FilterArtManager.FILTER_MIX_LOOKUP_4);
                case MT_5:
                    return createBitmapFilter(context, FilterArtManager.FILTER_MIX_LOOKUP_5);
                case MT_6:
                    return createBitmapFilter(context, FilterArtManager.FILTER_MIX_LOOKUP_6);
                case MT_8:
                    return createBitmapFilter(context, FilterArtManager.FILTER_MIX_LOOKUP_8);
                case MT_9:
                    return createBitmapFilter(context, FilterArtManager.FILTER_MIX_LOOKUP_9);
                case NO_FILTER:
                    // NO_FILTER gets a plain GPUImageFilter with nothing loaded.
                    return new GPUImageFilter();
                default:
                    return new GPUImageFilter();
            }
        }

        /**
         * Loads the lookup bitmap from assets on each call and sets a mix of 0.8;
         * createBitmapFilter runs the very same steps.
         */
        public static GPUImageFilter createLookupFilter(Context context, String assetName) {
            GPUImageLookupFilter filter = new GPUImageLookupFilter();
            filter.setBitmap(BitmapLoader.loadAsset(context.getResources(), assetName));
            filter.setMix(0.8f);
            return filter;
        }

        public static GPUImageFilter createBitmapFilter(Context context, String assetName) {
            GPUImageLookupFilter filter = new GPUImageLookupFilter();
            filter.setBitmap(BitmapLoader.loadAsset(context.getResources(), assetName));
            filter.setMix(0.8f);
            return filter;
        }

        public static GPUImageFilter createCurveFilter(Context context, String assetName) {
            GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
            try {
                // The curve is read from the asset's .acv stream; an IOException, such as opening
                // a missing asset, falls back to a plain GPUImageFilter instead of an error.
                filter.setFromAcvCurveFileInputStream(context.getResources().getAssets().open(assetName));
                return filter;
            } catch (IOException e) {
                return new GPUImageFilter();
            }
        }
    }

    /**
     * The order of the calls below fixes each entry's index, display order and wrap order, with
     * Original (NO_FILTER) at index 0.
     */
    public FilterArtManager(Context context) {
        this.context = context;
        this.filters.clear();
        addFilterWithName(R.string.camera_filter_name_Original, "filter_luf/icon/icon_00.png", CameraFilterType.NO_FILTER);
        addFilterWithName(R.string.camera_filter_name_Natural, "filter_luf/icon/icon_01.png", CameraFilterType.WT_9);
        addFilterWithName(R.string.camera_filter_name_Breeze, "filter_luf/icon/icon_02.png", CameraFilterType.LUT_6);
        addFilterWithName(R.string.camera_filter_name_Gorgeous, "filter_luf/icon/icon_03.png", CameraFilterType.LUT_FUZHOUT_2);
        addFilterWithName(R.string.camera_filter_name_Glossy, "filter_luf/icon/icon_04.png", CameraFilterType.LUT_5);
        addFilterWithName(R.string.camera_filter_name_lucid, "filter_luf/icon/icon_05.png", CameraFilterType.WT_13);
        addFilterWithName(R.string.camera_filter_name_Pure, "filter_luf/icon/icon_06.png", CameraFilterType.WT_6);
        addFilterWithName(R.string.camera_filter_name_Charm, "filter_luf/icon/icon_07.png", CameraFilterType.MT_5);
        addFilterWithName(R.string.camera_filter_name_Splendid, "filter_luf/icon/icon_08.png", CameraFilterType.MT_6);
        addFilterWithName(R.string.camera_filter_name_Queen, "filter_luf/icon/icon_09.png", CameraFilterType.MT_4);
        addFilterWithName(R.string.camera_filter_name_Paris, "filter_luf/icon/icon_10.png", CameraFilterType.LUT_1);
        addFilterWithName(R.string.camera_filter_name_Romantic, "filter_luf/icon/icon_11.png", CameraFilterType.MT_8);
        addFilterWithName(R.string.camera_filter_name_Frozen, "filter_luf/icon/icon_12.png", CameraFilterType.LUT_FUZHOUT_4);
        addFilterWithName(R.string.camera_filter_name_Cream, "filter_luf/icon/icon_13.png", CameraFilterType.LUT_FUZHOUT_5);
        addFilterWithName(R.string.camera_filter_name_Noble, "filter_luf/icon/icon_14.png", CameraFilterType.LS_CHOCOLATE);
        addFilterWithName(R.string.camera_filter_name_Luna, "filter_luf/icon/icon_15.png", CameraFilterType.WT_14);
        addFilterWithName(R.string.camera_filter_name_Kiss, "filter_luf/icon/icon_16.png", CameraFilterType.WT_4);
        addFilterWithName(R.string.camera_filter_name_Marryme, "filter_luf/icon/icon_17.png", CameraFilterType.LS_SNNSHINE);
        addFilterWithName(R.string.camera_filter_name_Pink, "filter_luf/icon/icon_18.png", CameraFilterType.LS_MOREN);
        addFilterWithName(R.string.camera_filter_name_Lovely, "filter_luf/icon/icon_19.png", CameraFilterType.MT_3);
        addFilterWithName(R.string.camera_filter_name_Mellow, "filter_luf/icon/icon_20.png", CameraFilterType.WT_10);
        addFilterWithName(R.string.camera_filter_name_Milk, "filter_luf/icon/icon_21.png", CameraFilterType.WT_12);
        addFilterWithName(R.string.camera_filter_name_Cocoa, "filter_luf/icon/icon_22.png", CameraFilterType.MT_2);
        addFilterWithName(R.string.camera_filter_name_Sophie, "filter_luf/icon/icon_23.png", CameraFilterType.WT_3);
        addFilterWithName(R.string.camera_filter_name_Noir, "filter_luf/icon/icon_24.png", CameraFilterType.MT_9);
        addFilterWithName(R.string.camera_filter_name_Dusk, "filter_luf/icon/icon_25.png", CameraFilterType.WT_7);
        // Keep a copy of the full list to look filters up by name later
        this.allFilters = new ArrayList<>(this.filters);
    }

    /**
     * Appends one item whose name is resolved from the string resource, so it is the localized
     * text, and is reused as the shown label; the icon type ASSERT makes getIconBitmap load the
     * thumb path from assets.
     */
    public final FilterResource addFilterWithName(int id, String thumb, CameraFilterType type) {
        CameraFilterItem filter = new CameraFilterItem();
        String name = this.context.getResources().getString(id);
        filter.setContext(this.context);
        filter.setName(name);
        filter.setIconFileName(thumb);
        filter.setIconType(DMWBRes.LocationType.ASSERT);
        filter.setIsShowText(true);
        filter.setShowText(name);
        filter.setFilterType(type);
        this.filters.add(filter);
        return filter;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Inserts at the front without removing the existing entry. The filter then appears twice,
     * count grows by one, and selectedIndex is not shifted. A name not found, or null, inserts
     * nothing. Names must match the localized text.
     */
    public void promoteFilterByName(String filterName) {
        // Linear search over the unchanged snapshot; the first entry whose name equals filterName
        // is used, so promoting the same name again adds yet another copy at the front.
        int index = 0;
        while (index < this.allFilters.size() && !this.allFilters.get(index).getName().equals(filterName)) {
            index++;
        }
        if (index < this.allFilters.size()) {
            this.filters.add(0, this.allFilters.get(index));
        }
    }

    @Override
    public DMWBRes getRes(int i) {
        // Indexes filters directly; an index outside 0 to getCount() - 1 throws
        // IndexOutOfBoundsException.
        return this.filters.get(i);
    }

    @Override
    public int getCount() {
        // Counts duplicates left by promotion, so it can exceed 26.
        return this.filters.size();
    }

    public void selectFilterByType(CameraFilterType type) {
        // The loop stops at the first item of the given type, so after a promotion the copy at the
        // front wins. Example: LUT_6 is added third, so with no promotion it selects index 2, and
        // with one other filter promoted, index 3. If no item matches, i ends at filters.size()
        // and the selection points past the last entry.
        int i = 0;
        if (this.filters != null) {
            for (FilterResource filter : this.filters) {
                if ((filter instanceof CameraFilterItem) && ((CameraFilterItem) filter).getFilterType().equals(type)) {
                    break;
                }
                i++;
            }
            setSelectedIndex(i);
        }
    }

    // Moves the selection one step, wrapping around at both ends
    public CameraFilterItem stepSelection(boolean forward) {
        // Example with 26 entries: forward from 25 gives 0 and backward from 0 gives 25; an index
        // of 26 left by selectFilterByType steps forward to 0 and back to 25.
        int selectedIndex = getSelectedIndex();
        if (forward) {
            if (selectedIndex >= this.filters.size() - 1) {
                selectedIndex = 0;
            } else {
                selectedIndex++;
            }
        } else if (selectedIndex <= 0) {
            selectedIndex = this.filters.size() - 1;
        } else {
            selectedIndex--;
        }
        setSelectedIndex(selectedIndex);
        if (this.filters == null) {
            return null;
        }
        return (CameraFilterItem) this.filters.get(getSelectedIndex());
    }

    public CameraFilterItem getSelectedFilter() {
        if (this.filters == null) {
            return null;
        }
        // Casts to CameraFilterItem, which every entry added here is; the list lookup throws if
        // selectedIndex is out of range.
        return (CameraFilterItem) this.filters.get(getSelectedIndex());
    }

    public CameraFilterItem getRandomFilter() {
        // A new Random is made per call and every position is equally likely, so a promoted
        // filter, present twice, is drawn twice as often; an empty list makes nextInt throw
        // IllegalArgumentException.
        return (CameraFilterItem) this.filters.get(new Random().nextInt(this.filters.size()));
    }
}
