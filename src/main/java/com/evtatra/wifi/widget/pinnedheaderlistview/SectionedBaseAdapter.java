package com.evtatra.wifi.widget.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter of sections, each a header row followed by its items. Subclasses give the
 * sections, their items and both kinds of view; this flattens them into list positions.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += getCountForSection(s) + 1;
        }
        return count;
    }

    /** The section the flat position falls in. */
    public final int getSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + getCountForSection(s) + 1;
            if (position < end) {
                return s;
            }
            start = end;
        }
        return -1;
    }

    /** The item index within its section, or -1 for the section's header row. */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + getCountForSection(s) + 1;
            if (position < end) {
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public final boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    @Override
    public final Object getItem(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? null : getItem(getSectionForPosition(position), inSection);
    }

    @Override
    public final long getItemId(int position) {
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? -1 : getItemId(getSectionForPosition(position), inSection);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? getSectionHeaderView(section, convertView, parent)
                : getItemView(section, inSection, convertView, parent);
    }
}
