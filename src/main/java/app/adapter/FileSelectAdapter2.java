/*
 * Feeds an expandable file picker with three groups: group 0 reads userApps, group 1 systemApps
 * and any later group otherFiles, all holding AppInfo2 entries. Each child row shows an icon, a
 * name and a line of size and date text. A tap flips the entry's visible flag and reports it to
 * the hosting FileSelectActivity through addSelectedFile or removeSelectedFile, keyed by the
 * entry's version and installTime. The lists and groups start empty and are filled by assigning to
 * the public fields, and group headers show an up or down arrow from the list view's expansion
 * state.
 */
package app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.FileSelectActivity;

import ad.model.IconItem;
import app.util.SizeFormatter;

import app.plugin.base.util.DateUtil;

import model.AppInfo2;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileSelectAdapter2 extends BaseExpandableListAdapter {

    /**
     * Mutable and public: the caller fills these and then calls notifyDataSetChanged. groups
     * decides how many headers appear, while getChildrenCount picks a list by position.
     */
    public List<AppInfo2> userApps = new ArrayList<>();
    public List<AppInfo2> systemApps = new ArrayList<>();
    public List<AppInfo2> otherFiles = new ArrayList<>();
    public List<IconItem> groups = new ArrayList<IconItem>();

    public ExpandableListView listView = null;
    public LayoutInflater inflater = null;
    public Handler handler;
    public Activity activity;
    /**
     * activity must be a FileSelectActivity, because the row click handler casts it to one to
     * report selections.
     */
    public FileSelectAdapter2(Activity activity, Handler handler, ExpandableListView listView) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.handler = handler;
        this.listView = listView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0) {
            return  userApps.get(childPosition);
        } else if (groupPosition == 1){
            return systemApps.get(childPosition);
        }else {
            return otherFiles.get(childPosition);
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        final FileViewHolder holder;
        if(view == null) {
            holder = new FileViewHolder();
            view = inflater.inflate(R.layout.listview_file_select_item, null);
            view.setTag(holder);
        } else {
            holder = (FileViewHolder)view.getTag();
        }
        // These lookups run on every bind, not only on inflate, so the holder fields are
        // reassigned each time a row is reused.
        holder.icon = (ImageView)view.findViewById(com.evtatra.wifi.R.id.image);
        holder.name = (TextView)view.findViewById(R.id.name);
        holder.size = (TextView)view.findViewById(R.id.size);
        holder.setChoiceRadio((RadioButton)view.findViewById(R.id.choice_radio));
        final AppInfo2 app = (AppInfo2)getChild(groupPosition, childPosition);

        // A missing icon is loaded from info once and stored on the entry, so later binds skip the
        // package manager; version is logged at error level first.
        if (app.icon == null) {
            Log.e("AppFileAdapter",app.version);
            if(app.info != null) {
                app.icon = app.info.loadIcon(activity.getPackageManager());
            }
        }
        if(app.icon != null)//如果是应用
        {
            holder.icon.setImageDrawable(app.icon);
        }else//非应用
        {
            // For items without an icon, the drawable is chosen by flags. Any other flag value
            // clears the image.
            if(app.flags == 5)
            {
                holder.icon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.file_music));

            }else if(app.flags == 8
                    || app.flags == 12
                    || app.flags == 11
                    || app.flags == 13){
                holder.icon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.file_doc));

            }else if(app.flags == 9){
                    holder.icon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.file_apk));

            }else{
                holder.icon.setImageDrawable(null);
            }
        }

        final String displayName = app.packageName;
        // A null or empty packageName is replaced, on the entry itself, with the last path segment
        // of version: /sdcard/Music/a.mp3 gives a.mp3.
        if (displayName == null || displayName.isEmpty()) {
            app.packageName = (new File(app.version)).getName();
        }
        holder.name.setText(app.packageName);
        String entry = "";
        String size = "";
        //长度
        if(app.size > 0)
        {
            // size is multiplied by 1000 before DateUtil.format, for example 90 becomes 90000. It is
            // only appended, after a space, when positive.
            size = " "+ DateUtil.format(new Date(app.size*1000L));
        }
        // The formatted installTime always comes first and the optional date part follows; with
        // size 0 the line is only the formatted installTime.
        entry +=  SizeFormatter.formatSize(app.installTime) + size;

        holder.size.setText(entry);
        // The radio is set on every bind, because a recycled row may still show the previous
        // entry's check.
        if(app.visible){
            holder.getChoiceRadio().setChecked(true);
        }else{
            holder.getChoiceRadio().setChecked(false);
        }

        // A fresh listener per bind captures the entry now shown. The flag is flipped first, then
        // the activity is told, and notifyDataSetChanged redraws so the radio matches.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo2 item = app;
                if (item.visible) {
                    item.visible = false;
                    ((FileSelectActivity)getActivity(FileSelectAdapter2.this)).removeSelectedFile(item.version, item.installTime);
                } else {
                    item.visible = true;
                    ((FileSelectActivity)getActivity(FileSelectAdapter2.this)).addSelectedFile(item.version, item.installTime);
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Static accessor used from the anonymous row listener to reach the hosting activity.
     */
    public static Activity getActivity(FileSelectAdapter2 adapter) {
        return adapter.activity;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        if (groupPosition == 0) {
            return userApps.size();
        } else if (groupPosition == 1){
            return systemApps.size();
        }else {
            return otherFiles.size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
                             ViewGroup parent) {
        final FileGroupHolder holder;
        if (view == null) {
            holder = new FileGroupHolder();
            view = inflater.inflate(R.layout.listview_file_select_item_head, null);
            holder.title = (TextView) view.findViewById(R.id.main_title);
            holder.icon = (ImageView) view.findViewById(com.evtatra.wifi.R.id.image);
            view.setTag(holder);
        } else {
            holder = (FileGroupHolder) view.getTag();
        }
        IconItem item = (IconItem) getGroup(groupPosition);
        holder.title.setText(item.name);
        // Without a list view the header image is left unchanged; with one it shows up when the
        // group is expanded and down when collapsed.
        if(listView != null)
        {
            boolean state = listView.isGroupExpanded(groupPosition);
            holder.icon.setImageResource(state ? R.mipmap.up : R.mipmap.down);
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
     * Caches one child row's views; getChildView reassigns every field on each bind.
     */
    public class FileViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView size;
        public RadioButton choiceRadio;

        public RadioButton getChoiceRadio() {
            return choiceRadio;
        }

        public void setChoiceRadio(RadioButton choiceRadio) {
            this.choiceRadio = choiceRadio;
        }

    }

    public class FileGroupHolder {
        public TextView title;
        public ImageView icon;

    }
}
