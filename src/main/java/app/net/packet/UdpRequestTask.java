/*
 * Handles three request actions received over a peer connection: a query (300), a prepare step
 * (301) and a transfer (302). handlePackage picks the handler from the header action. Each handler
 * reads the sender id, a target id and a sub-action through readResponse. It then either answers
 * through worker.sendPacket with a reply that starts with fillHeader, or hands the parsed fields
 * to the TaskManager singleton. Any exception in a handler is logged and turned into false.
 */
package app.net.packet;

import android.annotation.SuppressLint;
import android.content.Context;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import app.data.AppDataStore;
import app.data.BytesUtil;
import app.data.Protocol;
import app.transfer.DeviceUploadTask;
import app.transfer.TaskManager;
import wifi.util.Logger;

@SuppressLint("DefaultLocale")
public class UdpRequestTask extends PackageHandler {
	public String tag = UdpRequestTask.class.getName();
	public static final int ACTION_QUERY = 300;
	public static final int ACTION_PREPARE = 301;
	public static final int ACTION_TRANSFER = 302;
	public final int timeout = 60 * 1000;
	public PeerInfo peerInfo;

	public UdpRequestTask(Context parent, Packet pkg, PeerInfo peer) {
		super(parent, pkg, peer);
		peerInfo = peer;
	}

	/**
	 * Lets a dispatcher route a packet here; true only for actions 300, 301 and 302.
	 */
	public static boolean isUdpCommand(Packet pkg) {
		return pkg.getAction() == UdpRequestTask.ACTION_QUERY
				|| pkg.getAction() == UdpRequestTask.ACTION_PREPARE
				|| pkg.getAction() == UdpRequestTask.ACTION_TRANSFER;
	}

