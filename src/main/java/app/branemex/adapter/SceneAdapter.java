/*
 * Shows DMWBRes choices as rows of an icon and a label, decoding each icon from assets through
 * BitmapLoader on every bind. No row is selected at first; a tap reports the item to the listener,
 * then stores the selection and redraws every row. The selected row shows its icon untinted with a
 * blue label, and all others are tinted grey; rows are five and a half to the screen width.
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

import lib.base.common.bitmap.BitmapLoader;
import ads.core.ScreenUtils;

public class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneHolder> {

    private Context context;
    private List<DMWBRes> items;

    /**
     * -1 matches no row, so all rows start grey; there is no setter, only taps change it.
     */
    private int selectedPosition = -1;

    public SceneAdapter(Context context, List<DMWBRes> items){
        this.context = context;
        this.items = items;
    }

    public interface SceneItemListener {
        /**
         * This adapter always passes false for isRectItem.
         */
        public void onItemClick(int position, DMWBRes res, boolean isRectItem);
    }
    private SceneItemListener listener;

    public void setListener(SceneItemListener listener){
        this.listener = listener;
    }

    @Override
    public SceneHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_scene_recycler_adapter_item, viewGroup, false);
        return new SceneHolder(view);
    }

    @Override
    public void onBindViewHolder(SceneHolder viewHolder, int position) {
        viewHolder.bindItem(items, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SceneHolder extends RecyclerView.ViewHolder{

        public ImageView mainImage;
        public TextView nameText;

        public SceneHolder(View itemView) {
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
                        if(listener!=null){
                            listener.onItemClick(position, items.get(position), false);
                        }
                        // Selection is taken from getLayoutPosition() after the listener has run, not
                        // from the position checked above.
                        selectedPosition = getLayoutPosition();
                        // Rebinds every row so the previous selection loses its highlight.
                        notifyDataSetChanged();
                    }
                }
            });

            // Row width is the screen width over 5.5, e.g. 1080 / 5.5 = 196.36, truncated to 196
            // px.
            int screenWidth = ScreenUtils.getScreenWidth(context);
            float w = screenWidth/5.5f;
            itemView.getLayoutParams().width = (int) w;
        }

        public void bindItem(final List<DMWBRes> items, int position){
            DMWBRes resource = items.get(position);

            // Decodes the icon from assets through the app Resources each time the row is bound.
            Bitmap bitmap = BitmapLoader.loadAssetBitmap(context.getResources(), resource.getIconFileName());
            mainImage.setImageBitmap(bitmap);
            nameText.setText(resource.getShowText());

            if(position == selectedPosition){
                // Clearing the filter shows the selected icon in its own colours, unlike the grey
                // tint on other rows.
                mainImage.setColorFilter(null);
                nameText.setTextColor(context.getResources().getColor(R.color.libui_main_color_blue));
            }else{
                mainImage.setColorFilter(context.getResources().getColor(R.color.libui_barview_icon_grey));
                nameText.setTextColor(context.getResources().getColor(R.color.libui_barview_icon_grey));
            }
        }

    }
}
