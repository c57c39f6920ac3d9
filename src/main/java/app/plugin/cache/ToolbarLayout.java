/*
 * Builds an activity layout in code: a root FrameLayout that fits system windows, holding a
 * GuideLayout that wraps the inflated content, with the toolbar layout inflated into the root last
 * so it sits above the content. The constructor runs createRoot, addContent and bindToolbar in
 * that order because each step uses views made by the step before. Content is pushed down by the
 * theme's action bar size unless the theme asks the bar to overlay it, and hideToolbar and
 * showToolbar swap that margin at runtime.
 */
package app.plugin.cache;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtatra.wifi.R;
import com.valviria.mrfile.ui.layout.GuideLayout;

import app.util.AndroidVersion;

public class ToolbarLayout {

    /**
     * Order matters: addContent reads index 0 as the overlay flag and index 1 as the toolbar
     * height.
     */
    public static int[] THEME_ATTRS =  new int[]{
            R.attr.windowActionBarOverlay, R.attr.actionBarSize};

    public Context context;

    public FrameLayout rootFrame;
    public GuideLayout guideLayout;
    public View contentView;

    public LayoutInflater inflater;
    public Toolbar toolbar;

    public int toolbarHeight;

    private boolean windowActionBarOverlay;

    public ToolbarLayout(Context context, int layoutId){
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        createRoot();
        addContent(layoutId);
        bindToolbar();

    }

    private void addContent(int layoutId){
        contentView = inflater.inflate(layoutId, null);
        FrameLayout.LayoutParams params1 =  new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams params2 =  new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        TypedArray a = context.getTheme().obtainStyledAttributes(THEME_ATTRS);
        windowActionBarOverlay = a.getBoolean(0, false);
        // If the theme leaves actionBarSize unset, the fallback is the support library's material
        // action bar height, cast to int before use.
        toolbarHeight = (int) a.getDimension(1, (int)context.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        a.recycle();

        // With overlay on, content starts at the very top and the toolbar covers its upper part.
        if(!windowActionBarOverlay){
            params1.topMargin = toolbarHeight;
        }


        // guideLayout joins rootFrame before bindToolbar inflates the toolbar, so the toolbar is
        // the later child and draws over the content.
        guideLayout.addView(contentView, params1);
        rootFrame.addView(guideLayout, params2);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void createRoot(){
        rootFrame =  new FrameLayout(context);
        ViewGroup.LayoutParams params =  new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootFrame.setLayoutParams(params);
        // Build.VERSION_CODES.ICE_CREAM_SANDWICH
        if(AndroidVersion.getSdkInt() >= 14){
            // setFitsSystemWindows exists only from API 14, hence the runtime check alongside the
            // TargetApi annotation.
            rootFrame.setFitsSystemWindows(true);
        }
        rootFrame.setBackgroundResource(com.valviria.mrfile.R.color.transparent);

        guideLayout = new GuideLayout(context);
        // This shares rootFrame's params object, but addContent later adds guideLayout with
        // params2, which replace it.
        guideLayout.setLayoutParams(params);
    }

    private void bindToolbar(){
        // With rootFrame as parent the toolbar is attached and rootFrame itself is returned, so
        // findViewById searches the whole root.
        View toolbarView = inflater.inflate(com.valviria.mrfile.R.layout.toolbar, rootFrame);
        Toolbar toolbar = (Toolbar) toolbarView.findViewById(com.valviria.mrfile.R.id.toolbar);
        this.toolbar = toolbar;

    }

    public Toolbar getToolbar(){
        return this.toolbar;
    }

    public View getContentView(){
        return this.contentView;
    }

    public GuideLayout getGuideLayout(){
        return guideLayout;
    }

    public void hideToolbar(){
        toolbar.setVisibility(View.GONE);
        // Fresh params with no top margin let the content move up into the space the hidden
        // toolbar left.
        FrameLayout.LayoutParams params1 =  new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params1.topMargin = 0;
        contentView.setLayoutParams(params1);
    }

    public void showToolbar(){
        toolbar.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params1 =  new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Restores the toolbarHeight margin only when windowActionBarOverlay was off at
        // creation.
        params1.topMargin = windowActionBarOverlay ? 0 : toolbarHeight;
        contentView.setLayoutParams(params1);
    }

    public FrameLayout getRootLayout(){
        return this.rootFrame;
    }
}
