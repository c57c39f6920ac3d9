/*
 * Asks every connected peer to check each file in turn and waits for a verdict on each one.
 * checkFile writes the upload type, path, size and md5 into a packet and sends it with type 304
 * through ConnectionManager.sendToAll. It then spins on the shared status field until it reaches
 * STATUS_SUCCESS or STATUS_FAILED. doInBackground combines the per-file results into finished and
 * returns "ok", "error" or "interrupt" for onPostExecute.
 */
package app.transfer;

import android.content.Context;

import app.connection.ConnectionManager;
import app.data.AppDataStore;
import app.data.PushRecord;
import app.protocol.PacketWriter;
import app.util.Md5Utils;

import java.io.File;

public class FileCheckTask extends TransferTask {
	/**
	 * Volatile because onCancelled writes it on another thread while checkFile spins reading it.
	 */
	public volatile boolean stopRequested = false;
	public long endTime;
	public long beginTime;
	public long totalSize;
	public long checkStartTime;
	public String currentPath;
	public String[] fileUrls;

	@Override
	public String[] getUrls() {
		return fileUrls;
	}

	@Override
	public boolean isTaskCancelled() {
		return stopRequested;
	}

	@Override
	public String getTokenValue() {
		return currentPath;
	}

	public String[] getFileList() {
		return filePaths;
	}

	public TransferListener getListener() {
		return listener;
	}

	@Override
	public long getStartTime() {
		return checkStartTime;
	}

	public FileCheckTask(Context ctx, String[] files, TransferListener l, int type, String deviceId) {
		fileUrls = new String[files.length];
		this.filePaths = files;
		this.listener = l;
		this.uploadType = type;
		this.deviceId = deviceId;
		PushRecord d = AppDataStore.getConnectedDevice(ctx, deviceId);
		if (d != null) {
			extra = d.getName();
		}
	}

	@Override
	public void onPreExecute() {
		if (listener != null) {
			listener.onTaskPrepare(this);
		}
	}

	@Override
	public void onProgressUpdate(Integer... values) {
		if (listener != null) {
			synchronized (listener) {
				listener.onTaskStart(this);
			}
		}
	}

	@Override
	public String doInBackground(String... params) {
		try {
			// Starts true and is cleared by any file that does not succeed; the remaining files
			// are still checked.
			finished = true;
			beginTime = System.currentTimeMillis();
			for (int i = 0; i < filePaths.length; i++) {
				if (stopRequested) {
					finished = false;
					return "interrupt";
				}
				int result = checkFile(filePaths[i]);
				if (result != STATUS_SUCCESS) {
					finished = false;
				}
				if (stopRequested) {
					finished = false;
					return "interrupt";
				}
			}
			if (!finished) {
				return "error";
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

	private int checkFile(String path) {
		PacketWriter pWriter = new PacketWriter();
		pWriter.write(uploadType);
		File file = new File(path);
		pWriter.write(path);
		pWriter.write(file.length());
		pWriter.write(Md5Utils.fileMd5(file));
		ConnectionManager.getInstance().sendToAll(304,
				pWriter);
		// If status is still STATUS_STARTED after 2000 ms, that value is returned and counted as a
		// failure. Any other non-final value, such as STATUS_RUNNING, keeps the loop going until a
		// final status or a stop request.
		status = STATUS_STARTED;
		long starttime = System.currentTimeMillis();
		while (true) {
			if (status == STATUS_SUCCESS || status == STATUS_FAILED) {
				return status;
			}
			if (System.currentTimeMillis() - starttime > 2000) {
				if (status == STATUS_STARTED) {
					return status;
				}
			}
			if (stopRequested) {
				finished = false;
				return STATUS_FAILED;
			}
		}
	}

	@Override
	public void onPostExecute(String result) {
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
	 * Sets stopRequested, ending checkFile's loop and the file loop at their next check.
	 */
	@Override
	public void onCancelled() {
		super.onCancelled();
		stopRequested = true;
	}

}
