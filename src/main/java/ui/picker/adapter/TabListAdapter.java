/*
 * Shows a row of text tabs labelled with each resource's show text, drawing the tab at
 * selectedIndex with the selected background and main text color. A tap tells the tab listener and
 * selects that tab, and selectTab does the same without a tap; either way every row is rebound so
 * only the new tab stays highlighted. Each tab's width is fixed when its holder is created, from
 * the screen width and the item count at that moment.
 */
package ui.picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.R;

import ads.core.ScreenUtils;

import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

public class TabListAdapter extends RecyclerView.Adapter<TabListAdapter.TabViewHolder> {

    public List<DMWBRes> items;
    public Context context;


    public TabListAdapter(Context context, List<DMWBRes> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        holder.bind(items, position);
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_adapter_item_setting_vptablist, parent, false);
        return new TabViewHolder(view);
    }

    public class TabViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        /**
         * Width is set here rather than in bind, so it follows the item count at the time this
         * holder was made.
         */
        public TabViewHolder(final View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.textView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (tabListener != null) {
                        // The listener gets the tapped row view and its adapter position.
                        tabListener.onTabClick(itemView, position);
                    }

                    selectedIndex = position;
                    // Rebinds every row so the previously selected tab loses its highlight.
                    notifyDataSetChanged();
                }
            });

            // Up to four tabs share the screen width; with more, 4.5 tabs are visible at once
            if (items.size() > 4) {
                // With more than four items each tab takes the screen width divided by 4.5, e.g.
                // 1080 px gives 240 px, leaving half a tab showing at the edge.
                itemView.getLayoutParams().width = (int) (ScreenUtils.getScreenWidth(context) / 4.5f);
            } else {
                // With four or fewer items the tabs split the width evenly, e.g. three tabs on
                // 1080 px get 360 px each.
                itemView.getLayoutParams().width = ScreenUtils.getScreenWidth(context) / items.size();
            }
        }

        public void bind(List<DMWBRes> items, int i) {
            DMWBRes res = items.get(i);
            label.setText(res.getShowText());

            // Only the tab whose position equals selectedIndex gets the selected background and
            // the main text color; all others get the hint color.
            if (selectedIndex == i) {
                label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xml_vptab_item_bg_select));
                label.setTextColor(context.getResources().getColor(R.color.libui_main_color_text));
            } else {
                label.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xml_vptab_item_bg));
                label.setTextColor(context.getResources().getColor(R.color.libui_main_color_texthint));
            }
        }
    }


    public TabClickListener tabListener;
    public void setTabListener(TabClickListener listener) {
        this.tabListener = listener;
    }

    public int selectedIndex = 0;
    /**
     * Selects a tab from code, e.g. selectTab(2) highlights the third tab; the tab listener is not
     * called.
     */
    public void selectTab(int i) {
        selectedIndex = i;
        notifyDataSetChanged();
    }

    public interface TabClickListener {
        void onTabClick(View view, int index);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
