/*
 * Wire model for a task description: mode, name, offset and limit, start and end times, attempt
 * count, hint, flags, and creation and update times. All fields are boxed or strings and stay null
 * until set. read and write process these eleven fields in one fixed order through PacketReader
 * and PacketWriter, so any field added or moved must be changed in both. The Message2 code is not
 * part of the body.
 */
package model;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;

public class Task extends Message2 {
    public Integer mode;
    public String name;
    public Integer offset;
    public Integer limit;
    public Long startTime;
    public Long endTime;
    public Integer attempts;
    public String hint;
    public Integer flags;
    public Long createdAt;
    public Long updatedAt;

    public Task() {
        super();
    }

    public Integer getLimit() {
        return limit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Integer getMode() {
        return mode;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public String getHint() {
        return hint;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Integer getAttempts() {
        return attempts;
    }

    public Integer getFlags() {
        return flags;
    }

    public Integer getOffset() {
        return offset;
    }

    public String getName() {
        return name;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setAttempts(Integer attempts) {
        this.attempts = attempts;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    @Override
    public void read(PacketReader reader) {
        // Read order is mode, name, offset, limit, startTime, endTime, attempts, hint, flags,
        // createdAt, updatedAt. That is five ints, two strings and four longs interleaved in this
        // exact sequence.
        mode = reader.readInt();
        name = reader.readString();
        offset = reader.readInt();
        limit = reader.readInt();
        startTime = reader.readLong();
        endTime = reader.readLong();
        attempts = reader.readInt();
        hint = reader.readString();
        flags = reader.readInt();
        createdAt = reader.readLong();
        updatedAt = reader.readLong();
    }

    @Override
    public void write(PacketWriter writer) {
        // Emits the same eleven fields in read's order, passing each stored value as is. No
        // defaults are applied to fields that were never set.
        writer.writeInt(mode);
        writer.writeString(name);
        writer.writeInt(offset);
        writer.writeInt(limit);
        writer.writeLong(startTime);
        writer.writeLong(endTime);
        writer.writeInt(attempts);
        writer.writeString(hint);
        writer.writeInt(flags);
        writer.writeLong(createdAt);
        writer.writeLong(updatedAt);
    }
}
