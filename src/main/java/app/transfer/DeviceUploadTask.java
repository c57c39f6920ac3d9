/*
 * Sends a set of files to another device, directly over the local network when the device answers,
 * otherwise through cloud storage plus a push message. doInBackground first runs findDevice,
 * unless localMode is set. findDevice sends a UDP upload request to each "ip:port" entry and polls
 * the shared status field for the value 1. When the device is found, uploadFileByLocal announces
 * each file by UDP and waits for status to reach STATUS_SUCCESS or STATUS_FAILED. Otherwise
 * uploadFile PUTs each file over HTTP to a generated URL, and the URLs are then sent in a push
 * message. Byte progress flows from ProgressHttpEntity to the listener, and onCancelled sets
 * interrupted, which every wait loop checks.
 */
package app.transfer;

import com.valviria.mrfile.util.NetStatusManager;
import android.content.Context;
import android.util.Base64;
import android.util.Log;

import app.data.AppDataStore;
import app.data.BytesUtil;
import app.data.MimeDetector;
import app.data.PushRecord;
import app.data.ServerHelper;
import app.download.model.ErrorInfo;
import app.protocol.PacketWriter;
import app.util.AndroidVersion;
import app.util.Md5Utils;
import wifi.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class DeviceUploadTask extends TransferTask {
	public Context context;
	/**
	 * Set by onCancelled and returned by isTaskCancelled; every polling loop and each step of
	 * doInBackground checks it and stops with a failure or "interrupt".
	 */
	public boolean interrupted = false;
	public int devicePort;
	public String deviceIp = "";
	/**
	 * Length of the file entity being PUT, reported as the total in each onTaskProgress call.
	 */
	public long contentLength;
	/**
	 * Reset just before each HTTP PUT so speed covers only the transfer, not the hashing before
	 * it; getStartTime returns it.
	 */
	public long beginTime;
	public long elapsedTime;
	public long discoverTimeout = 3000;// 查找设备的超时时间
	public long uploadTimeout = 20000;// 等待对方准备接收的超时时间
	public long statusTimeout = 20000;// 自上次活动起等待传送结果的超时时间
	/**
	 * Despite the name, slot i receives the upload URL built for filePaths[i] in uploadFile;
	 * getUrls returns these and they go into the push message. Slots stay null for files sent
	 * directly.
	 */
	public String[] fileMd5s;
	/**
	 * Path of the file currently being PUT; getTokenValue returns it and progress callbacks report
	 * it.
	 */
	public String currentPath;
	/**
	 * Kept in a field so onCancelled can shut down its connection manager and break off an upload
	 * in progress.
	 */
	public HttpClient httpClient;
	public long uploadedBytes;
	public String deviceAddress;
	/**
	 * Entries already sent a request during the current findDevice, so the fallback list does not
	 * resend to addresses the first list covered.
	 */
	public ArrayList<String> uploadedAddrs;
	public String LogTag = DeviceUploadTask.class.getName();
	/**
	 * When true, discovery is skipped, sendMsg stays true, and uploadFileByLocal only waits for
	 * status changes, using the deviceIp and devicePort given through the setters.
	 */
	public boolean localMode = false;  // 本地直接传输模式

	@Override
	public String[] getUrls()
	{
		return fileMd5s;
	}

	@Override
	public boolean isTaskCancelled()
	{
		return interrupted;
	}

	public String getDeviceAddress()
	{
		return deviceAddress;
	}

	public TransferListener getListener()
	{
		return listener;
	}

	public void setDevicePort(int port)
	{
		devicePort = port;
	}

	public void setDeviceIp(String ip)
	{
		deviceIp = ip;
	}

	@Override
	public String getTokenValue()
	{
		return currentPath;
	}

	public void setLocalMode(boolean bValue)
	{
		localMode = bValue;
	}

	/**
	 * deviceAddress starts as the ip argument but is replaced by the stored record's address when a
	 * record exists. probeAddresses expects it in the form "ip:port;ip:port".
	 */
	public DeviceUploadTask(Context ctx, String[] files, TransferListener l, int type, String deviceId, String ip)
	{
		// Sized to the file count so uploadFile(i) can fill slot i.
		fileMd5s = new String[files.length];
		this.filePaths = files;
		this.listener = l;
		this.uploadType = type;
		this.deviceId = deviceId;
		this.context = ctx;
		deviceAddress = ip;
		// A stored record also supplies the display name kept in extra.
		PushRecord d = AppDataStore.getConnectedDevice(ctx, deviceId);
		if (d != null) {
			extra = d.getName();
			deviceAddress = d.getDeviceId();
		}
		uploadedAddrs = new ArrayList<String>();
	}

	@Override
	public long getStartTime()
	{
		return beginTime;
	}

	/**
	 * Returns false without sending anything when no network is available. Otherwise it tries
	 * deviceAddress first and, only if that fails, the address list from
	 * ServerHelper.getDeviceAccount; each attempt waits up to discoverTimeout, so a miss on both
	 * costs about two of them.
	 */
	private boolean findDevice() throws InterruptedException
	{
		boolean found = false;
		boolean connected = NetStatusManager.isNetworkAvailable(context);
		uploadedAddrs.clear();
		if (connected) {
			found = probeAddresses(deviceAddress);
			if (!found) {
				// getDetail is passed to probeAddresses, so it is expected in the same
				// "ip:port;ip:port" form.
				ErrorInfo e = ServerHelper.getDeviceAccount(context, deviceId);
				if (e != null) {
					found = probeAddresses(e.getDetail());
				}
			}
		}
		return found;
	}

	/**
	 * 传入以分号分隔的地址列表，逐个发送请求并等待设备响应
	 * 
	 * @param addresses
	 */
	private boolean probeAddresses(String addresses) throws InterruptedException
	{

		// Example: "hostA:8000;hostB:9000" sends two requests; an entry without a colon is
		// skipped, and a non-numeric port throws NumberFormatException out to doInBackground's
		// catch.
		String array[] = addresses.split(";");
		// Cleared before sending so only a value of 1 written after this point ends the wait.
		status = 0;
		for (int i = 0; i < array.length; i++) {
			if (!uploadedAddrs.contains(array[i])) {
				int index = array[i].indexOf(":");
				if (index != -1) {
					String ip = array[i].substring(0, index);
					int port = Integer.valueOf(array[i].substring(index + 1));
					Logger.info(LogTag, "findDeviceByipInfo ip：" + ip + ",port:" + port, null, true);
					uploadedAddrs.add(array[i]);
					sendUploadRequest(ip, port);
				}
			}
		}

		// Local variable, distinct from the field; polls every 200 ms, so the default 3000 ms
		// limit allows about 15 checks.
		long beginTime = System.currentTimeMillis();
		while (System.currentTimeMillis() - beginTime <= discoverTimeout) {
			if (interrupted) {
				return false;
			}
			Thread.sleep(200);
			if (status == 1) {
				break;
			}
		}
		if (status != 1) {
			return false;
		}
		return true;
	}

	/**
	 * Writes header type 300, then this device's id, the target id, the constant 2, the local
	 * listen port and the upload type; the write order is the packet layout, so reordering changes
	 * what is sent.
	 */
	public void sendUploadRequest(String ip, int port)
	{
		PacketWriter pWriter = new PacketWriter();
		UdpSender.getInstance().writeHeader(pWriter, 300);
		pWriter.write(AppDataStore.getMdppDeviceId(context));
		pWriter.write(deviceId);
		pWriter.write(2);
		pWriter.write(ServerHelper.listenPort);
		pWriter.write(uploadType);
		byte[] data = pWriter.build().toBytes();
		UdpSender.getInstance().send(ip, port, data);
	}

	@Override
	public void onPreExecute()
	{
		if (listener != null) {
			listener.onTaskPrepare(this);
		}
	}

	/**
	 * Each published progress update is reported as onTaskStart, under the listener's lock, the
	 * same lock onProgress takes.
	 */
	@Override
	public void onProgressUpdate(Integer... values)
	{
		if (listener != null) {
			synchronized (listener) {
				listener.onTaskStart(this);
			}
		}
	}

	/**
	 * Returns "ok", "error" or "interrupt"; onPostExecute turns this into finished and the final
	 * onTaskFinish call.
	 */
	@Override
	@SuppressWarnings("resource")
	public String doInBackground(String... params)
	{
		try {
			// Starts true so localMode goes straight to the direct path.
			boolean sendMsg = true;
			if (!localMode) {
				Logger.info(LogTag, "findLocalDevice", null, true);
				sendMsg = findDevice();
				Logger.info(LogTag, "findLocalDevice result:" + sendMsg, null, true);
				if (sendMsg) {
					// The found address is saved only when both deviceIp and devicePort have been
					// set through the setters.
					if (this.deviceIp != null && !"".equals(this.deviceIp)
							&& this.devicePort != 0) {
						AppDataStore.saveConnectedDevice(context, deviceId, this.deviceIp + ":"
								+ this.devicePort, null, -1,
								-1, null);
					}
				} else {
					// 未找到设备，存一个无效的ip端口作为区别
					TaskManager.getInstance().saveRecord(deviceId, 0,"0.0.0.0", System.currentTimeMillis());
					TaskManager.getInstance().removeRecord(deviceId);
				}
			}
			
			if (interrupted) {
				return "interrupt";
			}

			for (int i = 0; i < filePaths.length; i++) {
				if (interrupted) {
					finished = false;
					return "interrupt";
				}
				if (sendMsg) {
					int result = uploadFileByLocal(filePaths[i], deviceIp, devicePort);
					// Combines results across files: each file must succeed and so must every
					// earlier one. Example: success, failure, success gives true, false, false and
					// the task returns "error"; later files are still sent after a failure.
					finished = result == STATUS_SUCCESS && (i == 0 || finished);
				} else {
					// Read before calling uploadFile, because uploadFile overwrites finished with
					// the current file's result.
					boolean okSoFar = i == 0 || finished;
					finished = "ok".equals(uploadFile(i)) && okSoFar;
				}
				if (interrupted) {
					finished = false;
					return "interrupt";
				}
			}
			if (!finished) {
				return "error";
			}
			// Only the cloud path sends a push message with the collected URLs, and its result
			// becomes the task's outcome.
			if (!sendMsg) {
				finished = ServerHelper.sendPushMessage(context,
						AppDataStore.getMdppDeviceId(context), deviceId, filePaths, fileMd5s);
			}

		} catch (Exception e) {
			finished = false;
			e.printStackTrace();
			if (listener != null) {
				listener.onTaskError(this, e);
			}
			return "error";
		}
		return finished ? "ok" : "error";
	}

	private String uploadFile(int index)
	{
		File f = new File(filePaths[index]);
		// The limit is 10 * 1024 * 1024 = 10,485,760 bytes; larger files set
		// RESULT_FILE_OVERLENGTH and return "overlength", which doInBackground counts as a
		// failure.
		if (f.length() > 10 * 1024 * 1024) {
			finished = false;
			resultCode = TransferTask.RESULT_FILE_OVERLENGTH;
			return "overlength";
		}
		// The key hashes this device's id, the file's md5 and the current time, so uploading the
		// same file twice gives two different URLs.
		fileMd5s[index] = ServerHelper.buildBosUrl(
				context,
				Md5Utils.md5String(AppDataStore.getMdppDeviceId(context) + Md5Utils.fileMd5(f)
						+ System.currentTimeMillis()));
		if (interrupted) {
			finished = false;
			return "interrupt";
		}
		currentPath = filePaths[index];
		File file = new File(filePaths[index]);
		long fileLength = file.length();
		byte[] b = Md5Utils.digestFile(file);
		// Content-MD5 is the Base64 of the raw digest; Base64.DEFAULT inserts line breaks, which
		// are removed so the value fits in one header.
		String md5 = Base64.encodeToString(b, Base64.DEFAULT);
		md5 = md5.replace("\n", "");
		Date now = Calendar.getInstance().getTime();
		String filePutUrl = fileMd5s[index];
		// Computed over the URL, date, length, md5 and content type; putFile sends the same date,
		// md5 and content type as headers.
		String authorization = ServerHelper.fetchBosAuthorization(context, filePutUrl, now,
				fileLength, md5, "application/octet-stream");
		FileEntity entity = new FileEntity(file, "application/octet-stream");
		contentLength = entity.getContentLength();
		ProgressHttpEntity urlMgr = new ProgressHttpEntity(entity,
				new ProgressListener() {

					// Runs on the uploading thread for every write to the connection.
					@Override
					public void onProgress(long transferred, long length)
					{
						try {
							uploadedBytes = transferred;
							elapsedTime = System.currentTimeMillis() - beginTime;
							// Bytes per second; example: 500,000 bytes after 2,000 ms gives
							// 250,000. When no millisecond has passed yet, the division throws and
							// the catch leaves speed unchanged.
							speed = uploadedBytes * 1000 / elapsedTime;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (listener != null) {
							synchronized (listener) {
								listener.onTaskProgress(DeviceUploadTask.this, currentPath,
										uploadedBytes, contentLength);
							}
						}
					}
				});
		if (interrupted) {
			finished = false;
			return "interrupt";
		}
		String mimeType = MimeDetector.getInstance().detect(f);
		beginTime = System.currentTimeMillis();
		String result = putFile(mimeType, f.length(), filePutUrl, urlMgr, authorization,BytesUtil.formatDate(now),
				fileLength, md5, "application/octet-stream");
		// Reflects this file only; doInBackground combines it with earlier files.
		finished = "ok".equals(result);
		return result;
	}

	/**
	 * Builds a new client for each file and stores it for cancellation. The connect timeout is
	 * 5000 ms, and a system proxy is used when http.proxyHost is set, defaulting to port 80. Only
	 * status 200 returns "ok"; any other status or exception returns a failure message, and the
	 * connection manager is shut down in every case. The Content-Type header takes the last
	 * argument, not fileType.
	 */
	@SuppressWarnings("deprecation")
	public String putFile(String fileType, long fileLength, String filePutUrl, ProgressHttpEntity urlMgr,
			String authorization,String date, long fileSize, String md5, String mimeType)
	{
		httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
		httpClient.getParams().setParameter("http.connection.timeout", 5000);
		if (System.getProperty("http.proxyHost") != null) {
			ConnRouteParams.setDefaultProxy(httpClient.getParams(), new HttpHost(System.getProperty("http.proxyHost"),
					Integer.parseInt(System.getProperty("http.proxyPort", "80"))));
		}
		HttpPut httpPut = new HttpPut(filePutUrl);
		httpPut.addHeader("Authorization", authorization);
		httpPut.addHeader("Content-Type", mimeType);
		httpPut.addHeader("date", date);
		httpPut.addHeader("Content-MD5", md5);
		httpPut.setEntity(urlMgr);
		try {
			HttpResponse httpResponse = httpClient.execute(httpPut);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				return "ok";
			} else {
				return "文件上传失败";
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null && httpClient.getConnectionManager() != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return "文件上传失败";
	}

	@SuppressWarnings("resource")
	private int uploadFileByLocal(String path, String ip, int port) throws InterruptedException
	{
		// 非本地模式下先向对方发送传送请求，本地模式下直接等待传送
		if (!localMode) {
			Logger.info(LogTag, "uploadFileByLocal", null, true);
			File file = new File(path);
			// An empty file fails at once, without sending a request.
			if (file.length() == 0) {
				return STATUS_FAILED;
			}
			PacketWriter pWriter = new PacketWriter();
			UdpSender.getInstance().writeHeader(pWriter, 302);
			// Cleared before the request goes out so an earlier value cannot end the wait.
			status = 0;
			pWriter.write(AppDataStore.getMdppDeviceId(context));
			pWriter.write(deviceId);
			pWriter.write(uploadType);
			pWriter.write(path);
			pWriter.write(file.length());
			pWriter.write(Md5Utils.fileMd5(file));
			byte[] data = pWriter.build().toBytes();
			UdpSender.getInstance().send(ip, port, data);
			Logger.info(LogTag, "uploadFileByLocal 1", null, true);
		}
		// 等待对方响应后再往下走
		long begin = System.currentTimeMillis();
		// First phase: polled every 100 ms for up to uploadTimeout, until status becomes running
		// or success.
		while (System.currentTimeMillis() - begin <= uploadTimeout) {
			Thread.sleep(100);
			if (interrupted) {
				return STATUS_FAILED;
			}
			if (status == STATUS_RUNNING || status == STATUS_SUCCESS) {
				break;
			}
		}

		if (status != STATUS_RUNNING
				&& status != STATUS_SUCCESS) {
			Logger.info(LogTag, "uploadFileByLocal 1 outtime", null, true);
			return STATUS_FAILED;
		}

		// Sets status to running unless it is already final, and records lastActiveTime; the
		// second phase's deadline is statusTimeout after the latest activity, so each later
		// markActive call extends it.
		markActive();
		Log.e("firtDOING", "" + this.lastActiveTime);

		do {
			Thread.sleep(700);
			if (interrupted) {
				return STATUS_FAILED;
			}
			if (status == STATUS_SUCCESS || status == STATUS_FAILED) {
				Logger.info(LogTag, "uploadFileByLocal 2 status:" + status, null, true);
				int fileStatus = status;
				// Reset so the next file's wait does not see this file's result.
				status = 0;
				return fileStatus;
			}
		} while (System.currentTimeMillis() - lastActiveTime <= statusTimeout);
		Logger.info(LogTag, "uploadFileByLocal 2 outtime", null, true);
		return STATUS_FAILED;
	}

	/**
	 * Runs on the main thread after doInBackground; only "ok" counts as success.
	 */
	@Override
	public void onPostExecute(String result)
	{
		if (result.equals("ok")) {
			finished = true;
		} else {
			finished = false;
		}
		if (listener != null) {
			listener.onTaskFinish(this, finished);
		}
	}
	
	/**
	 * Also shuts down the HTTP connection manager, which breaks off a PUT in progress; the polling
	 * loops stop at their next check of interrupted.
	 */
	@Override
	public void onCancelled()
	{
		super.onCancelled();
		interrupted = true;
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

}
