package app.wifi.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtatra.wifi.R;
import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.evtatra.wifi.wifi.AccessPoint;

import app.wifi.config.WifiPointGroup;
import app.wifi.ui.item.WifiItemListener;

import java.util.List;

public class WifiListAdapter extends SectionedBaseAdapter {
    public LayoutInflater inflater;
    public WifiItemListener listener;
    public String connectedSsid;
    public SparseArray<WifiPointGroup> sections;

    public WifiListAdapter(Context context, final WifiItemListener listener2) {
        listener = listener2;
        inflater = LayoutInflater.from(context);
    }

    private void setSections(SparseArray<WifiPointGroup> sections) {
        this.sections = sections;
    }

    @Override
    public Object getItem(int section, int position) {
        if (this.sections == null || this.sections.size() == 0) {
            return null;
        }

        WifiPointGroup value = this.sections.get(section);
        if (value == null) {
            return null;
        }

        List<WifiPoint> security = value.getWifiPoints();
        if (security == null || security.size() == 0) {
            return null;
        }
        return security.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return this.sections != null ? this.sections.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {
        if (this.sections != null) {
            WifiPointGroup value = this.sections.get(section);
            if (value != null && value.getWifiPoints() != null) {
                return value.getWifiPoints().size();
            }
        }
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mvp_wifi_layout_list_item, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        WifiPointGroup sectionGroup = this.sections.get(section);
        try {
            final WifiPoint point = sectionGroup.getWifiPoints().get(position);
            holder.nameText.setText(point.getSsid());

            if (point.getSecurity() == 0) {
                holder.signalIcon.setImageResource(R.drawable.mvp_wifi_signal_open);
            } else if (point.getNetworkid() != -1 || !TextUtils.isEmpty(point.getPasswordMajor()) || !TextUtils.isEmpty(point.getPasswordMinor())) {
                holder.signalIcon.setImageResource(R.drawable.mvp_wifi_signal_key);
            } else {
                holder.signalIcon.setImageResource(R.drawable.mvp_wifi_signal_lock);
            }

            int level = AccessPoint.calculateSignalLevel(point.getRssi());
            holder.signalIcon.setImageLevel(level);

            if (!TextUtils.isEmpty(connectedSsid) && connectedSsid.equals(point.getSsid())) {
                holder.connectedText.setVisibility(View.VISIBLE);
            } else {
                holder.connectedText.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(point);
                    }
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        SectionHeaderHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wifi_layout_wifi_list_header, parent, false);
            holder = new SectionHeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SectionHeaderHolder) convertView.getTag();
        }

        WifiPointGroup group = this.sections.get(section);

        if (group != null) {
            holder.typeText.setText(group.getSsid());
        }
        return convertView;
    }

    public void updateSections(final SparseArray<WifiPointGroup> sections) {
        setSections(sections);
        notifyDataSetChanged();
    }

    public void setConnectedSsid(String connectedSsid) {
        this.connectedSsid = connectedSsid;
    }

    public class SectionHeaderHolder {
        public TextView typeText;

        public SectionHeaderHolder(View view) {
            typeText = (TextView) view.findViewById(R.id.tv_wifi_type);
        }
    }

    public class ItemHolder {
        public ImageView signalIcon;
        public TextView nameText;
        public TextView connectedText;

        public ItemHolder(View view) {
            signalIcon = (ImageView) view.findViewById(R.id.iv_wifi_signal);
            nameText = (TextView) view.findViewById(R.id.tv_wifi_name);
            connectedText = (TextView) view.findViewById(R.id.tv_connected);
        }
    }
}
