package app.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A cursor over received bytes, little-endian like everything the PC and the app write.
 */
public class BufferReader {
    public ByteBuffer buffer;

    public BufferReader(byte[] data) {
        buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public BufferReader skip(int n) {
        buffer.position(buffer.position() + n);
        return this;
    }
}
