/*
 * Shows colour swatches in square cells, treating every item as a ColorRes. An item named "none"
 * shows its asset icon in a separate image view, while any other item shows the main image tinted
 * with the item's colour. The selection is shown by making an overlay image visible; it starts at
 * the first cell and changes on a tap or through selectPosition, and each change rebinds every
 * cell.
 */
package app.branemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.stylesnappic.R;

import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

import lib.base.common.bitmap.asset.AssetBitmapLoader;
import lib.base.common.resource.ColorRes;
import ads.core.ScreenUtils;

public class SquareEffectAdapter extends RecyclerView.Adapter<SquareEffectAdapter.SquareEffectHolder> {

    private Context context;
    private List<DMWBRes> items;

    /**
     * 0 marks the first cell as selected before any tap.
     */
    private int selectedPosition = 0;

    public SquareEffectAdapter(Context context, List<DMWBRes> items){
        this.context = context;
        this.items = items;
    }

    public interface SquareItemListener {
        /**
         * This adapter always passes false for isRectItem.
         */
        public void onItemClick(int position, DMWBRes res, boolean isRectItem);
    }
    private SquareItemListener listener;

    public void setListener(SquareItemListener listener){
        this.listener = listener;
    }

    /**
     * Changes the selection without calling the listener; an out-of-range value selects no cell.
     */
    public void selectPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public SquareEffectAdapter.SquareEffectHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_square_bgeffect_recycler_adapter_item, viewGroup, false);
        return new SquareEffectHolder(view);
    }

    @Override
    public void onBindViewHolder(SquareEffectAdapter.SquareEffectHolder viewHolder, int position) {
        viewHolder.bindItem(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SquareEffectHolder extends RecyclerView.ViewHolder{

        public ImageView mainImage;
        public ImageView selectImage;
        public ImageView noneImage;

        public SquareEffectHolder(View itemView) {
            super(itemView);

            mainImage = (ImageView) itemView.findViewById(R.id.img_main);
            selectImage = (ImageView) itemView.findViewById(R.id.img_select);
            noneImage = (ImageView) itemView.findViewById(R.id.img_main_color_none);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Guards against -1 from getAdapterPosition when the cell's data is pending or
                    // removed.
                    if(position>=0 && position<items.size()){
                        selectedPosition = position;
                        if(listener!=null){
                            listener.onItemClick(position, items.get(position), false);
                        }
                        // Rebinds every cell after the listener, so the old overlay is hidden and
                        // the new one shown.
                        notifyDataSetChanged();
                    }
                }
            });

            // Cells are square, with both sides set to the screen width over 7.5, e.g. 1080 / 7.5
            // = 144 px.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            float size = screenWidth/7.5f;
            itemView.getLayoutParams().width = (int) size;
            itemView.getLayoutParams().height = (int) size;
        }

        public void bindItem(List<DMWBRes> items, int position){
            // Every item must be a ColorRes, since any other type fails this cast.
            ColorRes item = (ColorRes) items.get(position);
            // getName must not be null here, because equals is called on it.
            if(item.getName().equals("none")){
                String iconName = item.getIconFileName();
                // Only a non-empty icon name switches the cell to the none image; otherwise
                // visibilities and images are left as they are.
                if(iconName!=null && !iconName.equals("")){
                    Bitmap bitmap = AssetBitmapLoader.loadBitmap(context, item.getIconFileName());
                    noneImage.setVisibility(View.VISIBLE);
                    mainImage.setVisibility(View.GONE);
                    noneImage.setImageBitmap(bitmap);
                }
            }else{
                noneImage.setVisibility(View.GONE);
                mainImage.setVisibility(View.VISIBLE);
                // setColorFilter(int) uses SRC_ATOP, so the main image's opaque pixels take on the
                // item's colour.
                mainImage.setColorFilter(item.getColor());
            }
            if(position == selectedPosition){
                selectImage.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the overlay's space, so cell layout does not
                // shift when the selection moves.
                selectImage.setVisibility(View.INVISIBLE);
            }
        }
    }
}
