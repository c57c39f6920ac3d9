/*
 * Runs a background self-update: a start command carrying the supply_4g extra triggers a version
 * check, which may lead to downloading a package, verifying its MD5 and posting an install
 * notification. onStartCommand calls checkUpdate, which starts one UpdateCheckTask thread; that
 * task reads the cached package path and MD5 from AppDataStore, fetches UpdateInfo, stores the new
 * metadata, and then either reuses the cached file or calls downloadApk. Each stage goes through
 * setState, which records the state for the bound IUpdateManager's getState and forwards it to any
 * callback registered through setCallback. Worker code ends by posting MSG_STOP or MSG_INSTALL to
 * the WeakHandler, which runs stopSelf or the notification.
 */
package com.valviria.mrfile.service;

import com.valviria.mrfile.util.NetStatusManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;

import com.valviria.mrfile.R;
import com.valviria.mrfile.aidl.IUpdateCallback;
import com.valviria.mrfile.aidl.IUpdateManager;
import com.valviria.mrfile.util.notify.NotifyData;

import app.core.base.handler.WeakHandler;
import app.core.base.util.AppInfo2;
import app.core.base.util.EventLogger;
import app.data.AppDataStore;
import app.notify.BaseNotifier;
import app.notify.NotificationHelper;
import app.util.Analytics;
import app.util.Md5Utils;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class ServerUpdate extends Service {
    public static final String TAG = "ServerUpdate";
    /**
     * Message codes read by the handler's switch; sendStopMessage and sendInstallMessage are their
     * only senders.
     */
    public final int MSG_STOP = 1;
    public final int MSG_INSTALL = 2;
    public Retrofit retrofit;
    public OkHttpClient httpClient;

    /**
     * Download folder set in onCreate; it ends with a slash, so downloadApk can append a bare file
     * name.
     */
    public String dir = "";
    public Context context = null;

    /**
     * Last state passed to setState, and STATE_NULL until the first check starts; getState reports
     * it as a numeric code.
     */
    public UpdateState state = UpdateState.STATE_NULL;
    /**
     * Set by a bound client through setCallback and possibly never set, so every use checks for
     * null first.
     */
    public IUpdateCallback callback;
    public UpdateApi api;

    /**
     * When true the package is downloaded even when not on Wi-Fi; it is read from each start
     * intent.
     */
    public boolean supply4g = false;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        dir = Environment.getExternalStorageDirectory().toString() + "/91 WireLess/mrfile/update/";
        context = getApplicationContext();
        // retrofit is built in the constructor, which runs before onCreate, so it is ready here.
        api = retrofit.create(UpdateApi.class);
        ensureDirectory(dir);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without the supply_4g extra, including a null intent, does nothing;
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after
        // it is killed.
        if (intent != null && intent.hasExtra("supply_4g")) {
            supply4g = intent.getBooleanExtra("supply_4g", false);
            checkUpdate();
        }
        return START_NOT_STICKY;
    }


    /**
     * Set once and never cleared, so one service instance runs at most one check; the service
     * stops itself when the check or the download ends.
     */
    public Runnable checkTask = null;

    private void checkUpdate() {
        // Without a network no check runs and no stop message is posted.
        if (!NetStatusManager.isNetworkAvailable(context)) {
            return;
        }
        if (checkTask == null) {
            checkTask = new UpdateCheckTask();
            new Thread(checkTask).start();
        }
    }


    public ServerUpdate()
    {
         this.httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

         // The scalars converter lets checkVersion return the raw JSON text as a String, which
         // fetchUpdateInfo parses by hand; download returns ResponseBody, which Retrofit supports
         // without a converter.
         this.retrofit = new Retrofit.Builder()
                .baseUrl("https://app-updates.example")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient)
                .build();

        // Receives messages posted from worker threads and calls back into the service passed here
        // as reference.
        this.handler = new WeakHandler<ServerUpdate>(this) {
            @Override
            public void handleMessage(ServerUpdate reference, Message msg) {

                switch (msg.what) {
                    case MSG_STOP:
                        reference.stopSelf();
                        break;
                    case MSG_INSTALL:
                        reference.showUpdateNotify(msg.getData().getString("path"));
                        break;
                }
            }
        };

        // Exposes the current state code and lets a client register the single callback that
        // setState and writeResponseToFile report to; a later setCallback replaces the earlier
        // one.
        this.binder = new IUpdateManager.Stub() {
            @Override
            public int getState() throws RemoteException {
                return state.getCode();
            }

            @Override
            public void setCallback(IUpdateCallback callback) throws RemoteException {
                ServerUpdate.this.callback = callback;
            }
        };
    }


    /**
     * Builds an ACTION_VIEW install intent for the package and wraps it as the real_intent extra
     * of a broadcast limited to this package, so tapping the notification sends that broadcast
     * rather than opening the installer directly.
     */
    private void showUpdateNotify(String path) {
        NotifyData data = new NotifyData();
        data.buttonText = getString(R.string.notify_btn_update);
        data.content = getString(R.string.notify_update_describe);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From Android 7 a file:// URI may not leave the app: the installer gets the file provider's URI.
        Uri uri = Uri.parse("file://" + path);
        // The authority must match the FileProvider declared for this package, and the read grant
        // lets the installer open the content URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        Intent notifyIntent = new Intent("com.91.action.SELF_UPDATE_NOTIFY_CLICK");
        notifyIntent.setPackage(getPackageName());
        notifyIntent.putExtra("real_intent", intent);

        data.intent = notifyIntent;
        data.iconRes = R.mipmap.junk_btn_update;
        data.notifyId = 5;
        data.openType = BaseNotifier.IntentType.BROADCAST;

        NotificationHelper.showWithType(context, data, "top");
        EventLogger.logEvent(context, "update_notify_pop");
    }

    /**
     * Called from worker threads; the path travels in a Bundle under "path", the key handleMessage
     * reads.
     */
    private void sendInstallMessage(String path) {
        Message message = new Message();
        message.what = MSG_INSTALL;
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Performs a blocking request on the calling thread, so it must run off the main thread, as it
     * does inside UpdateCheckTask. ran is the current time in milliseconds, so the query differs
     * on each call. Only Code 0 fills the version fields; with any other code the remaining fields
     * stay null. A null body, a value that is not an object, or a missing key throws, and the
     * caller turns that into STATE_CHECK_FAIL.
     */
    private UpdateInfo fetchUpdateInfo() throws Exception {
        Long ran = System.currentTimeMillis();
        String version = AppInfo2.getVersionName(this);
        Analytics.getChannel(this);
        Call<String> call = api.checkVersion(version, ran);
        Response<String> response = call.execute();
        String result = response.body();
        JSONTokener tokener = new JSONTokener(result);
        JSONObject object = (JSONObject)tokener.nextValue();
        UpdateInfo info = new UpdateInfo();
        info.setCode(object.getInt("Code"));

        if (info.getCode() == 0) {
            JSONObject data = object.getJSONObject("Result");
            info.setVersionName(data.getString("versionName"));
            // versionCode arrives as a JSON string, so "57" becomes 57; a non-numeric value throws
            // NumberFormatException.
            info.setVersionCode(Integer.parseInt(data.getString("versionCode")));
            info.setUrl(data.getString("fileUrl"));
            info.setUpdateContent(data.getString("updateContent"));
            info.setMd5(data.getString("md5"));
        }
        return info;
    }

    /**
     * enqueue runs the request asynchronously and this method returns at once. Every outcome,
     * whether an HTTP error, a network failure, an MD5 mismatch or an exception, ends with a state
     * and a posted MSG_STOP.
     */
    private void downloadApk(String url, final String md5, String fileName) {
        final String filePath = dir + fileName;
        api.download(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Retrofit on Android delivers onResponse on the main thread, so the
                    // still-open body stream is copied in an AsyncTask.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        public Void doInBackground(Void... params) {
                            boolean success = false;
                            try {
                                EventLogger.logEvent(context, "update_down");
                                setState(UpdateState.STATE_DOWNING, 1);
                                // The download counts only if it was fully written, the file
                                // exists and its MD5 equals the server value; only then is its
                                // path stored for the next check to reuse and the install message
                                // posted.
                                if (writeResponseToFile(response.body(), filePath, callback)) {
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        if (md5.equals(Md5Utils.fileMd5(file))) {
                                            success = true;
                                            AppDataStore.setUpdateFilePath(context, filePath);
                                            EventLogger.logEvent(context, "update_down_success");
                                            sendInstallMessage(filePath);
                                        }
                                    }
                                }

                                if (success) {
                                    setState(UpdateState.STATE_COMPLETED, 1);
                                } else {
                                    setState(UpdateState.STATE_DOWNLOAD_FAIL, 0);
                                }

                            } catch (Exception e) {
                                setState(UpdateState.STATE_DOWNLOAD_FAIL, 0);
                                e.printStackTrace();
                            } finally {
                                // Runs for success, mismatch and exceptions alike, so the service
                                // always stops once this task ends.
                                sendStopMessage();
                            }
                            return null;
                        }
                    }.execute();
                } else {
                    setState(UpdateState.STATE_DOWNLOAD_FAIL, 0);
                    sendStopMessage();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                setState(UpdateState.STATE_DOWNLOAD_FAIL, 0);
                sendStopMessage();
            }
        });
    }

    /**
     * Stores the state before notifying, so getState stays current even when the client is gone; a
     * RemoteException is printed and ignored. In the calls here, reason separates outcomes within
     * one state, for example STATE_CHECKED with 1 when an update exists and 0 when the server code
     * is not 0.
     */
    private void setState(UpdateState state, int reason) {
        this.state = state;
        if (callback != null) {
            try {
                callback.onStateChanged(state.getCode(), reason);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public class UpdateCheckTask implements Runnable {

        @Override
        public void run() {
            try {
                // When a path is stored, every file in dir except that package is removed before
                // the check.
                String apkUrl = AppDataStore.getUpdateFilePath(context);
                setState(UpdateState.STATE_CHECKING, 0);
                boolean isFileExist = false;
                if (!apkUrl.equals("")) {
                    try {
                        deleteOtherFiles(new File(dir), apkUrl);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // The cached package is reused only if it still exists and its MD5 equals the
                // stored one, so a changed or partial file fails this test.
                File apkFile = new File(apkUrl);
                if (apkFile.exists()) {
                    String md5 = AppDataStore.getUpdateFileMd5(context);
                    if (md5.equals(Md5Utils.fileMd5(apkFile))) {
                        isFileExist = true;
                    }
                }

                // Read before the new metadata is stored below, so the comparison uses the version
                // code from the previous check.
                Integer versionCode = AppDataStore.getUpdateVersionCode(context);
                UpdateInfo info = fetchUpdateInfo();
                if (info != null && info.getCode() == 0) {
                    AppDataStore.setUpdateVersion(context, info.getVersionName());
                    AppDataStore.setUpdateVersionCode(context, info.getVersionCode());
                    AppDataStore.setUpdateFileMd5(context, info.getMd5());
                    AppDataStore.setUpdateContents(context, info.getUpdateContent());
                    setState(UpdateState.STATE_CHECKED, 1);

                    // If not on Wi-Fi and supply4g is false, only the metadata is stored and the
                    // service stops.
                    if (supply4g || NetStatusManager.isWifiNetwork(context)) {
                        // Reuse the already downloaded package unless the server offers a newer version
                        if (isFileExist && info.getVersionCode() <= versionCode) {
                            sendInstallMessage(apkUrl);
                        } else {
                            // Each download gets a new time-based name, for example
                            // mrfile_<millis>.apk, and the next check deletes older files;
                            // returning here leaves the stop message to downloadApk's callbacks.
                            downloadApk(info.getUrl(), info.getMd5(), "mrfile_" + System.currentTimeMillis() + ".apk");
                            return;
                        }
                    }
                } else {
                    // A non-zero server code clears the stored metadata and uses -1 as the version
                    // code; the stored package path is kept.
                    setState(UpdateState.STATE_CHECKED, 0);
                    AppDataStore.setUpdateVersion(context, "");
                    AppDataStore.setUpdateVersionCode(context, -1);
                    AppDataStore.setUpdateFileMd5(context, "");
                    AppDataStore.setUpdateContents(context, "");
                }
            } catch (Exception e) {
                setState(UpdateState.STATE_CHECK_FAIL, 0);
                e.printStackTrace();
            }
            // Reached after reuse of the cached file, a no-update answer, no Wi-Fi or a failure,
            // because the download path returned earlier.
            sendStopMessage();
        }
    }

    public WeakHandler<ServerUpdate> handler;
    public IUpdateManager.Stub binder;

    private void sendStopMessage() {
        Message message = new Message();
        message.what = MSG_STOP;
        handler.sendMessage(message);
    }


    /**
     * Creates dir with any missing parents. onCreate ignores the result, so a failed mkdirs only
     * shows later, when opening the download file throws and the download ends as
     * STATE_DOWNLOAD_FAIL.
     */
    private boolean ensureDirectory(String path) {
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }



    /**
     * Copies the body in 4096-byte chunks and reports a percentage after each chunk when the
     * length is known; for example, 8192 of 20000 bytes gives 100*8192/20000 = 40. contentLength
     * is -1 when unknown, which skips progress. An IOException, a RemoteException from the
     * callback, or an IOException from close in the finally block (which overrides an earlier
     * true) gives false.
     */
    private boolean writeResponseToFile(ResponseBody body, String path, IUpdateCallback callback) {
        try {
            File destinationFile = new File(path);
            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(destinationFile);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    if (callback != null && fileSize > 0) {
                        callback.updateProgress((int)(100 * fileSizeDownloaded / fileSize));
                    }
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }



    /**
     * These numeric codes are what crosses the IUpdateManager and IUpdateCallback interfaces;
     * fromCode maps them back, and any unknown code gives STATE_NULL.
     */
    public enum UpdateState {
        STATE_NULL(-1),
        STATE_CHECKING(0),
        STATE_CHECKED(1),
        STATE_CHECK_FAIL(2),
        STATE_DOWNING(3),
        STATE_COMPLETED(4),
        STATE_DOWNLOAD_FAIL(5);
        public int code = -1;
        UpdateState(int state) {
            this.code = state;
        }

        public int getCode() {
            return code;
        }

        public static UpdateState fromCode(int code) {
            switch (code) {
                case 0:
                    return STATE_CHECKING;
                case 1:
                    return STATE_CHECKED;
                case 2:
                    return STATE_CHECK_FAIL;
                case 3:
                    return STATE_DOWNING;
                case 4:
                    return STATE_COMPLETED;
                case 5:
                    return STATE_DOWNLOAD_FAIL;
                case -1:
                default:
                    return STATE_NULL;
            }
        }

    }


    // Deletes every file below base whose name is not part of except
    private void deleteOtherFiles(File base, String except) {
        // A file is kept when its lower-cased name appears anywhere in the lower-cased except
        // path, so with except ending in mrfile_123.apk that file survives. An exception at any
        // level is printed, and the walk goes on with the next sibling.
        try {
            String filename = base.getName().toLowerCase();
            if (base.isFile() && !except.toLowerCase().contains(filename)) {
                base.delete();
            } else if (base.isDirectory()) {
                File[] files = base.listFiles();
                for (File file : files) {
                    deleteOtherFiles(file, except);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Integer fields are boxed and stay null until set, so getVersionCode returns null when
     * the server code is not 0.
     */
    public class UpdateInfo {
        public String updateContent;
        public String versionName;
        public String url;
        public Integer code;
        public Integer versionCode;
        public String md5;
        public UpdateInfo() {}

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public Integer getCode() {
            return code;
        }

        public Integer getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUrl() {
            return url;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setCode(Integer code) {
            this.code = code;
        }

        public void setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }

    public interface UpdateApi {
        /**
         * The fixed query parameters come from this annotation, and Retrofit appends Version and
         * ran; the path resolves against the base URL.
         */
        @GET("checkupdate.ashx?Softid=999&branch=99909&VersionType=Android&mt=4&Format=json")
        Call<String> checkVersion(@Query("Version") String version, @Query("ran") Long ran);

        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }
}
