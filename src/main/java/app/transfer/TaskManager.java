/*
 * Schedules file-transfer tasks between this device and a PC, and answers the PC's per-block
 * requests. It runs as a single background thread. Each wait queue (TaskQueue) is paired with an
 * active list, and once a second the loop moves the head of a queue into its list, but only while
 * that list is empty. Factory methods build tasks whose TransferListener callbacks drive
 * notifications and analytics, and they end by calling removeTask. uploadChunk and sendFileChunk
 * create a task on demand when none exists for an id that is not in listCancel. init(context) must
 * run first, because it creates every list the other methods use.
 */
package app.transfer;

import com.valviria.mrfile.util.NetStatusManager;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.data.AppDataStore;
import app.data.Protocol;
import app.data.StorageType;
import app.net.packet.Connection;
import app.protocol.PacketWriter;
import app.util.AndroidVersion;
import app.util.Analytics;
import wifi.util.Logger;

import com.valviria.mrfile.conn.R;

import daemon.net.task.ShowNotificationHelper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Being a Thread, one instance can call start() only once; startTaskIfIdle guards the call with
 * isAlive().
 */
public class TaskManager extends Thread{

	public static final String TAG = "MDPP_MDTaskManager";
	/**
	 * Created lazily by getInstance; the lists stay null until init is called on it.
	 */
	public static TaskManager instance;
	public Context context;
	public final int priority = 1 ;
	/**
	 * Despite its name, true keeps run() looping: startManager sets it, shutdown clears it, and
	 * isRunning reports it.
	 */
	public Boolean exit = false ;
	/**
	 * Active lists: each one is the list of a TaskQueue, so its size decides whether that queue
	 * may start its next task.
	 */
	public List<TransferTask> uploading , downloading ;
	/**
	 * Pending lists, filled by scheduleNext and moved back into the wait queues by requeuePending.
	 */
	public List<TransferTask> preUploading , preDownloading ;
	/**
	 * init pairs taskWaiting with uploading and recvWaiting with downloading.
	 */
	public TaskQueue taskWaiting , recvWaiting ;
	public String currDeviceId = "";
	public static final int MAX_TASK_COUNT = 200 ;
	public static final int MAX_RUNNING_TASKS = 1 ;
	/**
	 * Ids added by cancelAndMark; the chunk handlers check it so that a cancelled id is not turned
	 * back into a new task.
	 */
	public List<Integer> listCancel;
	/**
	 * Millisecond start time for the rate shown by uploadChunk; reset when a task is auto-created
	 * and when a block starts at offset 0.
	 */
	public long lastTransTime = 0;

	/**
	 * Holds the shared active list by reference, not a copy, so tasks that run() adds to uploading
	 * or downloading are seen by pollIfFree.
	 */
	public class TaskQueue {

		public List<TransferTask> list; //表示当前的上传下载工作中的队列
		public Queue<TransferTask> queue; //等待队列

		public TaskQueue(List<TransferTask> list) {
			this.list = list ;
			queue = new LinkedList<TransferTask>();
		}

		public void offer(TransferTask o) {
			queue.offer(o);
		}

		public TransferTask poll() {
			return queue.poll();
		}

		public int size() {
			return queue.size();
		}

		/**
		 * Returns null while the paired active list holds any task, otherwise the queue head (or
		 * null if the queue is empty); only this method is synchronized, and only on the
		 * TaskQueue.
		 */
		public synchronized TransferTask pollIfFree() { //同步锁
			if(list.size() >= 1){ //当前传输的通道最多为 1
				return null ;
			}
			return queue.poll();
		}

		/**
		 * An index past the end makes get return null, so no real task is matched and false comes
		 * back.
		 */
		public boolean removeAt(int index){
			TransferTask task = get(index);
			return queue.remove(task) ;
		}

		public boolean remove(TransferTask task){
			return queue.remove(task);
		}

		/**
		 * The cast holds because the constructor always makes a LinkedList; each get walks the
		 * list, so the get(i) loops used elsewhere cost quadratic time in the queue length.
		 */
		public TransferTask get(int index) {
			if(index >= size()) return null ;
			return ((LinkedList<TransferTask>)queue).get(index);
		}
	}

