/*
 * Wire model for run counters: total, ok, failed, skipped, retries and errors, plus a duration and
 * two text fields. read and write share one order of four ints, a long, two ints and two strings.
 * Every field starts at zero or the empty string, and the text setters turn null into the empty
 * string.
 */
package model;

import app.protocol.PacketReader;
import app.protocol.PacketWriter;

public class Stats extends Message2 {
    /**
     * Counts start at zero and the class declares no constructor. A fresh instance therefore
     * writes zeros and empty strings without any setter being called.
     */
    public Integer total = 0;
    public Integer ok = 0;
    public Integer failed = 0;
    public Integer skipped = 0;
    public long duration = 0;
    public Integer retries = 0;
    public Integer errors = 0;
    public String label = "";
    public String note = "";

    public long getDuration() {
        return duration;
    }

    public void setSkipped(Integer skipped) {
        this.skipped = skipped;
    }

    public void setRetries(Integer retries) {
        this.retries = retries;
    }

    public void setOk(Integer ok) {
        this.ok = ok;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Integer getOk() {
        return ok;
    }

    public Integer getTotal() {
        return total;
    }

    public String getLabel() {
        return label;
    }

    public Integer getFailed() {
        return failed;
    }

    public Integer getErrors() {
        return errors;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLabel(String label) {
        // null is mapped to the empty string, so label is non-null after any call to this setter.
        if (label != null) {
            this.label = label;
        } else {
            this.label = "";
        }
    }

    public String getNote() {
        return note;
    }

    public Integer getSkipped() {
        return skipped;
    }

    public Integer getRetries() {
        return retries;
    }

    public void setFailed(Integer failed) {
        this.failed = failed;
    }

    public void setErrors(Integer errors) {
        this.errors = errors;
    }

    public void setNote(String note) {
        if (note != null) {
            this.note = note;
        } else {
            this.note = "";
        }
    }

    @Override
    public void read(PacketReader reader) {
        // Read order is total, ok, failed, skipped, duration as a long, retries, errors, label,
        // note. Values are stored straight from the reader, bypassing the null-to-empty mapping
        // that setLabel and setNote apply.
        total = reader.readInt();
        ok = reader.readInt();
        failed = reader.readInt();
        skipped = reader.readInt();
        duration = reader.readLong();
        retries = reader.readInt();
        errors = reader.readInt();
        label = reader.readString();
        note = reader.readString();
    }

    @Override
    public void write(PacketWriter writer) {
        // Mirrors read exactly. Nothing here checks that ok, failed and skipped add up to total.
        writer.writeInt(total);
        writer.writeInt(ok);
        writer.writeInt(failed);
        writer.writeInt(skipped);
        writer.writeLong(duration);
        writer.writeInt(retries);
        writer.writeInt(errors);
        writer.writeString(label);
        writer.writeString(note);
    }
}
