package ad.model;

import app.plugin.cache.WeChatCacheCleaner.AgeBucket;
import app.plugin.cache.WeChatCacheCleaner.CacheItem;
import app.plugin.cache.WeChatCacheCleaner.FileType;
import app.config.ui.list.expandable.ExpandableItem;

/**
 * Expandable entry whose source, format and type come from the cache cleaner. type starts as
 * FileType.UNKNOWN rather than null, and closed starts false.
 */
public class AdDetail extends ExpandableItem {
    public String slotId;
    public String title;
    public String placement ;
    /**
     * Boxed like endTime, so an unset time is null and unboxing it unchecked throws.
     */
    public Long startTime;
    public CacheItem source;
    public AgeBucket format;
    public Long endTime;
    public FileType type = FileType.UNKNOWN ;
    public boolean closed = false ;
    /**
     * The row now showing this item, so that its icon can be changed while a voice plays.
     */
    public Object viewHolder;

    public Object getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(Object viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setType(FileType type) {
        this.type = type;
    }

    public void setSource(CacheItem source) {
        this.source = source;
    }

    public void setFormat(AgeBucket format) {
        this.format = format;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FileType getType() {
        return this.type ;
    }

    public CacheItem getSource() {
        return this.source;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    public String getSlotId() {
        return this.slotId;
    }


    public String getTitle() {
        return this.title;
    }

    public String getPlacement() {
        return this.placement;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public AgeBucket getFormat() {
        return this.format;
    }

    public boolean isClosed() {
        return closed;
    }
}
