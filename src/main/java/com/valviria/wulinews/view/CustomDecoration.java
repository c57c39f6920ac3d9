package com.valviria.wulinews.view;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The news list's divider line between rows; orientation as DividerItemDecoration (1 = vertical list).
 */
public class CustomDecoration extends DividerItemDecoration {

    public CustomDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
