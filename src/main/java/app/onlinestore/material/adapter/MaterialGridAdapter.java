/*
 * Shows material entries as RecyclerView rows of three shapes: a full-width image, a title line
 * and a square image half the screen wide. getItemViewType maps each entry's getItemType() to an
 * int code, and onCreateViewHolder turns that code into an inflated layout wrapped in a holder
 * sized from the screen width. onBindViewHolder then picks the holder's own bind by its class, and
 * bind reads the entry from the list it is given. The holders are inner classes, so they share the
 * adapter's context for sizing and image loading. The list is kept by reference, so its size and
 * order decide getItemCount and every lookup.
 */
package app.onlinestore.material.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.effect.onlinestore.resource.WBEMaterialD2Res;

import ads.core.ScreenUtils;

import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

/**
 * Grid adapter with three row kinds taken from each entry's getItemType(): a full-width big image,
 * a title and a half-width square image.
 */
public class MaterialGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<WBEMaterialD2Res> items;

    /**
     * The codes must stay distinct, since onCreateViewHolder tests viewType against bigImageType,
     * then titleType, and sends every other value to the square-image layout.
     */
    private int bigImageType = 0;
    private int titleType = 1;
    private int itemType = 2;

    public MaterialGridAdapter(Context context, List<WBEMaterialD2Res> data) {
        this.context = context;
        this.items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any ItemType other than BIGIMAGE or TITLE, including null, falls through to itemType and
        // is shown as a square image.
        WBEMaterialD2Res res = items.get(position);
        if (res.getItemType() == WBEMaterialD2Res.ItemType.BIGIMAGE) {
            return bigImageType;
        } else if (res.getItemType() == WBEMaterialD2Res.ItemType.TITLE) {
            return titleType;
        } else {
            return itemType;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the entry at position, picks which bind runs; a holder of any
        // other class is left as it is.
        if (holder instanceof BigImageHolder) {
            ((BigImageHolder) holder).bind(items, position);
        } else if (holder instanceof TextTitleHolder) {
            ((TextTitleHolder) holder).bind(items, position);
        } else if (holder instanceof SquareImageHolder) {
            ((SquareImageHolder) holder).bind(items, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == bigImageType) {
            // Passing parent with attachToRoot false gives the inflated root layout params from
            // the parent, so the holder constructors can set width and height on getLayoutParams()
            // without it being null.
            View view = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_ols_style2_vh1, parent, false);
            return new BigImageHolder(view);
        } else if (viewType == titleType) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_ols_style2_vh2, parent, false);
            return new TextTitleHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_ols_style2_vh3, parent, false);
            return new SquareImageHolder(view);
        }
    }

    public class BigImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public BigImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_main);
            itemView.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
            // Height is 0.6944444 of the screen width, the 500:720 shape also used by override in
            // bind; a 1080 px wide screen gives a row about 750 px high before the cast drops the
            // fraction.
            itemView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) * 0.6944444f);
        }

        public void bind(List<WBEMaterialD2Res> data, int position) {
            // Only getIconFileName() is used here, through the DMWBRes type; it is handed to Glide
            // as it is.
            DMWBRes res = data.get(position);
            // The placeholder stays until loading ends, and override(720, 500) fixes the decoded
            // size whatever size the view is.
            Glide.with(context).load(res.getIconFileName())
                    .apply(new RequestOptions().placeholder(R.drawable.material_glide_load_default_500)
                            .override(720, 500))
                    .into(imageView);
        }
    }

    public class TextTitleHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TextTitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txt_title);
            itemView.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
            // The title row spans the screen and is 80 dp high, turned into pixels for this
            // device.
            itemView.getLayoutParams().height = ScreenUtils.dpToPx(context, 80.0f);
        }

        public void bind(List<WBEMaterialD2Res> data, int position) {
            DMWBRes res = data.get(position);
            titleView.setText(res.getShowText());
        }
    }

    public class SquareImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public SquareImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_main);
            // Width and height are both half the screen width, cut to int; a 1081 px screen gives
            // a 540 px square.
            itemView.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) / 2.0f);
            itemView.getLayoutParams().height = (int) (ScreenUtils.getScreenWidth(context) / 2.0f);
        }

        public void bind(List<WBEMaterialD2Res> data, int position) {
            DMWBRes res = data.get(position);
            // The square cell decodes at 300 by 300 px and uses the same 500 placeholder as the
            // big image.
            Glide.with(context).load(res.getIconFileName())
                    .apply(new RequestOptions().placeholder(R.drawable.material_glide_load_default_500)
                            .override(300, 300))
                    .into(imageView);
        }
    }
}
