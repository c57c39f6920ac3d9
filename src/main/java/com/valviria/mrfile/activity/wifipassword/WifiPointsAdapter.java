/*
 * Binds a two-level expandable list of Wi-Fi networks. Group rows show a heading and carry a
 * security type; child rows carry a CustomerWifiPoint whose SSID and signal strength are shown.
 * onCreateItemViewHolder picks the holder class by view type. bindItem casts the holder and the
 * item to the matching kind, so group items must be WifiPointItem and child data must be
 * CustomerWifiPoint. setConnectedSsid chooses which child row shows a check mark.
 */
package com.valviria.mrfile.activity.wifipassword;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.ui.list.expandable.BaseItem;
import app.config.ui.list.expandable.ExpandableItem;

import com.evtatra.wifi.manager.bean.CustomerWifiPoint;
import com.evtatra.wifi.wifi.AccessPoint;
import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.recyclerview.expandable.ExpandableAdapter;
import com.valviria.mrfile.ui.recyclerview.expandable.ExpandableViewHolder;

import java.util.List;

/**
 * 描述: 一级菜单：WifiPointItem
 * => 二级菜单：CustomerWifiPoint
 * 各种项的View holder
 */
public class WifiPointsAdapter extends ExpandableAdapter {
    /**
     * Compared against each child's SSID in bindItem. While it is null, no row gets the check
     * mark.
     */
    public String mConnectedSsid;

    public WifiPointsAdapter(Context context, RecyclerView recyclerView, List<BaseItem> data) {
        super(context, recyclerView, data);
    }

    /**
     * Only stores the value and triggers no refresh, so rows that are already bound change only
     * when they are bound again.
     */
    public void setConnectedSsid(String ssid){
        mConnectedSsid = ssid;
    }

    /**
     * Both click callbacks are empty, so clicking a row has no effect defined in this adapter.
     */
    @Override
    public void onChildClick(ExpandableItem item) {

    }

    @Override
    public void onGroupClick(BaseItem basic) {
    }

    @Override
    public void bindItem(ExpandableViewHolder holder, ExpandableItem item) {
        if (item.isGroup()){
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            WifiPointItem wifiPointItem = (WifiPointItem) item;
            groupHolder.titleText.setText(wifiPointItem.groupName);
        } else {
            ChildViewHolder childHolder = (ChildViewHolder) holder;
            // Child rows keep their network in getData(), while group rows are themselves the
            // WifiPointItem.
            CustomerWifiPoint se = (CustomerWifiPoint) item.getData();
            childHolder.nameText.setText(se.getSsid());
            WifiPointItem wifiPointItem = (WifiPointItem) item.getParent();
            // A child with no parent, or whose parent keeps the default FREE type, gets the
            // free-network icon.
            if (wifiPointItem != null && wifiPointItem.security == WifiPointItem.SecurityType.NEED_PWD){
                childHolder.signalImage.setImageResource(R.drawable.wifi_pwd_signal);
            } else {
                childHolder.signalImage.setImageResource(R.drawable.wifi_free_signal);
            }
            // The RSSI is mapped to a signal level that selects the matching drawable level inside
            // the chosen icon.
            int l = AccessPoint.calculateSignalLevel(se.getRssi());
            childHolder.signalImage.setImageLevel(l);

            if (se.getSsid().equals(mConnectedSsid)){
                childHolder.checkImage.setVisibility(View.VISIBLE);
            } else{
                childHolder.checkImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ExpandableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // view type 1 is a group row
        if (viewType == 1){
            // Rows are inflated without a parent ViewGroup.
            View view = View.inflate(context, R.layout.list_group_wifi_point, null);
            return new GroupViewHolder(view);
        } else{
            View view = View.inflate(context, R.layout.list_item_wifi_point, null);
            return new ChildViewHolder(view);
        }
    }

    /**
     * 一级菜单: WifiPoint的名字
     */
    @SuppressWarnings("WeakerAccess")
    public static class WifiPointItem extends BaseItem {
        public String groupName;
        /**
         * Defaults to FREE, so a group is drawn with the password icon only when NEED_PWD is set
         * explicitly.
         */
        public SecurityType security = SecurityType.FREE;

        public enum SecurityType{
            FREE, NEED_PWD
        }
    }

    public static class GroupViewHolder extends ExpandableViewHolder {

        public TextView titleText;

        /**
         * Only the title TextView is looked up. The overrides below return null, so the row offers
         * no item area, check box or expand area to the base holder.
         */
        public GroupViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public View getItemArea() {
            return null;
        }

        @Override
        public CompoundButton getCheckBox() {
            return null;
        }

        @Override
        public View getExpandArea() {
            return null;
        }

        @Override
        public CompoundButton getExpandCheckBox() {
            return null;
        }
    }

    public static class ChildViewHolder extends ExpandableViewHolder {

        public ImageView checkImage;
        public ImageView signalImage;
        public TextView nameText;

        /**
         * Looks up the signal icon, the SSID text and the check mark that bindItem fills for each
         * network. As in the group holder, every area accessor returns null.
         */
        public ChildViewHolder(View itemView) {
                super(itemView);
              signalImage= (ImageView) itemView.findViewById(R.id.img_signal);
              nameText= (TextView) itemView.findViewById(R.id.tv_name);
              checkImage= (ImageView) itemView.findViewById(R.id.img_check);
        }

        @Override
        public View getItemArea() {
            return null;
        }

        @Override
        public CompoundButton getCheckBox() {
            return null;
        }

        @Override
        public View getExpandArea() {
            return null;
        }

        @Override
        public CompoundButton getExpandCheckBox() {
            return null;
        }
    }
}
