/*
 * Renders a flat list of ProcessNode rows for a RecyclerView, using each node's depth as its view
 * type: depth 0 is a group header, depths 2, 23, 24, 26 and 28 a four-image grid card, and any
 * other depth a list item. A group collapses by moving the rows after it, up to the next depth-0
 * row, out of items into its children list, and expands by inserting them back and clearing that
 * list. Each node's expanded flag serves as its check state. Group and item toggles keep parent
 * and children in step, redraw everything and then notify the ChangeListener. Item taps arrive
 * through a GestureDetector and the listener classes in this package, which reach private methods
 * through the static helpers at the end.
 */
package com.valviria.mrfile.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;

import com.bumptech.glide.Glide;
import ad.model.ProcessNode;
import app.util.SizeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class WeChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * onCreateViewHolder compares against TYPE_GROUP and TYPE_GRID only. View types are raw
     * depths, so TYPE_ITEM equals depth 1, one of the depths that falls through to the list item
     * layout.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_GRID = 2;

    /**
     * The shared flat row list, also reachable through getItems. Collapse and expand remove and
     * insert rows in it directly, so the positions of later rows shift whenever a group changes.
     */
    public List<ProcessNode> items;
    /**
     * Null until RecyclerView first asks for a view holder, when onCreateViewHolder takes it from
     * the parent. bindGrid's Glide calls and the listeners' dialogs read it.
     */
    public Context context;

    /**
     * Captured together with context. bindItem uses it to load app icons for depths 19 and 29.
     */
    public PackageManager packageManager;

    /**
     * Optional. It is told after every group or item check toggle, once the adapter has been
     * redrawn.
     */
    public ChangeListener changeListener = null;
    /**
     * Optional. It receives the depth of a tapped item whose node is selected; while it is null,
     * such a tap toggles the check instead.
     */
    public ItemClickListener itemClickListener = null;


    /**
     * The given list is kept by reference. It may be null, which getItemCount reports as zero
     * rows.
     */
    public WeChatAdapter(List<ProcessNode> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Returns the raw depth, so the view types RecyclerView passes to onCreateViewHolder are
     * depths, not only the three TYPE constants.
     */
    @Override
    public int getItemViewType(int pos) {
        ProcessNode junkInfo = items.get(pos);
        return junkInfo.getDepth();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProcessNode info = items.get(position);
        // These depth cases must match the layout choice in onCreateViewHolder, or the holder
        // casts below fail with ClassCastException.
        switch (info.getDepth()) {
            case 0: {
                GroupViewHolder gvh = (GroupViewHolder) holder;
                gvh.setJunkInfo(info);
                bindGroup(gvh);
                break;
            }
            case 2:
            case 26:
            case 28:
            case 23:
            case 24: {
                GridViewHolder ivh = (GridViewHolder) holder;
                ivh.setJunkInfo(info);
                bindGrid(ivh);
                break;
            }
            default: {
                ItemViewHolder ivh = (ItemViewHolder) holder;
                ivh.setJunkInfo(info);
                // true when this row is the last one of its run
                int nextPosition = position + 1;
                boolean hasNext = false;
                // Example with depths [0, 1, 1, 0]: position 1 sees depth 1 next and gets false,
                // while position 2 sees depth 0 next and gets true. The final row of the list also
                // gets true.
                if (nextPosition == items.size()) {
                    hasNext = true;
                } else if (nextPosition <= (items.size() - 1)) {
                    if (items.get(nextPosition).getDepth() != 1) {
                        hasNext = true;
                    } else {
                        hasNext = false;
                    }
                }
                // bindItem gives a row that gets true the full border drawable.
                bindItem(ivh, hasNext);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only the first call captures the context and PackageManager; later calls reuse them.
        if(context==null) {
            this.context = parent.getContext();
            this.packageManager = this.context.getPackageManager();
        }
        // Depth 0 gets the group layout, depths 2, 23, 24, 26 and 28 the grid layout, and any other
        // depth the list item layout.
        if (viewType == TYPE_GROUP) {
            View view = inflater.inflate(R.layout.junk_group, parent, false);
            return new GroupViewHolder(view);
        } else if (viewType == TYPE_GRID ||
                viewType == 28 ||
                viewType == 26 ||
                viewType == 23 ||
                viewType == 24) {
            View view = inflater.inflate(R.layout.junk_grid_item, parent, false);
            return new GridViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.junk_item, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * Holds a group header's views and the node bound to it. setJunkInfo must run before bindGroup
     * reads the node.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public ProcessNode junkInfo;

        public TextView headText;
        public ImageView expandToggle;
        public ImageView checkView;
        public TextView headSize;

        public void setJunkInfo(ProcessNode junkInfo) {
            this.junkInfo = junkInfo;
        }

        public GroupViewHolder(View itemView) {
            super(itemView);
            headText = (TextView) itemView.findViewById(R.id.head_text);
            headSize = (TextView) itemView.findViewById(R.id.head_size);
            expandToggle = (ImageView) itemView.findViewById(R.id.btn_expand_toggle);
            checkView = (ImageView) itemView.findViewById(R.id.item_check);
        }

        public ImageView getCheckView() {
            return checkView;
        }

        public ImageView getExpandToggle() {
            return expandToggle;
        }

        public TextView getHeadText() {
            return headText;
        }

        public ProcessNode getJunkInfo() {
            return junkInfo;
        }

        public TextView getHeadSize() {
            return headSize;
        }
    }

    /**
     * Flips the group's check state and gives each child the same value. When hasChildren is true
     * the children are the stored list; otherwise they are the rows after the group, up to the
     * next depth-0 row. Example: with rows [G, A, B, H] and H at depth 0, the scan visits A and B
     * and stops at H.
     */
    private void toggleGroupCheck(GroupViewHolder gvh) {
        gvh.getJunkInfo().setExpanded(!gvh.getJunkInfo().isExpanded());
        if (gvh.getJunkInfo().isExpanded()) {
            gvh.getCheckView().setImageResource(R.mipmap.btn_check);
        } else {
            gvh.getCheckView().setImageResource(R.mipmap.btn_uncheck);
        }
        if (gvh.getJunkInfo().hasChildren()) {
            for (ProcessNode child : gvh.getJunkInfo().getChildren()) {
                child.setExpanded(gvh.getJunkInfo().isExpanded());
            }
        } else {
            // The pre-increment skips the group's own row, and the scan also stops at the end of
            // the list.
            int index = items.indexOf(gvh.getJunkInfo());
            while (items.size() > ++index && items.get(index).getDepth() > 0) {
                items.get(index).setExpanded(gvh.getJunkInfo().isExpanded());
            }
        }
        // The loop changed children without per-row notifications, so a full redraw is needed to
        // refresh every child's check icon.
        this.notifyDataSetChanged();
        if (this.changeListener != null) {
            this.changeListener.onSelectionChanged();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Callback for taps on selected items; its argument is the depth of the tapped node.
     */
    public interface ItemClickListener {
        void onItemClick(int type);
    }

    /**
     * Holds one text view, which bindSplit fills with the bound node's name.
     */
    public class SplitViewHolder extends RecyclerView.ViewHolder {
        public ProcessNode junkInfo;

        public TextView splitView;

        public void setSplitView(TextView splitView) {
            this.splitView = splitView;
        }

        public TextView getSplitView() {
            return splitView;
        }

        public ProcessNode getJunkInfo() {
            return junkInfo;
        }

        public void setJunkInfo(ProcessNode junkInfo) {
            this.junkInfo = junkInfo;
        }

        public SplitViewHolder(View itemView) {
            super(itemView);
            splitView = (TextView) itemView.findViewById(R.id.txt_split);
        }
    }

    /**
     * Holds a grid card's title, size and four image slots, which bindGrid fills from the bound
     * node and its first four children.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ProcessNode junkInfo;

        public TextView titleView;
        public TextView sizeView;
        public ImageView image1View;
        public ImageView image2View;
        public ImageView image3View;
        public ImageView image4View;
        public View cardView;

        public void setJunkInfo(ProcessNode junkInfo) {
            this.junkInfo = junkInfo;
        }

        public GridViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtTitle);
            sizeView = (TextView) itemView.findViewById(R.id.txtSize);
            image1View = (ImageView) itemView.findViewById(R.id.image1);
            image2View = (ImageView) itemView.findViewById(R.id.image2);
            image3View = (ImageView) itemView.findViewById(R.id.image3);
            image4View = (ImageView) itemView.findViewById(R.id.image4);
            cardView = itemView.findViewById(R.id.cardContent);
        }

        public ImageView getImage2View() {
            return image2View;
        }

        public ImageView getImage3View() {
            return image3View;
        }

        public ImageView getImage4View() {
            return image4View;
        }

        public ProcessNode getJunkInfo() {
            return junkInfo;
        }

        public View getCardView() {
            return cardView;
        }

        public TextView getSizeView() {
            return sizeView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public ImageView getImage1View() {
            return image1View;
        }
    }


    /**
     * With no node bound, the text is left as it was.
     */
    private void bindSplit(SplitViewHolder holder) {
        ProcessNode node = holder.getJunkInfo();
        if (node != null) {
            holder.getSplitView().setText(node.getName());
        }
    }

    /**
     * Fills a group header with its name, its size from getDuration, the check icon and the expand
     * arrow. It then attaches a row click that collapses or expands the group and a check-icon
     * click handled by GroupClickListener.
     */
    private void bindGroup(final GroupViewHolder holder) {
        final ProcessNode info = holder.getJunkInfo();
        holder.getHeadText().setText(info.getName());
        long size = info.getDuration();
        // getDuration is read as the size here. toSizeResult splits it into a value and a unit,
        // and the #.0 pattern keeps one fractional digit without a leading zero, so 12.34 shows as
        // 12.3 and 0.5 as .5, each followed by the unit.
        SizeFormatter.SizeResult sizeRet = SizeFormatter.toSizeResult(size);
        DecimalFormat df = new DecimalFormat("#.0");
        if (size > 0L) {
            holder.getHeadSize().setVisibility(View.VISIBLE);
            holder.getHeadSize().setText(String.format("%s%s", df.format(sizeRet.value).toString(), sizeRet.unit));
        } else {
            // INVISIBLE keeps the view's space so the header layout does not shift. The 0B text is
            // set but never shown.
            holder.getHeadSize().setVisibility(View.INVISIBLE);
            holder.getHeadSize().setText("0B");
        }
        // A selected group shows neither its check icon nor its size.
        if (info.isSelected()) {
            holder.getCheckView().setVisibility(View.GONE);
            holder.getHeadSize().setVisibility(View.GONE);
        } else {
            holder.getCheckView().setVisibility(View.VISIBLE);
            // getCheckState returns 1 when all children are checked, 2 when some are and 3 when
            // none are.
            int type = getCheckState(holder.getJunkInfo());
            if (type == 1) {
                holder.getCheckView().setImageResource(R.mipmap.btn_check);
            } else if (type == 2) {
                holder.getCheckView().setImageResource(R.mipmap.btn_check_part);
            } else {
                holder.getCheckView().setImageResource(R.mipmap.btn_uncheck);
            }
        }

        final ImageView arrow = holder.getExpandToggle();
        // The arrow points down while the group's rows are held in its children list and up while
        // they sit in items.
        if (info.hasChildren()) {
            arrow.setImageResource(R.mipmap.down);
        } else {
            arrow.setImageResource(R.mipmap.up);
        }
        // The listener reads the node from the holder at click time, so a recycled holder acts on
        // the node it bound most recently.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapse: each row after the group, down to the next depth-0 row, moves out of
                // items into the group's children. Removing at the same index walks forward
                // through the rows, so index stays at the first removed position for
                // notifyItemRangeRemoved.
                if (!holder.getJunkInfo().hasChildren()) {
                    List<ProcessNode> tmp = new ArrayList<ProcessNode>();
                    int count = 0;
                    int index = items.indexOf(holder.getJunkInfo()) + 1;
                    while (items.size() > index && items.get(index).getDepth() > 0) {
                        tmp.add(items.remove(index));
                        ++count;
                    }
                    // With no rows to move, the children list is left as it was and only the arrow
                    // changes.
                    if (tmp.size() > 0) {
                        WeChatAdapter.this.notifyItemRangeRemoved(index, count);
                        holder.getJunkInfo().setChildren(tmp);
                    }
                    arrow.setImageResource(R.mipmap.down);
                } else {
                    // Expand: the stored children go back in order, right after the group.
                    // Example: a group at position 3 with two children puts them at 4 and 5, and
                    // endIndex moves from 4 to 6. The notified range then starts at 4 with a count
                    // of 2.
                    int index2 = items.indexOf(holder.getJunkInfo());
                    int startIndex = index2, endIndex = index2 + 1;
                    for (ProcessNode child : holder.getJunkInfo().getChildren()) {
                        items.add(++index2, child);
                        ++endIndex;
                    }
                    // Clearing the stored children sends later code that checks hasChildren or
                    // getChildren back to scanning the visible rows.
                    holder.getJunkInfo().setChildren(null);
                    arrow.setImageResource(R.mipmap.up);
                    WeChatAdapter.this.notifyItemRangeInserted(startIndex + 1, endIndex - startIndex - 1);
                }
            }
        });
        // A new listener on each bind ties the check icon to this adapter and to the current
        // holder.
        holder.getCheckView().setOnClickListener(new GroupClickListener(this, holder));
    }

    /**
     * Counts the checked children, taken from the stored list when it is non-null or by scanning
     * the following rows otherwise. It returns 1 when all are checked, 2 when only some are, and 3
     * when none are or there are no children. Example: three children with two checked gives 2.
     */
    private int getCheckState(final ProcessNode group) {
        List<ProcessNode> children = null;
        if (group.getChildren() == null) {
            children = new ArrayList<ProcessNode>();
            int index = items.indexOf(group);
            while (items.size() > ++index && items.get(index).getDepth() > 0) {
                children.add(items.get(index));
            }
        } else {
            children = group.getChildren();
        }
        int checkCount = 0;
        for (ProcessNode child : children) {
            if (child.isExpanded()) {
                ++checkCount;
            }
        }
        if (checkCount > 0 && children.size() == checkCount) {
            return 1;
        } else if (checkCount > 0) {
            return 2;
        } else {
            return 3;
        }
    }


    /**
     * A grid node's children are its stored list. The description of each of the first four
     * children goes to Glide as the image source for slots 1 to 4 in order.
     */
    private void bindGrid(GridViewHolder holder) {
        // formatSize produces the whole size text here, unlike the list rows, which format
        // toSizeResult's value and unit themselves.
        ProcessNode node = holder.getJunkInfo();
        holder.getTitleView().setText(node.getName());
        String sizeText=SizeFormatter.formatSize(node.getDuration());
        holder.getSizeView().setText(sizeText);

        List<ProcessNode> imageNodes=node.getChildren();
        if(imageNodes!=null&&imageNodes.size()>0){
            ProcessNode imageNode=imageNodes.get(0);
            Glide.with(this.context).load(imageNode.getDescription()).into(holder.getImage1View());
        }else{
            // A slot with no child gets a null source, so it stops showing a picture that this
            // recycled card loaded for an earlier node.
            Glide.with(this.context).load((String) null).into(holder.getImage1View());
        }
        if(imageNodes!=null&&imageNodes.size()>1){
            ProcessNode imageNode=imageNodes.get(1);
            Glide.with(this.context).load(imageNode.getDescription()).into(holder.getImage2View());
        }else{
            Glide.with(this.context).load((String) null).into(holder.getImage2View());
        }
        if(imageNodes!=null&&imageNodes.size()>2){
            ProcessNode imageNode=imageNodes.get(2);
            Glide.with(this.context).load(imageNode.getDescription()).into(holder.getImage3View());
        }else{
            Glide.with(this.context).load((String) null).into(holder.getImage3View());
        }
        if(imageNodes!=null&&imageNodes.size()>3){
            ProcessNode imageNode=imageNodes.get(3);
            Glide.with(this.context).load(imageNode.getDescription()).into(holder.getImage4View());
        }else{
            Glide.with(this.context).load((String) null).into(holder.getImage4View());
        }
    }

    /**
     * Holds a list item's views. titleView shows the first letter of the name when an icon is not
     * available.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ProcessNode junkInfo;

        public TextView nameView;
        public TextView sizeView;
        public ImageView iconView;
        public TextView titleView;
        public ImageView checkView;
        public LinearLayout backView;


        public void setJunkInfo(ProcessNode junkInfo) {
            this.junkInfo = junkInfo;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            sizeView = (TextView) itemView.findViewById(R.id.item_size);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            titleView = (TextView) itemView.findViewById(R.id.txtTitle);
            checkView = (ImageView) itemView.findViewById(R.id.item_check);
            backView = (LinearLayout) itemView.findViewById(R.id.layoutItemBack);
        }

        public TextView getNameView() {
            return nameView;
        }

        public ImageView getCheckView() {
            return checkView;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public ProcessNode getJunkInfo() {
            return junkInfo;
        }

        public LinearLayout getBackView() {
            return backView;
        }

        public TextView getSizeView() {
            return sizeView;
        }

        public TextView getTitleView() {
            return titleView;
        }
    }


    /**
     * Fills a list item: its name, the border chosen by hasNext, an icon chosen by depth, the
     * check icon and the size. It then wires a new GestureDetector so that single taps reach
     * ItemGestureListener.
     */
    private void bindItem(final ItemViewHolder holder, boolean hasNext) {
        ProcessNode info = holder.getJunkInfo();
        holder.getNameView().setText(info.getName());
        if (hasNext) {
            holder.getBackView().setBackgroundResource(R.drawable.junk_item_boder_full);
        } else {
            holder.getBackView().setBackgroundResource(R.drawable.junk_item_boder);
        }
        // Depths 17, 18, 20, 21, 23, 24, 26 and 28 use fixed drawables, and 19 and 29 load app
        // icons. Any other depth uses the node's icon or the first letter of its name.
        if (info.getDepth() == 17) {
            holder.getIconView().setImageResource(R.mipmap.junk_item);
        } else if (info.getDepth() == 18) {
            holder.getIconView().setImageResource(R.mipmap.junk_item_pid);
        } else if (info.getDepth() == 19) {
            // Depth 19: the icon is looked up once and cached on the process info, so later binds
            // skip PackageManager. An unknown package is logged and gets the default icon.
            if (info.getProcessInfo() != null) {
                if (info.getProcessInfo().icon != null) {
                    holder.getIconView().setImageDrawable(info.getProcessInfo().icon);
                } else {
                    try {
                        android.content.pm.ApplicationInfo ainfo = packageManager.getApplicationInfo(info.getProcessInfo().packageName, 0);
                        info.getProcessInfo().icon = ainfo.loadIcon(packageManager);
                        holder.getIconView().setImageDrawable(info.getProcessInfo().icon);
                    } catch (final PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        holder.getIconView().setImageDrawable(packageManager.getDefaultActivityIcon());
                    }
                }
            }
        } else if (info.getDepth() == 29) {
            // Depth 29 reads the package name from getDescription and caches the loaded icon on
            // the node through setIcon, so later binds skip PackageManager.
            if (info.getIcon() != null) {
                holder.getIconView().setImageDrawable(info.getIcon());
            } else {
                try {
                    android.content.pm.ApplicationInfo ainfo = packageManager.getApplicationInfo(info.getDescription(), 0);
                    info.setIcon(ainfo.loadIcon(packageManager));
                    holder.getIconView().setImageDrawable(info.getIcon());
                } catch (final PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    holder.getIconView().setImageDrawable(packageManager.getDefaultActivityIcon());
                }
            }
        } else if (info.getDepth() == 20) {
            holder.getIconView().setImageResource(R.mipmap.wechat_junk);
        } else if (info.getDepth() == 21) {
            holder.getIconView().setImageResource(R.mipmap.wechat_mem);
        } else if (info.getDepth() == 28) {
            holder.getIconView().setImageResource(R.mipmap.wechat_photo);
        } else if (info.getDepth() == 26) {
            holder.getIconView().setImageResource(R.mipmap.wechat_video);
        }else if (info.getDepth() == 23) {
            holder.getIconView().setImageResource(R.mipmap.wechat_voice);
        }else if (info.getDepth() == 24) {
            holder.getIconView().setImageResource(R.mipmap.wechat_recv_file);
        } else {
            // In this branch the icon view and the initial swap visibility, so exactly one of them
            // is shown.
            if (info.getIcon() != null) {
                holder.getIconView().setVisibility(View.VISIBLE);
                holder.getTitleView().setVisibility(View.GONE);
                holder.getIconView().setImageDrawable(info.getIcon());
            } else {
                holder.getIconView().setVisibility(View.GONE);
                holder.getTitleView().setVisibility(View.VISIBLE);
                String text = info.getName();
                // The name must be non-empty, since substring(0, 1) throws on an empty string.
                holder.getTitleView().setText(text.substring(0, 1));
            }
        }
        // The node's expanded flag is its check state.
        if (info.isExpanded()) {
            holder.getCheckView().setImageResource(R.mipmap.btn_check);
        } else {
            holder.getCheckView().setImageResource(R.mipmap.btn_uncheck);
        }
        long size = info.getDuration();
        SizeFormatter.SizeResult sizeRet = SizeFormatter.toSizeResult(size);
        // Same formatting as the group header: one fractional digit plus the unit from
        // toSizeResult, or a hidden 0B.
        DecimalFormat df = new DecimalFormat("#.0");
        if (size > 0L) {
            holder.getSizeView().setVisibility(View.VISIBLE);
            holder.getSizeView().setText(String.format("%s%s", df.format(sizeRet.value).toString(), sizeRet.unit));
        } else {
            holder.getSizeView().setVisibility(View.INVISIBLE);
            holder.getSizeView().setText("0B");
        }
        // Coming after the check icon is set, this makes a selected item show the enter icon
        // instead. onItemTapped sends taps on such items to itemClickListener.
        if (info.isSelected()) {
            holder.getCheckView().setImageResource(R.mipmap.enter);
        }

        // A new detector is made on each bind. ItemGestureListener reads the node through the
        // holder, so a tap acts on the node bound at that moment.
        GestureDetector mGestureDetector = new GestureDetector(holder.itemView.getContext(), new ItemGestureListener(this, holder));
        holder.itemView.setOnTouchListener(new DetectorTouchListener(mGestureDetector));
        // taps are handled by the gesture detector
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // Registering a click listener makes the row clickable, so the view accepts the touch
            // sequence and keeps getting the later events the detector needs. This holds even when
            // the detector returns false for the down event; the empty body does nothing itself.
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Told after any check toggle, once the adapter has been redrawn.
     */
    public interface ChangeListener {
        void onSelectionChanged();
    }

    /**
     * Forwards every touch on an item row to its GestureDetector and returns the detector's
     * result. Without a detector it returns false, leaving the event to the view.
     */
    public class DetectorTouchListener implements View.OnTouchListener {

        public GestureDetector mGestureDetector;

        public DetectorTouchListener(GestureDetector mGestureDetector) {
            this.mGestureDetector = mGestureDetector;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (this.mGestureDetector != null) {
                return this.mGestureDetector.onTouchEvent(motionEvent);
            } else {
                return false;
            }
        }

    }

    /**
     * A selected node with a listener set reports its depth and stops there. A selected node
     * without a listener, or any unselected node, toggles its check.
     */
    private void onItemTapped(final ItemViewHolder holder) {
        ProcessNode info = holder.getJunkInfo();
        if (info.isSelected()) {
            if(this.itemClickListener!=null) {
                this.itemClickListener.onItemClick(info.getDepth());
                return;
            }
        }
        toggleItemCheck(holder);
    }

    /**
     * Checking an item marks its parent checked only if every row after the parent, up to the next
     * depth-0 row, is checked; unchecking an item always unchecks its parent. The visible rows
     * suffice because a tapped item is on screen, so its group is expanded and its siblings sit in
     * items. Example: checking the third of three children when the other two are already checked
     * leaves set true.
     */
    private void toggleItemCheck(ItemViewHolder holder) {
        if (!holder.getJunkInfo().isExpanded()) {
            holder.getJunkInfo().setExpanded(true);
            holder.getCheckView().setImageResource(R.mipmap.btn_check);
            List<ProcessNode> children = new ArrayList<ProcessNode>();
            // The scan starts at the parent's position, and the pre-increment moves it to the
            // parent's first child.
            int index = items.indexOf(holder.getJunkInfo().getParent());
            while (items.size() > ++index && items.get(index).getDepth() > 0) {
                children.add(items.get(index));
            }
            boolean set = true;
            for (ProcessNode child : children) {
                if (!child.isExpanded()) {
                    set = false;
                    break;
                }
            }
            if (holder.getJunkInfo().getParent() != null) {
                holder.getJunkInfo().getParent().setExpanded(set);
            }
        } else {
            holder.getJunkInfo().setExpanded(false);
            holder.getCheckView().setImageResource(R.mipmap.btn_uncheck);
            if (holder.getJunkInfo().getParent() != null) {
                holder.getJunkInfo().getParent().setExpanded(false);
            }
        }
        // Redraws all rows so the parent group's check icon shows its new state.
        this.notifyDataSetChanged();
        if (this.changeListener != null) {
            this.changeListener.onSelectionChanged();
        }
    }

    /**
     * These static helpers let the listener classes in this package reach the adapter's context,
     * its row list and its private toggle methods.
     */
    public static Context getContext(WeChatAdapter adapter) {
        return adapter.context;
    }

    public static void handleItemTap(final WeChatAdapter adapter, final ItemViewHolder holder) {
        adapter.onItemTapped(holder);
    }

    public static void toggleGroup(final WeChatAdapter adapter, final GroupViewHolder holder) {
        adapter.toggleGroupCheck(holder);
    }

    /**
     * Returns the adapter's own raw-typed list, so changes made through it alter the rows.
     */
    public static List getItems(final WeChatAdapter adapter) {
        return adapter.items;
    }
}
