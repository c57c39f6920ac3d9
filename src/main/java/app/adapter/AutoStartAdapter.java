/*
 * Feeds an expandable list of apps split into two groups, where group 0 reads from userItems and
 * every other group reads from systemItems, and lets the user switch an app's components on or
 * off. A tap on the row or on its switch follows the same path: unless busy is set, the item's
 * visible flag and switch image flip at once when root is available. A background thread then runs
 * pm enable or pm disable shell commands built from the item's category string, and sets visible
 * from the command result. Outcomes reach the screen only as messages to the shared handler: 113
 * when busy, 115 when root is missing, 120 when disabling fails, and 111 after each attempt so the
 * owner can refresh. Group headers count the visible items in their list against a total held in
 * the group's IconItem.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.mrfile.R;

import ad.model.AppItem;
import ad.model.IconItem;
import app.util.ShellUtils;

import java.util.ArrayList;
import java.util.List;

public class AutoStartAdapter extends BaseExpandableListAdapter {
    /**
     * Child data for group 0 and for all other groups. The lists are kept as passed in, so changes
     * the caller makes to them show on the next redraw.
     */
    public List<AppItem> userItems, systemItems;
    public ArrayList<IconItem> groups;
    public LayoutInflater inflater = null;

    /**
     * Receives every status code this adapter sends, both from the UI thread and from the toggle
     * threads.
     */
    public Handler handler;
    public Context context;

    /**
     * While true, taps on rows and switches change nothing and only send 113 to the handler; it
     * changes only through setBusy or a direct write to the field.
     */
    public boolean busy = false;

    /**
     * Without root a tap leaves the item untouched, and the thread reports 115 instead of running
     * commands.
     */
    public boolean hasRoot = false;


    public AutoStartAdapter(Context context, ArrayList<AppItem> userItems, ArrayList<AppItem> systemItems, ArrayList<IconItem> groups, Handler handler) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // Root is probed only here, so access gained after construction is not seen until a new
        // adapter is built.
        hasRoot = ShellUtils.hasRootAccess();
        this.userItems = userItems;
        this.systemItems = systemItems;
        this.groups = groups;
        this.handler = handler;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Any position other than 0 selects systemItems, so a third group would also read system
        // items.
        if (groupPosition == 0){
            return  userItems.get(childPosition);
        }else {
            return systemItems.get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View view, ViewGroup p) {

        // A recycled row keeps its holder in the view tag, so the findViewById lookups run only
        // when the row is first inflated.
        final AutoStartItemHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listview_auto_start, null);
            holder = new AutoStartItemHolder();
            holder.icon = (ImageView) view.findViewById(R.id.app_icon);
            holder.name = (TextView) view.findViewById(R.id.app_name);
            holder.size = (TextView) view.findViewById(R.id.app_size);
            holder.disableSwitch = (TextView) view
                    .findViewById(R.id.disable_switch);// 选择按钮
            view.setTag(holder);
        } else {
            holder = (AutoStartItemHolder) view.getTag();
        }

        final AppItem app = (AppItem) getChild(groupPosition, childPosition);

        // Listeners are rebuilt on each bind, so a recycled row acts on the app it now shows and
        // not the one it was inflated for.
        view.setOnClickListener(new RowClickListener(this, app, holder));


        if (app != null) {
            holder.icon.setImageDrawable(app.getIcon());
            holder.name.setText(app.getTitle());
            // A visible item shows the checked image and counts as enabled, so tapping it leads to
            // pm disable, and tapping an unchecked one leads to pm enable.
            if (app.isVisible()) {
                holder.disableSwitch.setBackgroundResource(R.mipmap.checkbtn_check);
            } else {
                holder.disableSwitch.setBackgroundResource(R.mipmap.checkbtn_uncheck);
            }
            // 存储监控包名
            holder.packageNames = app.getSummary();

            holder.disableSwitch
                    .setOnClickListener(new SwitchClickListener(this, app, holder));
        }

        return view;
    }



    @Override
    public int getChildrenCount(int groupPosition) {

        if (groupPosition == 0) {
            return userItems.size();
        } else {
            return systemItems.size();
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
        final AutoStartGroupHolder holder;
        if (view == null) {
            holder = new AutoStartGroupHolder();
            view = inflater.inflate(R.layout.listview_autostart_head, null);
            holder.title = (TextView) view.findViewById(R.id.main_title);
            holder.selectNum = (TextView) view.findViewById(R.id.select_num);
            holder.totalNum = (TextView) view.findViewById(R.id.select_total_num);
            view.setTag(holder);
        } else {
            holder = (AutoStartGroupHolder) view.getTag();
        }
        IconItem item = (IconItem) getGroup(groupPosition);
        holder.title.setText(item.name);
        // width is the group total shown after a slash, while the selected count is recomputed on
        // every bind; with 3 of 5 items visible and width 5 the header reads 3 and /5.
        holder.totalNum.setText("/"+item.width);
        int selectNum = 0;
        if (groupPosition == 0) {
            for (AppItem appItem: userItems
            ) {
                if (appItem.isVisible()) {
                    selectNum ++;
                }
            }
            holder.selectNum.setText(selectNum + "");

        } else{
            for (AppItem appItem: systemItems
            ) {
                if (appItem.isVisible()) {
                    selectNum++;
                }
            }
            holder.selectNum.setText(selectNum+"");
        }
        return view;
    }

    public class SwitchClickListener implements View.OnClickListener {
        private final AutoStartAdapter adapter;
        private final AppItem item;
        private final AutoStartItemHolder holder;

        public SwitchClickListener(AutoStartAdapter adapter, AppItem item, AutoStartItemHolder holder) {
            this.adapter = adapter;
            this.item = item;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // A busy tap only sends 113 and returns, so no thread is started and the item is not
            // changed.
            if (adapter.busy) {
                getHandler(adapter).sendEmptyMessage(113);
                return;
            }
            // state is read before the flip and tells the thread which way to go: true means the
            // app was enabled and is now to be disabled.
            boolean state = item.isVisible();
            // The image and flag flip at once only with root; the thread later overwrites visible
            // with the outcome of the shell commands.
            if (adapter.hasRoot) {
                if (!state) {
                    holder.disableSwitch.setBackgroundResource(R.mipmap.checkbtn_check);
                    item.setVisible(true);
                } else {
                    holder.disableSwitch.setBackgroundResource(R.mipmap.checkbtn_uncheck);
                    item.setVisible(false);
                }
            }
            // Shell commands run off the UI thread, and their result comes back only through
            // handler messages and the item's visible flag.
            new SwitchToggleThread(this, state).start();
        }

        public class SwitchToggleThread extends Thread {
            private final SwitchClickListener listener;
            private final boolean state;

            public SwitchToggleThread(SwitchClickListener listener, boolean state) {
                this.listener = listener;
                this.state = state;
            }

            @Override
            public void run() {
                // Without root no command runs; the 115 message carries the auto_need_root text as
                // its obj.
                if (listener.adapter.hasRoot) {
                    if (state) {// 禁用运行
                        disableItemOf(listener.adapter, listener.item);
                    } else {
                        enableItemOf(listener.adapter, listener.item);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 115;
                    msg.obj = getContext(listener.adapter).getResources().getString(R.string.auto_need_root);
                    getHandler(listener.adapter).sendMessage(msg);
                }
                // 111 is sent after every attempt, with or without root; on success enableItem or
                // disableItem has already sent one, so the handler can receive it twice.
                getHandler(listener.adapter).sendEmptyMessage(111);
            }
        }
    }


    /**
     * Static entry point that lets the toggle threads reach the private enableItem.
     */
    public static void enableItemOf(AutoStartAdapter adapter, AppItem item) {
        adapter.enableItem(item);
    }

    private void enableItem(AppItem item) {

        // The category's string form is split on ';', and each part becomes its own pm enable
        // command. Every $ is wrapped in quotes so the shell does not expand it: com.a/.Recv$Boot
        // becomes pm enable com.a/.Recv"$"Boot.
        String[] cms = item.getCategory().toString().split(";");
        List<String> commands = new ArrayList();
        for (int i = 0; i < cms.length; i++) {
            String cm = cms[i];
            commands.add(("pm enable "+cm).replace("$", "\"$\""));
        }

        // A result of 0 counts as success and sets visible to true; any other result sets it to
        // false, which undoes the flip made on tap.
        if (ShellUtils.execute(commands, true, true).result == 0) {
            item.setVisible(true);
            if (handler != null) {
                handler.sendEmptyMessage(111);
            }
        } else {
            item.setVisible(false);
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Static accessors used by the nested listener and thread classes to reach the adapter's
     * context and handler.
     */
    public static Context getContext(AutoStartAdapter adapter) {
        return  adapter.context;
    }

    public static Handler getHandler(AutoStartAdapter adapter) {
        return adapter.handler;
    }

    public static void disableItemOf(AutoStartAdapter adapter, AppItem item) {
        adapter.disableItem(item);
    }


    private void disableItem(AppItem item) {
        // Commands are built the same way as in enableItem, with pm disable for each ';'-separated
        // part and each $ quoted.
        String[] cms = item.getCategory().toString().split(";");
        List<String> commands = new ArrayList();
        for (int i = 0; i < cms.length; i++) {
            String cm = cms[i];
            commands.add(("pm disable "+cm).replace("$", "\"$\""));
        }

        // On success visible becomes false; on failure it is set back to true and 120 is sent with
        // the app title as obj.
        if (ShellUtils.execute(commands, true, true).result == 0) {
            item.setVisible(false);
            if (handler != null) {
                handler.sendEmptyMessage(111);
            }
        } else {
            item.setVisible(true);
            Message msg = new Message();
            msg.what = 120;
            msg.obj = item.getTitle();
            handler.sendMessage(msg);
        }
    }

    /**
     * Same toggle flow as SwitchClickListener, attached to the whole row so a tap anywhere on it
     * has the same effect as the switch.
     */
    public class RowClickListener implements View.OnClickListener {

        private final AutoStartAdapter adapter;
        private final AppItem item;
        private final AutoStartItemHolder holder;

        public RowClickListener(AutoStartAdapter adapter, AppItem app, AutoStartItemHolder holder) {
            this.adapter = adapter;
            this.item = app;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.busy) {
                getHandler(adapter).sendEmptyMessage(113);
                return;
            }
            boolean state = item.isVisible();
            if (adapter.hasRoot) {
                if (!state) {
                    holder.disableSwitch.setBackgroundResource(R.mipmap.checkbtn_check);
                    item.setVisible(true);
                } else {
                    holder.disableSwitch.setBackgroundResource(R.mipmap.checkbtn_uncheck);
                    item.setVisible(false);
                }
            }

            (new RowToggleThread(this, state)).start();
        }


        /**
         * Runs the same branch as SwitchToggleThread: state true disables, false enables, no root
         * reports 115, and 111 always follows.
         */
        public class RowToggleThread extends Thread {
            private final RowClickListener listener;
            private final boolean state;

            public RowToggleThread(RowClickListener listener, boolean state) {
                this.listener = listener;
                this.state = state;
            }

            @Override
            public void run() {
                if (listener.adapter.hasRoot) {
                    if (state) {
                        disableItemOf(listener.adapter, listener.item);
                    } else {
                        enableItemOf(listener.adapter, listener.item);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 115;
                    msg.obj = getContext(listener.adapter).getResources().getString(R.string.auto_need_root);
                    getHandler(listener.adapter).sendMessage(msg);
                }
                getHandler(listener.adapter).sendEmptyMessage(111);
            }
        }

    }




    /**
     * Caches one child row's views so a recycled row skips its lookups; packageNames is refilled
     * from the item's summary on each bind.
     */
    public class AutoStartItemHolder {
        public ImageView icon;
        public TextView name;
        public TextView size;
        public TextView disableSwitch;

        public String packageNames;


    }

    public class AutoStartGroupHolder {
        public TextView title;
        public ImageView icon;
        public TextView selectNum;
        public TextView totalNum;

    }
}
