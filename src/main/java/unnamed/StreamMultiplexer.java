/*
 * Writes packets from numbered sub-streams onto one OutputStream. Each sub-stream id is recorded
 * in a set, and new ids are drawn at random from 0..32766 until one is found that is not in that
 * set. writePackets is synchronized, so the packets from one call are written and flushed
 * together. close closes whichever of the input and output streams is set.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

public class StreamMultiplexer implements Closeable {

    public InputStream input;
    public OutputStream output;
    public boolean outputMode = true;

    public Set<Integer> usedIds = new HashSet<>();

    public StreamMultiplexer(OutputStream out) {
        this.output = out;
        this.outputMode = true;
    }

    public SubStream createStream() {
        return openStream(nextFreeId());
    }

    /**
     * An explicit id is accepted even if it is already in use. It is recorded so random ids avoid
     * it.
     */
    public SubStream openStream(int i) {
        if (!this.outputMode) {
            throw new IllegalStateException("Can only write to a file opened with an OutputStream");
        }
        this.usedIds.add(i);
        return new SubStream(this, i);
    }

    @Override
    public void close() throws IOException {
        if (this.input != null) {
            this.input.close();
        }
        if (this.output != null) {
            this.output.close();
        }
    }

    public int nextFreeId() {
        int i;
        do {
            i = (int) (Math.random() * ((double) 32767));
        } while (this.usedIds.contains(i));
        return i;
    }

    /**
     * Each packet's header is written before its data, and the output is flushed once after the
     * whole batch.
     */
    public synchronized void writePackets(Packet[] packets) throws IOException {
        for (Packet packet : packets) {
            packet.writeHeader(this.output);
            this.output.write(packet.getData());
        }
        this.output.flush();
    }
}