	@Override
	public boolean handlePackage() {
		try {
			// The return value is the handler's result; unknown actions and exceptions, including
			// a failed cast in handleQuery, yield false.
			if (header.getAction() == UdpRequestTask.ACTION_QUERY) {
				return handleQuery();
			} else if (header.getAction() == UdpRequestTask.ACTION_PREPARE) {
				return handlePrepare();
			} else if (header.getAction() == UdpRequestTask.ACTION_TRANSFER) {
				return handleTransfer();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(tag, e.toString());
		}
		return false;
	}

	/**
	 * Only sub-action 1 is acted on: its fields go, in the order read, to sendFileChunk together
	 * with this worker; the method returns false in every case.
	 */
	private boolean handleTransfer() {
		PacketReader reader = readResponse();
		if (reader != null) {
			String from = reader.readString();
			// The target id is read only to advance the reader; unlike handlePrepare, this handler
			// does not check it.
			reader.readString();
			int action = reader.readInt();
			if (action == 1) {
				String uuid = reader.readString();
				int total = reader.readInt();
				int index = reader.readInt();
				long begin = reader.readLong();
				int cmdType = reader.readInt();
				TaskManager.getInstance().sendFileChunk(worker, ACTION_TRANSFER,
						from, action, uuid, total, index, begin, cmdType);
			}
		}
		return false;
	}

	private boolean handlePrepare() {
		PacketReader reader = readResponse();
		if (reader != null) {
			String from = reader.readString();
			String to = reader.readString();

			String device = AppDataStore.getMdppDeviceId(context);
			if (device == null) {
				Logger.debug("UdpDownloadAsyncTask", "localDevice==null", null,
						true);
				return false;
			}
			// Packets for another device are dropped with false before the sub-action is read.
			if (!to.equals(device)) {
				Logger.debug("UdpDownloadAsyncTask",
						"!deviceid.equals(localDevice)", null, true);
				return false;
			}
			int action = reader.readInt();
			if (action == 1) {
				// The value from currentTimeSeconds serves as the id of this download: it is sent
				// in the reply and passed to addDownload.
				int udpUploadPre = TaskManager.currentTimeSeconds();
				String filename = reader.readString();
				long filelength = reader.readLong();
				String createtime = reader.readString();
				// Example: a 500,000-byte file with 200,000 bytes available gives 10028; a file no
				// larger than the available space gives 11006, the only code that registers a
				// download below.
				int result = BytesUtil.getAvailableStorage() < filelength ? 10028
						: 11006;
				PacketWriter writer = new PacketWriter();
				fillHeader(writer);
				writer.write(AppDataStore.getMdppDeviceId(context));
				writer.write(from);
				writer.write(1);
				writer.write(udpUploadPre);
				writer.write(result);
				writer.write(filename);
				writer.build();
				Logger.debug("UdpDownloadAsyncTask", "udpPcToMobilePre:"
						+ udpUploadPre + "name:" + filename + ",result"
						+ result, null, true);
				// The reply goes out before the download is registered, and registration happens
				// on 11006 even if sendPacket returned false.
				boolean ret = worker.sendPacket(writer, false, 60000);
				if (result == 11006) {
					TaskManager.getInstance().addDownload(filename, udpUploadPre,
							filelength, createtime, from, worker, false);
					Logger.debug("UdpDownloadAsyncTask", "begin udpPcToMobilePre", null,
							true);
				}
				return ret;
			}
			// Stays 2 when the file id is already cancelled, so the reply then carries 2 instead
			// of an upload result.
			int result = 2;
			if (action == 2) {
				int fileid = reader.readInt();
				String name = reader.readString();
				long totalLength = reader.readLong();
				int status = reader.readInt();
				// Status 11003 cancels the id first, so the isCancelled check below skips
				// uploading this chunk.
				if (status == 11003) {
					Logger.debug("udpPcToMobile", "status:" + status, null, true);
					TaskManager.getInstance().cancelAndMark(fileid);
				}
				long hasTransSize = reader.readLong();
				int dataLength = reader.readInt();
				byte[] datas = reader.readBytes(dataLength);
				PacketWriter writer = new PacketWriter();
				fillHeader(writer);
				writer.write(AppDataStore.getMdppDeviceId(context));
				writer.write(from);
				writer.write(2);
				writer.write(fileid);

				if (!TaskManager.getInstance().isCancelled(fileid)) {
					result = TaskManager.getInstance().uploadChunk(fileid, from, name,
							totalLength, status, hasTransSize, dataLength,
							datas);
					Logger.debug("udpPcToMobile", "id:" + fileid + ",status:"
							+ status
							+ ",hasTransSize:" + hasTransSize, null, true);
				}

				writer.write(result);
				writer.build();
				return worker.sendPacket(writer, false, 60000);
			} else if (action == 3) {
				int id = reader.readInt();
				TaskManager.getInstance().cancelAndMark(id);
			}
		}
		return false;
	}

	private boolean handleQuery() {
		PacketReader reader = readResponse();
		if (reader != null) {
			String from = reader.readString();
			reader.readString();
			int action = reader.readInt();

			Logger.info(tag, "UDP request from " + from + " action:" + action,
					null, true);
			if (action == 1) {
				// send Device info
				reader.readInt();
				PacketWriter writer = new PacketWriter();
				fillHeader(writer);
				writer.write(AppDataStore.getMdppDeviceId(context));
				writer.write(from);

				writer.write(1);
				writer.build();
				return worker.sendPacket(writer, false, 60000);
			} else if (action == 2) {
				// id is the port the peer reports; it is saved with the peer address and set as
				// the task's device port.
				int id = reader.readInt();
				int taskid = reader.readInt();
				// The cast throws if the task found is not a DeviceUploadTask; handlePackage
				// catches that and returns false.
				DeviceUploadTask task = (DeviceUploadTask) TaskManager.getInstance().findTask(
						taskid);
				if (task == null) {
					return false;
				}
				TaskManager.getInstance().setTaskStatus(task, 1);

				TaskManager.getInstance().saveRecord(from, id, peerInfo.getAddress(),
						System.currentTimeMillis());
				// The task's address comes from the worker connection, while saveRecord above uses
				// peerInfo's address.
				task.setDeviceIp(worker.getAddress());
				task.setDevicePort(id);
				return true;
			} else if (action == 3) {
				int fileid = reader.readInt();
				PacketWriter writer = new PacketWriter();
				fillHeader(writer);
				writer.write(AppDataStore.getMdppDeviceId(context));
				writer.write(from);

				// The reply is true when TaskManager still holds a task with that file id.
				writer.write(TaskManager.getInstance().findTask(fileid) == null ? false : true);
				writer.build();
				return worker.sendPacket(writer, false, 60000);
			}
		}
		return false;
	}

	/**
	 * Every reply starts with the protocol magic, two fixed ints and the request's own action, so
	 * the peer gets back the action number it sent.
	 */
	private void fillHeader(PacketWriter writer) {
		writer.write(Protocol.HEADER);
		writer.write(4);
		writer.write(4);
		writer.write(header.getAction());
	}
}
