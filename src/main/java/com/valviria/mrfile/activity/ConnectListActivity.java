/*
 * Shows the devices stored by AppDataStore and sends the files handed to this activity to the
 * device the user taps. onCreate registers a local broadcast receiver that reloads the list. It
 * then fills sharePaths from the in-app filePaths extra or from the share intent, and loads the
 * devices; onResume loads them again. A tap passes the record to sendToDevice, which may ask for
 * confirmation, then hands sharePaths to TransferServiceLauncher.startUpload and finishes. QR
 * scans go through IntentIntegrator to WifiConnectManager, which reports back through uiHandler,
 * and DeleteThread posts its results to deleteHandler from another thread.
 */
package com.valviria.mrfile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.util.ConnectHelper;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import app.util.AndroidVersion;
import app.util.Analytics;
import app.common.util.PackageIntentHelper;
import app.plugin.cache.WifiConnectManager;
import app.ui.dialog.DeleteConfirmDialog;
import app.plugin.base.util.DateUtil;
import app.data.AppDataStore;
import app.data.PushRecord;
import app.data.ServerHelper;
import app.transfer.TransferServiceLauncher;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 连接列表
 *
 */
public class ConnectListActivity extends BaseActivity {
	/**
	 * Replaced on every loadDevices call and indexed by list position in the click, long-click and
	 * delete paths, so those positions must refer to the list the current adapter shows.
	 */
	public List<PushRecord> devices = null;
	public DeviceAdapter adapter = null;
	public ListView listView = null;
	public View emptyView = null;// 无数据时显示界面
	public ProgressDialog progressDialog;
	public DeleteConfirmDialog actionDialog;
	/**
	 * Files to send, set from the filePaths extra or from the share intent; stays null when
	 * neither yields anything, and sendFilesByUdp then returns without sending.
	 */
	public String[] sharePaths;
	/**
	 * Row highlighted by the last long press; DismissBackgroundListener restores its background
	 * when the action dialog closes.
	 */
	public View selectedView;
	public LocalBroadcastManager broadcastManager;
	public RefreshReceiver receiver;
	public IntentFilter filter;

