package unnamed;

import java.io.IOException;

/**
 * A stream of bytes that can be read, written, skipped and closed.
 */
public interface ByteStream {

    long skip(long nBytes) throws IOException;

    int read(byte[] buf, int offset, int len) throws IOException;

    void close() throws IOException;

    boolean isEof();

    long getPosition();

    void writeByte(byte b) throws IOException;
}
