package model;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Objects;

import app.protocol.Packable;
import app.protocol.PacketReader;
import app.protocol.PacketWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Each model record writes itself with PacketWriter and reads every field back with PacketReader. */
public class ModelRecordsTest {
    private static int n;

    /** Sets each public field of the record's own class to a distinct value (lists are left alone). */
    public static <T> T filled(T o) throws Exception {
        for (Field f : o.getClass().getDeclaredFields()) {
            Class<?> t = f.getType();
            n++;
            if (!Modifier.isPublic(f.getModifiers()) || Modifier.isStatic(f.getModifiers())) continue;
            if (t == Integer.class || t == int.class) f.set(o, n);
            else if (t == Long.class || t == long.class) f.set(o, 1000000000000L + n);
            else if (t == String.class) f.set(o, "v" + n);
            else if (t == boolean.class) f.set(o, true);
            else if (t == byte[].class) f.set(o, new byte[]{1, 2, (byte) n});
        }
        return o;
    }

    public static <T extends Packable> T roundTrip(Packable in, T out) throws Exception {
        PacketWriter writer = new PacketWriter();
        in.write(writer);
        PacketReader reader = new PacketReader(writer.toBytes());
        out.read(reader);
        assertEquals("all read", 0, reader.buffer.remaining());
        assertSameFields(in, out);
        return out;
    }

    public static void assertSameFields(Object a, Object b) throws Exception {
        for (Field f : a.getClass().getDeclaredFields()) {
            if (!Modifier.isPublic(f.getModifiers()) || Modifier.isStatic(f.getModifiers())) continue;
            Object x = f.get(a), y = f.get(b);
            if (x instanceof List) {
                assertEquals(f.getName(), ((List<?>) x).size(), ((List<?>) y).size());
                for (int i = 0; i < ((List<?>) x).size(); i++) assertSameFields(((List<?>) x).get(i), ((List<?>) y).get(i));
            } else if (x != null && !x.getClass().isArray() && !x.getClass().getName().startsWith("java.")) {
                assertSameFields(x, y);
            } else {
                assertTrue(f.getName(), Objects.deepEquals(x, y));
            }
        }
    }

    @Test
    public void card() throws Exception {
        roundTrip(filled(new Card()), new Card());
    }

    @Test
    public void cardWithItemsAndTags() throws Exception {
        Card card = filled(new Card());
        card.items.add(filled(new Item()));
        card.items.add(filled(new Item()));
        card.tags.add("news");
        card.tags.add("sport");
        Card back = roundTrip(card, new Card());
        assertEquals("[news, sport]", back.tags.toString());
    }

    @Test
    public void item() throws Exception {
        roundTrip(filled(new Item()), new Item());
    }

    @Test
    public void stats() throws Exception {
        roundTrip(filled(new Stats()), new Stats());
    }

    @Test
    public void payload() throws Exception {
        roundTrip(filled(new Payload()), new Payload());
    }

    @Test
    public void task() throws Exception {
        roundTrip(filled(new Task()), new Task());
    }

    @Test
    public void typedListReadsItsElementsBack() throws Exception {
        TypedList<Item> items = new TypedList<>("model.Item");
        items.add(filled(new Item()));
        items.add(filled(new Item()));
        TypedList<Item> back = roundTrip(items, new TypedList<Item>("model.Item"));
        assertEquals(2, back.size());
        assertSameFields(items.get(1), back.get(1));
    }
}
