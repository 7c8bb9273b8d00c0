package unnamed;

public class ByteSegment extends ByteHolder implements Segment {

    /**
     * -1 marks a boundary that has not been set.
     */
    public int startIndex=-1;
    public int endIndex=-1;

    public ByteSegment(byte[] raw) {
        super(raw);
    }

}
