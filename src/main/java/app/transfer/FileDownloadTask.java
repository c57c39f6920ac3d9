/*
 * Downloads the files named in a JSON push request into the download base directory as a
 * background transfer task. doInBackground parses the request into parallel urls, filePaths and
 * fileSizes arrays, then checks the Wi-Fi policy, cancellation and free space, records the id, and
 * passes each URL in order to downloadFile, stopping at the first result other than "ok".
 * downloadFile updates downloadedBytes, bytesDone and speed and publishes progress, which
 * onProgressUpdate forwards to the listener, and onPostExecute reports the final success flag.
 * cancelled2 is set by parseRequest and onCancelled and is read by the download loop after every
 * read.
 */
package app.transfer;

import com.valviria.mrfile.util.NetStatusManager;
import android.content.Context;

import app.data.AppDataStore;
import app.data.BytesUtil;
import app.data.FileUtils;
import app.data.Paths;
import app.data.PushRecord;
import wifi.util.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 执行下载附件的异步任务 */
public class FileDownloadTask extends TransferTask {
	public final String tag = "FileDownLoadAsyncTask";
	public String request;

	//存放下载的地址串
	public String[] fileUrls;
	//当前下载的文件路径
	public String currentFile;

	@Override
	public String[] getUrls(){
		return urls;
	}
	/** 已经下载的数值 */
	public int downloadedBytes;
	/** 是否取消 */
	public boolean cancelled2 = false;
	/**
	 * When true, doInBackground skips the check of the receive-only-on-Wi-Fi setting.
	 */
	public Boolean wifiOnly = false;
	/**
	 * Set only in doInBackground, just before it returns "askForDownlaod" so the caller can ask
	 * the user.
	 */
	public Boolean needsPrompt = false;
	/** 当前执行下载的上下文 */
	public Context context;

	/** 返回下载任务外部监听器 */
	public TransferListener getListener() {
		return listener;
	}

	/** 是否需要弹出用户提示 */
	public boolean isNeedPrompt() {
		return needsPrompt;
	}

	/** 是否只在wifi状态下下载 */
	public boolean isWifiOnly() {
		return wifiOnly;
	}

	/**
	 * 是否已取消
	 * 
	 * @return 已取消true，否则false
	 */
	@Override
	public boolean isStopped() {
		return cancelled2;
	}

	public String fileId;
	/**
	 * Long copy of downloadedBytes for the file being downloaded; getTransferredBytes returns it
	 * and it is not reset between files.
	 */
	public long bytesDone;

	/**
	 * The device-name lookup here uses whatever deviceId the task already holds; parseRequest
	 * repeats it with the device_id from the request.
	 */
	public FileDownloadTask(Context context, TransferListener listener,
			String request, int uploadType, boolean wifiOnly) {

		this.context = context;
		this.request = request;
		this.listener = listener;
		this.uploadType = uploadType;
		this.wifiOnly = wifiOnly;
		running = true;
		// 初始化当前传输文件的用户属性
		PushRecord record = AppDataStore.getConnectedDevice(this.context, deviceId);
		if (record != null) {
			extra = record.getName();
		}
	}

	@Override
	public void onPreExecute() {}

