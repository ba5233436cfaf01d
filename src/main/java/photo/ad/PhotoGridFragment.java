/*
 * Shows image items in a vertical staggered grid. The column count and spacing come from fragment
 * arguments set by newInstance(), and a zero value falls back to 4 columns and 2 pixels. Whichever
 * of onCreateView() or loadItems() runs first creates the adapter, using a cell width derived from
 * the screen width, and gives it the optional ad view if it has none yet. loadItems() pauses the
 * adapter, swaps in the new item list and attaches a click listener that forwards taps to the
 * ItemClickListener. onDestroy() pauses the adapter views again.
 */
package photo.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.photoselect.PhotoGalleryAdapter;
import com.miribex.libadphotoselect.photoselect.ViewAdPhotoAd;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.List;

import ads.core.ScreenUtils;
import org.nordavia.lib.service.DMImageMediaItem;

public class PhotoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    public RecyclerView recyclerView;
    public Context context;
    public List<DMImageMediaItem> items;
    public PhotoGalleryAdapter adapter;
    public boolean squareCells = false;
    /**
     * Read again from the arguments in onCreate, onCreateView and loadItems. The spacing
     * decoration also reads it to find the first row.
     */
    public int columnCount = 0;
    public int spacingPix = 0;
    public ItemClickListener clickListener;
    public int galleryStyle = 1;
    /**
     * Reaches the adapter only if it is set before the adapter is created. Once an adapter exists,
     * a later setAdView() has no effect on it.
     */
    public ViewAdPhotoAd adView = null;

    public PhotoGridFragment() {
    }

    /**
     * Does nothing before the adapter exists.
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.pauseViews();
        }
    }

    public void resetAdapter() {
        if (adapter != null) {
            adapter.resumeViews();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setGalleryStyle(int galleryStyle) {
        this.galleryStyle = galleryStyle;
    }

    /**
     * Requires arguments to be set, as newInstance() does, because getArguments() is read without
     * a guard here. Only when refresh is true does this method call notifyDataSetChanged().
     */
    public void loadItems(List<DMImageMediaItem> _items, boolean refresh) {
        releaseAdapter();
        items = _items;
        columnCount = getArguments().getInt("gridColumnCnt");
        if (columnCount == 0) {
            columnCount = 4;
        }
        spacingPix = getArguments().getInt("GridColumnSpacingPix");
        if (spacingPix == 0) {
            spacingPix = 2;
        }
        // Reserves spacing on both sides of every column, then divides the rest. With a 1080 px
        // screen, 4 columns and 2 px spacing: (1080 - 2*5)/4 = 1070/4 = 267 px, since integer
        // division drops the remainder.
        int itemW = (ScreenUtils.getScreenWidth(context) - (spacingPix * (columnCount + 1)))
                / columnCount;
        int vItemH = 0;
        if (squareCells) {
            vItemH = ScreenUtils.getScreenHeight(context) / itemW;
        } else {
            vItemH = ScreenUtils.getScreenWidth(context) / 80;
            vItemH = ScreenUtils.getScreenHeight(context) / 80;
        }

        // Created here only when onCreateView has not run yet. An existing adapter keeps the width
        // it was built with, so the itemW computed above does not reach it.
        if (adapter == null) {
            adapter = new PhotoGalleryAdapter(context, itemW, galleryStyle);
            adapter.setViewMode(galleryStyle);
            if (adapter.getAdView() == null && adView != null) {
                adapter.setAdView(adView);
            }

        }
        adapter.setItems(items);

        // Attached again on every call, and routes both kinds of click to clickListener.
        adapter.setListener(new PhotoGalleryAdapter.OnPhotoClickListener() {
            @Override
            public void onItemClick(DMImageMediaItem item) {
                // Item clicks pass a null view. Taps made while no listener is set are dropped.
                if (item != null && PhotoGridFragment.this.clickListener != null) {
                    PhotoGridFragment.this.clickListener.onItemSelected(item, null);
                }
            }

            @Override
            public void onViewClick(View v) {
                if (PhotoGridFragment.this.clickListener != null) {
                    // Assumes the clicked view is a PhotoItemView2, and any other view type throws
                    // ClassCastException.
                    PhotoItemView2 pv = (PhotoItemView2) v;
                    DMImageMediaItem item = pv.getDataItem();
                    PhotoGridFragment.this.clickListener.onItemSelected(item, pv);

                }
            }
        });
        if (refresh) {
            adapter.notifyDataSetChanged();
        }

    }

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setAdView(ViewAdPhotoAd ad){
        this.adView = ad;
    }

    public void setSquareCells(boolean square) {
        squareCells = square;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // The catch keeps creation alive when arguments are missing, but onCreateView and
        // loadItems read them again without a guard.
        try {
            columnCount = getArguments().getInt("gridColumnCnt");
            spacingPix = getArguments().getInt("GridColumnSpacingPix");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Falls back to the host activity when setContext was not called.
        if (context == null) {
            context = getActivity();
        }
        View view = null;

        if (squareCells) {
            view = inflater.inflate(R.layout.photo_grid, container, false);
        } else {
            view = inflater.inflate(R.layout.photo_grid, container, false);
        }
        // getInt returns 0 for a missing key, so an absent value and an explicit 0 both take the
        // defaults.
        columnCount = getArguments().getInt("gridColumnCnt");
        if (columnCount == 0) {
            columnCount = 4;
        }
        spacingPix = getArguments().getInt("GridColumnSpacingPix");
        if (spacingPix == 0) {
            spacingPix = 2;
        }

        int imgW = (ScreenUtils.getScreenWidth(context) - (spacingPix * (columnCount + 1)))
                / columnCount;

        recyclerView = (RecyclerView) view.findViewById(R.id.ry);

        // Built here only when loadItems has not already created one, so the imgW above does not
        // reach an existing adapter.
        if (adapter == null) {
            adapter = new PhotoGalleryAdapter(context, imgW, galleryStyle);
            adapter.setViewMode(galleryStyle);
            if (adapter.getAdView() == null && adView != null) {
                adapter.setAdView(adView);
            }
        }
        recyclerView.setAdapter(adapter);

        // Uses the same columnCount that the decoration uses to decide which items form the first
        // row.
        StaggeredGridLayoutManager sgglm = new StaggeredGridLayoutManager(
                columnCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgglm);

        // Added on each onCreateView. The freshly inflated RecyclerView starts with no
        // decorations, so they do not pile up across view re-creation.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacingPix));


        return view;
    }

    @Override
    public void onDestroy() {
        // Pauses the adapter's views but keeps the adapter in the field.
        releaseAdapter();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Only columnCount and spacingPix go into the arguments, so only they survive a system rebuild
     * through the empty constructor. galleryStyle is a plain field and comes back as 1.
     */
    public static PhotoGridFragment newInstance(int columnCount, int galleryStyle, int spacingPix) {
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle args = new Bundle();
        args.putInt("gridColumnCnt", columnCount);
        args.putInt("GridColumnSpacingPix", spacingPix);
        fragment.setArguments(args);
        fragment.setGalleryStyle(galleryStyle);
        return fragment;
    }

    /**
     * v is null for item clicks and is the tapped PhotoItemView2 for view clicks.
     */
    public interface ItemClickListener {
        void onItemSelected(DMImageMediaItem item, View v);
    }

    /**
     * An inner class, so it reads the fragment's current columnCount each time offsets are
     * computed.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Each cell gets spacing on the left and right and double spacing below. With 2 px
            // that is 2, 2 and 4. Neighbouring cells each add their own side, so the gap between
            // columns is twice the spacing.
            outRect.left =   this.spacing;
            outRect.right =  this.spacing;
            outRect.bottom = this.spacing * 2;

            // only the first row gets spacing at the top
            if (parent.getChildLayoutPosition(view) < columnCount) {
                // Uses layout position, so the "first row" is the first columnCount items. With 4
                // columns that is positions 0 to 3.
                outRect.top = this.spacing;
            } else {
                outRect.top = 0;
            }
        }
    }

}
