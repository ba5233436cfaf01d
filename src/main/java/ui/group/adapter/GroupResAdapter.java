/*
 * Shows a flat list of resources in a RecyclerView, where group entries expand in place. Clicking
 * a group inserts its children into the backing list right after it, and clicking it again removes
 * them. Before a group opens, collapseOtherGroups closes the expanded group it finds, so one group
 * is normally open at a time. The holders' click handler and bind share adapter fields for the
 * list, the selection, the open group and the pending animations. The listener is told about item
 * clicks and about groups opening or closing.
 */
package ui.group.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.libfuncview.R;
import com.nordavia.libfuncview.res.GroupRes;

import lib.base.common.bitmap.BitmapLoader;
import lib.base.common.bitmap.asset.AssetBitmapLoader;
import ads.core.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.nordavia.lib.resource.DMWBRes;

import ui.group.GroupConfig;

public class GroupResAdapter extends RecyclerView.Adapter<GroupResAdapter.ItemViewHolder> {
    private Context context;
    // Positions of freshly inserted children that still have to play the add-in animation
    private List<Integer> expandedPositions = new ArrayList<Integer>();
    /**
     * The list passed to init is stored as is, not copied, so expanding and collapsing groups
     * inserts into and removes from the caller's own list.
     */
    private List<DMWBRes> resList;
    private ItemViewHolder lastHolder;
    private ItemListener listener;
    /**
     * Position of the group whose children are spliced in, or -1 when none is open; it is passed
     * to the listener with each item click.
     */
    private int openedGroupPosition = -1;
    /**
     * Position that shows the select mark, or -1 for none; toggling a group resets it to -1.
     */
    private int selectedPosition = -1;
    /**
     * Set in each holder's constructor; it caps how many newly inserted children get queued for
     * the add-in animation to columnCount - 1.
     */
    private int columnCount = 0;

    public GroupResAdapter(List<DMWBRes> list, Context context) {
        init(context, list);
    }

