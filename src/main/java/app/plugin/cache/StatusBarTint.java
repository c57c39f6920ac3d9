package app.plugin.cache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Draws tinted views on the decor view behind translucent system bars. A bar view is created only
 * when that bar is translucent. Every setter checks the same flag first, so statusBarView and
 * navBarView stay null otherwise.
 */
public class StatusBarTint {

    /**
     * Default tint given to both views when they are created: alpha 0x99 is 153/255, about 60%
     * opaque black.
     */
    public static final int SHADOW_COLOR = 0x99000000;

    public final StatusBarConfig config;
    public boolean statusBarVisible;
    public boolean navBarVisible;
    public View statusBarView;
    public View navBarView;
    public boolean translucentStatus;
    public boolean translucentNavigation;

    @TargetApi(19)
    public StatusBarTint(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        // Theme attributes are read first, then window flags set in code. A flag can only turn
        // translucency on, never off. Below API 19 both stay false and no views are added.
        if (Build.VERSION.SDK_INT >= 19) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            try {
                translucentStatus = a.getBoolean(0, false);
                translucentNavigation = a.getBoolean(1, false);
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws.
                a.recycle();
            }

            WindowManager.LayoutParams winParams = win.getAttributes();
            int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((winParams.flags & bits) != 0) {
                translucentStatus = true;
            }
            bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if ((winParams.flags & bits) != 0) {
                translucentNavigation = true;
            }
        }
        // The config keeps the value passed here. It is not updated when translucentNavigation is
        // cleared just below.
        config = new StatusBarConfig(activity, translucentStatus, translucentNavigation);
        // With no nav bar (height 0) there is nothing to tint, so the nav view is never created.
        if (!config.hasNavBar()) {
            translucentNavigation = false;
        }

