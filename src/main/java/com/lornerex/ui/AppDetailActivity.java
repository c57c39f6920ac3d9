/*
 * Shows one app's store details with a download button that reflects download state and progress.
 * onCreate resolves the app from the intent, preferring the download manager's own instance, then
 * builds the views and requests details. DetailRequester answers through onDetailLoaded or
 * onDetailFailed, which switch between the status text and the content. downloadListener2 updates
 * the button only for events whose object is the same instance as appInfo, so which object appInfo
 * refers to decides which events reach the screen. A tap on the status text retries only after a
 * failure.
 */
package com.lornerex.ui;

import app.net.AppUtils;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerex.bean.AppInfo;
import com.lornerex.download.DownInfo;
import com.lornerex.manager.DownloadManagerAidl;
import com.tencent.stat.StatService;
import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.button.ProgressButton;

import app.plugin.base.util.DateUtil;
import app.util.SizeFormatter;
import lib.appstore.request.DetailCallback;
import lib.appstore.request.DetailRequester;
import app.store.download.DownloadListener2;
import lib.appstore.download.DownloadStarter;
import app.store.model.AppDetailInfo;
import lib.appstore.util.OsVersion;
import lib.appstore.util.OsVersionParser;
import app.store.state.DownloadState;
import lib.appstore.view.DownloadViewUpdater;
import com.bumptech.glide.Glide;

import java.util.Date;
import java.util.List;
import java.util.Properties;

public class AppDetailActivity extends AppBaseMenuActivity implements DetailCallback<AppDetailInfo> {
    public TextView statusText;
    public RelativeLayout contentLayout;
    public AppInfo appInfo;
    public AppDetailInfo detailInfo;
    /**
     * Set by a failed load and cleared when a load starts; the status text restarts loading only
     * while this is true, so taps during loading are ignored.
     */
    public boolean loadFailed = false;

    public ImageView iconView;
    public ImageView star1Image;
    public ImageView star2Image;
    public ImageView star3Image;
    public ImageView star4Image;
    public ImageView star5Image;

    public TextView nameText;
    public TextView downNumText;
    public CheckBox desExpandCheck;
    public TextView desText;
    public CheckBox updateExpandCheck;
    public TextView updateText;
    public TextView appInfoText;
    public LinearLayout screenListLayout;

