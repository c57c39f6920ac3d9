/*
 * Describes one file in a transfer: its path, md5 text, size, update time, a free-form tag, a
 * priority and its own DownloadState. Each accessor only reads or writes its field, and nothing
 * checks that size or md5 match the file at path.
 */
package app.download.model;

public class FileItem {
    public String path;
    public String md5;
    /**
     * Starts at 1 and tag starts empty, so an unset item still has a priority and a non-null tag,
     * while path and md5 start null.
     */
    public int priority = 1;
    public long size, updateTime;
    public String tag = "";
    public DownloadState state = DownloadState.DOWNLOAD_ING;

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public int getPriority() {
        return priority;
    }

    public DownloadState getState() {
        return state;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTag() {
        return tag;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }
}
