/*
 * Drives a storage-cleanup screen: a storage gauge above a column of category rows, each filled in
 * by a background scan. onCreate creates the JunkDeepHelper, sets the layout, puts every row in
 * its idle state and starts the deep junk scan, the per-app scan and three visibility probes.
 * onResume re-checks usage-stats permission, refreshes sizes and redraws the gauge. Background
 * threads and the app-reset and uninstall callbacks reach the views through UiHandler messages,
 * while the junkListener callbacks update fields and rows directly. Most size updates end in
 * updateSummary, which sums the per-category fields and stores the total. A PACKAGE_REMOVED
 * receiver trims the app-reset and uninstall lists while the screen is alive.
 */
package com.valviria.mrfile.activity.deepclean;

import app.core.base.util.StatusBarUtil;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.lornerex.util.UninstallUtil;
import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.UninstallActivity;
import com.valviria.mrfile.activity.appreset.AppResetActivity;
import com.valviria.mrfile.activity.wechatclean.WeChatActivity;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.helper.junkhelper.JunkDeepHelper;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.ui.progress.DonutProgress;
import com.valviria.mrfile.util.AppResetUtil;

import app.plugin.cache.ScanManager;
import app.plugin.cache.WeChatCacheCleaner;
import app.cleaner.core.cache.query.AppPackageQuery;
import app.core.base.handler.WeakHandler;
import ad.model.ExtraInfo;
import ad.model.ProcessNode;
import ad.model.Range;
import app.ui.dialog.PermissionGuideDialog;
import app.core.base.util.AppInfo2;
import app.util.AndroidVersion;
import app.core.base.util.EventLogger;
import app.util.SizeFormatter;
import app.settings.SettingsStore;
import app.store.model.UninstallAppInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeepCleanActivity extends BaseActivity {

	/**
	 * Message codes switched on by UiHandler. They only need to differ from one another.
	 * MSG_SHOW_ITEM carries the target row's view id in arg1.
	 */
	public static final int MSG_APP_RESET_COUNT = 48;
	public static final int MSG_APP_RESET_LIST = 49;
	public static final int MSG_UNINSTALL_COUNT = 96;
	public static final int MSG_UNINSTALL_LIST = 97;
	public static final int MSG_WECHAT_DONE = 98;
	public static final int MSG_APP_ADDED = 99;
	public static final int MSG_REFRESH_SUMMARY = 100;
	public static final int MSG_SHOW_ITEM = 16;
	public static final int MSG_RESIDUAL_SIZE = 112;
	@Bind(R.id.arc_storage) public DonutProgress mProgress;
	@Bind(R.id.txtMessage) public TextView mTxtMessage;
	@Bind(R.id.txtTitle) public TextView mTxtTitle;
	@Bind(R.id.bigFileItem) public DeepItemView mBigFileItem;
	@Bind(R.id.apkItem) public DeepItemView mApkItem;
	@Bind(R.id.appItem) public DeepAppView mAppItem;
	@Bind(R.id.musicItem) public DeepItemView mMusicFileItem;
	@Bind(R.id.videoItem) public DeepItemView mVideoFileItem;
	@Bind(R.id.residualItem) public DeepItemView mResidualItem;
	@Bind(R.id.DownloadItem) public DeepItemView mDownloadItem;
	@Bind(R.id.junkItem) public DeepItemView mJunkView;
    @Bind(R.id.appResetItem) public DeepItemView mAppResetItem;
    @Bind(R.id.uninstallItem) public DeepItemView mUninstallItem;
    /**
     * Registered in onCreate through registerPackageReceiver. onDestroy unregisters it only when
     * it is non-null.
     */
    public AppStatusReceiver receiver;
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * Written by the AppResetUtil and UninstallUtil progress callbacks and read by UiHandler. A
     * negative value makes the handler show the unknown-size text instead of a formatted size.
     */
    public long appResetSize;
    public long uninstallSize;
    public static final String EXTRA_APP_RESET_LIST = "appResetList";
    public static final int REQUEST_APP_RESET = 0;
	public static final String EXTRA_UNINSTALL_LIST = "uninstallList";
	public static final String EXTRA_UNINSTALL_TOTAL_SIZE = "uninstallTotalSize";
	/**
	 * Together with its list, each count marks whether a load has produced anything. A scan is
	 * started, and a row is drawn in its zeroed idle state, only while the list is empty and the
	 * count is zero.
	 */
	public int appResetCount = 0;
    public int uninstallCount = 0;
    /**
     * Recomputed by updateSummary from nine per-category fields. appScanSize and wechatSize are
     * kept separately and are not part of this sum.
     */
    public long totalSize = 0;
    public long junkSize = 0;
    public long bigFileSize = 0;
    public long apkSize = 0;
    public long appScanSize = 0;
    public long wechatSize = 0;
    public long musicSize = 0;
    public long videoSize = 0;
    public long residualSize = 0;
    public long downloadSize = 0;
    public JunkDeepHelper junkHelper;
    /**
     * Both lists are created as ArrayList, so the (Serializable) casts in the button listeners
     * hold. Their contents are replaced whole by onFinished/onComplete and trimmed one entry at a
     * time by AppStatusReceiver.
     */
    public List<ExtraInfo> appResetList = new ArrayList<>();
    public List<UninstallAppInfo> uninstallList = new ArrayList<>();
	/**
	 * Flipped by the app row's "more" control. It is re-applied after every add or remove so the
	 * expanded state survives changes to the row list.
	 */
	public boolean appMoreExpanded = false;
	public UiHandler handler = new UiHandler(this);
	/**
	 * Set by either the completed or the failed scan callback. Until then, a tap on the
	 * WECHAT_PACKAGE row opens nothing.
	 */
	public boolean wechatScanDone = false;
	public ScanManager.ScanListener scanListener = null;
	/**
	 * Appended to by the scan thread and trimmed on the UI side, hence the synchronized wrapper.
	 * Iterating it still needs its lock, as updateAppItem takes it. When it becomes empty, the app
	 * row is hidden.
	 */
	public List<String> appPackages = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Package of the last app row the user opened. onResume hands it to updateAppItem so that row
	 * is re-measured or removed on return.
	 */
	public String selectedPackage = null;
	/**
	 * startAppScan starts a scan thread only while this is null. The runnable clears it after its
	 * loop finishes.
	 */
	public AppScanRunnable appScanTask = null;
	/**
	 * Only one timer animates the gauge. updateStorageSummary cancels the old one before
	 * scheduling a new one.
	 */
	public Timer progressTimer = null;
	/**
	 * Set by onScanDeepCompleted. Until then, onResume does not ask junkHelper to refresh sizes.
	 */
	public boolean deepScanDone = false;

	/**
	 * Makes the status bar translucent and puts each row into its idle state with its click
	 * listener. The deep junk scan is started last, so every row its callbacks write into is
	 * already configured.
	 */
	private void setupItems() {
		StatusBarUtil.setTranslucent(this);
		setupJunkItem();
		setupAppItemListeners();
        setupAppResetItem();
        setupUninstallItem();
		setupBigFileItem();
		setupApkItem();
        setupVideoItem();
        setupMusicItem();
        setupDownloadItem();
        setupResidualItem();
        junkHelper.scanDeepJunk();
	}

	/**
	 * Runs on a background thread to decide whether the app row should appear. It returns true at
	 * once if WECHAT_PACKAGE is installed. Otherwise it returns true for the first listed package
	 * whose queried node has getDuration above zero. A null or empty package list gives false.
	 */
	private boolean hasWechatOrAppData() {
		if (AppInfo2.isAppInstalled(context, WECHAT_PACKAGE)) {
			return true;
		}
		List<String> pkgs = AppPackageQuery.listPackages(context);
		if (pkgs != null && pkgs.size() > 0) {
			for (String pkg : pkgs) {
				ProcessNode node = AppPackageQuery.queryNode(context, pkg);
				if (node != null && node.getDuration() > 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Re-measures the row the user last opened. For WECHAT_PACKAGE it recomputes ScanManager's
	 * sums and takes its total. For other packages it re-queries the node and keeps the row only
	 * if the node still has children. A row left with no size is removed from the view and from
	 * appPackages. The whole app row is hidden once appPackages is empty. Nothing happens while
	 * selectedPackage is null.
	 */
	private void updateAppItem() {
		if (selectedPackage != null) {
			boolean removeItem = false;
			if (selectedPackage.equals(WECHAT_PACKAGE)) {
				ScanManager.getInstance().recalculateSums();
				wechatSize = ScanManager.getInstance().getTotalSize();
				updateSummary();
				if (wechatSize > 0) {
					mAppItem.setItemSize(selectedPackage, wechatSize);
				} else {
					removeItem = true;
				}
			} else {
				ProcessNode node = AppPackageQuery.queryNode(context, selectedPackage);
				if (node != null && node.getChildren() != null && node.getChildren().size() != 0) {
					mAppItem.setItemSize(selectedPackage, node.getDuration());
				} else {
					removeItem = true;
				}
			}
			if (removeItem) {
				mAppItem.removeItem(selectedPackage);
				// The scan thread may still be appending, so the list's own lock is held while
				// iterating. The loop keeps going after a match, so duplicate entries of the
				// package are all removed.
				synchronized (appPackages) {
					Iterator<String> iterator = appPackages.iterator();
					while (iterator.hasNext()) {
						String pkg = iterator.next();
						if (pkg.equals(selectedPackage)) {
							iterator.remove();
						}
					}
				}
				// Re-applies the expanded or collapsed state because the row count just changed.
				mAppItem.setMoreState(appMoreExpanded);
			}
			// Also checked when nothing was removed, so an already-empty list hides the row.
			if (appPackages.size() <= 0) {
				mAppItem.setVisibility(View.GONE);
			}
		}
    }

    /**
     * Adds system and data storage together when the system figure is readable; otherwise it uses
     * data storage alone. Range.start is treated as total and Range.end as free. The result sets
     * the title, the message, the gauge colors and the gauge's animated fill.
     */
    private void updateStorageSummary() {
        long free;
        long total;
        Range storage = SizeFormatter.readSystemStorage();
        Range sdcard = SizeFormatter.readDataStorage(context);
        if (storage != null) {
            free = storage.end + sdcard.end;
            total = storage.start + sdcard.start;
        } else {
            free = sdcard.end;
            total = sdcard.start;
        }
        // Range.end holds the free bytes, so percent = (total - free) / total * 100 is the share
        // in use. For example, total 64 GB and 8 GB free gives 87.5, which takes the warn
        // branch below. With total 0 the double division yields NaN, the > 85 test is false, and
        // the safe title shows.
        double percent = ((double) (total - free)) / ((double) total) * 100;
        // By default the title is the adequate-storage text and the message shows free and total
        // sizes. Above 85 percent, the title becomes the formatted free size and the message
        // becomes the warning text.
        String state = getString(R.string.deep_clean_adequate);
        String desc = String.format(getString(R.string.deep_clean_message_storage), SizeFormatter.formatSize(free), SizeFormatter.formatSize(total));
        if (percent > 85) {
            state = SizeFormatter.formatSize(free);
            desc = getString(R.string.deep_clean_message_warn);
            showWarnTitle(state);
        } else {
            showSafeTitle(state);
        }
        mTxtMessage.setText(desc);
		// The gauge always restarts from zero. Any earlier timer is cancelled first, so two timers
		// never step the same progress view.
		mProgress.setProgress(0);
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		progressTimer = null;
		progressTimer = new Timer();
		// The first tick comes after 50 ms, then one tick every 20 ms, each adding one percent.
		// For 87.5 percent the ring reaches 87 after 87 ticks, about 1.8 seconds, and the
		// following tick cancels the timer.
		progressTimer.schedule(new ProgressTimerTask(this, percent), 50, 20);
    }

	/**
	 * Runs on the Timer's own thread and never touches views itself. Each tick it posts a
	 * ProgressTimerRunnable to the UI thread, where the progress view can be changed.
	 */
	private static class ProgressTimerTask extends TimerTask {

		private final DeepCleanActivity activity;
		private final double target;

		public ProgressTimerTask(DeepCleanActivity activity, double target) {
			this.activity = activity;
			this.target = target;
		}

		@Override
		public void run() {
			activity.runOnUiThread(new ProgressTimerRunnable(this));
		}
	}

	// Advances the ring one step per tick until the target percentage is reached
	private static class ProgressTimerRunnable implements Runnable {

		private final ProgressTimerTask timerTask;

		public ProgressTimerRunnable(ProgressTimerTask timerTask) {
			this.timerTask = timerTask;
		}

		@Override
		public void run() {
			// The target is truncated by the (int) cast, so 87.5 stops at 87. A target of 0, or
			// NaN, which casts to 0, cancels on the first tick and leaves the ring at 0.
			if (timerTask.activity.mProgress.getProgress() >= (int) timerTask.target) {
				if (timerTask.activity.progressTimer != null) {
					timerTask.activity.progressTimer.cancel();
				}
			} else {
				timerTask.activity.mProgress.setProgress(timerTask.activity.mProgress.getProgress() + 1);
			}
		}
	}

	/**
	 * Used on SDK 26 and above when usage-stats permission is missing. Both the app-reset and
	 * uninstall rows switch to a tip message and an enabled open-permission button. Their clicks
	 * open the guide dialog, replacing the listeners set by setupAppResetItem and
	 * setupUninstallItem. refreshByPermission restores the normal rows once access is granted.
	 */
	private void showPermissionItems() {
		Spanned message = Html.fromHtml(getString(R.string.deep_clean_appreset_message_tip));
		mAppResetItem.setMessage(message);
		mAppResetItem.setTxtDescribeVisible(View.GONE);
		mAppResetItem.setButtonEnable(true);
		mAppResetItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
		mAppResetItem.setButtonText(getString(R.string.deep_clean_open_permission));
		mAppResetItem.setProgressBarVisable(View.GONE);
		mAppResetItem.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPermissionGuide(getString(R.string.deep_clean_appreset));
			}
		});
		Spanned message2 = Html.fromHtml(getString(R.string.deep_clean_uninstall_message_tip));
		mUninstallItem.setMessage(message2);
		mUninstallItem.setTxtDescribeVisible(View.GONE);
		mUninstallItem.setButtonEnable(true);
		mUninstallItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
		mUninstallItem.setButtonText(getString(R.string.deep_clean_open_permission));
		mUninstallItem.setProgressBarVisable(View.GONE);
		mUninstallItem.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPermissionGuide(getString(R.string.deep_clean_uninstall));
			}
		});
	}

	/**
	 * When the user comes back from the usage-access settings screen, this activity passes through
	 * onResume again, where refreshByPermission re-checks access.
	 */
	private void openUsageSettings() {
		Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	/**
	 * Only the app-reset request is handled here. A result other than RESULT_OK leaves the row and
	 * list as they were. All other request codes go to the base class.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
		case REQUEST_APP_RESET:
			if (resultCode == RESULT_OK) {
				handleAppResetResult(data);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
    }

	/**
	 * junkHelper must exist, with its listener set, before setupItems, because setupItems ends by
	 * starting the deep scan. setContentView must also come first, because every setup method
	 * writes to the layout's rows. The package receiver is registered before the visibility probes
	 * start.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		junkHelper = new JunkDeepHelper(this);
		junkHelper.setListener(junkListener);
		junkHelper.init();
		setContentView(R.layout.activity_deep_clean);
		setupItems();
		initAppScanning();
		registerPackageReceiver();
		startInitialScans();
	}

	/**
	 * Releases the junk helper and detaches the scan listener. The package receiver is
	 * unregistered only if it was registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		junkHelper.release();
		ScanManager.getInstance().removeListener(scanListener);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
    public void onResume() {
        super.onResume();
        // From SDK 26 on, the app-reset and uninstall rows depend on usage-stats permission, so
        // they are rebuilt or switched to the permission prompt on every resume. Below that, their
        // loads start directly.
        if (AndroidVersion.getSdkInt() >= 26) {
			refreshByPermission();
		} else {
			loadAppResetAndUninstall();
		}
		// Sizes are refreshed only after the first deep scan has finished; before that, the scan's
		// own callbacks fill the rows.
		if (deepScanDone) {
			junkHelper.refreshSizes();
		}
		updateAppItem();
        updateStorageSummary();
    }

	/**
	 * Idle state shared by the file rows: a zero message and a disabled scan button.
	 * updateBigFileSize later enables the button. The click opens CommonFileActivity with
	 * activity_type 0, while the APK row opens the same activity with 1.
	 */
	private void setupBigFileItem() {
		mBigFileItem.setIcon(R.mipmap.deep_clean_bigfile);
		mBigFileItem.setName(getString(R.string.deep_clean_big_file));
		Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clan_big_title), 0, "0KB"));
		mBigFileItem.setMessage(message);
		SpannableString describe = new SpannableString(getString(R.string.deep_clean_big_file_message));
		mBigFileItem.setDescribeText(describe);
		mBigFileItem.setTxtDescribeVisible(View.VISIBLE);
		mBigFileItem.setButtonText(getString(R.string.deep_clean_scan));
		mBigFileItem.setButtonEnable(false);
		mBigFileItem.setButtonTextColor(Color.parseColor("#666666"));
		mBigFileItem.setLeftPanelColor(Color.parseColor("#e87fef"));
		mBigFileItem.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, CommonFileActivity.class);
				intent.putExtra("activity_type", 0);
				context.startActivity(intent);
				EventLogger.logEvent(DeepCleanActivity.this, "deep_clean_big_file_enter");
			}
		});
	}

    private void initAppScanning() {
        startAppScan();
    }

    /**
     * Same idle pattern as the other file rows. The click opens FoldFileActivity with
     * activity_type 3; the music and video rows use 1 and 2 with the same activity.
     */
    private void setupDownloadItem() {
        mDownloadItem.setIcon(R.mipmap.deep_clean_download);
        mDownloadItem.setName(getString(R.string.deep_clean_download));
        Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_download_title), "0KB"));
        mDownloadItem.setMessage(message);
        mDownloadItem.setButtonText(getString(R.string.deep_clean_scan));
        mDownloadItem.setButtonEnable(false);
        mDownloadItem.setButtonTextColor(Color.parseColor("#666666"));
        mDownloadItem.setTxtDescribeVisible(View.VISIBLE);
        SpannableString describe = new SpannableString(getString(R.string.deep_clean_download_message));
        mDownloadItem.setLeftPanelColor(Color.parseColor("#6082EE"));
        mDownloadItem.setDescribeText(describe);
        mDownloadItem.setButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FoldFileActivity.class);
                intent.putExtra("activity_type", 3);
                context.startActivity(intent);
                EventLogger.logEvent(DeepCleanActivity.this, "deep_clean_download_enter");
            }
        });
    }
	/**
	 * junkSize is reset because onScanCacheProgress adds onto it. A click shows the progress bar,
	 * hides the button and starts junkHelper.clearCache(true, true); onClearCacheCompleted then
	 * takes over the row.
	 */
	private void setupJunkItem() {
		junkSize = 0;
		mJunkView.setIcon(R.mipmap.deep_clean_junk);
        mJunkView.setName(getString(R.string.deep_clean_junk));
		Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_junk_message), "0B"));
		mJunkView.setMessage(message);
        mJunkView.setButtonText(getString(R.string.deep_clean_scan));
        mJunkView.setButtonEnable(false);
        mJunkView.setButtonTextColor(Color.parseColor("#666666"));
		mJunkView.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mJunkView.setProgressBarVisable(View.VISIBLE);
				mJunkView.setButtonVisiable(View.GONE);
				SpannableString message = new SpannableString(getString(R.string.deep_clean_junk_ing));
				mJunkView.setMessage(message);
				junkHelper.clearCache(true, true);
				EventLogger.logEvent(DeepCleanActivity.this, "deep_clean_cache_clean");
			}
		});
    }
    /**
     * Music row in its idle state. Its click opens FoldFileActivity with activity_type 1.
     */
    private void setupMusicItem() {
		mMusicFileItem.setIcon(R.mipmap.deep_clean_music);
		mMusicFileItem.setName(getString(R.string.deep_clean_music));
		Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_music_title), "0KB"));
		mMusicFileItem.setMessage(message);
		mMusicFileItem.setButtonText(getString(R.string.deep_clean_scan));
		mMusicFileItem.setButtonEnable(false);
		mMusicFileItem.setButtonTextColor(Color.parseColor("#666666"));
		mMusicFileItem.setTxtDescribeVisible(View.VISIBLE);
		SpannableString describe = new SpannableString(getString(R.string.deep_clean_music_message));
		mMusicFileItem.setDescribeText(describe);
		mMusicFileItem.setLeftPanelColor(Color.parseColor("#f06c6c"));
		mMusicFileItem.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, FoldFileActivity.class);
				intent.putExtra("activity_type", 1);
				context.startActivity(intent);
				EventLogger.logEvent(DeepCleanActivity.this, "deep_clean_audio_enter");
			}
		});
    }

	/**
	 * Listens only for PACKAGE_REMOVED. The "package" data scheme is needed because these
	 * broadcasts carry a package: URI, and a filter without a scheme would not match them.
	 */
	private void registerPackageReceiver() {
		receiver = new AppStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addDataScheme("package");
		registerReceiver(receiver, intentFilter);
	}
	/**
	 * Residual-file row in its idle state. Its click opens ResidualFileActivity with activity_type
	 * 1.
	 */
	private void setupResidualItem() {
        mResidualItem.setIcon(R.mipmap.deep_clean_residual);
        mResidualItem.setName(getString(R.string.deep_clean_residual));
        Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_residual_title), "0KB"));
        mResidualItem.setMessage(message);
        mResidualItem.setButtonText(getString(R.string.deep_clean_scan));
        mResidualItem.setButtonEnable(false);
        mResidualItem.setButtonTextColor(Color.parseColor("#666666"));
        mResidualItem.setTxtDescribeVisible(View.VISIBLE);
        SpannableString describe = new SpannableString(getString(R.string.deep_clean_residual_message));
        mResidualItem.setDescribeText(describe);
        mResidualItem.setLeftPanelColor(Color.parseColor("#65B5E7"));
        mResidualItem.setButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, ResidualFileActivity.class);
                intent.putExtra("activity_type", 1);
                context.startActivity(intent);
                EventLogger.logEvent(DeepCleanActivity.this, "deep_clean_residual_enter");
            }
        });
    }

	/**
	 * Starts each load only while it has produced nothing yet, meaning an empty list and a zero
	 * count. Repeated onResume calls therefore do not restart a load once progress or results have
	 * arrived. Results come back through appResetListener and uninstallListener.
	 */
	private void loadAppResetAndUninstall() {
		if (appResetList.isEmpty() && appResetCount == 0) {
			AppResetUtil.getInstance().scanInstalledApps(this, appResetListener);
		}
		if (uninstallList.isEmpty() && uninstallCount == 0) {
			UninstallUtil.getInstance().loadAppInfos(this, uninstallListener);
		}
	}

	/**
	 * Draws one of two states from the current fields. Before any result it shows a zero message
	 * and a disabled scan button. Once a count or list exists, it shows the count and size and an
	 * enabled uninstall button. It is called from onCreate and again from refreshByPermission, so
	 * it always reflects the latest values.
	 */
	private void setupUninstallItem() {
		mUninstallItem.setIcon(R.mipmap.deep_clean_uninstall);
		mUninstallItem.setName(getString(R.string.deep_clean_uninstall));
		Spanned message = Html.fromHtml(getString(R.string.deep_clean_uninstall_desc));
		mUninstallItem.setTxtDescribeVisible(View.VISIBLE);
		mUninstallItem.setDescribeText(message);
		mUninstallItem.setLeftPanelColor(Color.parseColor("#65b5e7"));
		if (uninstallList.isEmpty() && uninstallCount == 0) {
			Spanned message2 = Html.fromHtml(String.format(getString(R.string.deep_clean_uninstall_message), "0", "0KB"));
			mUninstallItem.setMessage(message2);
			mUninstallItem.setButtonText(getString(R.string.deep_clean_scan));
			mUninstallItem.setButtonEnable(false);
			mUninstallItem.setButtonTextColor(Color.parseColor("#666666"));
		} else {
			Spanned message2 = Html.fromHtml(String.format(getString(R.string.deep_clean_uninstall_message), String.valueOf(uninstallCount), Formatter.formatFileSize(context, uninstallSize)));
			mUninstallItem.setMessage(message2);
			mUninstallItem.setButtonEnable(true);
			mUninstallItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
			mUninstallItem.setButtonText(getString(R.string.deep_clean_to_uninstall));
			mUninstallItem.setProgressBarVisable(View.GONE);
		}
		mUninstallItem.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the current uninstallList and uninstallSize as extras. The "type" value 2
				// goes in a separate bundle that putExtras merges into the intent.
				Intent intent = new Intent(DeepCleanActivity.this, UninstallActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 2);
				intent.putExtra(EXTRA_UNINSTALL_LIST, (Serializable) uninstallList);
				intent.putExtra(EXTRA_UNINSTALL_TOTAL_SIZE, uninstallSize);
				intent.putExtras(bundle);
				startActivity(intent);
				EventLogger.logEvent(DeepCleanActivity.this, "deep_clean_uninstall");
			}
		});
	}

	/**
	 * Video row in its idle state. Its click opens FoldFileActivity with activity_type 2.
	 */
	private void setupVideoItem() {
		mVideoFileItem.setIcon(R.mipmap.deep_clean_video);
		mVideoFileItem.setName(getString(R.string.deep_clean_video));
		Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_video_title), "0KB"));
		mVideoFileItem.setMessage(message);
		mVideoFileItem.setButtonText(getString(R.string.deep_clean_scan));
		mVideoFileItem.setButtonEnable(false);
		mVideoFileItem.setButtonTextColor(Color.parseColor("#666666"));
		mVideoFileItem.setTxtDescribeVisible(View.VISIBLE);
		SpannableString describe = new SpannableString(getString(R.string.deep_clean_video_message));
		mVideoFileItem.setLeftPanelColor(Color.parseColor("#E87FEF"));
		mVideoFileItem.setDescribeText(describe);
		mVideoFileItem.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, FoldFileActivity.class);
				intent.putExtra("activity_type", 2);
				context.startActivity(intent);
				EventLogger.logEvent(DeepCleanActivity.this, "deep_clean_video_enter");
			}
		});
	}

    /**
     * Sums the nine category fields and stores the result under "deep_clean_size". For example,
     * 100 MB of junk plus 50 MB of APKs, with everything else at zero, stores 150 MB. appScanSize
     * and wechatSize are not included.
     */
    private void updateSummary() {
        totalSize = junkSize + bigFileSize + apkSize + videoSize + musicSize + downloadSize + residualSize + uninstallSize + appResetSize;
		SettingsStore.putLong(context, "deep_clean_size", totalSize);
    }

	/**
	 * Starts three independent threads that may finish in any order. Each probes one source and,
	 * if it finds data, posts MSG_SHOW_ITEM with that row's id. When a probe finds nothing, no
	 * message is sent and the row keeps its current visibility.
	 */
	private void startInitialScans() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (hasWechatOrAppData()) {
					sendShowItemMessage(R.id.appItem);
				}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (AppResetUtil.getInstance().checkLargeCache(context)) {
					sendShowItemMessage(R.id.appResetItem);
				}
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (UninstallUtil.getInstance().hasAnyData(context)) {
					sendShowItemMessage(R.id.uninstallItem);
				}
			}
		}).start();
	}

	/**
	 * arg1 carries the view id that UiHandler switches on to pick the row to show.
	 */
	private void sendShowItemMessage(int itemId) {
		Message message = new Message();
		message.what = MSG_SHOW_ITEM;
		message.arg1 = itemId;
		handler.sendMessage(message);
	}

	/**
	 * With usage-stats access, the two rows are redrawn in their normal states and their loads
	 * started. Without it, both switch to the permission prompt.
	 */
	private void refreshByPermission() {
		if (AppInfo2.hasUsageStatsPermission(this)) {
			setupAppResetItem();
			setupUninstallItem();
			loadAppResetAndUninstall();
		} else {
			showPermissionItems();
		}
	}

	/**
	 * Runs on its own thread. It lists packages and queries each one; for every non-null node it
	 * adds getDuration to appScanSize, appends the package to appPackages and posts MSG_APP_ADDED
	 * with the package name. The UI side re-queries the node to build the row. The 20 ms pause
	 * applies only while appPackages holds at most three entries, including a WECHAT_PACKAGE entry
	 * added earlier, so the first rows arrive spaced out. Any exception is printed and ends the
	 * loop.
	 */
	public class AppScanRunnable implements Runnable {
		@Override
		public void run() {
			List<String> pkgs = AppPackageQuery.listPackages(context);
			appScanSize = 0;
			try {
				if (pkgs != null && pkgs.size() > 0) {
					for (String pkg : pkgs) {
						ProcessNode node = AppPackageQuery.queryNode(context, pkg);
						if (node != null) {
							appScanSize = appScanSize + node.getDuration();
							appPackages.add(pkg);
							Message msg = new Message();
							msg.what = MSG_APP_ADDED;
							msg.obj = pkg;
							handler.sendMessage(msg);
							if (appPackages.size() <= 3) {
								Thread.sleep(20);
							}
						}
					}
				}
				appScanTask = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * APK row in its idle state. Its click opens CommonFileActivity with activity_type 1.
	 */
	private void setupApkItem() {
		mApkItem.setIcon(R.mipmap.deep_clean_apk);
		mApkItem.setName(getString(R.string.deep_clean_apk));
		Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_apk_message), "0KB"));
		mApkItem.setMessage(message);
		mApkItem.setButtonText(getString(R.string.deep_clean_scan));
		mApkItem.setButtonEnable(false);
		mApkItem.setButtonTextColor(Color.parseColor("#666666"));
		mApkItem.setTxtDescribeVisible(View.VISIBLE);
		SpannableString describe = new SpannableString(getString(R.string.deep_clean_apk_des));
		mApkItem.setLeftPanelColor(Color.parseColor("#6082EE"));
		mApkItem.setDescribeText(describe);
		mApkItem.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, CommonFileActivity.class);
				intent.putExtra("activity_type", 1);
				context.startActivity(intent);
				EventLogger.logEvent(DeepCleanActivity.this, "deep_clean_apk_enter");
			}
		});
	}

	/**
	 * "More" flips appMoreExpanded and applies it to the row. An item click resolves the clicked
	 * view to a package name and ignores a null or empty one. WECHAT_PACKAGE opens WeChatActivity
	 * only after its scan is done; any other package opens AppSpecialCleanActivity with "pkg".
	 * selectedPackage is set before starting, so onResume refreshes that row when the user
	 * returns.
	 */
	private void setupAppItemListeners() {
		mAppItem.setMoreListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				appMoreExpanded = !appMoreExpanded;
				mAppItem.setMoreState(appMoreExpanded);
			}
		});
		mAppItem.setItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String pkg = mAppItem.findItemName(view);
				if (pkg == null || pkg.length() <= 0) {
					return;
				}
				if (pkg.equals(WECHAT_PACKAGE)) {
					if (wechatScanDone) {
						Intent intent = new Intent(DeepCleanActivity.this, WeChatActivity.class);
						intent.putExtra("from", "deep_clean");
						selectedPackage = WECHAT_PACKAGE;
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(DeepCleanActivity.this, AppSpecialCleanActivity.class);
					intent.putExtra("pkg", pkg);
					selectedPackage = pkg;
					startActivity(intent);
				}
			}
		});
	}

    /**
     * When WECHAT_PACKAGE is installed, its row is added with size -1 until its scan reports, and
     * it is placed first in appPackages. Only the completed and failed callbacks act, both posting
     * MSG_WECHAT_DONE for the handler. The listener is removed in onDestroy. The package scan
     * thread is then started unless one already exists.
     */
    private void startAppScan() {
		if (AppInfo2.isAppInstalled(context, WECHAT_PACKAGE)) {
			String name = AppInfo2.getAppName(context, WECHAT_PACKAGE);
			Drawable icon = AppInfo2.getAppIcon(context, WECHAT_PACKAGE);
			mAppItem.addItemWithSize(WECHAT_PACKAGE, name, icon, -1, true);
			appPackages.add(WECHAT_PACKAGE);
			scanListener = new ScanManager.ScanListener() {
				@Override
				public void onScanFailed() {
					wechatScanDone = true;
					handler.sendEmptyMessage(MSG_WECHAT_DONE);
				}

				@Override
				public void onScanCompleted() {
					wechatScanDone = true;
					handler.sendEmptyMessage(MSG_WECHAT_DONE);
				}

				@Override
				public void onItemFound(WeChatCacheCleaner.CacheItem item, String groupName, Long size) {
				}

				@Override
				public void onScanStarted() {
				}

				@Override
				public void onChatImgDone() {
				}

				@Override
				public void onVoiceDone() {
				}

				@Override
				public void onVideoDone() {
				}

				@Override
				public void onSaveFilesDone() {
				}

				@Override
				public void onJunkTempDone() {
				}
			};
			ScanManager.getInstance().addListener(scanListener);
		}
		if (appScanTask == null) {
			appScanTask = new AppScanRunnable();
			new Thread(appScanTask).start();
		}
    }
	/**
	 * Uses the same two-state drawing as setupUninstallItem, with a clear button. The click
	 * launches AppResetActivity for a result, passing the current list. The outcome returns
	 * through onActivityResult to handleAppResetResult.
	 */
	private void setupAppResetItem() {
		mAppResetItem.setIcon(R.mipmap.deep_clean_appreset);
		mAppResetItem.setName(getString(R.string.deep_clean_appreset));
		Spanned desc = Html.fromHtml(getString(R.string.deep_clean_appreset_desc));
		mAppResetItem.setTxtDescribeVisible(View.VISIBLE);
		mAppResetItem.setDescribeText(desc);
		mAppResetItem.setLeftPanelColor(Color.parseColor("#f06c6c"));
		if (appResetList.isEmpty() && appResetCount == 0) {
			Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_appreset_message), "0", "0KB"));
			mAppResetItem.setMessage(message);
			mAppResetItem.setButtonText(getString(R.string.deep_clean_scan));
			mAppResetItem.setButtonEnable(false);
			mAppResetItem.setButtonTextColor(Color.parseColor("#666666"));
		} else {
			Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_appreset_message), String.valueOf(appResetCount), Formatter.formatFileSize(context, appResetSize)));
			mAppResetItem.setMessage(message);
			mAppResetItem.setButtonEnable(true);
			mAppResetItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
			mAppResetItem.setButtonText(getString(R.string.deep_clean_clear));
			mAppResetItem.setProgressBarVisable(View.GONE);
		}
		mAppResetItem.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeepCleanActivity.this, AppResetActivity.class);
				intent.putExtra(EXTRA_APP_RESET_LIST, (Serializable) appResetList);
				startActivityForResult(intent, REQUEST_APP_RESET);
				EventLogger.logEvent(DeepCleanActivity.this, "deep_clean_reset_enter");
			}
		});
    }

    /**
     * onProgress stores the count and size, then posts MSG_APP_RESET_COUNT. onFinished replaces
     * the list and posts MSG_APP_RESET_LIST. The row itself changes only when the handler
     * processes these messages.
     */
    public AppResetUtil.CacheCallback appResetListener = new AppResetUtil.CacheCallback() {

        @Override
        public void onProgress(final int appCount, final long Size) {
            appResetCount = appCount;
            appResetSize = Size;
            handler.sendEmptyMessage(MSG_APP_RESET_COUNT);
        }

        @Override
        public void onFinished(List<ExtraInfo> list) {
            appResetList.clear();
            appResetList.addAll(list);
			handler.sendEmptyMessage(MSG_APP_RESET_LIST);
        }
    };

	/**
	 * Mirrors appResetListener for the uninstall row: progress stores the count and size, and
	 * completion replaces uninstallList, each followed by a handler message.
	 */
	public UninstallUtil.ProgressCallback uninstallListener = new UninstallUtil.ProgressCallback() {
		@Override
		public void onProgress(int count, long size) {
			uninstallCount = count;
			uninstallSize = size;
			handler.sendEmptyMessage(MSG_UNINSTALL_COUNT);
		}

		@Override
		public void onComplete(List<UninstallAppInfo> list) {
			uninstallList.clear();
			uninstallList.addAll(list);
			handler.sendEmptyMessage(MSG_UNINSTALL_LIST);
		}
	};

    /**
     * Keeps a running total while the cache scan reports. Each report adds to junkSize and redraws
     * the message. updateJunkSize later replaces the sum with the final figure. This does not call
     * updateSummary.
     */
    private void addJunkSize(long size) {
        junkSize = junkSize + size;
        String jsize = SizeFormatter.formatSize(junkSize);
        Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_junk_message), jsize));
        mJunkView.setMessage(message);
    }

    /**
     * Sets the final junk figure, replacing the running total. A positive size enables the
     * quick-clean button. Zero hides the whole row.
     */
    private void updateJunkSize(long size) {
		if (mJunkView == null) {
			return;
		}
		junkSize = size;
		String jsize = SizeFormatter.formatSize(junkSize);
		mJunkView.setProgressBarVisable(View.GONE);
		if (size > 0) {
			mJunkView.setButtonEnable(true);
			mJunkView.setButtonTextColor(Color.parseColor("#FFFFFF"));
			mJunkView.setButtonText(getString(R.string.deep_clean_quick));
			Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_junk_message), jsize));
			mJunkView.setMessage(message);
		} else {
			mJunkView.setButtonVisiable(View.GONE);
			SpannableString describe = new SpannableString(getString(R.string.cleanup_safe_tip));
			mJunkView.setMessage(describe);
			mJunkView.setVisibility(View.GONE);
		}
		updateSummary();
    }

    /**
     * Pattern shared by the update*Size methods: store the field, hide the row at zero or enable
     * its button and show the formatted size, then call updateSummary. If the view is null, the
     * method returns before the field is changed.
     */
    private void updateApkSize(long size) {
        if (mApkItem == null) {
            return;
        }
        apkSize = size;
        if (size == 0) {
            mApkItem.setVisibility(View.GONE);
        } else {
            String jsize = SizeFormatter.formatSize(size);
            mApkItem.setButtonEnable(true);
            mApkItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
			mApkItem.setButtonText(getString(R.string.deep_clean_to_solve));
            mApkItem.setProgressBarVisable(View.GONE);
            Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_apk_message), jsize));
            mApkItem.setMessage(message);
        }
        updateSummary();
    }

    /**
     * The count goes into the big-file message together with the formatted size; a size of zero
     * hides the row whatever the count is.
     */
    private void updateBigFileSize(int count, long size) {
        if (mBigFileItem == null) {
            return;
        }
        bigFileSize = size;
        if (size == 0) {
            mBigFileItem.setVisibility(View.GONE);
        } else {
            String jsize = SizeFormatter.formatSize(size);
            mBigFileItem.setButtonEnable(true);
            mBigFileItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
            mBigFileItem.setButtonText(getString(R.string.deep_clean_to_solve));
            mBigFileItem.setProgressBarVisable(View.GONE);
            Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clan_big_title), count, jsize));
            mBigFileItem.setMessage(message);
        }
        updateSummary();
    }

    private void updateDownloadSize(long size) {
        if (mDownloadItem == null) {
            return;
        }
        downloadSize = size;
        if (size == 0) {
            mDownloadItem.setVisibility(View.GONE);
        } else {
            String jsize = SizeFormatter.formatSize(size);
            mDownloadItem.setButtonEnable(true);
            mDownloadItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
            mDownloadItem.setButtonText(getString(R.string.deep_clean_todo));
            mDownloadItem.setProgressBarVisable(View.GONE);
            Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_download_title), jsize));
            mDownloadItem.setMessage(message);
            mDownloadItem.setVisibility(View.VISIBLE);
        }
        updateSummary();
    }

    /**
     * Adds one progress report to the running download total and redraws the message.
     * updateDownloadSize later overwrites it with the final value.
     */
    private void addDownloadSize(long size) {
        downloadSize = downloadSize + size;
        String jsize = SizeFormatter.formatSize(downloadSize);
        Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_download_title), jsize));
        mDownloadItem.setMessage(message);
    }

    private void updateResidualSize(long size) {
        if (mResidualItem == null) {
            return;
        }
        residualSize = size;
        if (size == 0) {
            mResidualItem.setVisibility(View.GONE);
        } else {
            String jsize = SizeFormatter.formatSize(size);
            mResidualItem.setButtonEnable(true);
            mResidualItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
            mResidualItem.setButtonText(getString(R.string.deep_clean_todo));
            mResidualItem.setProgressBarVisable(View.GONE);
            Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_residual_title), jsize));
            mResidualItem.setMessage(message);
            mResidualItem.setVisibility(View.VISIBLE);
        }
        updateSummary();
    }

    /**
     * Adds one progress report to the running residual total. updateResidualSize later overwrites
     * it with the final value.
     */
    private void addResidualSize(long size) {
        residualSize = residualSize + size;
        String jsize = SizeFormatter.formatSize(residualSize);
        Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_residual_title), jsize));
        mResidualItem.setMessage(message);
    }

    /**
     * Same pattern as updateApkSize, applied to the music row.
     */
    private void updateMusicSize(long size) {
        if (mMusicFileItem == null) {
            return;
        }
        musicSize = size;
        if (size == 0) {
            mMusicFileItem.setVisibility(View.GONE);
        } else {
            String jsize = SizeFormatter.formatSize(size);
            mMusicFileItem.setButtonEnable(true);
            mMusicFileItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
            mMusicFileItem.setButtonText(getString(R.string.deep_clean_to_solve));
            mMusicFileItem.setProgressBarVisable(View.GONE);
            Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_music_title), jsize));
            mMusicFileItem.setMessage(message);
        }
        updateSummary();
    }

    /**
     * Same pattern as updateDownloadSize, applied to the video row, including setting it visible
     * when its size is non-zero.
     */
    private void updateVideoSize(long size) {
        if (mVideoFileItem == null) {
            return;
        }
        videoSize = size;
        if (size == 0) {
            mVideoFileItem.setVisibility(View.GONE);
        } else {
            String jsize = SizeFormatter.formatSize(size);
            mVideoFileItem.setButtonEnable(true);
            mVideoFileItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
            mVideoFileItem.setButtonText(getString(R.string.deep_clean_to_solve));
            mVideoFileItem.setProgressBarVisable(View.GONE);
            Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_video_title), jsize));
            mVideoFileItem.setMessage(message);
            mVideoFileItem.setVisibility(View.VISIBLE);
        }
        updateSummary();
    }
	/**
	 * The title is formatted around the given free-size text. The message, the ring stroke and the
	 * ring text switch to the warning colors.
	 */
	private void showWarnTitle(String size) {
		Spanned title = Html.fromHtml(String.format(getString(R.string.deep_clean_warn_title), size));
		mTxtTitle.setText(title);
		mTxtMessage.setTextColor(Color.parseColor("#ff4343"));
		mProgress.setFinishedStrokeColor(Color.parseColor("#ff4343"));
		mProgress.setTextColor(Color.parseColor("#ff4343"));
		mProgress.setUnfinishedStrokeColor(Color.parseColor("#ffe6e6"));
	}

	/**
	 * Sets the same four color properties as showWarnTitle, so switching either way fully replaces
	 * the other state's colors.
	 */
	private void showSafeTitle(String title) {
		mTxtTitle.setText(title);
		mTxtMessage.setTextColor(getResources().getColor(R.color.black_666));
		mProgress.setFinishedStrokeColor(Color.parseColor("#2c5bbd"));
		mProgress.setTextColor(Color.parseColor("#2c5bbd"));
		mProgress.setUnfinishedStrokeColor(Color.parseColor("#e8eefb"));
    }

	/**
	 * The dialog is shown before its title, text and image are set. The button opens usage
	 * settings and then dismisses. The first back press is consumed and dismisses the dialog
	 * without opening settings, since dismiss does not fire the OnCancelListener. Any other
	 * cancellation opens settings.
	 */
	private void showPermissionGuide(String title) {
		final PermissionGuideDialog dialog = new PermissionGuideDialog(context);
		dialog.show();
		dialog.setTitle(title);
		dialog.setGuideText(getString(R.string.appreset_permission_guide_step), "#666666");
		dialog.setGuideImage(R.mipmap.appreset_permission_guide);
		dialog.setButtonText(getString(R.string.appreset_permission_guide_open));
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				dialog.dismiss();
				return true;
			}
				return false;
			}
		});
		dialog.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openUsageSettings();
				dialog.dismiss();
			}

		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				openUsageSettings();
				dialog.cancel();
			}
		});
	}

    /**
     * A null "changed_list" leaves everything unchanged. An empty list clears the fields and hides
     * the row. Otherwise the size is the sum of the entries' getTimestamp values and the count is
     * the list's size. For example, entries of 3 MB and 5 MB give count 2 and 8 MB, then the list
     * is replaced and the message redrawn.
     */
    private void handleAppResetResult(Intent data) {
        List<ExtraInfo> result = (List<ExtraInfo>) data.getSerializableExtra("changed_list");
		if (result != null) {
			if (result.isEmpty()) {
				appResetList.clear();
				appResetCount = 0;
				appResetSize = 0;
				mAppResetItem.setVisibility(View.GONE);
			} else {
				long size = 0;
				for (ExtraInfo info : result) {
					size += info.getTimestamp();
				}
				appResetSize = size;
				appResetCount = result.size();
				appResetList.clear();
				appResetList.addAll(result);
				Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_appreset_message), String.valueOf(appResetCount), Formatter.formatFileSize(context, appResetSize)));
				mAppResetItem.setMessage(message);
			}
		}
    }
	/**
	 * Replacement broadcasts carry EXTRA_REPLACING set to true and are ignored. The data string
	 * "package:<name>" is compared with each list entry. In each list, the first match is removed,
	 * and the count and size are reduced by that entry. The row is hidden once its list is empty.
	 */
	public class AppStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int j;
			String action = intent.getAction();
			switch (action) {
				case Intent.ACTION_PACKAGE_REMOVED:
					if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
						break;
					}
					if (!appResetList.isEmpty()) {
						for (int i = 0; i < appResetList.size(); i++) {
							if (appResetList.get(i).getTag() != null
									&& ("package:" + appResetList.get(i).getTag())
									.equals(intent.getDataString())) {
								appResetSize = appResetSize
										- appResetList.get(i).getTimestamp();
								// The loop breaks right after the removal, so the shifted indexes
								// are never read.
								appResetList.remove(i);
								appResetCount--;
								if (appResetList.isEmpty()) {
									mAppResetItem.setVisibility(View.GONE);
								} else {
									Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_appreset_message), String.valueOf(appResetCount), Formatter.formatFileSize(DeepCleanActivity.this.context, appResetSize)));
									mAppResetItem.setMessage(message);
								}
								break;
							}
						}
					}
					if (!uninstallList.isEmpty()) {
						for (j = 0; j < uninstallList.size(); j++) {
							if (uninstallList.get(j).getPackageName() != null
									&& ("package:" + uninstallList.get(j).getPackageName())
									.equals(intent.getDataString())) {
								uninstallSize = uninstallSize
										- uninstallList.get(j).getSize();
								uninstallList.remove(j);
								uninstallCount--;
								if (uninstallList.isEmpty()) {
									mUninstallItem.setVisibility(View.GONE);
								} else {
									Spanned message = Html.fromHtml(String.format(getString(R.string.deep_clean_uninstall_message), String.valueOf(uninstallCount), Formatter.formatFileSize(DeepCleanActivity.this.context, uninstallSize)));
									mUninstallItem.setMessage(message);
								}
								break;
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Handles the messages posted by the background threads and scan callbacks. WeakHandler passes
	 * in the owning activity, and every row change driven by background work happens here.
	 */
	public static class UiHandler extends WeakHandler<DeepCleanActivity> {

		public UiHandler(DeepCleanActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(DeepCleanActivity activity, Message msg) {
			String pkg;
			ProcessNode node;
			Spanned message;
			switch (msg.what) {
				case MSG_SHOW_ITEM:
					switch (msg.arg1) {
						case R.id.appItem:
							activity.mAppItem.setVisibility(View.VISIBLE);
							break;
						case R.id.appResetItem:
							activity.mAppResetItem.setVisibility(View.VISIBLE);
							break;
						case R.id.uninstallItem:
							activity.mUninstallItem.setVisibility(View.VISIBLE);
							break;
					}
					break;
				// Reads the final residual total from the long "size" in the message's data
				// bundle.
				case MSG_RESIDUAL_SIZE:
					activity.updateResidualSize(
							msg.getData().getLong("size"));
					break;
				case MSG_APP_RESET_COUNT:
					// A negative size shows the unknown-size text in place of a formatted size.
					// The count is shown in both cases.
					if (activity.appResetSize >= 0) {
						message = Html.fromHtml(String.format(activity.getString(R.string.deep_clean_appreset_message), String.valueOf(activity.appResetCount), Formatter.formatFileSize(activity, activity.appResetSize)));
						activity.mAppResetItem.setMessage(message);
					} else {
						message = Html.fromHtml(String.format(activity.getString(R.string.deep_clean_appreset_message), String.valueOf(activity.appResetCount), activity.getString(R.string.appreset_appdatasize_unknown)));
						activity.mAppResetItem.setMessage(message);
					}
					activity.updateSummary();
					break;
				case MSG_APP_RESET_LIST:
					// An empty list after loading hides the row. Otherwise the clear button is
					// enabled and the progress bar hidden.
					if (activity.appResetList.isEmpty()) {
						activity.mAppResetItem.setVisibility(View.GONE);
					} else {
						activity.mAppResetItem.setButtonEnable(true);
						activity.mAppResetItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
						activity.mAppResetItem.setButtonText(activity.getString(R.string.deep_clean_clear));
						activity.mAppResetItem.setProgressBarVisable(View.GONE);
					}
					break;
				case MSG_UNINSTALL_COUNT:
					if (activity.uninstallSize >= 0) {
						message = Html.fromHtml(String.format(activity.getString(R.string.deep_clean_uninstall_message), String.valueOf(activity.uninstallCount), Formatter.formatFileSize(activity, activity.uninstallSize)));
						activity.mUninstallItem.setMessage(message);
					} else {
						message = Html.fromHtml(String.format(activity.getString(R.string.deep_clean_uninstall_message), String.valueOf(activity.uninstallCount), activity.getString(R.string.appreset_appdatasize_unknown)));
						activity.mUninstallItem.setMessage(message);
					}
					activity.updateSummary();
					break;
				case MSG_UNINSTALL_LIST:
					if (activity.uninstallList.isEmpty()) {
						activity.mUninstallItem.setVisibility(View.GONE);
					} else {
						activity.mUninstallItem.setButtonEnable(true);
						activity.mUninstallItem.setButtonTextColor(Color.parseColor("#FFFFFF"));
						activity.mUninstallItem.setButtonText(activity.getString(R.string.deep_clean_to_uninstall));
						activity.mUninstallItem.setProgressBarVisable(View.GONE);
					}
					break;
				case MSG_WECHAT_DONE:
					// The row shows ScanManager's total. A total of zero or less marks
					// WECHAT_PACKAGE as selected and calls updateAppItem, which recomputes the
					// sums and removes the row if they are still empty.
					long weSize = ScanManager.getInstance().getTotalSize();
					activity.mAppItem.setItemSize(WECHAT_PACKAGE, weSize);
					if (weSize <= 0) {
						activity.selectedPackage = WECHAT_PACKAGE;
						activity.updateAppItem();
					}
					break;
				case MSG_APP_ADDED:
					// Only the package name travels in the message, so the node is queried again
					// here. If the node is now null, the message is dropped and no row is added.
					pkg = (String) msg.obj;
					node = AppPackageQuery.queryNode(activity, pkg);
					if (node == null) {
						return;
					}
					String name = node.getName();
					Drawable icon = node.getIcon();
					long size = node.getDuration();
					activity.mAppItem.addItemWithSize(pkg, name, icon, size, false);
					activity.mAppItem.setMoreState(activity.appMoreExpanded);
					break;
				case MSG_REFRESH_SUMMARY:
					activity.updateSummary();
					break;
			}
		}
	}
	/**
	 * Links junkHelper's scan and clean reports to the rows. Progress callbacks add onto running
	 * totals, and completion callbacks replace them with final values and update the stored total.
	 */
	public JunkDeepHelper.ScanCallback junkListener = new JunkDeepHelper.ScanCallback() {

		@Override
		public void onScanCacheCompleted(long toolsSize, long thumbSize) {
			updateJunkSize(toolsSize + thumbSize);
		}

		@Override
		public void onScanCacheProgress(String title, long scanSize) {
			addJunkSize(scanSize);
		}

		// Redraws the storage gauge, then formats the cleared amount from junkSize before zeroing
		// it. Zeroing first would report 0 as cleared.
		@Override
		public void onClearCacheCompleted(long clearSize1, long clearSize2) {
			updateStorageSummary();
			mJunkView.setProgressBarVisable(View.GONE);
			mJunkView.setButtonVisiable(View.GONE);
			String jsize = SizeFormatter.formatSize(junkSize);
			Spanned message = Html.fromHtml(getString(R.string.deep_clean_junk_clear_completed, jsize));
			mJunkView.setMessage(message);
			junkSize = 0L;
			updateSummary();
		}

		@Override
		public void onScanFileProgress(JunkFileInfo info, int fileCount, int dirCount) {

		}

		// Updates the APK, big-file, music and video rows. The residual and download rows get
		// their totals from onScanResidualCompleted and onScanDownloadComplete. deepScanDone then
		// lets onResume request size refreshes.
		@Override
		public void onScanDeepCompleted(long apkFileSize, long bigFileSize, long musicSize, long videoSize, int bigFileCount, long residualSize, long downloadSize) {
			updateApkSize(apkFileSize);
			updateBigFileSize(bigFileCount, bigFileSize);
			updateMusicSize(musicSize);
			updateVideoSize(videoSize);
			deepScanDone = true;
		}

		@Override
		public void onScanResidualProgress(JunkFileInfo info, int fileCount, int dirCount) {
			// Each residual file found adds its info.size to the running residual total.
			addResidualSize(info.size);
		}

		@Override
		public void onScanResidualCompleted(long residualSize) {
			updateResidualSize(residualSize);
		}

		@Override
		public void onScanDownloadProgress(JunkFileInfo info, int fileCount, int dirCount) {
			// Each download file found adds its info.size to the running download total.
			addDownloadSize(info.size);
		}

		@Override
		public void onScanDownloadComplete(long downloadSize) {
			updateDownloadSize(downloadSize);
		}

		@Override
		public void onScanReady() {

		}

		// Answers refreshSizes from onResume by overwriting six rows with fresh totals. A row
		// whose total is now zero is hidden.
		@Override
		public void onRefreshSizeCompleted(long apkFileSize, long bigFileSize, long musicSize, long videoSize, long residualSize, long downloadSize, int bigFileCount, long toolsSize, long thumbSize, long textFileSize, long compressSize) {
			updateApkSize(apkFileSize);
			updateBigFileSize(bigFileCount, bigFileSize);
			updateMusicSize(musicSize);
			updateVideoSize(videoSize);
			updateResidualSize(residualSize);
			updateDownloadSize(downloadSize);
		}
	};
}
