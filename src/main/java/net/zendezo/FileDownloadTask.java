package net.zendezo;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads url into the cache "download" folder on a background thread. The running flag lets
 * callers stop the read loop without AsyncTask.cancel.
 */
public class FileDownloadTask extends AsyncTask {
    public Context context;
    public String url;
    public String fileName;
    public File targetFile;
    public volatile boolean running = true;
    public boolean keepExisting;
    public DownloadListener2 listener;

    public FileDownloadTask(Context context, String url, boolean keepExisting) {
        this.context = context;
        this.url = url;
        this.keepExisting = keepExisting;
    }

    /**
     * Clearing running makes the read loop exit after its next chunk. The partial file is removed
     * and onPost is reported at once.
     */
    public void cancelDownload() {
        running = false;
        if (targetFile != null && targetFile.exists()) targetFile.delete();
        if (listener != null) listener.onPost();
    }

    public void resume() {
        running = true;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        return downloadFile();
    }

    @Override
    public void onCancelled() {
        if (targetFile.exists()) {
            targetFile.delete();
        }
        running = false;
    }

    @Override
    public void onPostExecute(Object o) {
        finish((String) o);
    }

    @Override
    public void onPreExecute() {
        File dir = new File(context.getCacheDir(), "download");
        if (!dir.exists()) dir.mkdir();
        if (!TextUtils.isEmpty(url)) {
            // The name keeps its leading slash: ".../a/app.apk" gives "/app.apk", which File
            // resolves to download/app.apk.
            int i = url.lastIndexOf("/");
            String name = url.substring(i);
            targetFile = new File(dir, name);
            // An old file with the same name is removed so that each download starts empty.
            if (targetFile.exists()) {
                targetFile.delete();
            }
        }
        if (listener != null) listener.onPrepare();
    }

    public String downloadFile(String... sUrl) {
        InputStream is = null;
        FileOutputStream outputStream = null;
        try {
            URL url = new URL(this.url);
            is = url.openConnection().getInputStream();
            byte[] buffer = new byte[1024 * 4];
            int cnt;
            outputStream = new FileOutputStream(targetFile);
            while (true) {
                cnt = is.read(buffer);
                // Reaching end of stream exits before the running and cancel checks.
                if (cnt == -1) break;
                if (!running) break;
                // Cancellation is polled once per 4 KB read, so it takes effect only after the
                // current read returns.
                if (isCancelled()) {
                    if (listener != null) listener.onCancel();
                    outputStream.flush();
                    outputStream.close();
                    return null;
                }
                outputStream.write(buffer, 0, cnt);
            }
            outputStream.flush();
            outputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(outputStream);
        }
        return null;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public void finish(String s) {
        boolean wasRunning = running;
        if (targetFile.exists())
            targetFile.delete();
        if (listener != null && wasRunning) listener.onPost();
        running = false;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public interface DownloadListener2 {
        void onPost();
        // 在准备就绪之后执行
        void onPrepare();
        // 取消时候调用
        void onCancel();
    }


}
