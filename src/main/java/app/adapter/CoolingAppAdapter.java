/*
 * Shows running-app process records as an expandable list with one group: a fixed header row, then
 * one child row per entry in appList with the app's icon and name. The constructor only sets up
 * the inflater, context and package manager, so appList must be assigned from outside before the
 * list asks for counts or rows. Icons are looked up through the package manager the first time a
 * row is drawn and stored on the process record, so later redraws reuse them.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.model.AppProcessInfo;

import java.util.List;

public class CoolingAppAdapter extends BaseExpandableListAdapter {

    public PackageManager pkm;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Null until set from outside; every group position reads this same list.
     */
    public List<AppProcessInfo> appList;

    public TextView groupTitle;
    public ExpandableListView listView;
    /**
     * These hold the views of the most recently built child row, and each getChildView call
     * overwrites them.
     */
    public ImageView iconView;
    public TextView appNameView;

    public ImageView headerIcon;

    public CoolingAppAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        pkm = this.context.getPackageManager();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group position is ignored because there is only one group, so the child position
        // indexes appList directly.
        return appList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup arg4) {
        // A new row is inflated on every call and convertView is not reused, so the views found
        // below belong to this row alone.
        convertView = inflater.inflate(R.layout.listview_cpucooling_cool,null);
        iconView = (ImageView) convertView.findViewById(com.evtatra.wifi.R.id.image);
        appNameView = (TextView) convertView.findViewById(R.id.name);

        final AppProcessInfo processInfo = (AppProcessInfo) getChild(groupPosition, childPosition);
        // Load the icon once and cache it on the process info
        if (processInfo.icon != null) {
            iconView.setImageDrawable(processInfo.icon);
        } else {
            // If the package can't be found, the icon stays null and the row keeps the layout's
            // image; the next draw of that row tries the lookup again.
            try {
                ApplicationInfo applicationInfo = pkm.getApplicationInfo(processInfo.packageName, 0);
                processInfo.icon = applicationInfo.loadIcon(pkm);
                iconView.setImageDrawable(processInfo.icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        appNameView.setText(processInfo.appName);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return appList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The single group carries no data object; its header comes only from the layout.
        return null;
    }

    @Override
    public int getGroupCount() {
        // Exactly one group, the header built in getGroupView, with all apps as its children.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup arg3) {
        convertView = inflater.inflate(R.layout.listview_cpucooling_head, null);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows can't be selected, so child clicks are not delivered as selections.
        return false;
    }
}
