package app.data;

/**
 * The 4-byte magic that starts every packet between the PC and the app (the protocol's name, as
 * the pairing handshake spells it).
 */
public class Protocol {
    public static final byte[] HEADER = {'N', 'D', 'P', 'C'};
}
