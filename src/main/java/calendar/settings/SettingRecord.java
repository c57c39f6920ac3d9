/*
 * Wraps a Setting with a label and created and modified times, and serializes all five values in a
 * fixed order with no presence markers.
 */
package calendar.settings;

import model.Message2;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;

public class SettingRecord extends Message2 {

    /**
     * Starts non-null, and read fills this same object through its setters rather than replacing
     * it, so a caller holding it sees the read values.
     */
    public Setting setting = new Setting();
    public String label;
    public Long createdTime, modifiedTime;

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public Setting getSetting() {
        return setting;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public void read(PacketReader reader) {
        setting.setKind(reader.readInt());
        setting.setValue(reader.readString());
        label = reader.readString();
        createdTime = reader.readLong();
        modifiedTime = reader.readLong();
    }

    @Override
    public void write(PacketWriter writer) {
        // Every value is written unconditionally, in the order read consumes it: kind, value,
        // label, created time, modified time.
        writer.write(setting.getKind());
        writer.write(setting.getValue());
        writer.write(label);
        writer.write(createdTime);
        writer.write(modifiedTime);
    }
}
