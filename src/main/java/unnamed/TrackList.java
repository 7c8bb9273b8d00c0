package unnamed;

import java.util.ArrayList;

public class TrackList {
    public static final Identifiable LOG = Logs.forClass(TrackList.class);
    public final long offset;
    public final ArrayList<Track> tracks = new ArrayList<>();

    public TrackList(long offset) {
        this.offset = offset;
    }

    public void addTrack(Track track) {
        tracks.add(track);
    }

    /**
     * Rewrites the list at its reserved offset, then restores the position so later writes
     * continue where they left off.
     */
    public void updateTracks(SeekableOutput out) {
        LOG.log("Updating tracks list!");
        long currentPos = out.getPosition();
        out.seek(offset);
        writeTracks(out);
        out.seek(currentPos);
    }

    /**
     * Returns the reserved region size, 4096, rather than the box size.
     */
    public long writeTracks(SeekableOutput out) {
        ContainerBox dataOut = Boxes.TRACK_LIST.newBox();
        for (Track t : tracks) {
            dataOut.addChild(t.toBox());
        }

        dataOut.writeTo(out);
        long length = dataOut.getSize();
        // Pad to a fixed 4096-byte region so the list can be rewritten in place.
        new PaddingBox(4096L - length).writeTo(out);
        return 4096L;
    }
}
