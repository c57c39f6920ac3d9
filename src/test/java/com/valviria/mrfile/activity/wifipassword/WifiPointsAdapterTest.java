package com.valviria.mrfile.activity.wifipassword;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtatra.wifi.manager.bean.CustomerWifiPoint;
import com.valviria.mrfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.config.ui.list.expandable.BaseItem;
import app.config.ui.list.expandable.ExpandableItem;
import app.config.ui.list.expandable.ItemCheckListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WifiPointsAdapterTest {

    /** A group of points built as WiFiPasswordFragment.buildWifiGroup builds it. */
    static WifiPointsAdapter.WifiPointItem group(String name, boolean expanded, String... ssids) {
        WifiPointsAdapter.WifiPointItem group = new WifiPointsAdapter.WifiPointItem();
        group.groupName = name;
        group.expanded = expanded;
        List<ExpandableItem> children = new ArrayList<>();
        for (String ssid : ssids) {
            CustomerWifiPoint point = new CustomerWifiPoint();
            point.setSsid(ssid);
            point.setRssi(-50);
            ExpandableItem item = new ExpandableItem();
            item.setData(point);
            item.setGroup(group);
            children.add(item);
        }
        group.setChildren(children);
        return group;
    }

    @Test
    public void showsExpandedGroupsWithTheirPointsAndReportsSelectAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        WifiPointsAdapter.WifiPointItem free = group("Free", true, "Cafe", "Library");
        WifiPointsAdapter.WifiPointItem locked = group("Locked", false, "Home");
        List<BaseItem> groups = new ArrayList<>();
        groups.add(free);
        groups.add(locked);
        WifiPointsAdapter adapter = new WifiPointsAdapter(activity, list, groups);
        adapter.setConnectedSsid("Library");
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The collapsed group shows no children: Free, Cafe, Library, Locked.
        assertEquals(4, adapter.getItemCount());
        assertEquals("Cafe", ((TextView) list.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.img_check).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.img_check).getVisibility());
        assertEquals("Locked", ((TextView) list.getChildAt(3).findViewById(R.id.tv_name)).getText().toString());

        final List<Boolean> allChecked = new ArrayList<>();
        adapter.setListener(new ItemCheckListener() {
            @Override
            public void onChildChecked(ExpandableItem item) {
            }

            @Override
            public void onChildClick(ExpandableItem item) {
            }

            @Override
            public void onAllChecked(boolean checked) {
                allChecked.add(checked);
            }
        });
        adapter.selectAll();
        assertTrue(locked.checked);
        assertTrue(locked.getChildren().get(0).checked);
        adapter.deselectAll();
        assertFalse(free.getChildren().get(1).checked);
        assertEquals("[true, false]", allChecked.toString());
    }
}
