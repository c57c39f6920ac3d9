/*
 * Wire model for one entry nested inside a Card, holding fourteen boxed or string fields with
 * getters and setters. read and write handle the fields in one fixed order through PacketReader
 * and PacketWriter, so together they define a single format and must stay aligned. Card calls them
 * once per element of its item list, so the number and order of fields here set how far Card's
 * reader advances for each item. The Message2 code is not included in the body.
 */
package model;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;

public class Item extends Message2 {
    public Integer index;
    public String color;
    public Integer height;
    public String label;
    public String caption;
    public String category;
    public String source;
    public String tag;
    public Long updated;
    public String path;
    public Integer weight;
    public Integer priority;
    public Integer width;
    public Integer depth;

    public Item() {
        super();
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getDepth() {
        return depth;
    }

    public void setDepth(Integer depth) {
        this.depth = depth;
    }

    public Long getUpdated() {
        return updated;
    }

    public Integer getWeight() {
        return weight;
    }

    public String getCaption() {
        return caption;
    }

    public Integer getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getTag() {
        return tag;
    }

    public String getPath() {
        return path;
    }

    public String getCategory() {
        return category;
    }

    public String getSource() {
        return source;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getColor() {
        return color;
    }

    @Override
    public void read(PacketReader reader) {
        // Read order is index, color, height, label, caption, category, source, tag, updated,
        // path, weight, priority, width, depth. The casts only bring each reader result to the
        // field's declared type.
        index = (Integer) reader.readInt();
        color = (String) reader.readString();
        height = (Integer) reader.readInt();
        label = (String) reader.readString();
        caption = (String) reader.readString();
        category = (String) reader.readString();
        source = (String) reader.readString();
        tag = (String) reader.readString();
        updated = (Long) reader.readLong();
        path = (String) reader.readString();
        weight = (Integer)reader.readInt();
        priority = (Integer)reader.readInt();
        width = (Integer)reader.readInt();
        depth = (Integer)reader.readInt();
    }

    @Override
    public void write(PacketWriter writer) {
        // Writes the same fourteen fields in the same order as read, so a field added or moved
        // here must be added or moved there too. Each stored value is passed as is, with no
        // defaults for fields never set.
        writer.writeInt(index);
        writer.writeString(color);
        writer.writeInt(height);
        writer.writeString(label);
        writer.writeString(caption);
        writer.writeString(category);
        writer.writeString(source);
        writer.writeString(tag);
        writer.writeLong(updated);
        writer.writeString(path);
        writer.writeInt(weight);
        writer.writeInt(priority);
        writer.writeInt(width);
        writer.writeInt(depth);
    }
}