    public final void init(Context context, List<DMWBRes> list) {
        this.context = context;
        this.resList = list;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Only the last expanded group found in the scan is collapsed. Nothing changes if no group is
     * expanded or if the expanded one is the clicked position.
     */
    public void collapseOtherGroups(final int position) {
        int currentOpenedPos = -1;
        for (int i = 0; i < resList.size(); i++) {
            DMWBRes itemRes = resList.get(i);
            if (itemRes instanceof GroupRes) {
                GroupRes groupRes = (GroupRes) itemRes;
                boolean expanded = groupRes.isExpanded();
                if (expanded) {
                    currentOpenedPos = i;
                }
            }
        }

        if (currentOpenedPos < 0)
            return;

        if (position == currentOpenedPos)
            return;

        DMWBRes res = resList.get(currentOpenedPos);
        GroupRes parentRes = (GroupRes) res;

        parentRes.setExpanded(false);
        int childResCount = parentRes.getChildList().size();
        for (int i = 0; i < childResCount; i++) {
            // Each removal shifts the next child into index currentOpenedPos + 1, so removing that
            // same index childResCount times clears every child. For example, a group at 2 with 3
            // children removes index 3 three times.
            resList.remove((currentOpenedPos + 1));
        }
        // Turns the group's index into the index of its first child, so the example above notifies
        // a removal of 3 items starting at 3.
        currentOpenedPos++;
        notifyItemRangeRemoved(currentOpenedPos, childResCount);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.view_style3_adapter_item, parent, false);
        ItemViewHolder vh = new ItemViewHolder(v);
        lastHolder = vh;
        return vh;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition  = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name, addName, groupName;
        private ImageView image, addImage, groupImage;
        private View rootView, selectMark, contentContainer, groupContainer, addContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.groupContainer = itemView.findViewById(R.id.ly_group_container);
            this.contentContainer = itemView.findViewById(R.id.ly_content_container);
            this.addContainer = itemView.findViewById(R.id.ly_add);
            this.groupImage = (ImageView) itemView.findViewById(R.id.img_main_group);
            this.groupName = (TextView) itemView.findViewById(R.id.textname_group);
            this.addImage = (ImageView) itemView.findViewById(R.id.img_main_add);
            this.addName = (TextView) itemView.findViewById(R.id.textname_add);
            this.image = (ImageView) itemView.findViewById(R.id.img_main);
            this.name = (TextView) itemView.findViewById(R.id.textname);
            this.selectMark = itemView.findViewById(R.id.textselect);
            // Number of 70dp items that fit across the screen
            columnCount = (int) Math.ceil(ScreenUtils.getScreenWidth(context)/ ScreenUtils.dip2px(context, 70.0f));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This can be -1 while the holder has no adapter position, so the range check
                    // skips the click.
                    final int position = getAdapterPosition();
                    if (position >=0 && position < resList.size()) {
                        DMWBRes res = resList.get(position);
                        boolean isGroup = (res instanceof GroupRes);
                        if(isGroup){
                            // A group with this name acts like a plain item: it is selected and
                            // reported to the listener, but never expands.
                            if (TextUtils.equals(res.getName(), GroupConfig.directSelectGroupName)) {
                                if(listener != null){
                                    listener.onItemClicked(position, openedGroupPosition, res);
                                }

                                selectedPosition = position;
                                notifyDataSetChanged();
                            }
                            else {
                                collapseOtherGroups(position);

                                // Collapsing a group above this one shifts this row up. For
                                // example, with the group at 1 open with 4 children, clicking the
                                // group at 7 gives a new position of 3, so the position is read
                                // again.
                                int newPosition = getAdapterPosition();
                                if (newPosition < 0 || newPosition >= resList.size())
                                    return;

                                DMWBRes res2 = resList.get(newPosition);
                                selectedPosition = -1;
                                GroupRes parentRes = (GroupRes) res2;
                                boolean expanded = parentRes.isExpanded();
                                int childResCount = parentRes.getChildList().size();
                                if (!expanded) {
                                    openedGroupPosition = newPosition;
                                    parentRes.setExpanded(!expanded);
                                    for (int i = 0; i < childResCount; i++) {
                                        resList.add((newPosition + i + 1), parentRes.getChildList().get(i));
                                        // Only the first columnCount - 1 inserted children are
                                        // queued. With columnCount 6, at most 5 positions animate.
                                        if(expandedPositions.size() < columnCount-1){
                                            expandedPositions.add(newPosition + i + 1);
                                        }
                                    }
                                    // The children now occupy newPosition + 1 through newPosition
                                    // + childResCount.
                                    notifyItemRangeInserted(newPosition + 1, childResCount);
                                    if(listener != null){
                                        listener.onGroupToggled(newPosition,true);
                                    }
                                } else {
                                    openedGroupPosition = -1;
                                    parentRes.setExpanded(!expanded);
                                    for (int i = 0; i < childResCount; i++) {
                                        // Uses the same fixed-index removal as
                                        // collapseOtherGroups. Any queued add-in animations are
                                        // dropped when a group closes.
                                        resList.remove((newPosition + 1));
                                        expandedPositions.clear();
                                    }
                                    notifyItemRangeRemoved(newPosition + 1, childResCount);
                                    if(listener != null){
                                        listener.onGroupToggled(newPosition,false);
                                    }
                                }
                            }
                        }else{
                            if(listener != null){
                                // A plain item is reported with the open group's position, or -1
                                // if none is open.
                                listener.onItemClicked(position, openedGroupPosition, res);
                            }

                            selectedPosition = position;
                            // Rebinds every row, so the mark leaves the previously selected item.
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        /**
         * A position queued by an expansion plays the add-in animation once. It is then dropped
         * from the queue so later rebinds of that row do not replay it.
         */
        public void bind(int position) {
            boolean animate = false;
            int pos = -1;
            for (int i = 0; i < expandedPositions.size(); i++) {
                if (expandedPositions.get(i) == position) {
                    animate = true;
                    pos = i;
                }
            }

            if (animate) {
                Animation set = AnimationUtils.loadAnimation(context, R.anim.explist_addin);
                rootView.startAnimation(set);
                // Here pos is an int, so this removes by index in the queue, not by value.
                expandedPositions.remove(pos);
            }

            DMWBRes res = resList.get(position);
            ImageView curImageView = null;
            TextView curNameTextView = null;

            // Exactly one of three containers is shown: a group, a group whose name ends in
            // "_add", or a plain item. The chosen image and text views receive the icon and label.
            if(res instanceof GroupRes){
                contentContainer.setVisibility(View.GONE);

                if(!res.getName().endsWith("_add")){
                    groupContainer.setVisibility(View.VISIBLE);
                    addContainer.setVisibility(View.GONE);
                    curImageView = groupImage;
                    curNameTextView = groupName;
                }else{
                    groupContainer.setVisibility(View.GONE);
                    addContainer.setVisibility(View.VISIBLE);
                    curImageView = addImage;
                    curNameTextView = addName;
                }
            }else{
                groupContainer.setVisibility(View.GONE);
                addContainer.setVisibility(View.GONE);
                contentContainer.setVisibility(View.VISIBLE);
                curImageView = image;
                curNameTextView = name;
            }

            // Icons of type ASSERT load from assets; the others use BitmapLoader. A bitmap is
            // applied only if it is non-null with positive width and height; otherwise the image
            // view keeps what it showed before.
            if(res.getIconFileName() != null){
                if(res.getIconType() == DMWBRes.LocationType.ASSERT){
                    Bitmap bitmap = AssetBitmapLoader.loadBitmap(context,res.getIconFileName());
                    if(bitmap !=null&&bitmap.getHeight()>0&&bitmap.getWidth()>0){
                        curImageView.setImageBitmap(bitmap);
                    }
                }else{
                    Bitmap bitmap = BitmapLoader.loadBitmap(context, res.getIconFileName());
                    if(bitmap !=null&&bitmap.getHeight()>0&&bitmap.getWidth()>0){
                        curImageView.setImageBitmap(bitmap);
                    }
                }
            }else{
                // A missing icon file name clears the image.
                curImageView.setImageBitmap(null);
            }

            curNameTextView.setText(res.getShowText());

            // Entries whose name ends in "_add" never show the select mark, even when selected.
            if(selectedPosition == position && !res.getName().endsWith("_add")){
                selectMark.setVisibility(View.VISIBLE);
            }else{
                selectMark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * onItemClicked fires for plain items and for the direct-select group. onGroupToggled fires
     * after the children are inserted or removed, with the group's position after any other group
     * was collapsed.
     */
    public interface ItemListener {
        void onItemClicked(int currentPos, int openedGroupPos, DMWBRes res);

        void onGroupToggled(int currentPos, boolean isOpen);
    }
}
