/*
 * Shows one web page from intent extras in a TinyWebView, with back navigation through the page
 * history before the activity closes. Downloads are never fetched in place. The user confirms in a
 * dialog, which warns when the device is on a mobile network, and the URL then goes to any app
 * that handles ACTION_VIEW. When started through startWithAdReport, the activity logs a browse
 * event with the title on each pause and resume. onCreate must set activityContext and read the
 * extras before building the views and loading the page.
 */
package com.valviria.mrfile.activity.browser;

import com.valviria.mrfile.util.NetStatusManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.t2think.libad.qq.TinyWebView;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.valviria.mrfile.R;

import app.core.base.ui.dialog.BaseTask;
import app.core.base.util.EventLogger;
import app.core.base.util.StatusBarUtil;

/**
 * 网页浏览器
 */
public class BrowserActivity extends Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    /**
     * When true, onPause and onResume each log a dsp_web_browse event carrying the page title.
     */
    public static final String EXTRA_REPORT_AD_BROWSE_TIME = "report_ad_browse_time";
    public TinyWebView webView;
    public String url;
    public String title;
    public LinearLayout backButton;
    /**
     * Set in onCreate before initViews, because the download listener builds its dialog from it.
     */
    public Context activityContext = null;
    public boolean reportAdBrowseTime = false;


    private void initViews(){
        webView = (TinyWebView)findViewById(R.id.webView);
        // The download URL goes to an external app only after the user confirms. If no app handles
        // it, ActivityNotFoundException is caught and nothing happens.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                String strMsg = activityContext.getString(R.string.web_view_download_msg);
                //当前正在使用的是否是4G
                if(NetStatusManager.isMobileNetwork(activityContext))
                {
                    strMsg = activityContext.getString(R.string.web_view_download_4g_msg);
                }
                final BaseTask.Builder builder = new BaseTask.Builder(activityContext);
                builder.setTitle(activityContext.getString(R.string.web_view_download_title))
                        .setMessage(strMsg)
                        .setPositiveButton(activityContext.getString(R.string.dialog_button_yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        Uri uri = Uri.parse(url);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                        }
                                    }
                                })
                        .setNegativeButton(activityContext.getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }

        });

        //状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.main_explorer_color));

        backButton = (LinearLayout) findViewById(R.id.backEffect);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Title and URL come from readIntentExtras, so this must run after it; an empty or missing URL
     * leaves the view blank.
     */
    private void loadPage(){
        if(!TextUtils.isEmpty(title))
            setTitle(title);
        if(!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        // createInstance runs before getInstance is asked to sync cookies.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try
        {
            // Build.VERSION.SDK is the API level as a string; a parse failure only skips hardware
            // acceleration.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11)
            {
                getWindow()
                        .setFlags(
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
        catch (Exception e)
        {

        }
        // Must come before initViews, whose download listener reads it.
        activityContext = this;
        setContentView(R.layout.activity_browser);
        readIntentExtras();
        initViews();
        loadPage();
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before the view is destroyed; webView becomes null afterward.
        webView.setDownloadListener(null);
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (webView.canGoBack() == true)
            {
                webView.goBack();
                return true;
            }
            else
            {
                // With no page history left the activity finishes, and the key event still reaches
                // the base handling.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(webView != null)
        {
            webView.onPause();
            webView.pauseTimers();
        }
        // Logged together with the logging in onResume, so each pause and resume produces one
        // event.
        if (reportAdBrowseTime) {
            EventLogger.logEvent(this, "dsp_web_browse", "title", title);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(webView != null)
        {
            webView.resumeTimers();
            webView.onResume();
        }
        if (reportAdBrowseTime) {
            EventLogger.logEvent(this, "dsp_web_browse", "title", title);
        }
    }

    private void readIntentExtras() {
        url = getIntent().getStringExtra(EXTRA_URL);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        reportAdBrowseTime = getIntent().getBooleanExtra(EXTRA_REPORT_AD_BROWSE_TIME, false);
    }

    /**
     * Opens the page without ad reporting; startWithAdReport adds the report flag.
     */
    public static void start(Context context, String url, String title){
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    public static void startWithAdReport(Context context, String url, String title){
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_REPORT_AD_BROWSE_TIME, true);
        context.startActivity(intent);
    }
}
