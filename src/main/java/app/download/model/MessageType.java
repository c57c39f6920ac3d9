/*
 * Names message categories, each with a fixed int code from 1 to 5 for storage or transmission.
 */
package app.download.model;

public enum MessageType {
    MESSAGE(1),
    FILE(2),
    PUSHMESSAGE(3),
    MIRROR(4),
    LINK(5);

    public final int code;

    MessageType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