	/**
	 * Whole Unix seconds truncated to int; callers use it as a task id, so two calls within the
	 * same second give the same value.
	 */
	public static int currentTimeSeconds(){
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static TaskManager getInstance(){
		if(instance == null) instance = new TaskManager();
		return instance ;
	}

	/**
	 * Sets nothing: init(context) must be called before any other method.
	 */
	public TaskManager() {

	}

	/**
	 * The field is updated first, so it changes even when persisting through AppDataStore throws
	 * and the exception is only printed.
	 */
	public void setCurrDeviceId(String id){
		this.currDeviceId = id;
		try {
			Log.e("setcurrConnectDeviceId",	id);
			AppDataStore.setCurrentDeviceId(context, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the flag, then interrupting, wakes the one-second sleep; its InterruptedException
	 * is caught, and the while check then ends the loop.
	 */
	public void shutdown() {
		exit = false;
		interrupt();
	}

	public String getCurrDeviceId(){
		return currDeviceId;
	}

	public long acTime = 0;

	/**
	 * Feeds the five-minute window in hasActiveWork.
	 */
	public void updateActiveTime() {
		acTime = System.currentTimeMillis();
	}

	public boolean isRunning(){
		return this.exit;
	}

	/**
	 * True for 300,000 ms after the last updateActiveTime, e.g. 200 s after init even with nothing
	 * queued; after that, true only if any active list or queue is non-empty.
	 */
	public boolean hasActiveWork(){
		if(System.currentTimeMillis() - acTime < 300 * 1000)
			return true;
		return uploading.size() + downloading.size() + taskWaiting.size() + recvWaiting.size() > 0;
	}

	/**
	 * The flag is set before start() so the first while check in run() sees true.
	 */
	public void startManager() {
		exit = true;
		start();
	}

	@Override
	public void run() {
		// Thread.run with no Runnable does nothing, so this call has no effect on the loop.
		super.run();
		while(exit){
			// Each pass starts at most one task per side; the task joins its active list before
			// execute(), so the next pollIfFree already sees that side busy.
			TransferTask upload = taskWaiting.pollIfFree();
			if(upload != null){
				uploading.add(upload);
				upload.execute();
			}

			TransferTask download = recvWaiting.pollIfFree();
			if(download != null){
				downloading.add(download);
				download.execute();
			}

			// The sleep means a queued task waits up to about a second before it starts.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Tasks with download set go to taskWaiting, which feeds uploading; all others go to
	 * recvWaiting, which feeds downloading; the loop thread is started on first use.
	 */
	private void startTaskIfIdle(TransferTask task){
		
		if(task.download){//添加下载任务
			taskWaiting.offer(task);
		}else{
			recvWaiting.offer(task);
		}
		if(!this.isAlive()) startManager();
	}

	public boolean isCancelled(int id){
		return listCancel.contains(id);
	}

	/**
	 * Calling it again replaces every list and queue, dropping their tasks; it also stamps the
	 * active time, so hasActiveWork reports true for the first five minutes.
	 */
	public void init(Context context){
		this.context = context;
		uploading = new ArrayList<TransferTask>();
		downloading = new ArrayList<TransferTask>();
		preUploading = new ArrayList<TransferTask>();
		preDownloading = new ArrayList<TransferTask>();
		taskWaiting = new TaskQueue(uploading);
		recvWaiting = new TaskQueue(downloading);
		listCancel = new ArrayList<Integer>();
		updateActiveTime();
	}

	/**
	 * Matches getTaskId in this order: uploading, taskWaiting, downloading, recvWaiting; the first
	 * hit wins, and null means no match anywhere.
	 */
	public TransferTask findTask(int id) {
		TransferTask taskInfo = null;
		for(int i = 0; i < uploading.size(); i ++){
			taskInfo = uploading.get(i);
			if(taskInfo != null && taskInfo.getTaskId() == id) return taskInfo ;

		}
		for(int i = 0; i < taskWaiting.size(); i ++){
			taskInfo = taskWaiting.get(i);
			if(taskInfo != null && taskInfo.getTaskId() == id) return taskInfo ;
		}
		for(int i = 0; i < downloading.size(); i ++){
			taskInfo = downloading.get(i);
			if(taskInfo != null && taskInfo.getTaskId() == id) return taskInfo ;
		}
		for(int i = 0; i < recvWaiting.size(); i ++){
			taskInfo = recvWaiting.get(i);
			if(taskInfo != null && taskInfo.getTaskId() == id) return taskInfo ;
		}
		return null ; 
	}

	/**
	 * Matches getUploadType, not the task id; only active tasks get onCancelled before removal,
	 * waiting ones are just dropped, and the search stops at the first match.
	 */
	public void cancelTask(int uploadType) {
		for(int i = 0; i < uploading.size(); i ++){
			TransferTask taskInfo = uploading.get(i);
			if(taskInfo != null && taskInfo.getUploadType() == uploadType){
				taskInfo.onCancelled();
				removeTask(taskInfo);
				return;
			}
		}
		for(int i = 0; i < taskWaiting.size(); i ++){
			TransferTask taskInfo =  taskWaiting.get(i);
			if(taskInfo != null && taskInfo.getUploadType() == uploadType){
				taskWaiting.remove(taskInfo);
				return ;
			}
		}
		for(int i = 0; i < downloading.size(); i ++){
			TransferTask taskInfo = downloading.get(i);
			if(taskInfo != null && taskInfo.getUploadType() == uploadType){
				taskInfo.onCancelled();
				removeTask(taskInfo);
				return;
			}
		}
		for(int i = 0; i < recvWaiting.size(); i ++){
			TransferTask taskInfo =  recvWaiting.get(i);
			if(taskInfo != null && taskInfo.getUploadType() == uploadType){
				recvWaiting.remove(taskInfo);
				return ;
			}
		}
	}

	/**
	 * Moves every pending task of one side to the back of its wait queue with status 1, then
	 * empties the pending list; with isUpload true, preUploading goes into taskWaiting.
	 */
	public void requeuePending(boolean isUpload) {
		List<TransferTask> list_upDown = preDownloading;
		TaskQueue taskqueue = recvWaiting;
		if(isUpload){
			list_upDown = preUploading;
			taskqueue = taskWaiting;
		}
		for(int i = 0; i < list_upDown.size(); i ++){
			TransferTask task = list_upDown.get(i);
			task.setStatus(1);
			taskqueue.offer(task);
		}
		list_upDown.clear();
	}

	//接收PC端发送的文件块并写入本地文件
	public int uploadChunk(int id, String remotePath, String localPath, long totalSize, int status, long start, int blockSize,
                           byte[] buf) {
		// Returns 1 when the block is accepted and 0 otherwise. With no task yet, an existing file
		// must end exactly at start (append) or at start+blockSize (already written). For a
		// 4096-byte file, start 4096 with size 1024 and start 3072 with size 1024 both pass, while
		// start 2048 returns 0. addDownload then registers a task under id as its upload type.
		TransferTask taskInfo = findTask(id);
		if(taskInfo == null && !isCancelled(id)){

			File lFile = new File(localPath);
			if (lFile.exists()) {

				if (blockSize + start != lFile.length() && start != lFile.length()) {

					Logger.info("udpPcToMobile", "hasTransSize:" + start + ",file size:" + lFile.length(), null, true);

					return 0;
				}
			}
			//后台先加入下载队列
			addDownload(localPath, id, totalSize, "", remotePath, null, true);
			taskInfo = findTask(id);
			lastTransTime = System.currentTimeMillis();
			//接收到文件的最后一块
			if (lFile.exists() && blockSize + start == lFile.length()) {

				taskInfo.markActive();
				return 1;
			}
		}
		if(taskInfo == null){
			return 0;
		}
		taskInfo.markActive();
		// Any status other than 0 or 1 cancels the id, marks it in listCancel and deletes the
		// partial file.
		if(status != 0 && status != 1){
			cancelAndMark(id);
			new File(localPath).delete();
			return 0;
		}


		if( start == 0 ){
			lastTransTime = System.currentTimeMillis();
		}

		// The totalSize argument reaches the task only when it is created above; every block is
		// checked against the size stored in the task.
		long totalSize_x = taskInfo.getFileSizes()[0];

		long progress = blockSize + start;
		// Elapsed whole seconds, floored to 1 so the division is defined: 3,000,000 bytes after 4
		// s gives a rate of 750,000 per second.
		long transTime_x = ( System.currentTimeMillis() - lastTransTime ) / 1000 ;
		transTime_x = transTime_x == 0 ? 1 : transTime_x ;
		long rate =  progress / transTime_x;

		ShowNotificationHelper.getInstance().updateProgress(true, localPath, progress, totalSize_x , id , rate  );

		try {
			File lFile = new File(localPath);
			lFile.getParentFile().mkdirs() ;
			boolean isExists = false;
			if (lFile.exists()) {

				isExists = true;

			}else{

				try {
					lFile.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			taskInfo.markActive();
			// Appends when the file already existed, otherwise writes from the start; the whole
			// buf array is written, so its length decides how much is added.
			FileOutputStream fos = new FileOutputStream(localPath , isExists) ;
			DataOutputStream dos = new DataOutputStream(fos);
			dos.write(buf);
			dos.close();

			taskInfo.markActive();

		} catch (Exception e) {

			Logger.info("udpPcToMobile", e.toString() + "", null, true);

			// A write failure leaves the task unfinished with status 4 and reports 0.
			taskInfo.finished = false;
			taskInfo.setStatus(4);

			return 0;

		}

		// Reaching or passing the stored size marks the task finished with status 3.
		if (blockSize + start >= totalSize_x) {

			taskInfo.finished = true;
			taskInfo.setStatus(3);

		}


		return 1;
	}

	/**
	 * Active lists are searched by task id and wait queues by upload type; only the first match is
	 * removed.
	 */
	public synchronized void removeTaskById(int taskid){

		for(int i = 0; i < uploading.size(); i ++){
			TransferTask taskInfo = uploading.get(i);
			if(taskInfo != null && taskInfo.getTaskId() == taskid){
				removeTask(taskInfo);
				return;
			}
		}
		for(int i = 0; i < downloading.size(); i ++){
			TransferTask taskInfo = downloading.get(i);
			if(taskInfo != null && taskInfo.getTaskId() == taskid){
				removeTask(taskInfo);
				return;
			}
		}
		for(int i = 0; i < taskWaiting.size(); i ++){
			TransferTask taskInfo =  taskWaiting.get(i);
			if(taskInfo != null && taskInfo.getUploadType() == taskid){
				taskWaiting.removeAt(i);
				return;
			}
		}
		for(int i = 0; i < recvWaiting.size(); i ++){
			TransferTask taskInfo =  recvWaiting.get(i);
			if(taskInfo != null && taskInfo.getUploadType() == taskid){
				recvWaiting.removeAt(i);
				return;
			}
		}

	}

	/**
	 * Records keyed by remotePath, managed by saveRecord, findRecord and removeRecord.
	 */
	public ArrayList<TaskRecord> records = new ArrayList<TaskManager.TaskRecord>();
	
	/**
	 * 任务信息
	 * 用于记录传输的详细信息 
	 * */
	public class TaskRecord {

		final public static int DEFAULT_TIMEOUT = 60000;
		public String remotePath = "" ;
		/**
		 * saveRecord stores its remoteMode argument here.
		 */
		public String localPath = "" ;
		public int status ;
		public long size = 0;
		
	}

	/**
	 * Removes only the first record whose remotePath equals key.
	 */
	public void removeRecord(String key){
		for(int i = 0 ; i < records.size() ; i++){
			TaskRecord r= records.get(i);
			if(r.remotePath.equals(key)){
				records.remove(i);
				return;
			}
		}
	}

	/**
	 * The listener acts only in onTaskFinish: it records analytics, closes the connection if one
	 * was given, clears the progress notification, registers the file and shows the result on
	 * success, then removes the task.
	 */
	public TransferTask createDownloadTask(String remote, final int uploadType, long size, String mimeType, String local, final Connection callback, final boolean needPrompt){

		TransferListener listener = new TransferListener() {

			@Override
			public void onTaskStart(TransferTask basetask) {
			}

			@Override
			public void onTaskResult(TransferTask task, String local, boolean success) {
			}

			@Override
			public void onTaskProgress(TransferTask task, String remote, long progress, long total) {

			}

			@Override
			public void onTaskPrepare(TransferTask task) {
			}

			@Override
			public void onTaskFinish(TransferTask task, final boolean success) {

				// With isUpload false, the mode label follows the current network: wifi or 3g.
				notifyResult(task, success, false);
				if (callback != null)
					callback.closeConnection();
				ShowNotificationHelper.getInstance().clearProgress(true);
				if(success){
					if (task.getFilePaths() != null) {
						AppDataStore.insertMediaFile(context, task.getFilePaths()[0]);
					}
					ShowNotificationHelper.getInstance().showResult(context.getString(R.string.download_success), true, task.getFilePaths()[0], success, uploadType);
				}

				Logger.info("UdpDownloadAsyncTask", task.getTaskId() + ",finish：" + success, null, true);

				removeTask(task);
			}

			@Override
			public void onTaskError(TransferTask task, Throwable error) {

			}
		};
		
		// uploadType also identifies this task for cancelTask and removeTask.
		UdpDownloadTask downtask = new UdpDownloadTask(context, new String[]{remote}, listener, uploadType, local, callback);
		downtask.download = true;
		downtask.uploadType = uploadType;
		downtask.setFileNames(new String[] { mimeType });
		downtask.setFileSizes(new long[] { size });
		// Only when needPrompt is set does the first file path become the remote path, and
		// preparation is skipped.
		if (needPrompt) {
			downtask.setSkipPrep(needPrompt);
			downtask.filePaths[0] = remote;
		}
		return downtask;
	}

	/**
	 * Picks the USB label when useUSB is set, otherwise wifi when on a wifi network, else 3g; then
	 * logs success or failure, a size bucket and the file type. The bucket compares task.progress
	 * with 1,000,000, so 2,500,000 takes the first label.
	 */
	private void notifyTransferDone(TransferTask task, boolean succeed, boolean useUSB) {
		boolean isWifi = NetStatusManager.isWifiNetwork(context);
		String transMode = context.getString(R.string.label_mode_3g);
		if (!useUSB && isWifi)
			transMode = context.getString(R.string.label_mode_wifi);
		if (useUSB)
			transMode = context.getString(R.string.label_mode_usb);
		if (succeed)
			Analytics.getInstance().trackEventWithLabel(context, 250003, transMode);
		else
			Analytics.getInstance().trackEventWithLabel(context, 250004, transMode);

		String fileSize = task.progress > (1000 * 1000) ? "大于10MB" : "小于10MB";
		Analytics.getInstance().trackEventWithLabel(context, 250026, fileSize);
		String fileType = StorageType.getFileType(task.getCurrentFile());
		Analytics.getInstance().trackEventWithLabel(context, 250024, fileType);

	}

	/**
	 * Queues the task and shows a preparing notification; it returns 11006 whatever happens.
	 */
	public int addDownload(String remote, final int uploadType, long size, String mimeType, String local, final Connection callback, final boolean needPrompt) {
		
		TransferTask task = createDownloadTask(remote, uploadType, size, mimeType, local, callback, needPrompt);
		startTaskIfIdle(task);
		ShowNotificationHelper.getInstance().showPrepare(remote, context.getString(R.string.predownlod), -1, true , true , task.getTaskId());

		return 11006;
	}

	// 读取本地文件块并发送给PC端
    public boolean sendFileChunk(Connection client, int command, String deviceId, int type, String remote, int uploadtype, int status, long start, int length) {

		try {

			// Replies to one block request from the PC. The header fields come first, then one of
			// three tails: 0 when no task exists, 11003 then 0 when the id is cancelled, or 1, the
			// length and the data. A status of 11003 from the peer cancels the id first, so that
			// same reply already carries the cancelled tail. Any exception, including a failed
			// cast, is logged and gives false.
			Logger.info("UdpDownloadAsyncTask", "udpMobileToPC " + remote +",id:" + uploadtype + ",start:" + start + ",status" + status, null, true);

			TransferTask taskInfo = findTask(uploadtype);
			if (taskInfo == null && !isCancelled(uploadtype)) {
				// The path sent by the PC is opened directly as a local file.
				String local = remote;
                addUpload(new String[]{local}, uploadtype, deviceId, null);
                taskInfo = findTask(uploadtype);
            }
			DeviceUploadTask task = (DeviceUploadTask) taskInfo;

			PacketWriter packetWriter = new PacketWriter();
			packetWriter.write(Protocol.HEADER);
			packetWriter.write(4);
			packetWriter.write(4);
			packetWriter.write(command);
			packetWriter.write(AppDataStore.getMdppDeviceId(context));
			packetWriter.write(deviceId);
			packetWriter.write(type);
			packetWriter.write(remote);
			packetWriter.write(uploadtype);

			if ( task == null ) {
                packetWriter.write(0);
            }else{

                task.markActive();
				if (status == 11003) {
					cancelAndMark(uploadtype);
				}
				if(isCancelled(uploadtype)){
					packetWriter.write(11003);
					packetWriter.write(0);
				}else{
					
					File sendfile = new File(remote);
                    // Skips to start and reads length bytes from a fresh stream for every block.
                    FileInputStream fis = new FileInputStream(sendfile);
                    byte[] data = new byte[length];
                    fis.skip(start);
					fis.read(data, 0, length);
                    packetWriter.write(1);
                    packetWriter.write(length);
                    packetWriter.write(data);
                    fis.close();
					
					String filename = sendfile.getName();
					// With a 10,000-byte file, start 8,192 and length 2,048 give 10,240, which is
					// at least the size, so the task gets status 3.
					long progress = start + length;
					long totalSize = sendfile.length();
					boolean isFinish = false;
					if (progress >= totalSize) {
						isFinish = true;
					}
					task.notifyProgress(filename, progress, totalSize);
					if (isFinish) {

						task.setStatus(3);
					}
				}
			}
			
			// Sent with a 60,000 ms timeout; its result is the method's result.
			return client.sendPacket(packetWriter, false, 1000 * 60);
		} catch (Exception ex) {
			Logger.info("UdpDownloadAsyncTask", ex.toString(), null, true);
		}
		return false;
	}

	/**
	 * 创建上传任务
	 */
	private TransferTask createUploadTask(final String[] paths, final int uploadType, final String local, final String ipaddress) {

		// startTime is set in onTaskPrepare so the progress rate counts from preparation, floored
		// to one second. A failed finish with result code 2 shows the oversize error before the
		// analytics, the progress clear and removal.
		TransferListener listener = new TransferListener() {
			public long startTime = 0;
			@Override
			public void onTaskStart(TransferTask task) {
			}

			@Override
			public void onTaskResult(TransferTask task, String path, boolean success) {
				ShowNotificationHelper.getInstance().clearProgress(false);
			}

			@Override
			public void onTaskProgress(TransferTask task, String path, long progress, long total) {
				long transTime = (System.currentTimeMillis() - startTime) / 1000;
				if (transTime < 1)
					transTime = 1;
				long rate = progress / transTime;
				ShowNotificationHelper.getInstance().updateProgress(false, path, progress, total, task.getTaskId(), rate);
			}

			@Override
			public void onTaskPrepare(TransferTask task) {
				ShowNotificationHelper.getInstance().showPrepare(paths[0], context.getString(R.string.preupload), -1, true , false , task.getTaskId() );
				startTime = System.currentTimeMillis();
			}

			@Override
			public void onTaskFinish(TransferTask task, boolean succeed) {
                if(!succeed && task.getResultCode() == 2)
                    ShowNotificationHelper.getInstance().showError(paths[0], context.getString(R.string.oversize), 
                        6, task.getTaskId(), null);
				notifyTransferDone(task, succeed, false);
				ShowNotificationHelper.getInstance().clearProgress(false);
				removeTask(task);
			}

			@Override
			public void onTaskError(TransferTask task, Throwable error) {
				error.printStackTrace();
			}
		};

		// Counts only download-side work, to choose between the "begin sending" and "added to
		// tasks" toast.
		int wifiCount = downloading.size() + recvWaiting.size();
		try {
			// Duration 0 is Toast.LENGTH_SHORT; any exception from showing the toast, such as a
			// thread with no Looper, is ignored.
			if(wifiCount == 0)
				Toast.makeText(context, R.string.beginsendfile, 0).show();
			else
				Toast.makeText(context, R.string.addtotask, 0).show();
		} catch (Exception e) {}
        DeviceUploadTask t = new DeviceUploadTask(context, paths, listener, uploadType, local, ipaddress);
        t.download = false;
        t.uploadType = uploadType;
        t.setFilePaths(paths);
        // A null address puts the task in local mode.
        if(ipaddress == null){
        	t.setLocalMode(true);
        }
		return t;
	}

	/**
	 * Wraps a plain TransferTask with no paths, running from the start and identified by id. The
	 * work is done in onTaskResult: it clears the progress, and on success shows the result and
	 * registers the task's first path (or the reported path). It then logs analytics with the USB
	 * label and removes the task. onTaskFinish does nothing.
	 */
	private TransferTask createProgressTask(final int id, final boolean isDownload) {
		TransferListener listener = new TransferListener() {
			public long startTime = 0;
			@Override
			public void onTaskStart(TransferTask basetask) {
			}

			@Override
			public void onTaskResult(TransferTask task, String path, boolean succeed) {
				ShowNotificationHelper.getInstance().clearProgress(isDownload);
				if(succeed){
					ShowNotificationHelper.getInstance().showResult(context.getString(R.string.download_success), isDownload, path, succeed, task.getTaskId());
					if(task.getFilePaths() != null)
                        AppDataStore.insertMediaFile(context, task.getFilePaths()[0]);
                    else if(path != null)
                        AppDataStore.insertMediaFile(context, path);
				}
				notifyResult(task, succeed, true);
				removeTask(task);
			}

			@Override
			public void onTaskProgress(TransferTask task, String path, long progress, long total) {
				long transTime = (System.currentTimeMillis() - startTime) / 1000;
				if (transTime < 1)
					transTime = 1;
				long rate = progress / transTime;
                ShowNotificationHelper.getInstance().updateProgress(isDownload, path, progress, total, task.getTaskId(), rate);
				Logger.debug(TAG, "updateProcess");
			}

			@Override
			public void onTaskPrepare(TransferTask task) {
				startTime = System.currentTimeMillis();
			}

			@Override
			public void onTaskFinish(TransferTask task, boolean succeed) {

			}

			@Override
			public void onTaskError(TransferTask task, Throwable error) {
				error.printStackTrace();
			}
		};

		TransferTask task = new TransferTask(context, null, null, listener);
		task.setRunning(true);
		task.setUploadType(id);
		return task;
	}

	/**
	 * Always returns 1.
	 */
	public int addUpload(final String[] paths, int uploadType, String local, String ipaddress) {
		TransferTask task = createUploadTask(paths, uploadType, local, ipaddress);
		startTaskIfIdle(task);
		return 1;
	}

	/**
	 * The new task's id comes from currentTimeSeconds, and it does not skip preparation; on wifi
	 * all notifications are cleared first.
	 */
	public int addTask(String local, int transid, boolean isWifi) {
		if (isWifi) {
			ShowNotificationHelper.getInstance().clearAll();
		}

		TransferTask task =  createDownload(local, currentTimeSeconds(), isWifi, false);
		startTaskIfIdle(task);
		return 1;
	}

	public TransferTask addTaskById(final int taskId, final boolean isDownload) {
		int id = taskId;
		// -1 asks for an id from the current time in seconds.
		if (taskId == -1) {

			id = currentTimeSeconds();
		}
		TransferTask task = createProgressTask(id, isDownload);
		task.download = isDownload;
		startTaskIfIdle(task);
		return task;
	}

	/**
	 * 根据 file paths 来取消任务
	 * @param filepaths
     */
	public synchronized void  cancelByPaths(String[] filepaths){
		// Arrays.equals compares element by element, and two null arrays count as equal. An active
		// match is cancelled and ends the search, but every match in a wait queue is removed, with
		// i-- so the element that shifts into index i is checked too.
		for(int i = 0; i < uploading.size(); i ++){
			TransferTask taskInfo = uploading.get(i);
			if(taskInfo != null && Arrays.equals(taskInfo.getFilePaths(), filepaths)){
				taskInfo.onCancelled();
                removeTask(taskInfo);
				return;
			}
		}
		for(int i = 0; i < taskWaiting.size(); i ++){
			TransferTask taskInfo =  taskWaiting.get(i);
			if(taskInfo != null && Arrays.equals(taskInfo.getFilePaths(), filepaths)){
				taskWaiting.remove(taskInfo);
				i --;
			}
		}
		for(int i = 0; i < downloading.size(); i ++){
			TransferTask taskInfo = downloading.get(i);
			if(taskInfo != null && Arrays.equals(taskInfo.getFilePaths(), filepaths)){
				taskInfo.onCancelled();
				removeTask(taskInfo);
				return;
			}
		}
		for(int i = 0; i < recvWaiting.size(); i ++){
			TransferTask taskInfo =  recvWaiting.get(i);
			if(taskInfo != null && Arrays.equals(taskInfo.getFilePaths(), filepaths)){
				recvWaiting.remove(taskInfo);
				i --;
			}
		}
	}

    /**
     * 移除任务
     * @param task
     */
    public synchronized void removeTask(TransferTask task) {
		// Matches on getUploadType, not object identity, checking uploading, downloading,
		// taskWaiting, then recvWaiting; only the first match goes, and null is ignored.
		if (task == null) {
			return;
		}
		for(int i = 0; i < uploading.size(); i ++){
			TransferTask taskInfo = uploading.get(i);
			if(taskInfo != null && taskInfo.getUploadType() == task.getUploadType()){
				
                // remove(int) removes by index, the position just matched.
                uploading.remove(i);
				return;
			}
		}
		for(int i = 0; i < downloading.size(); i ++){
			TransferTask taskInfo = downloading.get(i);
			if(taskInfo != null && taskInfo.getUploadType() == task.getUploadType()){

                downloading.remove(i);
				return;
			}
		}
		for(int i = 0; i < taskWaiting.size(); i ++){
			TransferTask taskInfo =  taskWaiting.get(i);
			if(taskInfo != null && taskInfo.getUploadType() ==task.getUploadType()){
				taskWaiting.removeAt(i);
				return;
			}
		}
		for(int i = 0; i < recvWaiting.size(); i ++){
			TransferTask taskInfo =  recvWaiting.get(i);
			if(taskInfo != null && taskInfo.getUploadType() ==task.getUploadType()){
				recvWaiting.removeAt(i);
				return;
			}
		}

	}

	/**
	 * One single-file task per path, each queued on its own.
	 */
	public void addUploads(final String[] paths, final String local) {
		for(int i = 0; i < paths.length; i++){
			TransferTask task = createSingleUpload(paths[i], local);
			startTaskIfIdle(task);
		}
	}

	/**
	 * 将当前执行中的任务重新创建, 连同等待队列中的任务一起放入待恢复列表
	 */
	public void scheduleNext(boolean isFree) {
		// With isFree true the upload-side lists are used, otherwise the download side; the first
		// active task is rebuilt as a fresh task in the pending list, followed by everything still
		// waiting.
		List<TransferTask> fixed = preDownloading;
		TaskQueue waiting = recvWaiting;
		List<TransferTask> excution = downloading;
		TransferTask task = null;
		if (isFree) {
			excution = uploading;
			waiting = taskWaiting;
			fixed = preUploading;
		}
		if (excution.size() >= 1) {
			task = excution.get(0);
			// A cancelled active task leaves the pending list untouched.
			if (isCancelled(task.getTaskId())) {
				return;
			} else {
				ShowNotificationHelper.getInstance().updateTask(task);
			}
		}
		if (task == null) {
			return;
		} else {
			fixed.clear();
		}

		if (isFree) {

			// On the upload side only a finished task that is not single is rebuilt, as a
			// FileDownloadTask that skips preparation.
			if (!task.single) {
				if (task.isFinished()) {
					FileDownloadTask fileDownloadTask = (FileDownloadTask) task;
					fixed.add(createDownload(fileDownloadTask.getRequest(), fileDownloadTask.getUploadType(), fileDownloadTask.isWifiOnly() ,  true));
				}
			}
		} else {
			if (task.single) {
				fixed.add(createSingleUpload(task.getFilePaths()[0], task.getDeviceId()));
			} else {
				fixed.add(createUploadTask(task.getFilePaths(), task.getUploadType(), task.getDeviceId(), ((DeviceUploadTask) task).getDeviceAddress()));
			}
		}

		// Empties the wait queue in order into the pending list, behind the rebuilt task, ready
		// for requeuePending.
		while ((task = waiting.poll()) != null) {
			fixed.add(task);
		}

	}

	/**
	 * 为每个文件分别添加上传任务
	 */
	public void addBatch(long totalSize, String[] paths, String local, String ipaddress) {
		// Spreads ids across files added in the same second: if the clock reads T, three paths get
		// T, T+1 and T+2.
		for(int i = 0; i < paths.length; i++){
			int uploadType = currentTimeSeconds() + i;
			addUpload(new String[]{paths[i]}, uploadType, local, ipaddress);
		}

	}

	public void setTaskStatus(TransferTask taskInfo, int status) {
		if (taskInfo != null) {
			taskInfo.setStatus(status);
		}
	}

	/**
	 * Updates the first record with the same remotePath, or appends a new one; remoteMode is
	 * stored in localPath.
	 */
	public void saveRecord(String remotePath, int status, String remoteMode, long size) {

		for(int j = 0 ; j < records.size() ; j++){
			if(records.get(j).remotePath.equals(remotePath)){
				records.get(j).localPath = remoteMode;
				records.get(j).status = status;
				records.get(j).remotePath = remotePath;
				records.get(j).size = size;
				return;
			}
		}
		TaskRecord record = new TaskRecord();
		record.status = status;
		record.localPath = remoteMode;
		record.size = size;
		record.remotePath = remotePath;
		records.add(record);
	}

	/**
	 * Compares the argument with remotePath despite the parameter's name.
	 */
	public TaskRecord findRecord(String localMode) {
		for(int i = 0 ; i < records.size() ; i++){
			if(records.get(i).remotePath.equals(localMode)){
				return records.get(i);}
		}
		return null;
	}

	/**
	 * Cancels the first task with this upload type, then records the id once, so isCancelled stays
	 * true afterwards.
	 */
	public void cancelAndMark(int uploadtype) {
		cancelTask(uploadtype);
		if(listCancel.contains(uploadtype)) return ;
		listCancel.add(uploadtype);
	}

    /**
     * Same scheme as notifyTransferDone with other event ids; isUpload true always selects the USB
     * label.
     */
    private void notifyResult(TransferTask task, boolean succeed, boolean isUpload) {
		boolean isWifi = NetStatusManager.isWifiNetwork(context);
		String transMode = context.getString(R.string.label_mode_3g);
		if (!isUpload && isWifi)
			transMode = context.getString(R.string.label_mode_wifi);
		if (isUpload)
			transMode = context.getString(R.string.label_mode_usb);
		if (succeed)
			Analytics.getInstance().trackEventWithLabel(context, 250001, transMode);
		else
			Analytics.getInstance().trackEventWithLabel(context, 250002, transMode);

		String fileSize = task.progress > (1000 * 1000) ? "大于10MB" : "小于10MB";
		Analytics.getInstance().trackEventWithLabel(context, 250025, fileSize);
		String fileType = StorageType.getFileType(task.getCurrentFile());
		Analytics.getInstance().trackEventWithLabel(context, 250023, fileType);
	}

	/**
	 * The task's upload type equals taskId, and skipPrepare is stored as its retry flag.
	 */
	public TransferTask createDownload(final String local, int taskId, boolean isWifi , final boolean skipPrepare) {

		TransferListener listener = new TransferListener() {
			public long startTime = 0;
			@Override
			public void onTaskStart(TransferTask basetask) {

				// Rate is bytes so far over whole seconds since onTaskPrepare, floored to 1.
				long currTime = (System.currentTimeMillis() - startTime) / 1000;
				currTime = currTime < 1 ? 1 : currTime;
				long rate = basetask.getTransferredBytes() / currTime;
                ShowNotificationHelper.getInstance().updateProgress(true, basetask.getCurrentFile(), basetask.getTransferredBytes(), basetask.currentFileLength, basetask.getTaskId(), rate);
			}

			@Override
			public void onTaskResult(TransferTask task, String local, boolean succeed) {
			}

			@Override
			public void onTaskProgress(TransferTask task, String path, long progress, long total) {

			}

			@Override
			public void onTaskPrepare(TransferTask task) {
				startTime = System.currentTimeMillis();
				ShowNotificationHelper.getInstance().showPrepare(task.getFilePaths()[0], context.getString(R.string.predownlod), -1, true , true , task.getTaskId());
			}

			@Override
			public void onTaskFinish(TransferTask task, boolean success) {
				// A removed task, or one that needs a prompt, is taken out of the lists without
				// the result notification.
				if(task.removed) {
					removeTask(task);
					return ;
				}
				FileDownloadTask downloadTask = ((FileDownloadTask) task);
				if(downloadTask.isNeedPrompt()){
					ShowNotificationHelper.getInstance().showPrompt(context, task.getFilePaths()[0], ((FileDownloadTask)task).getRequest());
                    removeTask(task);
					return ;
				}
				
				if (!success) {
					// scheduleNext reads uploading.get(0), which is still this task; removing it
					// first would leave nothing to rebuild.
					scheduleNext(true);
				} else {
                    if(task.getFilePaths() != null){
                        AppDataStore.insertMediaFile(context, task.getFilePaths()[0]);
                    }
                    ShowNotificationHelper.getInstance().showResult(context.getString(R.string.download_success), true, task.getFilePaths()[0], success, task.getTaskId());
				}
				ShowNotificationHelper.getInstance().clearProgress(true);
                removeTask(task);
			}

			@Override
			public void onTaskError(TransferTask task, Throwable error) {
				error.printStackTrace();
			}
		};

		FileDownloadTask downloadTask = new FileDownloadTask(context, listener, local, taskId, isWifi);
		downloadTask.download = true;
		downloadTask.uploadType = taskId;
		downloadTask.retry = skipPrepare;
		return downloadTask;
	}

	/**
	 * Builds a FileDownloadTask2 for one path, with download false, running from the start and an
	 * id from currentTimeSeconds.
	 */
	public TransferTask createSingleUpload(final String local, String deviceId) {
		TransferTask query = new FileDownloadTask2(context, new String[] { local } , new TransferListener() {

			public long startTime = 0;
			@Override
			public void onTaskStart(TransferTask basetask) {
			}

			@Override
			public void onTaskResult(TransferTask task, String local, boolean succeed) {
				ShowNotificationHelper.getInstance().clearProgress(false);
			}

			@Override
			public void onTaskProgress(TransferTask task, String path, long progress, long total) {
				long currTime = (System.currentTimeMillis() - startTime) / 1000;
				long rate = progress / (currTime == 0 ? 1 : currTime);
				ShowNotificationHelper.getInstance().updateProgress(task.download, path, progress, total, task.getTaskId(), rate);
			}

			@Override
			public void onTaskPrepare(TransferTask task) {
				ShowNotificationHelper.getInstance().showPrepare(local, context.getString(R.string.preupload), -1, true, false, task.getTaskId());
				startTime = System.currentTimeMillis();
			}

			@Override
			public void onTaskFinish(TransferTask task, boolean succeed) {
				notifyTransferDone(task, succeed, true);
				ShowNotificationHelper.getInstance().clearProgress(false);
				removeTask(task);
			}

			@Override
			public void onTaskError(TransferTask task, Throwable error) {
			}
		}, currentTimeSeconds() , deviceId );
        query.download = false;
        query.setRunning(true);
		
		// Final so the Runnable can capture it; it counts download-side work.
		final int wifiCount = downloading.size() + recvWaiting.size();
		try {
			// Posted to the main looper so the toast is shown on the UI thread whatever thread
			// calls this.
			new Handler(context.getApplicationContext().getMainLooper()).post(new Runnable() {
				@Override
				public void run() {

					try {

						if (wifiCount == 0)
							Toast.makeText(context, R.string.beginsendfile, 0).show();
						else
							Toast.makeText(context, R.string.addtotask, 0).show();
					} catch (Exception e) {}

				}
			});

		} catch (Exception e) {}
		return query;
	}

	/**
	 * 取消所有处于运行状态的任务
     */
	public void cancelWaiting() {
		for(int i = 0; i < uploading.size(); i ++){
			TransferTask taskInfo = uploading.get(i);
			if(taskInfo != null && taskInfo.isRunning()){
				
				taskInfo.onCancelled();
                removeTask(taskInfo);
                ShowNotificationHelper.getInstance().clearProgress(true);
            }
		}
		for(int i = 0; i < taskWaiting.size(); i ++){
			TransferTask taskInfo =  taskWaiting.get(i);
			if(taskInfo != null && taskInfo.isRunning()){
				
                taskWaiting.remove(taskInfo);
                i --;
			}
		}
		for(int i = 0; i < downloading.size(); i ++){
			TransferTask taskInfo = downloading.get(i);
			if(taskInfo != null && taskInfo.isRunning()){
				taskInfo.onCancelled();
				removeTask(taskInfo);
				ShowNotificationHelper.getInstance().clearProgress(false);
			}
		}
		for(int i = 0; i < recvWaiting.size(); i ++){
			TransferTask taskInfo =  recvWaiting.get(i);
			if(taskInfo != null && taskInfo.isRunning()){
				recvWaiting.remove(taskInfo);
				i --;
			}
		}
	}

}