	@Override
	public String doInBackground(String... params) {
		String result = "";
		try {
			/** 解析请求数据 */
			parseRequest(request);
			// This check runs before the cancelled2 check, so a request that parseRequest marked
			// as skipped can still return "askForDownlaod" first.
			if (!wifiOnly && !NetStatusManager.isWifiNetwork(context)
					&& AppDataStore.isRecFileOnlyWifi(context)) {
				needsPrompt = true;
				return "askForDownlaod";
			}
			if (cancelled2) {
				return "interrupt";
			}

			// filePaths stays null when the method is not "PUSHMESSAGE", so such requests end
			// here.
			if (null == filePaths || filePaths.length < 1) {
				return "fail_download_info";
			}

			//检查空间
			if (null != fileSizes) {
				// The sizes are added up one by one, e.g. files of 3 MB and 5 MB with 6 MB free
				// pass the first step and fail at the second.
				long totalSize = 0;
				for (int i = 0; i < fileSizes.length; i++) {
					totalSize += fileSizes[i];
					// Fails as soon as the files together are larger than the free space.
					if (BytesUtil.getAvailableStorage() < totalSize) {
						return "FOR_LACK_OF_SPACE";
					}
				}
			}
			// The id is recorded before any download starts, so a later non-retry request with the
			// same id is skipped by parseRequest even if this one fails.
			AppDataStore.insertDownloadInfo(context, fileId);

			if (null != listener) {
				listener.onTaskPrepare(this);
			}

			//开始执行下载
			for (int i = 0; i < urls.length; i++) {
				// Set before the download so getCurrentFile names the file in progress while
				// progress is published.
				currentFile = filePaths[i];
				result = downloadFile(urls[i], filePaths[i]);
				if (cancelled2) {
					success = false;
					return "interrupt";
				} else if (!"ok".equals(result)) {
					success = false;
					return result;
				}
			}

			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			if (null != listener) {
				listener.onTaskError(this, e);
			}
		}
		return result;
	}

	/** 当前执行下载的文件路径及名称 */
	@Override
	public String getCurrentFile() {
		return currentFile;
	}

	/** 返回传输数据大小 */
	@Override
	public long getTransferredBytes() {
		return bytesDone;
	}

	/** 下载请求 */
	public String getRequest() {
		return request;
	}

	/** 返回下载地址串 */
	public String[] getFileUrls() {
		return fileUrls;
	}

	/** 解析请求数据 */
	private JSONObject parseRequest(String request) throws JSONException {
		JSONObject json = new JSONObject(request);
		// getString throws JSONException when a key is missing, so method, device_id and later id
		// are all required.
		String method = json.getString("method");
		deviceId = json.getString("device_id");
		// 初始化当前传输文件的用户属性
		PushRecord record = AppDataStore.getConnectedDevice(context, deviceId);
		if (record != null) {
			extra = record.getName();
		}
		// 检查目标deviceId
		if (json.has("target_device_id")) {
			String targetDeviceId = json.getString("target_device_id");
			if (targetDeviceId != null && !"".equals(targetDeviceId)
					&& !targetDeviceId.equals(AppDataStore
							.getMdppDeviceId(context))) {
				skipped = true;
				cancelled2 = true;
				Logger.info(tag, "target_device_id error", null, true);
				return json;
			}
		}
		fileId = json.getString("id");

		// Duplicate ids are only rejected on a first attempt; a retry downloads again under the
		// same id.
		if (!isRetry()) {
			// 检查该id是否已存在
			if (AppDataStore.hasDownloadInfo(context, fileId)) {
				skipped = true;
				cancelled2 = true;
				Logger.info(tag, "id exsist :" + fileId, null, true);
				return json;
			}
		}

		if (method.equals("PUSHMESSAGE")) {
			JSONArray array = json.getJSONArray("contents");
			urls = new String[array.length()];
			filePaths = new String[array.length()];
			fileSizes = new long[array.length()];
			for (int i = 0; i < array.length(); i++) {
				JSONObject fileObj = array.getJSONObject(i);

				// The value is not used, but getInt still throws when message_type is missing or
				// not a number.
				fileObj.getInt("message_type");
			
				long fileSize = fileObj.getLong("file_size");

				String fileName = fileObj
						.getString("file_name");
				
				String fileUrl = fileObj
						.getString("content");
				fileSizes[i] = fileSize;
				urls[i] = fileUrl;
				// The name is appended to the base directory as plain text, so a name containing
				// ".." can point outside it until the check below.
				filePaths[i] = FileUtils.resolvePath(Paths.BASE_DIR
				+ fileName);
				if (!isInsideBaseDir(filePaths[i])) {
					throw new JSONException("invalid file_name: " + fileName);
				}

			}
		}

		return json;

	}

