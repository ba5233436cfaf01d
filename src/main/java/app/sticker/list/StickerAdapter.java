/*
 * Feeds a list view with sticker bitmaps from a StickerListStore, which setSticker rebuilds on
 * each call. Every row holder made in getView is kept in holders, so recycleHolders can free the
 * bitmaps of all rows before the store is replaced. A reused row frees its own old bitmap before
 * it shows the next one. With no store set, the list is empty and getItem returns null.
 */
package app.sticker.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirino.libstickercollage.R;

import java.util.ArrayList;
import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

public class StickerAdapter extends BaseAdapter {

    public Context context;
    public StickerListStore source;
    /**
     * Holds every holder that getView has created, including rows no longer on screen, until
     * recycleHolders clears it.
     */
    public List<StickerItemHolder> holders;

    public StickerAdapter(Context context) {
        new Handler();
        this.context = context;
        holders = new ArrayList<>();
    }

    /**
     * Recycles the bitmap shown in each tracked row, then empties the list; rows inflated
     * afterwards are tracked anew.
     */
    public void recycleHolders(){
        for (StickerItemHolder h:holders){
            h.recycle();
        }
        holders.clear();
    }

    @Override
    public int getCount() {
        if (source!=null) {
            return source.getCount();
        } else
            return 0;
    }

    @Override
    public Sticker getItem(int position) {
        if (source!=null){
            return source.getItem(position);
        }else{
            return null;
        }
    }

    /**
     * Replaces the whole list. Row bitmaps are recycled before a new store is built. The store is
     * then filled from downloaded items when the icon type is CACHE, and from native items
     * otherwise, including for a null sticker.
     */
    public void setSticker(Sticker sticker, int index) {

        recycleHolders();
        source=new StickerListStore(context);

        if (sticker!=null && sticker.getIconType()==DMWBRes.LocationType.CACHE) {
                source.addDownloadedItems(sticker, index);
        } else {
                source.addNativeItems(sticker, index);
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {

        StickerItemHolder holder;
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.ver_list_item,parent,false);
            holder=new StickerItemHolder();
            holder.image=view.findViewById(R.id.list_item_image);
            holder.selectImage=view.findViewById(R.id.list_item_select_img);
            view.setTag(holder);
            holders.add(holder);
        }else{
            holder=(StickerItemHolder)view.getTag();
            // The reused row's previous bitmap is recycled before the new one is set, so the old
            // bitmap is freed before the row shows another.
            holder.recycle();
        }

        if (source!=null){
            holder.image.setImageBitmap(source.getItem(position).getBitmap(holder.image));
        }

        // The selection marker is hidden on every bind, reused rows included.
        holder.selectImage.setVisibility(View.INVISIBLE);
        return view;
    }

    public static class StickerItemHolder {
        public ImageView image;
        public ImageView selectImage;

        public void recycle(){
            recycleImage(image);
        }

        public final void recycleImage(ImageView imageView){
            if (imageView!=null){
                Drawable drawable=imageView.getDrawable();
                // The view drops the drawable before its bitmap is recycled, so the view no longer
                // draws a recycled bitmap. The cleared callback stops the drawable from
                // referencing the view.
                imageView.setImageBitmap(null);
                if (drawable!=null){
                    BitmapDrawable bd=(BitmapDrawable)drawable;
                    bd.setCallback(null);
                    Bitmap bitmap=bd.getBitmap();
                    // An absent or already recycled bitmap is left alone, so recycling the same
                    // row twice does nothing more.
                    if (bitmap!=null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
            }
        }
    }
}
