package unnamed;

public final class StreamSeekHelper {
    /**
     * Empty body: the source and offset are ignored.
     */
    public static void seek(com.applovin.exoplayer2.k.v source, long offset) {}
}
