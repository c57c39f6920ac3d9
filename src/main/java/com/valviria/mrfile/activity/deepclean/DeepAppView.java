/*
 * Shows a list of app rows, each inflated from a row layout into itemContainer, with a collapsible
 * "more" bar below. entries mirrors the visible row order. New rows are placed after every entry
 * that is special or larger, so non-special rows fall in descending size order. setMoreState keeps
 * the first three entries visible, shows or hides the rest, and shows the bar only when there are
 * more than three entries. A row added with a negative size keeps its progress spinner until
 * setItemSize fills in the size.
 */
package com.valviria.mrfile.activity.deepclean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;

import app.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeepAppView extends LinearLayout {
    public Context context;
    public LinearLayout itemContainer;
    public LinearLayout moreLayout;
    public TextView expandText;
    public ImageView expandIcon;

    /**
     * Applied only to rows added after it is set; earlier rows keep no click listener.
     */
    public View.OnClickListener itemClickListener = null;

    /**
     * addItemWithSize inserts into entries and itemContainer at matching positions. removeItem drops
     * the entry but only hides its view, leaving it in the container.
     */
    public List<AppEntry> entries = new ArrayList<AppEntry>();

    public DeepAppView(Context context) {
        super(context);
        initViews(context);
    }

    public DeepAppView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DeepAppView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context cxt){
        this.context = cxt;
        //inflate
        LayoutInflater.from(context).inflate(R.layout.layout_deep_app, this, true);
        itemContainer = (LinearLayout) findViewById(R.id.itemContext);
        moreLayout = (LinearLayout) findViewById(R.id.layoutMore);
        expandIcon = (ImageView) findViewById(R.id.imgExpand);
        expandText = (TextView) findViewById(R.id.btnExpand);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    private void showMoreLayout() {
        moreLayout.setVisibility(View.VISIBLE);
    }

    public void setMoreListener(View.OnClickListener listener) {
        moreLayout.setOnClickListener(listener);
    }

    private void hideMoreLayout() {
        moreLayout.setVisibility(View.GONE);
    }

    public void setMoreState(boolean isOpen) {
        // Counts positions in entries, not container children, so rows hidden by removeItem stay
        // hidden.
        int i = 0;
        for(AppEntry entry : entries) {
            i++;
            if (i<= 3) {
                entry.getView().setVisibility(View.VISIBLE);
            } else {
                entry.getView().setVisibility(isOpen ? View.VISIBLE : View.GONE);
            }
        }

        if (isOpen) {
            expandText.setText(this.context.getString(R.string.deep_clean_soft_pick));
            expandIcon.setBackgroundResource(R.mipmap.up);

        } else {
            expandText.setText(this.context.getString(R.string.deep_clean_soft_more));
            expandIcon.setBackgroundResource(R.mipmap.down);
        }

        // Example: with four entries the bar shows, and the fourth row is visible only while open.
        if (entries.size() > 3) {
            DeepAppView.this.showMoreLayout();
        } else {
            DeepAppView.this.hideMoreLayout();
        }
    }

    public void addItem(String name, String label, Drawable icon) {
        // Size -1 keeps the spinner. Such a row sorts after every special entry and every entry of
        // size 0 or more.
        addItemWithSize(name, label, icon, -1, false);
    }

    public void addItemWithSize(String name, String label, Drawable icon, long size,
                                boolean special) {
        View view = LinearLayout.inflate(context, R.layout.layout_deep_app_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.imageIcon);
        img.setImageDrawable(icon);

        TextView labelTextView = (TextView) view.findViewById(R.id.cleanName);
        labelTextView.setText(label);

        if (this.itemClickListener != null) {
            view.setOnClickListener(this.itemClickListener);
        }

        if (special) {
            ImageView special1 = (ImageView) view.findViewById(R.id.special);
            special1.setVisibility(View.VISIBLE);
        }

        // Only a known size, 0 or more, replaces the spinner with formatted size text.
        if (size >= 0) {
            view.findViewById(R.id.progressBar).setVisibility(View.GONE);
            TextView sizeTextView = (TextView) view.findViewById(R.id.cleanSize);
            sizeTextView.setVisibility(View.VISIBLE);
            sizeTextView.setText(SizeFormatter.formatSize(size));
        }

        // 插入view的位置
        int  pos = 0;
        // Skips each entry that is special or strictly larger, stopping at the first non-special
        // entry whose size is at most the new one. The new row's own special flag does not affect
        // its place. Example: sizes [500, 200] and a new 200 give pos 1, ahead of the existing
        // 200.
        for (AppEntry entry : this.entries) {
            if (entry.isSpecial() || entry.getSize() > size) {
                pos++;
            } else {
                break;
            }
        }

        // containerIndex reads entries at pos before the insert below, so this must come first.
        this.itemContainer.addView(view, containerIndex(pos));
        this.entries.add(pos, new AppEntry(name, view, size, special));
    }

    /**
     * Maps an entries position to a container child index, since removed rows stay as hidden
     * children. Example: container [A, B hidden, C], entries [A, C], pos 1 gives index 2; a pos
     * past the end appends.
     */
    private int containerIndex(int pos) {
        if (pos < this.entries.size()) {
            return this.itemContainer.indexOfChild(this.entries.get(pos).getView());
        }
        return this.itemContainer.getChildCount();
    }

    /**
     * The view and the entry's size are updated, so later insertions compare against the new
     * size. The row keeps its place.
     */
    public void setItemSize(String name, long size) {
        View view = findItemView(name);
        if (view == null) {
            return;
        }
        view.findViewById(R.id.progressBar).setVisibility(View.GONE);
        TextView sizeTextView = (TextView) view.findViewById(R.id.cleanSize);
        sizeTextView.setVisibility(View.VISIBLE);
        sizeTextView.setText(SizeFormatter.formatSize(size));

        // Updates the first entry holding this view; order in entries is not changed.
        for (AppEntry entry : this.entries) {
            if (entry.getView() == view) {
                entry.setSize(size);
                break;
            }
        }
    }

    /**
     * Every entry with this name is dropped, but only the view of the first match is hidden.
     */
    public void removeItem(String name) {
        View view = findItemView(name);
        if (view == null) {
            return;
        }
        Iterator<AppEntry> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getName().equals(name)) {
                iterator.remove();
            }
        }

        // The view stays in itemContainer as GONE, which is why containerIndex looks up child
        // indices by view.
        view.setVisibility(View.GONE);
    }

    public View findItemView(String name) {
        for (AppEntry entry : entries) {
            if (entry.getName().equals(name)) {
                return entry.getView();
            }
        }
        return null;
    }

    /**
     * Reverse lookup by view identity, for example to resolve the view passed to
     * itemClickListener.
     */
    public String findItemName(View view) {
        for (AppEntry entry : entries) {
            if (entry.getView() == view) {
                return entry.getName();
            }
        }
        return null;
    }

    /**
     * One row's name key, inflated view, byte size (-1 while pending) and special flag. Special
     * entries are always passed over when a new row is inserted.
     */
    public class AppEntry {
        public String name;
        public View view;
        public long size;
        public boolean special;

        public AppEntry(String name, View view, long size, boolean special) {
            this.name = name;
            this.view = view;
            this.size = size;
            this.special = special;
        }

        public void setSpecial(boolean special) {
            this.special = special;
        }

        public long getSize() {
            return size;
        }

        public View getView() {
            return view;
        }

        public boolean isSpecial() {
            return special;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setView(View view) {
            this.view = view;
        }
    }
}