    public ProgressButton downButton;
    public RelativeLayout desExpandAffect;
    public RelativeLayout updateExpandAffect;
    /**
     * Starts empty; loadAppInfoFromIntent overwrites it with the "resId" extra, which is null when
     * that extra is absent.
     */
    public String resId = "";
    /**
     * Holds the raw "from" extra, except that "notify" is replaced by a localized label; it is
     * only reported on a download tap from state NONE.
     */
    public String fromSource;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        appInfo = getIntent().getParcelableExtra("app_info");
        fromSource = getIntent().getStringExtra("from");
        if (fromSource != null && fromSource.equals("notify")) {
            fromSource = getString(R.string.ga_detail_from_notify);
        }
        // For a parceled app with a URL, the manager's instance with the same resId replaces it,
        // so the reference checks in downloadListener2 match the objects the manager reports. With
        // no such entry, the parceled copy is kept.
        if (appInfo != null && appInfo.getUrl() != null) {
            AppInfo tmp = DownloadManagerAidl.getInstance().findAppByResId(appInfo.getResId());
            if (tmp != null) {
                appInfo = tmp;
            }
        } else if (appInfo == null) {
            loadAppInfoFromIntent();
        }
        // initViews must run before startLoad, because startLoad writes to statusText through
        // showStatus.
        initViews();
        startLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes only this screen's listener; the base class removes its own listener in
        // super.onDestroy.
        DownloadManagerAidl.getInstance().removeListener(downloadListener2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        screenListLayout = (LinearLayout) findViewById(R.id.screen_list);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        iconView = (ImageView) findViewById(R.id.icon);
        nameText = (TextView) findViewById(R.id.name);

        star1Image = (ImageView) findViewById(R.id.star1);
        star2Image = (ImageView) findViewById(R.id.star2);
        star3Image = (ImageView) findViewById(R.id.star3);
        star4Image = (ImageView) findViewById(R.id.star4);
        star5Image = (ImageView) findViewById(R.id.star5);

        downNumText = (TextView) findViewById(R.id.down_num_info);
        desExpandCheck = (CheckBox) findViewById(R.id.des_expand);
        desText = (TextView) findViewById(R.id.des_text);
        updateExpandCheck = (CheckBox) findViewById(R.id.update_expand);
        updateText = (TextView) findViewById(R.id.update_text);
        appInfoText = (TextView) findViewById(R.id.app_info);
        downButton = (ProgressButton) findViewById(R.id.down);

        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until an AppInfo exists, whether it came from the intent, the
                // resId lookup or onDetailLoaded.
                if (appInfo != null) {
                    // The version check applies only once details have loaded with a minimum API
                    // level; before that, a tap starts the download unchecked.
                    if (detailInfo != null && detailInfo.getMinApiLevel() != null) {
                        OsVersion osVersion = OsVersionParser.parse(Build.VERSION.RELEASE);
                        // Generic Android and Unknown parse results skip the check; for example, a
                        // parsed level of 19 against a minimum of 21 shows the toast and returns.
                        if (osVersion != OsVersion.Android && osVersion != OsVersion.Unknown && osVersion.getApiLevel() < detailInfo.getMinApiLevel()) {
                            Toast.makeText(context, context.getString(R.string.appstore_fw_unsupport), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The statistics event is sent only for a start from NONE; taps in any other
                    // state go straight to DownloadStarter.
                    if (appInfo.getState() == DownloadState.NONE) {
                        if (fromSource != null) {
                            //Mta增加下载链接 from 统计
                            Properties prop = new Properties();
                            prop.setProperty("from", fromSource);
                            prop.setProperty("app_name", appInfo.getName());
                            StatService.trackCustomKVEvent(context, "appstore_detail_down", prop);
                        }
                    }
                    DownloadStarter.start(context, appInfo);
                }
            }
        });
        // A second registration, separate from the base class listener; both receive every event.
        DownloadManagerAidl.getInstance().addListener(downloadListener2);
        setTitle(getString(R.string.appstore_detail));
        desExpandAffect = (RelativeLayout) findViewById(R.id.des_expand_affect);
        updateExpandAffect = (RelativeLayout) findViewById(R.id.update_expand_affect);
        statusText = (TextView) findViewById(R.id.status);
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadFailed) {
                    startLoad();
                }
            }
        });
        desExpandAffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the container toggles the checkbox by hand, and the description switches
                // between 3 and 50 lines.
                desExpandCheck.setChecked(!desExpandCheck.isChecked());
                if (desExpandCheck.isChecked()) {
                    desText.setMaxLines(50);
                } else {
                    desText.setMaxLines(3);
                }
            }
        });
        updateExpandAffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateExpandCheck.setChecked(!updateExpandCheck.isChecked());
                if (updateExpandCheck.isChecked()) {
                    updateText.setMaxLines(50);
                } else {
                    updateText.setMaxLines(3);
                }

            }
        });
        // May run with a null appInfo, before any details arrive; onDetailLoaded does not refresh
        // the button itself.
        DownloadViewUpdater.updateView(context, downButton, appInfo);
    }

    private void startLoad() {
        loadFailed = false;
        // Chooses the request in this order: appInfo's resId and package name, then the bare resId
        // with an empty package name, and otherwise an immediate failure with no request.
        if (appInfo != null) {
            DetailRequester.requestDetail(appInfo.getResId(), appInfo.getPackName(), this);
        } else if (resId != null) {
            DetailRequester.requestDetail(resId, "", this);
        } else {
            onDetailFailed();
            return;
        }
        showStatus(R.string.appstore_status_loading);
    }

    private void loadAppInfoFromIntent() {
        resId = getIntent().getStringExtra("resId");
        // Always true at the only call site, in onCreate; a lookup exception is printed and
        // swallowed, which leaves appInfo null.
        if (appInfo == null) {
            try {
                appInfo = DownloadManagerAidl.getInstance().findAppByResId(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public DownloadListener2 downloadListener2 = new DownloadListener2() {
        @Override
        public void onStateChanged(DownInfo downInfo, DownloadState state) {
            // Treats each event object as an AppInfo and compares by reference, so only the exact
            // instance held in appInfo updates the button.
            AppInfo info = (AppInfo) downInfo;
            if (info == null) return;
            if (info == appInfo) {
                DownloadViewUpdater.updateView(context, downButton, info);
            }
        }

        @Override
        public void onRemoved(DownInfo downInfo) {
            AppInfo info = (AppInfo) downInfo;
            if (info == null) return;
            if (info == appInfo) {
                // On removal, an unfinished download goes back to NONE with a read length of 0 so
                // the button shows its initial state, while a finished one keeps FINISH.
                if (info.getState() != DownloadState.FINISH)
                    info.setState(DownloadState.NONE);
                info.setReadLength(0l);
                DownloadViewUpdater.updateView(context, downButton, info);
            }
        }

        @Override
        public void onAdded(DownInfo downInfo) {
        }

        @Override
        public void onStart(DownInfo downInfo) {
        }

        @Override
        public void onStop(DownInfo downInfo) {
        }

        @Override
        public void onError(DownInfo downInfo, String errorString) {
            AppInfo info = (AppInfo) downInfo;
            if (info == null) return;
            if (info == appInfo) {
                // The format string receives errorString as its argument, and only events for this
                // screen's app produce a toast.
                Toast.makeText(context, String.format(context.getString(R.string.appstore_download_failed), errorString), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPause(DownInfo downInfo) {
        }

        @Override
        public void onProgress(DownInfo ai, long speed, long readLength, long countLength) {
            AppInfo info = (AppInfo) ai;
            if (info == null) return;

            if (info == appInfo) {
                // The button is driven by the values stored on info, not by the callback's speed
                // and length arguments.
                DownloadViewUpdater.updateProgress(downButton, info.getSpeed(), info.getReadLength(), info.getCountLength());
            }
        }

        @Override
        public void onComplete(DownInfo downInfo) {

        }
    };

    private void bindDetail(AppDetailInfo detail) {
        // All binding sits in one try block, so an exception leaves the remaining fields unset;
        // onDetailLoaded still calls showContent afterwards.
        try {
            Glide.with(context).load(detail.getIconUrl()).asBitmap().placeholder(R.mipmap.file_apk).into(iconView);
            nameText.setText(detail.getName());
            // Each star compares the count with its position; for example, 3 stars fill stars one
            // to three and leave four and five empty, and any value of 5 or more fills all five.
            star1Image.setImageResource(detail.getStars() > 0 ? R.mipmap.appstore_star : R.mipmap.appstore_unstar);
            star2Image.setImageResource(detail.getStars() > 1 ? R.mipmap.appstore_star : R.mipmap.appstore_unstar);
            star3Image.setImageResource(detail.getStars() > 2 ? R.mipmap.appstore_star : R.mipmap.appstore_unstar);
            star4Image.setImageResource(detail.getStars() > 3 ? R.mipmap.appstore_star : R.mipmap.appstore_unstar);
            star5Image.setImageResource(detail.getStars() > 4 ? R.mipmap.appstore_star : R.mipmap.appstore_unstar);
            downNumText.setText(String.format(context.getString(R.string.appstore_app_detail_size), SizeFormatter.formatSize(detail.getSize())));
            if (detail.getDes() != null) {
                // Newlines become <br> because Html.fromHtml would otherwise collapse them into
                // spaces.
                desText.setText(Html.fromHtml(detail.getDes().replace("\n", "<br>")));
            }
            if (detail.getUpdateInfo() != null) {
                updateText.setText(Html.fromHtml(detail.getUpdateInfo().replace("\n", "<br>")));
            }
            Date d = DateUtil.parse(detail.getDate());
            // A date that DateUtil cannot parse is shown as the current date.
            String date = DateUtil.format(d == null ? new Date() : d);
            appInfoText.setText(String.format(context.getString(R.string.appstore_app_detail_info), SizeFormatter.formatSize(detail.getSize()), detail.getVersion(), date));
            List<String> screenList = detail.getScreenList();
            // A null or empty list hides the strip. Otherwise, existing thumbnails are removed
            // before the new ones are added, so loading again after a retry does not duplicate
            // them.
            if (screenList != null && screenList.size() != 0) {
                screenListLayout.removeAllViews();
                for (String screen : detail.getScreenList()) {
                    ImageView screenView = new ImageView(this);
                    // Each screenshot is 156 by 260 dp, with 5-pixel margins on the left and
                    // right.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 156), AppUtils.dpToPx(context,260));
                    params.setMargins(5,0,5,0);
                    screenView.setLayoutParams(params);
                    screenView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(context).load(screen).asBitmap().thumbnail(0.7f).placeholder(R.mipmap.appstore_detail_screen_default).into(screenView);
                    screenListLayout.addView(screenView);
                }
            } else {
                screenListLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showStatus(int resId) {
        statusText.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the content's layout space while the status is shown.
        contentLayout.setVisibility(View.INVISIBLE);
        statusText.setText(resId);
    }

    private void showContent() {
        statusText.setVisibility(View.INVISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetailLoaded(AppDetailInfo detail) {
        // A null detail counts as a failure and is handled the same way as onDetailFailed.
        if (detail != null) {
            detailInfo = detail;
            // The details fill the held appInfo (a new one only when there is none), so the
            // listeners' reference comparisons keep matching.
            appInfo = detail.toAppInfo(appInfo);
            bindDetail(detail);
            showContent();
        } else {
            loadFailed = true;
            showStatus(R.string.appstore_status_fail);
        }
    }


    @Override
    public void onDetailFailed() {
        loadFailed = true;
        showStatus(R.string.appstore_status_fail);
    }
}
