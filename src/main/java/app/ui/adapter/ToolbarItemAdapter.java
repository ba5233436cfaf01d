/*
 * Binds an array of resources to a bar of icon cells, each with an optional caption and a
 * selection background. A view is inflated together with a ViewHolder that later binds reuse. Each
 * holder created is kept in holders so that recycleHolders and setSelectedPosition can free their
 * bitmaps. The last view bound for each position and each resource is recorded in two maps.
 */
package app.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import meltavik.best.libcamera.R;
import ads.core.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.nordavia.lib.resource.DMWBImageRes;
import org.nordavia.lib.resource.DMWBRes;

public class ToolbarItemAdapter extends ArrayAdapter<DMWBRes> {
    public Context context;
    public LayoutInflater inflater;
    public List<ViewHolder> holders = new ArrayList<ViewHolder>();
    public int selectedPosition = -1;
    /**
     * Each put replaces the earlier view for that key, but a reused view can also stay mapped
     * under older keys.
     */
    public HashMap<Integer, View> positionViews = new HashMap<Integer, View>();
    public HashMap<DMWBImageRes, View> resourceViews = new HashMap<DMWBImageRes, View>();
    public int itemWidth = 70;
    public int itemHeight = 70;
    /**
     * scaleType, the item size and selectedAlpha are read only when a view is inflated, so set
     * them before the bar first draws if every cell should use them.
     */
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * When non-null, every cell shows this bitmap in place of its resource's icon.
     */
    public Bitmap overlayBitmap;
    public float selectedAlpha = 1f;

    public ToolbarItemAdapter(Context context, DMWBRes[] backgrounds) {
        super(context, R.layout.view_toolscrollbar_item, backgrounds);
        this.context = context;
        inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void recycleHolders(){
        for(int i=0; i<holders.size(); i++){
            ViewHolder hol = holders.get(i);
            hol.textView.setText("");
            hol.imageView.setImageBitmap(null);
            if(hol.bitmap != null && !hol.bitmap.isRecycled()){
                hol.bitmap.recycle();
            }
            hol.bitmap = null;
        }
    }

    public void setItemSize(int itemWidth, int itemHeight){
        this.itemHeight = itemWidth;
        this.itemWidth = itemHeight;
    }

    public void setScaleType(ImageView.ScaleType scaleType){
        this.scaleType = scaleType;
    }

    /**
     * Recycles the bitmaps the holders track, then notifyDataSetChanged makes getView ask each
     * resource for its icon again.
     */
    public void setSelectedPosition(int selectedPosition){
        this.selectedPosition = selectedPosition;
        recycleHolders();
        notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final View view;
        ViewHolder viewHolder;

        // Every item must be a DMWBImageRes, or this cast throws ClassCastException. setContext
        // runs before getIconBitmap and getName are called.
        DMWBImageRes res = (DMWBImageRes)this.getItem(position);
        res.setContext(context);

        if (convertView == null) {
            view = inflater.inflate(R.layout.view_toolscrollbar_item, parent, false);

            ImageView imageView = (ImageView) view.findViewById(R.id.img_item);
            imageView.setScaleType(scaleType);
            View root = view.findViewById(R.id.root);
            LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams)root.getLayoutParams();
            if(rootParams != null){
                rootParams.height = ScreenUtils.dpToPx(context, itemWidth);
                rootParams.width = ScreenUtils.dpToPx(context, itemHeight);
            }

            root.setLayoutParams(rootParams);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageView.getLayoutParams();
            if(params != null){
                params.width = ScreenUtils.dpToPx(context, itemHeight);
                params.height = ScreenUtils.dpToPx(context, itemWidth);
            }

            TextView textView = (TextView) view.findViewById(R.id.item_text);
            View selectBg = view.findViewById(R.id.select_bg);
            selectBg.setAlpha(selectedAlpha);
            // Caption visibility is set only at inflation, so a reused view keeps the visibility
            // chosen for the resource it was created for.
            if(res.getIsShowText()){
                textView.setVisibility(View.VISIBLE);
            }else{
                textView.setVisibility(View.GONE);
            }

            imageView.setTag(res);

            viewHolder = new ViewHolder();
            viewHolder.imageView = imageView;
            viewHolder.textView = textView;
            // Only this branch stores a bitmap in the holder. The reuse branch recycles it and
            // leaves the field null, so later recycling finds nothing for that holder.
            viewHolder.bitmap = res.getIconBitmap();
            viewHolder.selectBg = selectBg;

            view.setTag(viewHolder);
            holders.add(viewHolder);
        } else {
            view = convertView;

            viewHolder = (ViewHolder) view.getTag();
            viewHolder.imageView.setTag(res);
            // The image is cleared before the old bitmap is recycled, so the view never draws a
            // recycled bitmap.
            viewHolder.imageView.setImageBitmap(null);
            if(viewHolder.bitmap != null && !viewHolder.bitmap.isRecycled()){
                viewHolder.bitmap.recycle();
            }

            viewHolder.bitmap = null;
        }

        if(overlayBitmap == null){
            viewHolder.imageView.setImageBitmap(res.getIconBitmap());
        }else{
            viewHolder.imageView.setImageBitmap(overlayBitmap);
        }

        viewHolder.textView.setText(res.getName());

        // select_bg is shown on every cell except the one at selectedPosition; with the default of
        // -1 it shows on all cells.
        if(selectedPosition != position){
            viewHolder.selectBg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.selectBg.setVisibility(View.GONE);
        }


        positionViews.put(position, view);
        resourceViews.put(res, view);

        return view;
    }

    public class ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public Bitmap bitmap;
        public View selectBg;
    }
}
