/*
 * Pages WeChat selection sections as WeChatSelectFragment pages, one per Section in items. getItem
 * builds each fragment on first request and caches it by position, so the page-control methods
 * reach the same instance. Those methods do nothing for positions not yet built.
 */
package com.valviria.mrfile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valviria.mrfile.activity.wechatclean.WeChatSelectFragment;
import com.valviria.mrfile.activity.wechatclean.WeChatSelectFragment.SelectionListener;

import ad.model.Section;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter of fragments for selection.
 */

public class WeChatFragmentAdapter extends FragmentStatePagerAdapter {

    public Context context;
    public List<Section> items;
    /**
     * Holds the created fragments keyed by page position. Entries are added only in getItem and
     * never removed here.
     */
    public Map<Integer, WeChatSelectFragment> fragments = new HashMap<>();
    public SelectionListener listener = null;

    public WeChatFragmentAdapter(FragmentManager fragmentManager, Context context, List<Section> data, SelectionListener listener) {
        super(fragmentManager);
        this.context = context;
        items = data;
        this.listener = listener;
    }


    /**
     * Expands all groups before refreshing, so the page redraws in its expanded state.
     */
    public void resetPage(Integer index) {
        if (fragments.get(index) != null) {
            fragments.get(index).expandAll();
            fragments.get(index).refresh();
        }
    }

    public void updateFragment(Integer index) {
        if (fragments.get(index) != null) {
            fragments.get(index).refresh();
        }
    }

    public void showFragment(Integer index) {
        if (fragments.get(index) != null) {
            fragments.get(index).collapseAll();
        }
    }

    public void hideFragment(Integer index) {
        if (fragments.get(index) != null) {
            fragments.get(index).resetExpansion();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(final int position) {
        // The int position is boxed to an Integer key, so it matches the Integer indices passed to
        // the page-control methods.
        if (fragments.get(position) == null) {
            WeChatSelectFragment fragment = new WeChatSelectFragment();
            fragment.setData(items.get(position));
            fragment.setListener(listener);
            fragments.put(position, fragment);
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }


}
