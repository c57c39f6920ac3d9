/*
 * ArrayList that also implements Packable and reports the tag given at construction as its type
 * code. If that tag is null, getTypeCode returns null.
 */
package model;

import app.protocol.Packable;
import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import java.util.ArrayList;

public class TaggedList<T> extends ArrayList<T> implements Packable {
    public Integer tag;

    public TaggedList(Integer tag) {
    	super();
        this.tag = tag;
    }

    @Override
    public Integer getTypeCode() {
        return tag;
    }

    @Override
    public void read(PacketReader reader) {
    }

    @Override
    public void write(PacketWriter writer) {
    }
}