        // addStatusBarView reads translucentNavigation for its right margin, so the hasNavBar
        // check above must run first.
        if (translucentStatus) {
            addStatusBarView(activity, decorViewGroup);
        }
        if (translucentNavigation) {
            addNavBarView(activity, decorViewGroup);
        }
    }

    /**
     * @return true if the current device supports the status bar tint.
     */
    public static boolean isSupported() {
        // KITKAT is API 19, the same bound the constructor uses before reading translucency.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Sets the alpha for the navigation bar tint
     *
     * @param alpha the alpha value
     */
    @TargetApi(11)
    public void setNavBarAlpha(float alpha) {
        // View.setAlpha exists from API 11. navBarView is null when translucentNavigation is
        // false.
        if (!translucentNavigation || Build.VERSION.SDK_INT < 11) {
            return;
        }
        navBarView.setAlpha(alpha);
    }

    /**
     * @return true if the navigation bar tint is visible.
     */
    public boolean isNavBarVisible() {
        return navBarVisible;
    }

    /**
     * @return true if the status bar tint is visible.
     */
    public boolean isStatusBarVisible() {
        return statusBarVisible;
    }

    /**
     * Applies the color to both the status bar and the navigation bar.
     *
     * @param color the color to apply
     */
    public void setBarColor(int color) {
        setStatusBarColor(color);
        setNavBarColor(color);
    }

    /**
     * Sets the tint with a given resource.
     *
     * @param res the bar drawable resource
     */
    public void setBarResource(int res) {
        setStatusBarResource(res);
        setNavBarResource(res);
    }

    /**
     * Sets the alpha for the status bar and navigation bar tint.
     *
     * @param alpha the alpha value
     */
    public void setBarAlpha(float alpha) {
        setStatusBarAlpha(alpha);
        setNavBarAlpha(alpha);
    }

    /**
     * Sets the tint that should be applied to both the status bar and the navigation bar.
     *
     * @param drawable drawable to be used
     */
    public void setBarDrawable(Drawable drawable) {
        setStatusBarDrawable(drawable);
        setNavBarDrawable(drawable);
    }


    /**
     * Gets the configuration parameters for the status bar tint.
     */
    public StatusBarConfig getConfig() {
        return config;
    }

    /**
     * Adds the fake navigation bar view that provides the tint for the real navigation
     * bar.
     *
     * @param context   the current context
     * @param decorView the decorview for the window
     */
    private void addNavBarView(Context context, ViewGroup decorView) {
        // When isTablet() is true the bar sits at the bottom: full width, nav bar height.
        // Otherwise it is a full-height strip on the right edge. The view starts GONE until
        // setNavBarVisible(true).
        navBarView = new View(context);
        FrameLayout.LayoutParams params;
        if (config.isTablet()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getNavBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(config.getNavBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(SHADOW_COLOR);
        navBarView.setVisibility(View.GONE);
        decorView.addView(navBarView);
    }

    /**
     * Adds the fake status bar view that provides the tint for the real status bar.
     *
     * @param context   the current context
     * @param decorView the decorview for the window
     */
    private void addStatusBarView(Context context, ViewGroup decorView) {
        statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // When the nav bar is on the right, the margin keeps the status tint off it. For example,
        // a 1920px-wide screen with a 126px nav bar gives a 1794px status view.
        if (translucentNavigation && !config.isTablet()) {
            params.rightMargin = config.getNavBarWidth();
        }
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(SHADOW_COLOR);
        statusBarView.setVisibility(View.GONE);
        decorView.addView(statusBarView);
    }

    /**
     * Sets the visibility for the status bar tint.
     *
     * @param visible the visibility
     */
    public void setStatusBarVisible(boolean visible) {
        // The requested state is stored even when no view exists, so isStatusBarVisible reports
        // the request.
        statusBarVisible = visible;
        if (translucentStatus) {
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the visibility for the navigation bar tint.
     *
     * @param visible the visibility
     */
    public void setNavBarVisible(boolean visible) {
        // The requested state is stored even when no view exists, so isNavBarVisible reports the
        // request.
        navBarVisible = visible;
        if (translucentNavigation) {
            navBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the color for the status bar tint.
     *
     * @param color the color to apply
     */
    public void setStatusBarColor(int color) {
        if (translucentStatus) {
            statusBarView.setBackgroundColor(color);
        }
    }

    /**
     * Sets the drawable for the status bar tint.
     *
     * @param drawable drawable to be used
     */
    public void setStatusBarDrawable(Drawable drawable) {
        if (translucentStatus) {
            statusBarView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Sets the alpha for the status bar tint
     *
     * @param alpha the alpha value
     */
    @TargetApi(11)
    public void setStatusBarAlpha(float alpha) {
        // View.setAlpha exists from API 11. statusBarView is null when translucentStatus is false.
        if (!translucentStatus || Build.VERSION.SDK_INT < 11) {
            return;
        }
        statusBarView.setAlpha(alpha);
    }

    /**
     * Sets the color for the navigation bar tint.
     *
     * @param color the color to apply
     */
    public void setNavBarColor(int color) {
        if (translucentNavigation) {
            navBarView.setBackgroundColor(color);
        }
    }

    /**
     * Sets the drawable for the navigation bar tint.
     *
     * @param drawable drawable to be used
     */
    public void setNavBarDrawable(Drawable drawable) {
        if (translucentNavigation) {
            navBarView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Sets the tint with a given resource for the status bar.
     *
     * @param res the bar drawable resource
     */
    public void setStatusBarResource(int res) {
        if (translucentStatus) {
            statusBarView.setBackgroundResource(res);
        }
    }

    /**
     * Sets the tint with a given resource for the navigation bar.
     *
     * @param res the bar drawable resource
     */
    public void setNavBarResource(int res) {
        if (translucentNavigation) {
            navBarView.setBackgroundResource(res);
        }
    }

    /**
     * Class containing information about the system bars. All dimensions are in pixels.
     */
    public static class StatusBarConfig {
        public static final String STATUS_BAR_HEIGHT_RES = "status_bar_height";
        public static final String NAV_BAR_HEIGHT_RES = "navigation_bar_height";
        public static final String NAV_BAR_HEIGHT_LANDSCAPE_RES = "navigation_bar_height_landscape";
        public static final String NAV_BAR_WIDTH_RES = "navigation_bar_width";
        public final boolean isPortrait;
        public final int navBarWidth;
        public final int navBarHeight;
        public final int statusBarHeight;
        public final boolean hasNavBar;
        public final boolean translucentStatus;
        public final boolean translucentNavigation;
        public final int actionBarHeight;
        public final float smallestWidthDp;

        @SuppressLint("NewApi")
        private float computeSmallestWidthDp(Activity activity) {
            // From API 16 getRealMetrics includes the system bar area. Older versions fall back to
            // getMetrics, which excludes it. Example: 1080x1920px at density 3.0 gives 360x640dp,
            // so this returns 360.
            DisplayMetrics dm = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 16) {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            float width = dm.widthPixels / dm.density;
            float height = dm.heightPixels / dm.density;
            return Math.min(width, height);
        }

        @TargetApi(14)
        private int computeNavBarHeight(Context context) {
            Resources res = context.getResources();
            int result = 0;
            if (Build.VERSION.SDK_INT >= 14) {
                // A device reporting a permanent menu key is treated as having no nav bar, and the
                // result stays 0.
                if (!ViewConfiguration.get(context).hasPermanentMenuKey()) {
                    String key;
                    // Landscape uses its own height resource. hasNavBar is derived from this
                    // value, so it depends on the current orientation.
                    if (isPortrait) {
                        key = NAV_BAR_HEIGHT_RES;
                    } else {
                        key = NAV_BAR_HEIGHT_LANDSCAPE_RES;
                    }
                    result = getDimenResource(res, key);
                }
            }
            return result;
        }

        @TargetApi(14)
        private int computeNavBarWidth(Context context) {
            Resources res = context.getResources();
            int result = 0;
            if (Build.VERSION.SDK_INT >= 14) {
                if (!ViewConfiguration.get(context).hasPermanentMenuKey()) {
                    result = getDimenResource(res, NAV_BAR_WIDTH_RES);
                }
            }
            return result;
        }

        private int getDimenResource(Resources resources, String key) {
            // getIdentifier returns 0 when the name is not found, and the dimension then falls
            // back to 0px.
            int resourceId = resources.getIdentifier(key, "dimen", "android");
            if (resourceId > 0)
                return resources.getDimensionPixelSize(resourceId);
            return 0;
        }

        @TargetApi(14)
        private int computeActionBarHeight(Context context) {
            int result = 0;
            if (Build.VERSION.SDK_INT >= 14) {
                TypedValue tv = new TypedValue();
                // The attribute is resolved through references so tv.data holds the
                // dimension itself.
                context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
                result = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
            return result;
        }

        /**
         * isPortrait must be assigned before computeNavBarHeight, which reads it to pick the
         * resource key.
         */
        public StatusBarConfig(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
            Resources res = activity.getResources();
            isPortrait = res.getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            smallestWidthDp = computeSmallestWidthDp(activity);
            statusBarHeight = getDimenResource(res, STATUS_BAR_HEIGHT_RES);
            actionBarHeight = computeActionBarHeight(activity);
            navBarHeight = computeNavBarHeight(activity);
            navBarWidth = computeNavBarWidth(activity);
            // Presence is judged only by height. A zero height means no nav bar, whatever the
            // width resource says.
            hasNavBar = (navBarHeight > 0);
            this.translucentStatus = translucentStatus;
            this.translucentNavigation = translucentNavigation;
        }

        /**
         * Should a navigation bar appear at the bottom of the screen in the current
         * device configuration. A navigation bar may appear on the right side of
         * the screen in certain configurations.
         *
         * @return True if navigation should appear at the bottom of the screen, False otherwise.
         */
        public boolean isTablet() {
            // True means the nav bar is at the bottom: any portrait screen, or a smallest width of
            // at least 600dp. For example, a 360dp phone in landscape returns false, so the bar is
            // on the right.
            return (smallestWidthDp >= 600) || isPortrait;
        }

        /**
         * Get the height of the system status bar.
         * @return The height of the status bar (in pixels).
         */
        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        /**
         * Get the height of the action bar.
         * @return The height of the action bar (in pixels).
         */
        public int getActionBarHeight() {
            return actionBarHeight;
        }

        /**
         * Does this device have a system navigation bar?
         * @return True if this device uses soft key navigation, False otherwise.
         */
        public boolean hasNavBar() {
            return hasNavBar;
        }

        /**
         * Get the width of the system navigation bar when it is placed vertically on the screen.
         * @return The width of the navigation bar (in pixels). If the device does not have
         * soft navigation keys, this will always return 0.
         */
        public int getNavBarWidth() {
            return navBarWidth;
        }

        /**
         * Get the height of the system navigation bar when it is placed horizontally on the screen.
         * @return The height of the navigation bar (in pixels). If the device does not have
         * soft navigation keys, this will always return 0.
         */
        public int getNavBarHeight() {
            return navBarHeight;
        }

        /**
         * Get the layout inset for any system UI that appears at the top of the screen.
         * @param withActionBar True to include the height of the action bar, False otherwise.
         * @return The layout inset (in pixels).
         */
        public int getTopInset(boolean withActionBar) {
            // Example: statusBarHeight 72 with actionBarHeight 168 gives 240 when both are
            // included. Without translucent status only the action bar counts.
            return (translucentStatus ? statusBarHeight : 0)
                    + (withActionBar ? actionBarHeight : 0);
        }

        /**
         * Get the layout inset for any system UI that appears at the bottom of the screen.
         * @return The layout inset (in pixels).
         */
        public int getNavBarHeightIfBottom() {
            // This and getNavBarWidthIfSide split on isTablet(), so at most one of them is
            // nonzero.
            if (!translucentNavigation || !isTablet()) {
                return 0;
            }
            return navBarHeight;
        }

        /**
         * Get the layout inset for any system UI that appears at the right of the screen.
         * @return The layout inset (in pixels).
         */
        public int getNavBarWidthIfSide() {
            if (!translucentNavigation || isTablet()) {
                return 0;
            }
            return navBarWidth;
        }
    }
}
