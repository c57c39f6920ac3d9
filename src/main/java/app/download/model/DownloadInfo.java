/*
 * Holds the state of one transfer record as plain public fields with matching getters and setters,
 * none of which validate or derive anything. A fresh object reads as an in-progress file transfer:
 * fileType FILE, state DOWNLOAD_ING, finished and paused false, empty name and paths, an empty
 * item list and a blank ErrorInfo. Callers can use the fields directly or the accessors
 * interchangeably, since each accessor only reads or writes its own field.
 */
package app.download.model;

import app.data.StorageType;

import java.util.ArrayList;
import java.util.List;

public class DownloadInfo {
    public StorageType fileType = StorageType.FILE;
    public String name = "";
    public long startTime;
    public long endTime, downloaded = 0, uploaded = 0; // 下载上传大小

    /**
     * The list is handed out and replaced by reference, so changes made through getItems show up
     * here, and setItems(null) makes getItemCount throw NullPointerException.
     */
    public List<FileItem> items = new ArrayList<>();
    public ErrorInfo info = new ErrorInfo();
    /**
     * Nothing ties progress to totalSize or to downloaded; each is set independently by callers.
     */
    public long totalSize, progress;

    public boolean finished = false, paused; // 是否完成，等待
    /**
     * state and finished are separate fields, and setting one never updates the other.
     */
    public DownloadState state = DownloadState.DOWNLOAD_ING;
    public MessageType listener;
    public String remotePath = "";
    public String localPath = "";

    public void setFileType(StorageType fileType) {
        this.fileType = fileType;
    }

    public StorageType getFileType() {
        return fileType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public ErrorInfo getInfo() {
        return info;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public MessageType getListener() {
        return listener;
    }

    public long getProgress() {
        return progress;
    }

    public long getUploaded() {
        return uploaded;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public DownloadState getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setUploaded(long uploaded) {
        this.uploaded = uploaded;
    }

    public List<FileItem> getItems() {
        return items;
    }

    public void setInfo(ErrorInfo info) {
        this.info = info;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    /**
     * Counts entries in items, e.g. 3 after three FileItem objects are added to the default list.
     */
    public int getItemCount() {
        return items.size();
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setListener(MessageType listener) {
        this.listener = listener;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }
}
