/*
 * Binds a list of DMWBRes items to RecyclerView rows that each show an icon and a label, and keeps
 * one selected position that colours the selected row differently from the rest. A tap records the
 * selection, redraws every row and then reports the item to the listener, while selectPosition
 * sets the selection from outside with no callback. Icons come from one of three paths: a
 * FilterResource loads its own bitmap asynchronously, a CustomResourceItem with a source hands its
 * icon name to Glide as is, and every other item is loaded by Glide from the app's assets.
 */
package app.branemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.stylesnappic.R;

import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

import app.branemex.resource.CustomResource;

import com.bumptech.glide.Glide;

import app.imagecache.BitmapCache.BitmapCallback;
import ads.core.ScreenUtils;
import lib.base.filter.resource.FilterResource;

public class BottomAdapter extends RecyclerView.Adapter<BottomAdapter.BottomHolder> {

    private Context context;
    private List<DMWBRes> items;

    /**
     * -1 matches no row, so until a tap or selectPosition every row binds in the grey unselected
     * style.
     */
    private int selectedPosition = -1;

    public BottomAdapter(Context context, List<DMWBRes> items){
        this.context = context;
        this.items = items;
    }

    public interface BottomItemListener{
        /**
         * Taps from this adapter always pass false for isRectItem, and, because selectedPosition
         * has just been set to the tapped position, true for needUpdateUI.
         */
        void onItemClick(int position, DMWBRes res, boolean isRectItem, boolean needUpdateUI);
    }
    private BottomItemListener listener;

    public void setListener(BottomItemListener listener){
        this.listener = listener;
    }

    /**
     * Sets the selection without calling the listener and rebinds every row; an out-of-range value
     * simply matches no row.
     */
    public void selectPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public BottomHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_bottom_recycler_adapter_item, viewGroup, false);
        return new BottomHolder(view);
    }

    @Override
    public void onBindViewHolder(BottomHolder viewHolder, int position) {
        viewHolder.bindItem(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class BottomHolder extends RecyclerView.ViewHolder{

        public ImageView mainImage;
        public TextView nameText;
        public View adIcon;

        public BottomHolder(View itemView) {
            super(itemView);

            mainImage = (ImageView) itemView.findViewById(R.id.img_main);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            adIcon = itemView.findViewById(R.id.adIcon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return -1 when the row's data is pending or removed,
                    // so the range check drops such taps.
                    int position = getAdapterPosition();
                    if(position>=0 && position<items.size()){
                        selectedPosition = position;
                        // Redraws every row so the previously selected row loses its highlight
                        // before the listener runs.
                        notifyDataSetChanged();
                        if(listener!=null){
                            listener.onItemClick(position, items.get(position), false, selectedPosition == position);
                        }
                    }
                }
            });

            // Each row is a fraction of the screen width so about five and a half rows fit across,
            // e.g. 1080 / 5.5 = 196.36, truncated to 196 px; this relies on the inflated view
            // having layout params, which inflating with a parent supplies.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            float w = screenWidth/5.5f;
            itemView.getLayoutParams().width = (int) w;
        }

        public void bindItem(final List<DMWBRes> items, int position){
            DMWBRes resource = items.get(position);

            // The ad icon is hidden on every bind, so a recycled row never carries it over.
            adIcon.setVisibility(View.GONE);

            if(resource instanceof FilterResource)
            {
                FilterResource filterResource = (FilterResource)resource;
                // The filter resource produces its icon through a callback, and the image is set
                // only when that callback runs.
                filterResource.getAsyncIconBitmap(new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        mainImage.setImageBitmap(bitmap);
                    }
                });
            }else if(resource instanceof CustomResource.CustomResourceItem)
            {
                CustomResource.CustomResourceItem customResourceItem = (CustomResource.CustomResourceItem)resource;
                if (customResourceItem.getSource()!=null)
                {
                    // With a source, the icon name is passed to Glide unchanged; without one it is
                    // treated as a path inside the app's assets.
                    Glide.with(context).load(resource.getIconFileName()).into(mainImage);
                }else
                {
                    Glide.with(context).load("file:///android_asset/"+resource.getIconFileName()).into(mainImage);
                }
            }else {
                Glide.with(context).load("file:///android_asset/"+resource.getIconFileName()).into(mainImage);
            }


            nameText.setText(resource.getShowText());
            // Items with a source only clear the tint and return before the label is recoloured,
            // so their icons keep their own colours in both states.
            if(position == selectedPosition){
                if (resource instanceof CustomResource.CustomResourceItem) {
                    CustomResource.CustomResourceItem customResourceItem = (CustomResource.CustomResourceItem)resource;
                    if (customResourceItem.getSource()!=null) {
                        mainImage.setColorFilter(null);
                        return;
                    }
                }
                // Selected row: blue label and untinted icon.
                nameText.setTextColor(context.getResources().getColor(R.color.libui_main_color_blue));
                mainImage.setColorFilter(null);
            }else{
                if (resource instanceof CustomResource.CustomResourceItem) {
                    CustomResource.CustomResourceItem customResourceItem = (CustomResource.CustomResourceItem)resource;
                    if (customResourceItem.getSource()!=null) {
                        mainImage.setColorFilter(null);
                        return;
                    }
                }
                // Unselected row: grey tint over the icon and a grey label.
                mainImage.setColorFilter(context.getResources().getColor(R.color.libui_barview_icon_grey));
                nameText.setTextColor(context.getResources().getColor(R.color.libui_barview_icon_grey));
            }
        }
    }
}
