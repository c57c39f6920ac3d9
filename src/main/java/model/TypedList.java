/*
 * ArrayList that reads its elements from a packet by instantiating a class named at construction.
 * read takes a count, then creates and fills one element per entry. write emits the list size,
 * followed by each Packable element's own body in list order.
 */
package model;

import app.protocol.Packable;
import app.protocol.PacketReader;
import app.protocol.PacketWriter;
import wifi.util.Logger;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class TypedList<T> extends ArrayList<T> implements Packable {
    public static final long serialVersionUID = 1L;
    public Class elementClass;

    public TypedList(String className) {
        try {
            // If the name is unknown, the error is logged and elementClass stays null.
            this.elementClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.error(e.getMessage(), "");
        }
    }

    @Override
    public Integer getTypeCode() {
        // Always 0, whatever the element class.
        return 0;
    }

    @Override
    public void read(PacketReader reader) {
        Integer count = (Integer) reader.readInt();

        for (int i = 0; i < count; i++) {
            try {
                // The element class needs an accessible no-argument constructor and must implement
                // Packable. An instantiation failure is logged and that element is skipped, which
                // leaves the list shorter than the count.
                Packable elem = (Packable) this.elementClass.newInstance();
                elem.read(reader);
                add((T) elem);
            } catch (IllegalAccessException e) {
                Logger.error(e.getMessage(), "");
            } catch (InstantiationException e) {
                Logger.error(e.getMessage(), "");
            }
        }
    }

    @Override
    public void write(PacketWriter writer) {
        Integer size = size();
        // The count comes first, so read can size its loop before any element body.
        writer.writeInt(size);

        for (int i = 0; i < size; i++) {
            T item = get(i);

            if (item instanceof Packable) {
                ((Packable) item).write(writer);
            }
        }
    }
}
