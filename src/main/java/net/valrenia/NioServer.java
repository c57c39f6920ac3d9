/*
 * Socket server that binds a NioSelector to the first free port from port upward, records the
 * bound port as a marker file and runs the selector on a thread pool. stop closes the selector and
 * empties the marker directory. usbMode chooses the USB or TCP marker directory.
 */
package net.valrenia;

import android.content.Context;

import app.net.packet.SocketServer;
import com.nd.analytics.internal.ThreadPoolUtil;
import app.util.Analytics;
import wifi.util.Logger;

public class NioServer extends SocketServer {
	public final String tag = NioServer.class.getName();
	public NioSelector acceptor;

	public NioServer(Context parent, int port) {
		super(parent, port);
		Logger.info(tag, "enter NioServerImp Constructor");
		acceptor = new NioSelector(parent);
	}

	@Override
	public boolean start() {
		Logger.info(tag, "start nio server", null, true);
		try {
			if (this.usbMode) {
				// The old marker is cleared first, so a failed start leaves the directory empty.
				resetUsbPort(0);
			} else {
				resetTcpPort(0);
			}

			// At most portLimit ports are tried, and port is increased after a false bind or an
			// exception. Example: starting at 9000 with 9000 and 9001 taken, it binds 9002, and
			// getPort then returns 9002.
			for (int i = 0; i < portLimit; i++) {
				try {
					if (this.acceptor.bind(this.port)) {
						if (this.usbMode) {
							resetUsbPort(port);
						} else {
							resetTcpPort(port);
							Analytics.getInstance().trackEventWithLabel(context, 270003,
									"" + port);
						}
						// The selector is handed to the pool only after the marker exists, and
						// start returns without waiting for it to run.
						ThreadPoolUtil.execute(this.acceptor);
						return true;
					}
					this.port++;
				} catch (Exception ex) {
					Logger.error(tag, ex.getMessage() + ", init nio server exception, port:" + this.port, ex,
							true);
					this.port++;
				}
			}
			Logger.error(tag, "init nio socket server failed", null, true);
			Analytics.getInstance().trackEventWithLabel(context, 270003,
					"failed");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(tag, e.getMessage(), e, true);
		}
		return false;
	}

	@Override
	public void stop() {
		this.acceptor.close();
		if (this.usbMode) {
			resetUsbPort(0);
		} else {
			resetTcpPort(0);
		}
	}

}
