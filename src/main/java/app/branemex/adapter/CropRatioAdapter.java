/*
 * Shows DMWBRes choices as rows of an icon and a label, with the icon decoded from assets through
 * AssetBitmapLoader each time a row is bound. The first row starts selected and only taps change
 * the selection; a tap stores the position, reports it to the listener and then redraws every row.
 * The selected row is tinted red in both icon and label, while every other row is grey, and each
 * row is one seventh of the screen width.
 */
package app.branemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.stylesnappic.R;

import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

import lib.base.common.bitmap.asset.AssetBitmapLoader;
import ads.core.ScreenUtils;

public class CropRatioAdapter extends RecyclerView.Adapter<CropRatioAdapter.CropRatioHolder> {
    private Context context;
    private List<DMWBRes> items;

    /**
     * 0 marks the first row as selected before any tap; no setter exists, so only a tap moves it.
     */
    private int selectedPosition = 0;

    public CropRatioAdapter(Context context, List<DMWBRes> items){
        this.context = context;
        this.items = items;
    }

    public interface CropRatioItemListener {
        /**
         * This adapter always passes false for isRectItem.
         */
        public void onItemClick(int position, DMWBRes res, boolean isRectItem);
    }
    private CropRatioItemListener listener;

    public void setListener(CropRatioItemListener listener){
        this.listener = listener;
    }

    @Override
    public CropRatioHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_crop_ratio_recycler_adapter_item, viewGroup, false);
        return new CropRatioHolder(view);
    }

    @Override
    public void onBindViewHolder(CropRatioHolder viewHolder, int position) {
        viewHolder.bindItem(items, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CropRatioHolder extends RecyclerView.ViewHolder{

        public ImageView mainImage;
        public TextView nameText;

        public CropRatioHolder(View itemView) {
            super(itemView);

            mainImage = (ImageView) itemView.findViewById(R.id.img_main);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Guards against -1 from getAdapterPosition when the row's data is pending or
                    // removed.
                    if(position>=0 && position<items.size()){
                        selectedPosition = position;
                        if(listener!=null){
                            listener.onItemClick(position, items.get(position), false);
                        }
                        // Rebinds every row so the old selection turns grey and the new one red.
                        notifyDataSetChanged();
                    }
                }
            });

            // One seventh of the screen width per row, e.g. 1080 / 7 = 154.28, truncated to 154
            // px.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            float w = screenWidth/7.0f;
            itemView.getLayoutParams().width = (int) w;
        }

        public void bindItem(final List<DMWBRes> items, int position){
            DMWBRes resource = items.get(position);

            // The bitmap is decoded before setImageBitmap returns, on every bind of the row.
            mainImage.setImageBitmap(AssetBitmapLoader.loadBitmap(context, resource.getIconFileName()));
            nameText.setText(resource.getShowText());

            if(position == selectedPosition){
                nameText.setTextColor(context.getResources().getColor(R.color.libui_main_color_red));
                // The red colour filter is applied over the icon as well as the label, marking the
                // selection.
                mainImage.setColorFilter(context.getResources().getColor(R.color.libui_main_color_red));
            }else{
                mainImage.setColorFilter(context.getResources().getColor(R.color.libui_barview_icon_grey));
                nameText.setTextColor(context.getResources().getColor(R.color.libui_barview_icon_grey));
            }
        }
    }

}
