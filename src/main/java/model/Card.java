/*
 * Wire model for a card record carrying eighteen scalar fields plus a list of Item entries and a
 * list of string tags. read and write walk the same field order against PacketReader and
 * PacketWriter, so the two methods form one format and must be changed together. Nested items are
 * handled by delegating to Item.read and Item.write. The Message2 code is not part of the body and
 * is only reported through getTypeCode.
 */
package model;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import java.util.ArrayList;

public class Card extends Message2 {
    public Integer level;
    public String group;
    public String key;
    public String kind;
    public Integer rank;
    public String link;
    public Integer count;
    public String image;
    public String name;
    public String description;
    public String summary;
    public String extra;
    public Long timestamp;
    public String author;
    public String url;
    public String title;
    public String subtitle;
    public Integer version;

    /**
     * Owned by the card and exposed directly by getItems. read appends to this list rather than
     * replacing it, so reading into a card that already holds items keeps the old ones ahead of
     * the new.
     */
    public ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Filled by read after the items; like items it is appended to, not cleared.
     */
    public ArrayList<String> tags = new ArrayList<String>();

    public Card() {
        super();
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getRank() {
        return rank;
    }

    public String getKey() {
        return key;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKind() {
        return kind;
    }

    public String getGroup() {
        return group;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAuthor() {
        return author;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Integer getVersion() {
        return version;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Integer getCount() {
        return count;
    }

    public String getTitle() {
        return title;
    }

    public String getExtra() {
        return extra;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    @Override
    public void read(PacketReader reader) {
        // Fields are consumed in exactly the order write emits them: eighteen scalars, then the
        // item count and items, then the tag count and tags. A change to one side shifts every
        // later field unless the other side changes with it.
        level = reader.readInt();
        group = reader.readString();
        key = reader.readString();
        kind = reader.readString();
        rank = reader.readInt();
        link = reader.readString();
        count = reader.readInt();
        image = reader.readString();
        name = reader.readString();
        description = reader.readString();
        summary = reader.readString();
        extra = reader.readString();
        timestamp = reader.readLong();
        author = reader.readString();
        url = reader.readString();
        title = reader.readString();
        subtitle = reader.readString();
        version = reader.readInt();
        // Count-prefixed list in which each Item reads its own fourteen fields. A count of 2
        // consumes one int plus two full item bodies, and a count of zero or less skips the loop
        // entirely.
        int itemCount = reader.readInt();
        for (int i = 0; i < itemCount; i++) {
            Item item = new Item();
            item.read(reader);
            items.add(item);
        }
        // Tags follow the items with a count of their own and are read as one string each.
        int tagCount = reader.readInt();
        for (int i = 0; i < tagCount; i++) {
            tags.add(reader.readString());
        }
    }

    @Override
    public void write(PacketWriter writer) {
        // Mirrors read field for field, so reordering either method shifts every later field in
        // the stream.
        writer.writeInt(level);
        writer.writeString(group);
        writer.writeString(key);
        writer.writeString(kind);
        writer.writeInt(rank);
        writer.writeString(link);
        writer.writeInt(count);
        writer.writeString(image);
        writer.writeString(name);
        writer.writeString(description);
        writer.writeString(summary);
        writer.writeString(extra);
        writer.writeLong(timestamp);
        writer.writeString(author);
        writer.writeString(url);
        writer.writeString(title);
        writer.writeString(subtitle);
        writer.writeInt(version);
        // Each count is taken from the live list just before its elements. For example, two items
        // and one tag give int 2, two item bodies, int 1 and one string.
        writer.writeInt(items.size());
        for (Item item : items) {
            item.write(writer);
        }
        writer.writeInt(tags.size());
        for (String tag : tags) {
            writer.writeString(tag);
        }
    }
}