	/** 判断文件路径是否位于下载目录之内 */
	private static boolean isInsideBaseDir(String path) {
		if (path == null) {
			return false;
		}
		try {
			// Canonical paths resolve ".." and symbolic links, e.g. a name "../x" under base
			// "/sdcard/dl" becomes "/sdcard/x" and fails the prefix test.
			String base = new File(String.valueOf(Paths.BASE_DIR))
					.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Requiring the separator after the base stops a sibling such as "/sdcard/dl2" from
			// matching base "/sdcard/dl".
			return target.equals(base)
					|| target.startsWith(base.endsWith(File.separator) ? base
							: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		// downloadFile reads this flag after every read, so the current transfer stops at its next
		// chunk.
		cancelled2 = true;
	}

	@Override
	public void onPostExecute(String result) {

		if (null != listener) {
			// Reports only the success flag; the result string from doInBackground is not passed
			// on.
			listener.onTaskFinish(this, success);
		}
	}

	/** 根据URL下载附件 */
	private String downloadFile(String fileUrl, String filePath) {
		String result;
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL myFileUrl = new URL(fileUrl);
			connection = (HttpURLConnection) myFileUrl
					.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			is = connection.getInputStream();
			currentFileLength = connection.getContentLength();
			// getContentLength gives -1 when the server sends no length, and the download then
			// ends as "ex".
			if (currentFileLength < 0) {
				// throw unknow file size exception
				throw new RuntimeException("unknown file size");
			}
			if (is == null) {
				throw new RuntimeException("stream is null");
			} else {
				fos = new FileOutputStream(filePath);
				byte[] buffer = new byte[10240];
				int readBytes = 0;
				downloadedBytes = 0;
				while (true) {
					long time = System.currentTimeMillis();
					// Returns between 1 and 10240 bytes, or -1 at the end of the stream.
					readBytes = is.read(buffer);
					if (readBytes == -1) {
						try {
							is.close();
							fos.close();
							result = "ok";
						} catch (Exception e) {
							e.printStackTrace();
							result = "closeex";
						}
						break;
					}
					// Checked after the read and before the write, so the chunk just read is
					// dropped.
					if (cancelled2) {
						result = "interrupt";
						break;
					}
					fos.write(buffer, 0, readBytes);
					downloadedBytes += readBytes;
					bytesDone = downloadedBytes;
					// 计算进度
					int progress = (int) ((long) downloadedBytes * 100 / currentFileLength);
					time = System.currentTimeMillis() - time;
					// A read finishing within the same millisecond counts as 1 ms to avoid
					// dividing by zero; 10240 bytes in 20 ms gives 512000 bytes per second.
					time = time == 0 ? 1 : time;
					long transferSpeed = (readBytes * 1000) / time;
					speed = transferSpeed;
					publishProgress(progress);
				}
			}
		} catch (Exception e) {
			result = "ex";
		} finally {
			// Closing again after the normal close in the loop is harmless; this also covers the
			// "ex" and "interrupt" exits.
			closeQuietly(is);
			closeQuietly(fos);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;

	}

	/** 关闭流并忽略异常 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		// The published progress values are ignored; each update only calls onTaskStart, which
		// then reads state through the task's getters.
		if (silent) {
			return;
		}
		if (null != listener) {
			listener.onTaskStart(this);
		}
	}

	/**
	 * 读取流的数据
	 * 
	 * @param inStream 输入流
	 * @param length 缓冲区初始大小，小于0时使用4096
	 * @return byte[] 返回流中的字节数据
	 * @throws java.io.IOException
	 */
	public byte[] readStream(InputStream inStream, int length)
			throws IOException {
		if (inStream == null) {
			return null;
		}

		try {
			if (length < 0) {
				// length only sets the starting capacity; ByteArrayBuffer grows as data is
				// appended.
				length = 4096;
			}
			ByteArrayBuffer buffer = new ByteArrayBuffer(length);
			byte[] tmp = new byte[4096];
			int l;
			while ((l = inStream.read(tmp)) != -1) {
				buffer.append(tmp, 0, l);
			}
			return buffer.toByteArray();
		} finally {
			// The stream is closed here even when reading throws.
			inStream.close();
		}
	}

}
