package app.protocol;

/**
 * A record that writes itself to a PacketWriter and reads itself back from a PacketReader.
 */
public interface Packable {
    Integer getTypeCode();

    void read(PacketReader reader);

    void write(PacketWriter writer);
}
