/*
 * Holds one news feed entry, either a parsed message or an ad placeholder inserted by
 * parseMessagesWithAds. Parsed messages get every field set from the JSON, with images sorted
 * largest area first. They get empty lists, not null, when the JSON has no images or tags. A
 * placeholder has only index set, to its rule's ad type, and all its other fields keep their
 * defaults.
 */
package app.news.model;

import java.util.List;

public class Message2 {
    public String messageId;
    public String messageType;
    public String title;
    public String summary;
    public List<ImageInfo> images;
    public String origin;
    public List<String> tags;
    public String shareLink;
    /**
     * Times are copied as raw long values, with 0 when absent; their unit is not interpreted here.
     */
    public long publishTime = 0;
    public long createTime = 0;
    /**
     * Stays -1 on parsed messages; on placeholders it holds the ad type, which may be 0 when the
     * rule's ad_type is missing.
     */
    public int index = -1;

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }
    public List<ImageInfo> getImages() {
        return images;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getOrigin() {
        return origin;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
