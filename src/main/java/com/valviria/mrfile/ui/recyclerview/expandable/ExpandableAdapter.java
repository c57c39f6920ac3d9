/*
 * Drives a two-level RecyclerView list of groups and their children, each with a check box. The
 * group list is flattened into visibleItems, which every adapter position indexes, and expanding
 * or collapsing a group splices its children into or out of that list right after the group.
 * Clicking an item's check area toggles it, pushes the state down to its children or up to its
 * parent, and then refreshes the select-all flag reported through the listener. Subclasses create
 * holders, bind content and receive group and child clicks, while the updating flag keeps the
 * linked updates from re-entering each other.
 */
package com.valviria.mrfile.ui.recyclerview.expandable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.config.ui.list.expandable.BaseItem;
import app.config.ui.list.expandable.ExpandableItem;
import app.config.ui.list.expandable.ItemCheckListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 多级列表适配器
 * 主要功能：
 * 1.动态为传过来的布局，通过回调，设置核心数据，如：图片，名称
 * 2.子项父项勾选状态同步
 * 3.用户点击父项展开区域后，子项展开，再次点击，子项隐藏
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<ExpandableViewHolder> {

    /** 上下文 */
    public final Context context;
    /** 多级列表父项相关数据 */
    public List<BaseItem> groups;
    /** 多级列表子项，或父项相关数据（包括加载出来的子项内容） */
    public List<ExpandableItem> visibleItems = Collections.synchronizedList(new ArrayList<>());

    /** 勾选及点击监听回调 */
    public ItemCheckListener listener;
    /** 列表View：主要用来判断当前位置是否可见，设置自定义勾选状态 */
    public RecyclerView recyclerView;
    /** 联动更新中标记，防止重入 */
    public boolean updating = false;
    /** 标记全选 */
    public boolean allChecked = false;

    /** 父项类型 */
    public final int groupType = 1;
    /** 子项类型 */
    public final int childType = 2;

    /**
     * Builds visibleItems at once from each group's expanded flag, so getItemCount is valid before
     * the first layout; the recyclerView reference is later used to reach on-screen holders
     * directly.
     */
    public ExpandableAdapter(
            Context context,
            RecyclerView recyclerView,
            List<BaseItem> groups) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.groups = groups;

        rebuildVisibleItems();
    }

    @Override
    public ExpandableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is groupType (1) or childType (2), as chosen in getItemViewType.
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ExpandableViewHolder holder, int position) {
        // 核心数据绑定，如：图片、文件名等
        ExpandableItem item = visibleItems.get(position);
        bindItem(holder, item);

        // 勾选监听
        if (holder.getItemArea() != null) {
            // The listener is reattached on every bind and captures the item bound at this
            // position, so a recycled holder acts on its current item.
            holder.getItemArea().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item's state is flipped first so the cascade below, to children or to
                    // the parent, reads the new value.
                    item.checked = !item.checked;
                    holder.getCheckBox().setChecked(item.checked);
                    if (item.isGroup()) {
                        setChildrenChecked((BaseItem) item);
                        onGroupClick((BaseItem) item);
                    } else {
                        onChildChecked(item);
                        onChildClick((ExpandableItem) item);
                    }
                    // Passing the new state means a check triggers a scan of all groups, while an
                    // uncheck only clears the select-all flag.
                    updateAllChecked(item.checked);
                }
            });
        }

        // 查看详情监听
        if (holder.getRootView() != null) {
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChildClick(item);
                    }
                }
            });
        }

        // 父项展开/折叠监听
        if (item.isGroup() && holder.getExpandArea() != null) {
            if(item instanceof BaseItem) {
                BaseItem group = (BaseItem)item;
                holder.getExpandArea().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 根据它的 position 获取 group，展开或隐藏
                        int flatPos = visibleItems.indexOf(group);
                        int insertPos = flatPos + 1;              // 子项插在它后面
                        // A group with no children has nothing to splice, so the click does
                        // nothing.
                        if (group.getChildCount() == 0) {
                            return;
                        }
                        if (group.expanded) {
                            // 折叠：先从 visibleItems 中删除子项，再通知适配器移除
                            for (int i = 0; i < group.getChildCount(); i++) {
                                // Removing at the same index works because each removal shifts the
                                // next child into insertPos; for example, a group at 4 with 3
                                // children loses positions 5, 6 and 7 by removing index 5 three
                                // times.
                                visibleItems.remove(insertPos);
                            }
                            // The list is changed before the notification, so the adapter's count
                            // already matches when the RecyclerView is told.
                            notifyItemRangeRemoved(insertPos, group.getChildCount());
                            group.expanded = false;
                            holder.getExpandCheckBox().setChecked(group.expanded);
                        } else {
                            // 展开：先插入到 visibleItems，再通知适配器插入
                            visibleItems.addAll(insertPos, group.getChildren());
                            notifyItemRangeInserted(insertPos, group.getChildCount());
                            group.expanded = true;
                            holder.getExpandCheckBox().setChecked(group.expanded);
                        }
                    }
                });
                holder.getExpandCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Lets group rows and child rows use different layouts.
        ExpandableItem item = visibleItems.get(position);
        if (item.isGroup()) {
            return groupType;
        } else {
            return childType;
        }
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    /** ====================================================== 供外部调用 ====================================================== **/

    /**
     * 全选
     */
    public void selectAll() {
        setAllChecked(true);
    }

    /**
     * 全不选
     */
    public void deselectAll() {
        setAllChecked(false);
    }

    /** ====================================================== 供子类实现 ====================================================== **/

    /**
     * 创建holder，由子类完成
     * @param parent
     * @param viewType
     * @return
     */
    public abstract ExpandableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * 核心数据绑定，如：图片、文件名等主要内容，由子类实现
     * @param holder
     * @param item
     */
    public abstract void bindItem(ExpandableViewHolder holder, ExpandableItem item);

    /** ====================================================== 私有内部方法 ====================================================== **/

    /**
     * 设置所有父项、子项的勾选状态（全选、全不选）
     * @param checked
     */
    private void setAllChecked(boolean checked) {
        // Every group and every child is set, including children of collapsed groups, so they show
        // the right state when later expanded.
        for (BaseItem group : groups) {
            group.checked = checked;
            if(group.getChildCount() > 0) {
                List<ExpandableItem> children = group.getChildren();
                for (ExpandableItem child : children) {
                    child.checked = checked;
                }
            }
        }
        // A full refresh rebinds all visible holders from the updated checked fields.
        notifyDataSetChanged();
        // The listener only hears about a change in the select-all state, not repeated calls with
        // the same value.
        if (allChecked != checked) {
            allChecked = checked;
            if (listener != null) {
                listener.onAllChecked(checked);
            }
        }
    }

    /**
     * 父子项联动逻辑
     * @param group
     */
    private void setChildrenChecked(BaseItem group) {
        // Returns at once if another linked update is already running.
        if (updating) return;
        updating = true;

        int groupFlatPos = visibleItems.indexOf(group);
        for (int i = 0; i < group.getChildCount(); i++) {
            try {
                ExpandableItem child = group.getChildren().get(i);
                child.checked = group.checked;

                if (group.expanded) {
                    // Children of an expanded group sit directly after it in visibleItems, so
                    // child i is at the group's position + i + 1; for example, with the group at
                    // 2, child 0 is at 3.
                    int childFlatPos = groupFlatPos + i + 1;
                    ExpandableViewHolder vh = (ExpandableViewHolder) recyclerView
                            .findViewHolderForAdapterPosition(childFlatPos);
                    // Only on-screen holders are updated directly; off-screen ones pick up
                    // child.checked when they are next bound.
                    if (vh != null) {
                        vh.getCheckBox().setChecked(child.checked);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        updating = false;
    }

    /**
     * 全选标记位更新
     * @param checked
     */
    private void updateAllChecked(boolean checked) {
        // Only groups are scanned; a group counts as checked when its own flag is set.
        if (checked) {
            boolean all = true;
            for (BaseItem group : groups) {
                if (!group.checked) {
                    all = false;
                    break;
                }
            }
            allChecked = all;
            // Fires onAllChecked(true) each time a check leaves every group checked, even if the
            // flag was already true.
            if (all && listener != null) {
                listener.onAllChecked(true);
            }
            return;
        }
        // On uncheck, the listener is told only if select-all was set before.
        if (allChecked) {
            allChecked = false;
            if (listener != null) {
                listener.onAllChecked(false);
            }
        }
    }

    /**
     * 设置一键勾选监听回调
     * @param listener
     */
    public void setListener(ItemCheckListener listener) {
        this.listener = listener;
        // Runs the check-path scan so that a newly set listener is told right away when every
        // group is already checked.
        updateAllChecked(true);
    }

    /**
     * 根据展开状态重建可见列表
     */
    public void rebuildVisibleItems() {
        // Children follow their group only when it is expanded and non-empty, giving the flat
        // order that the expand and check logic relies on.
        visibleItems.clear();
        for (BaseItem group : groups) {
            visibleItems.add(group);
            if (group.expanded && group.getChildCount() > 0) {
                for (ExpandableItem child : group.getChildren()) {
                    visibleItems.add(child);
                }
            }
        }
    }

    /**
     * 子项联动逻辑
     * @param child
     */
    private void onChildChecked(ExpandableItem child) {
        if (updating) return;
        updating = true;

        // 父项更新
        BaseItem parent = (BaseItem) child.getParent();
        if (parent != null) {
            // The parent is checked only when every sibling is checked; for example, with 3
            // children of which 2 are checked, checking the third checks the parent, and
            // unchecking any one unchecks it.
            if (child.checked) {
                boolean allSelected = true;
                for (ExpandableItem c : parent.getChildren()) {
                    if (!c.checked) {
                        allSelected = false;
                        break;
                    }
                }
                if (allSelected) parent.checked = true;
                else parent.checked = false;
            } else {
                parent.checked = false;
            }
        }

        // 父项UI刷新
        int groupPos = visibleItems.indexOf(parent);
        ExpandableViewHolder vh =
                (ExpandableViewHolder) recyclerView.findViewHolderForAdapterPosition(groupPos);
        // A visible parent holder gets its check box set directly; otherwise the position is
        // marked changed so it rebinds later.
        if (vh != null) {
            vh.getCheckBox().setChecked(parent.checked);
        } else {
            notifyItemChanged(groupPos);
        }

        updating = false;
    }

    /** ====================================================== 供外部实现 ====================================================== **/

    /**
     * 子项要做的操作，由外部完成
     * @param item
     */
    public abstract void onChildClick(ExpandableItem item);

    /**
     * 父项要做的操作
     * @param item
     */
    public abstract void onGroupClick(BaseItem item);
}
