package unnamed;

/**
 * Entry of the central directory, which is the signature the constructor sets.
 */
public class ZipEntryInfo extends ZipHeaderBase{
    public byte[] data;
    public String name;
    /**
     * Defaults to disk 0 unless setDiskNumber is called.
     */
    public int diskNumber = 0;
    public long size;
    public int flags;
    public int compressionMethod;
    public byte[] localExtra;

    public ZipEntryInfo() {
        setSignature(ZipSignature.CENTRAL_DIRECTORY);
    }

    public int getCompressionMethod() {
        return compressionMethod;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getFlags() {
        return flags;
    }

    public void setCompressionMethod(int compressionMethod) {
        this.compressionMethod = compressionMethod;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDiskNumber(int diskNumber) {
        this.diskNumber = diskNumber;
    }

    public void setLocalExtra(byte[] localExtra) {
        this.localExtra = localExtra;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
    /**
     * The text form is the base class's file name. The name field set by setName is not used here.
     */
    @Override
    public String toString(){
        return getFileName();
    }
}
