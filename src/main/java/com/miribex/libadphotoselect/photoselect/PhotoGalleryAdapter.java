/*
 * RecyclerView adapter that shows a grid of media items with optional ad slots, chosen by
 * viewMode. In mode 3 a full-width ad block sits at position 4 and also shows items 4 to 7 as four
 * thumbnails. In mode 2 an ad cell takes position 0 and every item shifts down by one. Any other
 * mode shows the items plainly. getItemCount, getItemViewType and bindPhotoHolder must keep the
 * same index mapping. One shared adView is placed into whichever ad holder binds it, and every
 * photo cell is recorded in itemViews so pauseViews and resumeViews can reach it.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import lib.core.common.image.CameraManager;
import lib.core.common.image.OnBitmapLoadListener;
import ads.core.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.nordavia.lib.service.DMImageMediaItem;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    public Context context;
    public List<DMImageMediaItem> items;
    public OnPhotoClickListener listener;
    /**
     * A single ad view shared by the small and big ad holders; it is moved into a container, not
     * copied.
     */
    public ViewAdPhotoAd adView;

    //大广告模式
    public int bigAdMode = 3;
    //小广告模式
    public int smallAdMode = 2;

    /**
     * The constructor always overwrites this with a third of the screen width, so cells are square
     * thirds and the ad holders size themselves from it.
     */
    public int itemSize = 0;
    //默认普通模式
    public int viewMode = 1;
    /**
     * Used as a set, with each key mapped to itself. onCreateViewHolder adds every photo cell
     * here, and nothing in this class removes one.
     */
    public HashMap<PhotoItemView2,PhotoItemView2> itemViews = new HashMap<PhotoItemView2,PhotoItemView2>();

    /**
     * Only the ordinals are used, as view type ints; BANNER_AD_VIEW_TYPE is the plain photo cell.
     */
    public enum ViewType {
        //横幅广告的样式
        BANNER_AD_VIEW_TYPE,

        //小广告居中的样式
        SMALL_AD_VIEW_TYPE,

        //大广告样式
        BIG_AD_VIEW_TYPE;
    }

    public interface OnPhotoClickListener {
        void onItemClick(DMImageMediaItem item);
        void onViewClick(View v);
    }

    /**
     * Resets every recorded cell but pauses only the first one the iterator returns. HashMap order
     * is not defined, so which cell that is may vary.
     */
    public void pauseViews(){
        boolean isFirst = false;
        Iterator<PhotoItemView2> it = itemViews.keySet().iterator();
        while (it.hasNext()){
            PhotoItemView2 itemView2 = it.next();
            itemView2.reset();
            if(!isFirst){
                isFirst = true;
                itemView2.pause();
            }
        }
    }

    /**
     * Same walk as pauseViews, resuming only the first cell, then rebinds the ad so it refreshes
     * after a resume.
     */
    public void resumeViews(){
        boolean isFirst = false;
        Iterator<PhotoItemView2> it = itemViews.keySet().iterator();
        while (it.hasNext()){
            PhotoItemView2 itemView2 = it.next();
            itemView2.reset();
            if(!isFirst){
                isFirst = true;
                itemView2.resume();
            }
        }

        if(adView != null){
            adView.bindAd();
        }
    }

    /**
     * The itemSize argument is stored and then replaced on the last line.
     */
    public PhotoGalleryAdapter(Context context, int itemSize, int viewMode) {
        this.context = context;
        this.itemSize = itemSize;
        this.viewMode = viewMode;
        this.itemSize = ScreenUtils.getScreenWidth(context) / 3;
    }

    /**
     * loadBitmap may return a bitmap at once, which is shown if it is usable. The listener also
     * sets any bitmap that arrives later, so the view can be set twice. A null item leaves the
     * view unchanged.
     */
    public void loadThumbnail(DMImageMediaItem item, final ImageView imageView){
        if(item != null){
            Bitmap bitmap = CameraManager.getInstance().loadBitmap(context, item,itemSize,30, new OnBitmapLoadListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, String msg) {
                    imageView.setImageBitmap(bitmap);
                 }
            });
            if(bitmap != null && ! bitmap.isRecycled()){
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Does not notify the adapter, so counts and types change only after the next refresh, such as
     * setItems.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    public void setItems(List<DMImageMediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setAdView(ViewAdPhotoAd adView) {
        this.adView = adView;
    }

    public ViewAdPhotoAd getAdView(){
        return adView;
    }

    /**
     * The item view must be a PhotoItemView2; onCreateViewHolder builds it that way.
     */
    public static class PhotoHolder extends RecyclerView.ViewHolder {
        public PhotoItemView2 photoView;

        public PhotoHolder(View itemView) {
            super(itemView);

            photoView = (PhotoItemView2) itemView;
        }
    }

    /**
     * Sizes the ad container to one square cell.
     */
    public static class AdParentHolder extends RecyclerView.ViewHolder{
        public FrameLayout adParent;

        public AdParentHolder(View itemView, int itemSize) {
            super(itemView);

            adParent = itemView.findViewById(R.id.fl_ad_parent);
            adParent.getLayoutParams().width = itemSize;
            adParent.getLayoutParams().height = itemSize;
        }
    }

    /**
     * The block is the full screen width and two cells high, which holds the ad frame and four
     * thumbnails.
     */
    public static class BigAdHolder extends RecyclerView.ViewHolder{
        public FrameLayout adFrame;
        public LinearLayout bigAdParent;
        public ImageView adPhoto1;
        public ImageView adPhoto2;
        public ImageView adPhoto3;
        public ImageView adPhoto4;

        public BigAdHolder(Context context, View itemView, int itemSize) {
            super(itemView);
            bigAdParent = itemView.findViewById(R.id.big_ad_parent);
            bigAdParent.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
            bigAdParent.getLayoutParams().height = itemSize * 2;

            adFrame = itemView.findViewById(R.id.fl_ad);

            adPhoto1 = itemView.findViewById(R.id.ad_photo1);
            adPhoto2 = itemView.findViewById(R.id.ad_photo2);
            adPhoto3 = itemView.findViewById(R.id.ad_photo3);
            adPhoto4 = itemView.findViewById(R.id.ad_photo4);
        }
    }

    /**
     * Mode 3 with 10 items gives 7 positions: 0 to 3 are items 0 to 3, position 4 is the ad block
     * holding items 4 to 7, and 5 and 6 are items 8 and 9. With 5 to 7 items it returns 5, so the
     * ad shows the leftovers. With 4 or fewer there is no position 4, so no ad. Mode 2 adds one
     * position for the ad at 0. Null items give 0.
     */
    @Override
    public int getItemCount() {
        if(items != null)
            if(viewMode == bigAdMode) {
                if (items.size() >= 8) {
                    return items.size() - 3;
                }else{
                    if(items.size() > 4) {
                        return 5;
                    }else{
                        return items.size();
                    }
                }
            }else if(viewMode == smallAdMode){
                return items.size() + 1;
            }else {
                return items.size();
            }
        else
            return 0;
    }

    /**
     * Positions that are not ad positions get the banner type, which onCreateViewHolder turns into
     * a plain photo cell.
     */
    @Override
    public int getItemViewType(int position) {
        if(viewMode == bigAdMode) {
            if(position == 4)
                return ViewType.BIG_AD_VIEW_TYPE.ordinal();
            else
                return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
        }else if(viewMode == smallAdMode){
            if(position == 0)
                return ViewType.SMALL_AD_VIEW_TYPE.ordinal();
            else
                return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
        }else{
            return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
        }
    }

    /**
     * Photo cells use the adapter as their click listener. listener is not null-checked here, so
     * setListener must be called before a cell can be clicked.
     */
    @Override
    public void onClick(View v) {
        if(v != null){
            listener.onViewClick(v);
        }
    }

    /**
     * Dispatch is by holder class, and anything that is not an ad holder is treated as a
     * PhotoHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BigAdHolder) {
            bindBigAdHolder((BigAdHolder) holder,position);
        }else if(holder instanceof AdParentHolder){
            bindAdParentHolder((AdParentHolder) holder);
        }else {
            bindPhotoHolder((PhotoHolder) holder, position);
        }
    }

    /**
     * Each branch maps an adapter position back to an item index. Out-of-range positions are
     * skipped, which leaves the recycled cell showing its previous data.
     */
    public void bindPhotoHolder(PhotoHolder holder, int position) {
        if(viewMode == bigAdMode) {
            if (position < 4) {
                if(position < items.size())
                    holder.photoView.setDataItem(items.get(position), itemSize, 30);
            }
            // position 4 is the big ad, which itself shows items 4..7
            if (position > 4) {
                // Position 5 maps to item 8. The test is the same as position + 3 < items.size().
                if(position < items.size() - 3)
                    holder.photoView.setDataItem(items.get(position + 3), itemSize, 30);
            }
        }else if(viewMode == smallAdMode){
            // Position 0 is the ad, so position p shows item p - 1; with 3 items, positions 1 to 3
            // show items 0 to 2.
            if(position > 0 && position <= items.size()) {
                holder.photoView.setDataItem(items.get(position - 1),itemSize,30);
            }
        }else {
            if(position < items.size()) {
                holder.photoView.setDataItem(items.get(position), itemSize, 30);
            }
        }
    }

    /**
     * The ad is added only to an empty container, so rebinding a recycled holder does not add it
     * twice. Android also lets a View have just one parent at a time.
     */
    public void bindAdParentHolder(AdParentHolder holder) {
        //加载SHOW小广告布局
        if(holder.adParent.getChildCount() == 0 && adView != null) {
            holder.adParent.addView(adView);
            adView.bindAd();

            holder.adParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adView.openAdTarget();
                }
            });
        }
    }

    /**
     * position is not read. The block always shows items 4 to 7 when they exist; with 6 items only
     * items 4 and 5 are collected.
     */
    public void bindBigAdHolder(BigAdHolder holder, int position) {
        final List<DMImageMediaItem> cpPhotoItems = new ArrayList<>();
        if(items.size() < 8) {
            if(items.size() > 4) {
                for (int index = 4; index < items.size(); index++) {
                    cpPhotoItems.add(items.get(index));
                }
            }
        }else{
            for (int index = 4; index < 8; index++) {
                cpPhotoItems.add(items.get(index));
            }
        }

        // Same rule as the small ad: add the shared ad only when the frame is empty, bind it, and
        // route frame clicks to the ad target.
        if(holder.adFrame.getChildCount() == 0 && adView != null) {
            holder.adFrame.addView(adView);
            adView.bindAd();

            holder.adFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adView.openAdTarget();
                }
            });
        }

        // Slot i shows cpPhotoItems[i]. Slots past the list size are not touched, so they keep any
        // earlier image and click handler. Each handler captures its own item, so a click reports
        // that item.
        for(int i = 0; i < 4; i++){
            if(i < cpPhotoItems.size()) {
                if (i == 0) {
                    final DMImageMediaItem  item = cpPhotoItems.get(i);
                    loadThumbnail(item, holder.adPhoto1);
                    holder.adPhoto1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener != null) {
                                listener.onItemClick(item);
                            }
                        }
                    });
                }
                if (i == 1) {
                    final DMImageMediaItem  item = cpPhotoItems.get(i);
                    loadThumbnail(item, holder.adPhoto2);
                    holder.adPhoto2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener != null) {
                                listener.onItemClick(item);
                            }
                        }
                    });
                }
                if (i == 2) {
                    final DMImageMediaItem  item = cpPhotoItems.get(i);
                    loadThumbnail(item, holder.adPhoto3);
                    holder.adPhoto3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener != null) {
                                listener.onItemClick(item);
                            }
                        }
                    });
                }
                if (i == 3) {
                    final DMImageMediaItem  item = cpPhotoItems.get(i);
                    loadThumbnail(item, holder.adPhoto4);
                    holder.adPhoto4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener != null) {
                                listener.onItemClick(item);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Ad block views are inflated from layouts. Photo cells are built in code, clicked through
     * this adapter, and recorded in itemViews.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ViewType.BIG_AD_VIEW_TYPE.ordinal()){
            View view = LayoutInflater.from(context).inflate(R.layout.photo_select_ad,parent,false);
            StaggeredGridLayoutManager.LayoutParams coverLayp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // setFullSpan makes the ad block stretch across all columns of a staggered grid
            // instead of taking one cell.
            if(coverLayp != null){
                coverLayp.setFullSpan(true);
                if(view != null)
                    view.setLayoutParams(coverLayp);
            }
            return new BigAdHolder(context,view,itemSize);
        }else if(viewType == ViewType.SMALL_AD_VIEW_TYPE.ordinal()){
            View item = LayoutInflater.from(context).inflate(R.layout.photo_ad_parent, parent, false);
            return new AdParentHolder(item,itemSize);
        } else {
            PhotoItemView2 item = new PhotoItemView2(context);
            item.setOnClickListener(this);
            if(itemViews.get(item) == null){
                itemViews.put(item,item);
            }
            return new PhotoHolder(item);
        }
    }
}
