/*
 * Plain holder for one channel entry from the channel list endpoint; fetchChannels fills every
 * field from the JSON key of the same name. Numeric fields start at 0, which is also what optInt
 * and optLong give for missing keys, so an absent value and a real 0 look the same. The string
 * fields stay null until set.
 */
package app.news.model;

public class Channel {
    /**
     * Set from the JSON id as text, not as a number.
     */
    public String id;
    public String name;
    public String appId;
    public int sort = 0;
    public int enableStatus = 0;
    public int deleteStatus = 0;
    public long createTime = 0;
    public long modifyTime = 0;

    public String getAppId() {
        return appId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEnableStatus() {
        return enableStatus;
    }

    public String getId() {
        return id;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEnableStatus(int enableStatus) {
        this.enableStatus = enableStatus;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