	/**
	 * Reloads in refresh mode when the broadcast registered in onCreate arrives, so an empty list
	 * shows the empty view instead of closing the activity.
	 */
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshList(ConnectListActivity.this, true);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect_list);
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired.
		broadcastManager = LocalBroadcastManager.getInstance(ConnectListActivity.this);
		filter = new IntentFilter();
		filter.addAction("com.mrfile.broadcasttest.MDPPCONNECTFINSH");
		receiver = new RefreshReceiver();
		// 注册, 使这个广播能被接收
		broadcastManager.registerReceiver(receiver, filter);

		Intent intent = getIntent();
		boolean isInAppSend = false;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// isInAppSend picks where sharePaths comes from below and, passed to loadDevices,
			// whether an empty device list closes the activity.
			isInAppSend = extras.getBoolean("isInAppSend");
		}
		actionDialog = new DeleteConfirmDialog(ConnectListActivity.this, R.style.AlertDialogDelete);

		listView = (ListView) findViewById(R.id.listView);
		emptyView = findViewById(R.id.layoutListEmpty);
		// 连接按钮点击跳转
		TextView noDeviceInfo = (TextView) findViewById(R.id.noDeviceInfo);
		SpannableString ss = new SpannableString(noDeviceInfo.getText());
		ClickableSpan clickspan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Analytics.getInstance().trackEvent(getApplicationContext(), 250031);
				openCameraActivity();
			}
		};
		// Both spans need the text resource to be at least six characters long, or setSpan throws.
		ss.setSpan(clickspan, 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 3:起始字符的位置,6：结束字符的位置
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 3, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		noDeviceInfo.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明，否则会一直出现高亮
		noDeviceInfo.setText(ss);
		noDeviceInfo.setMovementMethod(LinkMovementMethod.getInstance());
		progressDialog = new ProgressDialog(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record's message serves as the device id throughout this code, and
				// getDeviceId fills the ipPort parameter of sendToDevice.
				sendToDevice(devices.get(position).getMessage(), devices.get(position).getDeviceId());
			}
		});
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		String today = DateUtil.format(new Date());
		Analytics.getInstance().trackEventWithLabel(this, 250020, today);
		// When this is not an in-app send and no device is stored, this call finishes the activity
		// and opens the launcher page.
		loadDevices(isInAppSend);// 加载设备列表，并监测有没有数据

		if (isInAppSend == true) {
			ArrayList<String> filePaths = intent.getStringArrayListExtra("filePaths");
			List<String> paths = new ArrayList<String>();
			if (filePaths != null && filePaths.size() > 0) {
				sharePaths = (String[]) filePaths.toArray(new String[filePaths.size()]); // 把File列表，变为数组
			}
		} else {// 否则为外部分享进来的
			parseShareIntent();// 获取分享传输文件的相关信息
		}
		// Starts the background device sync at most once a day; see cleanStaleCache.
		cleanStaleCache(this.getApplicationContext());

	}

	/**
	 * 解析分享路径
	 */
	private void parseShareIntent() {
		// Any exception in a branch is caught below, printed and told to the user in a toast,
		// leaving sharePaths as it was.
		// Content URIs are resolved through the _data column. Paths inside the app's data
		// directory are never shared.
		Intent intent = getIntent();
		// With no intent or no action, nothing is parsed and sharePaths keeps its value.
		if (intent != null && intent.getAction() != null) {
			try {
				List<String> paths = new ArrayList<String>();
				// 分享多张图片
				if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
					if (intent.hasExtra(Intent.EXTRA_STREAM)) {
						// Each stream URI is resolved on its own, and private paths are skipped,
						// so sharePaths ends up empty but not null when every item is skipped.
						for (Parcelable parcelable : intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
							Uri uri = (Uri) parcelable;
							String path = uri.getPath();
							// Only URIs whose string starts with content are queried; others, such
							// as file URIs, keep uri.getPath().
							if (uri.toString().startsWith("content")) {
								Cursor cursor = this.getContentResolver().query(uri,
										new String[] { MediaStore.Images.ImageColumns.DATA }, null,
										null, null);
								try {
									cursor.moveToFirst();
									path = cursor.getString(cursor
											.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
								} finally {
									cursor.close();
								}
							}
							if (isAppPrivatePath(path)) {
								continue;
							}
							paths.add(path);
						}
						sharePaths = paths.toArray(new String[paths.size()]);
					}
					// 分享单张图片
				} else if (intent.getAction().equals(Intent.ACTION_SEND)) {
					if (intent.hasExtra(Intent.EXTRA_STREAM)) {
						Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
						String path = uri.getPath();
						String originalPath = uri.getPath();
						if (isGooglePhotosUri(uri)) {
							String tempPath = uri.getPath();
							Log.e("isGooglePhotosUri", uri.getPath());
							int start = tempPath.indexOf("file://");
							int end = tempPath.lastIndexOf("/ACTUAL");
							if (start >= 0 && end > start) {
								tempPath = tempPath.substring(start, end);
								if (tempPath.length() > 7) {
									path = URLDecoder.decode(tempPath.substring(7, tempPath.length()));
								}
							}
						}
						if (uri.toString().startsWith("content")) {
							Cursor cursor = this.getContentResolver().query(uri,
									new String[] { MediaStore.Images.ImageColumns.DATA }, null, null,
									null);
							try {
								cursor.moveToFirst();
								int column = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
								cursor.moveToFirst();
								String filePath = cursor.getString(column);
								// Unlike the other branches, a null _data value keeps the earlier
								// path instead of replacing it.
								if (filePath == null) {
									Log.e("getShareData", "filePath 是空的");
								} else {
									path = filePath;
								}
							} finally {
								cursor.close();
							}
						} else {
							// Non-content URIs go back to the raw URI path, discarding any decoded
							// value.
							path = originalPath;
						}
						// A private path ends parsing without changing sharePaths.
						if (isAppPrivatePath(path)) {
							return;
						}
						if (path != null && !path.isEmpty()) {
							paths.add(path);
						}
						sharePaths = new String[] { path };
					}
					// 查看文件
				} else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
					// ACTION_VIEW takes its URI from the intent data, not from EXTRA_STREAM.
					Uri uri = intent.getData();
					String path = uri.getPath();
					if (uri.toString().startsWith("content")) {
						Cursor cursor = this.getContentResolver().query(uri,
								new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
						try {
							cursor.moveToFirst();
							path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
						} finally {
							cursor.close();
						}
					}
					if (isAppPrivatePath(path)) {
						return;
					}
					if (!path.isEmpty()) {
						paths.add(path);
					}
					sharePaths = new String[] { path };
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.share_read_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 判断路径是否位于本应用的私有数据目录内
	 */
	private boolean isAppPrivatePath(String path) {
		// A null path counts as not private.
		if (path == null) {
			return false;
		}
		try {
			// Canonical forms resolve symlinks and .. before the prefix test: with dataDir /d/app,
			// /d/app/../app/x matches, while the added separator keeps /d/app2/x from matching.
			String canonical = new File(path).getCanonicalPath();
			String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
			return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
		} catch (IOException e) {
			// If either path cannot be canonicalized, the path is treated as private and left out.
			return true;
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		broadcastManager.unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs right after onCreate, so on start the list loads twice, the second time with
		// fromResume true.
		loadDevices(true);
	}

	/**
	 * 界面刷新
	 */
	public static void refreshList(ConnectListActivity activity, boolean fromResume) {
		activity.loadDevices(fromResume);
	}

	/**
	 * 无数据时显示界面
	 */
	private void showEmpty() {
		emptyView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	/**
	 * 显示列表
	 */
	private void showList() {
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * 打开本应用的启动页
	 */
	private void openLauncherActivity() {
		try {
			String docmd = getPackageName();
			PackageManager pm = getPackageManager();
			// Looks up this app's own package so that only its launcher activity is matched.
			PackageInfo pi = pm.getPackageInfo(docmd, 0);

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			PackageIntentHelper.setPackage(resolveIntent, pi.packageName);

			List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

			// Takes the first matching launcher activity; if there is none, next() throws and the
			// catch below swallows it.
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				ComponentName cn = new ComponentName(packageName, className);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cn);
				startActivity(intent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// super and the analytics event run only when parseActivityResult returns null.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		// A non-null result with null contents, as when the scan is cancelled, does nothing;
		// scanned text goes to WifiConnectManager, which reports through uiHandler.
		if (scanResult != null) {
			if (scanResult.getContents() != null) {
				WifiConnectManager.getInstance().setContext(this);
				WifiConnectManager.getInstance().setHandler(uiHandler);
				WifiConnectManager.getInstance().connectWith(scanResult.getContents());
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
			Analytics.getInstance().trackEvent(context, 240003);
		}
	}

	/**
	 * 打开相机扫描二维码
	 */
	public void openCameraActivity() {
		ConnectHelper.getInstance().getDefaultInfo();
		IntentIntegrator builder = new IntentIntegrator(ConnectListActivity.this);
		// CameraActivity is the capture screen, with rotation allowed; the scan result arrives in
		// onActivityResult.
		builder.setCaptureActivity(CameraActivity.class);
		builder.setOrientationLocked(false);
		builder.initiateScan();
	}

	/**
	 * 刷新列表相关 : 删除或者连接
	 */
	public Handler deleteHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.what carries the deleted row's position from DeleteThread, or -1 when the server
			// call failed.
			if (msg.what != -1) {
				// 删除设备
				String deviceId = devices.get(msg.what).getMessage();
				devices.remove(msg.what);
				adapter.notifyDataSetChanged();
				if (devices.size() == 0) {
					showEmpty();
				}
				AppDataStore.deleteConnectedDevice(getApplicationContext(), deviceId);
				Analytics.getInstance().trackEvent(getApplicationContext(), 250006);
			} else {
				Toast.makeText(getApplicationContext(), R.string.deletedevicefail, Toast.LENGTH_SHORT).show();
			}
			// The progress dialog shown by DeleteClickListener is dismissed on both success and
			// failure.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};

	/*
	 * 连接状态回调：1 重新扫码，3 刷新列表
	 */
	public Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 1 reopens the scanner; 3 resets the stored sync time to 0 so cleanStaleCache runs at
			// once, then reloads the list; 2 and any other value are ignored.
			switch (msg.what) {
			case 1:
				openCameraActivity();
				break;
			case 2:
				break;
			case 3:
				AppDataStore.setUpdateDeviceTime(getApplicationContext(), 0);
				cleanStaleCache(getApplicationContext());
				refreshList(ConnectListActivity.this, true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取单位dp转换为px
	 */
	private int dpToPx(int dpInt) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpInt, getResources().getDisplayMetrics());
	}

	/**
	 * 每天最多同步一次设备列表，在独立线程中执行
	 */
	public void cleanStaleCache(final Context context) {
		// Times are epoch seconds cast to int; e.g. a last sync at 1000 with now at 87000 gives
		// 86000, under 86400, so it returns, while at 87400 the sync runs.
		int currentTime = (int) (System.currentTimeMillis() / 1000);
		int lastTime = AppDataStore.getUpdateDeviceTime(context);
		if (currentTime - lastTime < 24 * 60 * 60) {// 1天检测一次
			return;
		}
		new Thread() {
			public void run() {

				ArrayList<String> deviceIds = ServerHelper.getRelationIds(context);
				ArrayList<PushRecord> connectedDevices = AppDataStore.getConnectedDevices(context);
				ArrayList<String> localIds = new ArrayList<String>();
				for (int i = 0; i < connectedDevices.size(); i++) {
					PushRecord device = connectedDevices.get(i);
					// Only records with priority 1 that are missing from the server's id list are
					// deleted locally; every local id, deleted or not, goes into localIds.
					if (device.getPriority() == 1 && !deviceIds.contains(device.getMessage())) {
						AppDataStore.deleteConnectedDevice(context, device.getMessage());
					}
					localIds.add(device.getMessage());
				}

				// Server ids that have no local record are fetched through getDeviceAccount.
				for (int i = 0; i < deviceIds.size(); i++) {
					String deviceId = deviceIds.get(i);
					if (!localIds.contains(deviceId)) {
						ServerHelper.getDeviceAccount(context, deviceId);
					}
				}
				// The timestamp is written only after both loops finish, so an exception leaves
				// the old time and the next call tries again.
				AppDataStore.setUpdateDeviceTime(context, (int) (System.currentTimeMillis() / 1000));
			};
		}.start();
	}

	/**
	 * These static accessors let the listener classes in this package reach the activity's fields.
	 */
	public static DeleteConfirmDialog getActionDialog(ConnectListActivity activity) {
		return activity.actionDialog;
	}

	public static View getSelectedView(ConnectListActivity activity) {
		return activity.selectedView;
	}

	public static void showEmptyState(ConnectListActivity activity) {
		activity.showEmpty();
	}

	public static String[] getSharePaths(ConnectListActivity activity) {
		return activity.sharePaths;
	}

	public static ProgressDialog getProgressDialog(ConnectListActivity activity) {
		return activity.progressDialog;
	}

	public static View setSelectedView(ConnectListActivity activity, View selectedView) {
		activity.selectedView = selectedView;
		return selectedView;
	}

	public static void sendFiles(ConnectListActivity activity, String deviceId, String momentDeviceId,
			String[] sharePaths) {
		activity.sendFilesByUdp(deviceId, momentDeviceId, sharePaths);
	}

	/**
	 * Reads the devices field directly, which is why loadDevices binds a new adapter after
	 * replacing the list.
	 */
	public class DeviceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public PushRecord getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(getApplicationContext(), R.layout.connected_pc_list_item, null);
				holder = new ViewHolder(convertView);
			}
			// The ViewHolder constructor stores itself as the view's tag, so both new and recycled
			// views give their holder here.
			holder = (ViewHolder) convertView.getTag();

			final PushRecord device = getItem(position);
			holder.title.setText(device.getName() + getString(R.string.connect_list_pc));
			// The Wi-Fi icon is hidden on every row but keeps its space in the layout.
			holder.wifiIcon.setVisibility(View.INVISIBLE);
			return convertView;
		}

		public class ViewHolder {
			public TextView title;
			public ImageView wifiIcon;

			public ViewHolder(View v) {
				title = (TextView) v.findViewById(R.id.txtTitle);
				wifiIcon = (ImageView) v.findViewById(R.id.imgWifi);
				v.setTag(this);
			}
		}

	}

	public void sendToDevice(String deviceID, final String ipPort) {
		final String deviceId = deviceID;
		boolean isOldVersion = AndroidVersion.isOldVersion(this);
		String currenDeviceId = AppDataStore.getCurrentDeviceId(getApplicationContext());
		boolean currenDevice = false;
		// True only when the stored current id is non-empty and equals this device's id.
		if (currenDeviceId != null && !"".equals(currenDeviceId) && currenDeviceId.equals(deviceId))
			currenDevice = true;
		// The confirmation dialog appears only for a non-current device with an active network,
		// the ask setting on and the version check false; otherwise files are sent at once.
		if (!currenDevice && isNetworkAvailable(this) && AppDataStore.isConnectAskSend(this)
				&& (isOldVersion == false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.sendfile_askfor);// 设置内容
			builder.setTitle(R.string.hint);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				// 点击返回按钮本界面也会退出
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}

			});

			// 设置正面按钮
			builder.setPositiveButton(R.string.sendfile, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming sends and closes the activity; the negative button only closes
					// the dialog, leaving the list open.
					sendFiles(ConnectListActivity.this, deviceId, ipPort, sharePaths);
					finish();
				}
			});
			// 设置反面按钮
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// 生成对话框并进行弹窗处理
			builder.create().show();
		} else {
			sendFilesByUdp(deviceId, ipPort, sharePaths);// 马上去传输
			finish();
		}
		// Tracked on every tap, before any dialog choice is made.
		Analytics.getInstance().trackEvent(getApplicationContext(), 250016);
	}

	/**
	 * 通过 "_data"字段获取文件path路径
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			// Returns the first row's _data value, or null when there is no cursor or no row; the
			// cursor is closed in every case.
			if (cursor != null && cursor.moveToFirst()) {
				final int column_index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		Log.e("isGooglePhotosUri", "google uri " + uri.getAuthority());
		return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
	}

	public boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();
			// A null context or no active network gives false.
			if (activeNetworkInfo != null) {
				return activeNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 启动文件传输服务，只传入文件路径
	 */
	public void sendFilesDirect(String deviceId, final String[] paths) {
		TransferServiceLauncher.startRemoveFiles(getApplicationContext(), paths);
	}

	/**
	 * 发送文件
	 * 
	 * @param deviceId 设备ID
	 * @param ipPort 设备地址
	 * @param paths 文件全路径
	 */
	private void sendFilesByUdp(String deviceId, String ipPort, String[] paths) {
		// Null or empty arrays are logged and dropped; more than one path adds an analytics event
		// before the upload service is started.
		if (paths == null || (paths != null && paths.length == 0)) {
			Log.e("senByUdp", "path2 is null");
			return;
		}
		if (paths != null && paths.length > 1) {
			Analytics.getInstance().trackEvent(getApplicationContext(), 250022);
		}
		TransferServiceLauncher.startUpload(getApplicationContext(), paths, ipPort, deviceId);
	}

	/**
	 * 加载设备列表
	 */
	private void loadDevices(boolean fromResume) {
		devices = AppDataStore.queryConnectedDevices(this, true);
		// Finishing does not return early: the adapter and views below are still set up on the
		// finishing activity.
		if (devices.size() == 0 && fromResume == false)// 没有设备且不是刷新时，关闭本界面并打开启动页
		{
			finish();
			openLauncherActivity();
		}
		// A new adapter is bound on every call so that it reads the newly loaded list.
		adapter = new DeviceAdapter();
		listView.setAdapter(adapter);
		if (devices.size() == 0) {
			showEmpty();
			Analytics.getInstance().trackEventWithLabel(this, 250015, "列表无数据");
		} else {
			showList();
			Analytics.getInstance().trackEventWithLabel(this, 250015, "列表有数据");
		}
	}

}
