/*
 * Base AsyncTask for file transfers, taking String parameters and returning a String result. It
 * holds the state that subclasses and the managing code share: the file lists, the listener, and a
 * status field. Worker threads poll that field while it is advanced through setStatus and
 * markActive. The notify helpers forward to the listener only when one is set. doInBackground
 * returns an empty string here, so a subclass must override it to do any work.
 */
package app.transfer;

import android.content.Context;
import android.os.AsyncTask;

public class TransferTask extends AsyncTask<String, Integer, String> {
	public String[] filePaths;
	public String[] urls;
	public TransferListener listener;
	public static final int TYPE_UPLOAD = 0;
	public static final int TYPE_DOWNLOAD = 1;
	public boolean running = false;
	public boolean stopped = false;
	public boolean finished = false;
	public boolean success = false;
	public boolean cancelled = false;
	public boolean completed = false;
	public String extra = "";
	public String remark;
	public int resultCode = RESULT_OK;
	public long startTime;
	public String token;
	public int uploadType;
	public String deviceId;
	/**
	 * Holds one of the STATUS_ constants; DeviceUploadTask's discovery also waits on the value 1.
	 */
	public int status;
	public long speed;
	public long totalBytes;
	public long[] fileSizes;
	public boolean busy = false;
	public int activeCount = 0;
	public String[] fileNames;
	public boolean dirty = false;
	public boolean done;
	public boolean paused = false;
	public long progressMark = -1;
	public int sleepMs = 2000;
	public int pollMs = 2000;
	public int progress;
	public int checkMs = 2000;
	public int errorCode = 0;
	public int retryCount;
	public int retryAttempts;
	/**
	 * Refreshed by markActive; DeviceUploadTask measures its status timeout from it.
	 */
	public long lastActiveTime = 0;
	public boolean download = false;
	public boolean single = false;
	public boolean removed = false;
	public boolean skipped = false;
	public boolean silent = false;
	public boolean retry = false;
	public long currentFileLength;
	public static final int NO_STATUS = -1;
	/**
	 * Ordered from waiting (0) to the final states success (3) and failed (4); NO_STATUS is -1.
	 */
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_SUCCESS = 3;
	public static final int STATUS_FAILED = 4;
	/**
	 * Values stored in resultCode; DeviceUploadTask sets RESULT_FILE_OVERLENGTH for files over its
	 * size limit.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_FILE_OVERLENGTH = 2;

	public TransferTask() {
	}

	@Override
	public String doInBackground(String... params) {
		return "";
	}

	public TransferTask(Context ctx, String[] urls, String[] files, TransferListener l) {
		this.urls = urls;
		this.filePaths = files;
		this.listener = l;
	}

	public TransferTask(Context ctx, TransferListener l) {
		this.listener = l;
	}

	/**
	 * With no listener this does nothing, like notifyResult and notifyFinished.
	 */
	public void notifyProgress(String path, long complete, long total) {
		if (listener != null) {
			listener.onTaskProgress(this, path, complete, total);
		}
	}

	/**
	 * Returns remark, while getTokenValue returns token; both subclasses here override
	 * getTokenValue with their own field.
	 */
	public String getToken() {
		return remark;
	}

	public void setRunning(boolean b) {
		this.running = b;
	}

	public long getStartTime() {
		return this.startTime;
	}

	/**
	 * progress is an int widened to long; getTransferredBytes returns the same value.
	 */
	public long getProgress() {
		return this.progress;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getExtra() {
		return extra;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public long[] getFileSizes() {
		return fileSizes;
	}

	public int getUploadType() {
		return uploadType;
	}

	public String[] getFilePaths() {
		return filePaths;
	}

	public String[] getFileNames() {
		return fileNames;
	}

	public int getRetryCount() {
		return retryAttempts;
	}

	public long getSpeed() {
		return speed;
	}

	/**
	 * AsyncTask calls this on the main thread in place of onPostExecute after a cancel. The flag
	 * feeds isTaskCancelled, which both subclasses here override with their own flag.
	 */
	@Override
	public void onCancelled() {
		super.onCancelled();
		this.cancelled = true;
	}

	public long getTotalBytes() {
		return this.totalBytes;
	}

	public int getUploadKind() {
		return this.uploadType;
	}

	public String getTokenValue() {
		return this.token;
	}

	public String[] getUrls() {
		return urls;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isSuccess() {
		return this.success;
	}

	public boolean isCompleted() {
		return this.completed;
	}

	public boolean isTaskCancelled() {
		return this.cancelled;
	}

	public boolean isRunning() {
		return this.running;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setFilePaths(String[] filePaths) {
		this.filePaths = filePaths;
	}

	public void setFileNames(String[] fileNames) {
		this.fileNames = fileNames;
	}

	public void notifyResult(String path, boolean result) {
		if (listener != null) {
			listener.onTaskResult(this, path, result);
		}
	}

	public void setExtra(String e) {
		this.extra = e;
	}

	public void setSuccess(boolean b) {
		this.success = b;
	}

	public void notifyFinished(boolean finished) {
		if (listener != null) {
			listener.onTaskFinish(this, finished);
		}
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * A final status is kept rather than downgraded: status 0 becomes 2, while 3 or 4 stays as it
	 * is. Every call counts in activeCount and resets lastActiveTime to now.
	 */
	public void markActive() {
		if (status != STATUS_SUCCESS && status != STATUS_FAILED) {
			status = STATUS_RUNNING;
		}
		activeCount++;
		lastActiveTime = System.currentTimeMillis();
	}

	/** The task id: the upload type the task was queued under. */
	public int getTaskId() {
		return uploadType;
	}

	/**
	 * Null when the list is null or empty; getPath returns the same value.
	 */
	public String getCurrentFile() {
		return filePaths != null && filePaths.length > 0 ? filePaths[0] : null;
	}

	public long getTransferredBytes() {
		return progress;
	}

	public String[] getResults() {
		return null;
	}

	public String getPath() {
		return getCurrentFile();
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isRetry() {
		return retry;
	}

	public void setUploadType(int type) {
		this.uploadType = type;
	}

	public void setTotalBytes(long size) {
		this.totalBytes = size;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFileSizes(long[] sizes) {
		this.fileSizes = sizes;
	}

}
