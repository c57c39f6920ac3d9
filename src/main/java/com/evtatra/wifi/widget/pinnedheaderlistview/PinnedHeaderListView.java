package com.evtatra.wifi.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A list of a SectionedBaseAdapter's sections whose current section header stays pinned at the
 * top, pushed up by the next header. Clicks are reported by section and item.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    /** Turns a click on a flat position into a click on a section header or on an item of a section. */
    public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = (SectionedBaseAdapter) adapterView.getAdapter();
            int section = adapter.getSectionForPosition(rawPosition);
            int position = adapter.getPositionInSectionForPosition(rawPosition);
            if (position == -1) {
                onSectionClick(adapterView, view, section, id);
            } else {
                onItemClick(adapterView, view, section, position, id);
            }
        }

        public abstract void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    public SectionedBaseAdapter sectionedAdapter;
    public View pinnedHeader;
    public int pinnedSection = -1;
    public float headerOffset;

    public PinnedHeaderListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setAdapter(SectionedBaseAdapter adapter) {
        sectionedAdapter = adapter;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (sectionedAdapter == null || totalItemCount == 0 || getChildCount() == 0) {
            pinnedHeader = null;
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(firstVisibleItem);
        if (section != pinnedSection || pinnedHeader == null) {
            pinnedHeader = sectionedAdapter.getSectionHeaderView(section, null, this);
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
            pinnedSection = section;
        }
        headerOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            if (sectionedAdapter.isSectionHeader(firstVisibleItem + i)) {
                float top = getChildAt(i).getTop();
                if (top < pinnedHeader.getHeight()) {
                    headerOffset = top - pinnedHeader.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeader != null) {
            canvas.save();
            canvas.translate(0, headerOffset);
            pinnedHeader.draw(canvas);
            canvas.restore();
        }
    }
}
