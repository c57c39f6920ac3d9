/*
 * Base for socket servers that hold a listening port and publish it as a marker file. resetPortDir
 * empties a directory on external storage and, for a positive port, creates one empty file named
 * with that port. usbMode picks which of the two directories a subclass writes to, and start and
 * stop are left to subclasses.
 */
package app.net.packet;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import wifi.util.Logger;

public abstract class SocketServer {
	public String tag = getClass().getName();
	public Context context = null;
	public int port;
	/**
	 * Number of consecutive ports a subclass may try from port; NioServer uses it as its bind
	 * attempt count.
	 */
	public final int portLimit = 20;
	public String tcpDir = Environment.getExternalStorageDirectory() + "/nd/connect/socketport/";
	public String usbDir = Environment.getExternalStorageDirectory() + "/nd/connect/usbtcpsocketport/";
	public boolean usbMode = false;

	public SocketServer(Context context, int port) {
		this.context = context;
		this.port = port;
	}

	public void setUsbMode(boolean mode) {
		this.usbMode = mode;
	}

	public void resetUsbPort(int aim) {
		resetPortDir(aim, usbDir);
	}

	public void resetTcpPort(int aim) {
		resetPortDir(aim, tcpDir);
	}

	/*
	 * Clears the port marker directory and, for a positive port, leaves one empty file named after it.
	 */
	public void resetPortDir(int aim, String dir) {
		try {
			// Nothing is touched when external storage is not mounted, so the marker is then
			// neither cleared nor written.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File dirFile = new File(dir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				File[] files = dirFile.listFiles();
				// listFiles gives null when the path is not a readable directory, for example if
				// mkdirs failed; returning here also skips writing the marker.
				if (files == null)
					return;

				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
				if (aim > 0) {
					// Both directory strings end in a slash, so port 9002 creates a file named
					// 9002 inside the directory.
					new File(dir + aim).createNewFile();
				}
			}
		} catch (Exception e) {
			// Errors are logged, not thrown, so callers cannot tell whether the marker was
			// written.
			Logger.error(tag, e.getMessage(), e, true);
		}
	}

	public abstract boolean start();

	public abstract void stop();

	public int getPort() {
		return port;
	}
}
