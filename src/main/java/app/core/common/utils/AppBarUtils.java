package app.core.common.utils;

import android.support.design.widget.AppBarLayout;

public class AppBarUtils {

    /** Expands (true) or collapses (false) the app bar, animated. */
    public static void setAppBarState(boolean expanded, AppBarLayout appBarLayout) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(expanded, true);
        }
    }
}
