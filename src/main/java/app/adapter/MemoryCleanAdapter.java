/*
 * Feeds an expandable cleaning screen where group 0 lists Route shortcuts that open other
 * activities, and every other group lists running AppProcessInfo entries with a check radio. Both
 * kinds share one row layout, and each bind shows its mem_entry part for routes or its mem_clean
 * part for processes. Checking processes updates counters held on group 0's IconItem: height is
 * the checked count, width the total and enabled whether all are checked. GroupCheckListener sets
 * them all at once, and each change sends 111 to the handler and redraws. cacheItems, processes
 * and groups are not set by the constructors and must be assigned before the list asks for data.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.model.AppProcessInfo;

import ad.model.IconItem;
import ad.model.Route;
import app.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanAdapter extends BaseExpandableListAdapter {
    public List<AppProcessInfo> processes;
    public ArrayList<Route> cacheItems;
    public ArrayList<IconItem> groups;

    public ExpandableListView listView = null;
    public LayoutInflater inflater = null;
    public PackageManager packageManager;

    /**
     * Static, so one list is shared by every instance, and each constructor replaces it with a new
     * empty list.
     */
    public static List<Integer> selectedPids;

    /**
     * Called by a route row's clean button right after the route's activity is opened; set through
     * setCleanListener.
     */
    public OnCleanListener cleanListener = null;

    public Handler handler;
    public Context context;

    /**
     * Built without a list view, group headers show only the group's own icon and no expand arrow.
     */
    public MemoryCleanAdapter(Context context, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handler;
        selectedPids = new ArrayList<Integer>();
        this.packageManager = this.context.getPackageManager();
    }

    public MemoryCleanAdapter(Context context, Handler handler, ExpandableListView listView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handler;
        this.listView = listView;
        selectedPids = new ArrayList<Integer>();
        this.packageManager = this.context.getPackageManager();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Position 0 reads cacheItems; any other position reads processes.
        if (groupPosition == 0) {
            return  cacheItems.get(childPosition);
        }else {
            return processes.get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {

        final MemoryViewHolder holder;
        if (view == null) {
            holder = new MemoryViewHolder();
            holder.tag = childPosition + "";
            view = inflater.inflate(R.layout.listview_memory_clean, null);
            view.setTag(holder);
        } else {
            holder = (MemoryViewHolder) view.getTag();
        }

        // The same inflated layout serves both groups, so the views are looked up again on every
        // bind according to the group being drawn.
        if(groupPosition == 0) {
            holder.name = (TextView) view.findViewById(androidx.work.R.id.title);
            holder.cleanButton = (Button) view.findViewById(R.id.choice_button);
            holder.icon = (ImageView) view.findViewById(R.id.image_auto);
            final Route route = cacheItems.get(childPosition);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a route row opens its targetClass without calling the clean
                    // listener.
                    launchActivityOf(MemoryCleanAdapter.this, route.targetClass);
                }
            });

            holder.cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The button opens the activity and then calls onClean, so a listener must
                    // have been set through setCleanListener before this tap.
                    launchActivityOf(MemoryCleanAdapter.this, route.targetClass);
                    getCleanListener(MemoryCleanAdapter.this).onClean(route);
                }
            });

            // Only the entry part shows for routes; the clean part is INVISIBLE rather than GONE,
            // so it still takes its space in the layout.
            view.findViewById(R.id.mem_entry).setVisibility(View.VISIBLE);
            view.findViewById(R.id.mem_clean).setVisibility(View.INVISIBLE);

            holder.name.setText(route.name);
            // requestCode is passed as the drawable resource id for the route's icon.
            holder.icon.setImageResource(route.requestCode);
        }else{
            holder.icon = (ImageView) view.findViewById(com.evtatra.wifi.R.id.image);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.memory = (TextView) view.findViewById(R.id.memory);
            holder.choiceRadio = (RadioButton) view.findViewById(R.id.choice_radio);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //do nothing
                }
            });
            view.findViewById(R.id.mem_entry).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.mem_clean).setVisibility(View.VISIBLE);

            final AppProcessInfo process = (AppProcessInfo) getChild(groupPosition, childPosition);
            Drawable icon = process.icon;
            // A missing icon is loaded from the package manager and cached on the process. If the
            // package is not found, the default activity icon is shown.
            if (icon != null) {
                holder.icon.setImageDrawable(icon);
            } else {
                ApplicationInfo appInfo;
                try {
                    appInfo = packageManager.getApplicationInfo(
                            process.packageName,
                            0);
                    icon = appInfo.loadIcon(packageManager);
                    process.icon = icon;
                    holder.icon.setImageDrawable(icon);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    holder.icon.setImageDrawable(packageManager.getDefaultActivityIcon());
                }

            }
            holder.name.setText(process.appName);


            long mem = process.memorySize;
            //如果内存为0则不显示 否则显示出大小
            if (mem <= 0) {
                holder.memory.setVisibility(View.INVISIBLE);
            } else {
                holder.memory.setVisibility(View.VISIBLE);
                holder.memory.setText(SizeFormatter.formatSize(mem));
            }
            // Set on every bind, because a recycled row may still show the previous process's
            // check.
            if (process.checked) {
                holder.choiceRadio.setChecked(true);
            } else {
                holder.choiceRadio.setChecked(false);
            }
            // Replaces the no-op listener set above. The counters changed here live on group 0's
            // IconItem: checking adds one to height and sets enabled only if every process is now
            // checked, while unchecking subtracts one and clears enabled.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IconItem item = (IconItem) getGroup(0);
                    if (!process.checked) {
                        process.checked = true;
                        item.height ++;
                        boolean on = true;
                        for (int i = 0 ; i < processes.size(); i++) {
                            if (!processes.get(i).checked) {
                                on = false;
                                break;
                            }
                        }
                        item.enabled = on;
                    } else {
                        process.checked = false;
                        item.enabled = false;
                        item.height--;
                    }
                    // height is clamped to 0..width: with width 3 and height already 3, another
                    // check still leaves 3, and unchecking at 0 stays at 0.
                    if(item.height <0){
                        item.height = 0;
                    }else{
                        if(item.height > item.width){
                            item.height = item.width;
                        }
                    }
                    // 111 lets the owner refresh its totals, and notifyDataSetChanged redraws the
                    // radios and headers.
                    getHandler(MemoryCleanAdapter.this).sendEmptyMessage(111);
                    MemoryCleanAdapter.this.notifyDataSetChanged();
                }
            });
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition == 0){
            return cacheItems.size();
        }else{
            return processes.size();
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View view, ViewGroup parent) {
        final MemoryGroupHolder holder;
        if (view == null) {
            holder = new MemoryGroupHolder();
            view = inflater.inflate(R.layout.listview_memory_head, null);
            holder.title = (TextView) view.findViewById(R.id.main_title);
            holder.icon = (ImageView) view.findViewById(com.evtatra.wifi.R.id.image);
            holder.selectNum = (TextView) view.findViewById(R.id.select_num);
            holder.totalNum = (TextView) view.findViewById(R.id.select_total_num);
            holder.numLayout = (LinearLayout) view.findViewById(R.id.layout_num);
            view.setTag(holder);
        } else {
            holder = (MemoryGroupHolder) view.getTag();
        }
        IconItem item = (IconItem) getGroup(groupPosition);
        holder.title.setText(item.name);
        if (item.icon != null) {
            holder.icon.setImageDrawable(item.icon);
        }
        // The group's own icon is drawn first when set, but with a list view it is then replaced
        // by the up or down arrow, so the arrow is what shows.
        if(listView != null)
        {
            boolean state = listView.isGroupExpanded(groupPosition);
            ((ImageView)view.findViewById(com.evtatra.wifi.R.id.image)).setImageResource(state ? R.mipmap.up : R.mipmap.down);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Select-all for a header: flips enabled on the chosen group's IconItem and copies it to every
     * process's checked flag, setting height to width when on and to 0 when off. It changes
     * processes whichever groupIndex was given.
     */
    public class GroupCheckListener implements View.OnClickListener {

        public int groupIndex;

        public GroupCheckListener(int index) {
            this.groupIndex = index;
        }

        @Override
        public void onClick(View view) {
            IconItem item = (IconItem) MemoryCleanAdapter.this.getGroup(groupIndex);
            item.enabled = !item.enabled;
            int size = MemoryCleanAdapter.this.processes.size();
            for (int i = 0; i < size; i++) {
                MemoryCleanAdapter.this.processes.get(i).checked = (item.enabled);
            }
            if (item.enabled) {
                item.height = (item.width);
            } else {
                item.height = (0);
            }
            getHandler(MemoryCleanAdapter.this).sendEmptyMessage(111);
            MemoryCleanAdapter.this.notifyDataSetChanged();
        }

    }

    /**
     * Static accessor used by the row and group listeners to reach the handler.
     */
    public static Handler getHandler(MemoryCleanAdapter memoryCleanAdapter) {
        return memoryCleanAdapter.handler;
    }

    /**
     * Holds both row shapes: name and icon for every row, cleanButton for routes, and memory and
     * choiceRadio for processes.
     */
    public class MemoryViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView memory;
        public RadioButton choiceRadio;
        public Button cleanButton;
        public String tag;
        public TextView entryLabel;
        public RelativeLayout cleanLayout;


        public RadioButton getChoiceRadio() {
            return choiceRadio;
        }

        public void setChoiceRadio(RadioButton choiceRadio) {
            this.choiceRadio = choiceRadio;
        }
    }

    public class MemoryGroupHolder {
        public TextView title;
        public ImageView icon;
        public TextView selectNum;
        public TextView totalNum;
        public LinearLayout numLayout;

    }

    /**
     * Callback for a route row's clean button, given the Route whose button was tapped.
     */
    public interface OnCleanListener {
        public void onClean(Route route);
    }

    public void setCleanListener(OnCleanListener listener) {
        cleanListener = listener;
    }

    public static OnCleanListener getCleanListener(MemoryCleanAdapter memoryCleanAdapter) {
        return memoryCleanAdapter.cleanListener;
    }
    public static void launchActivityOf(MemoryCleanAdapter memoryCleanAdapter, Class activityClass) {
        memoryCleanAdapter.launchActivity(activityClass);
    }

    /**
     * Opens classz with an explicit intent started from the adapter's context.
     */
    private void launchActivity(Class<?> classz) {
        Intent intent = new Intent();
        intent.setClass(context , classz);
        context.startActivity(intent);
    }

}
