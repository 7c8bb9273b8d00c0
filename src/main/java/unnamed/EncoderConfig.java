/*
 * Holds the encoder's stream settings (channels, block sizes, sample rate, bits per sample and a
 * verify flag) with defaults of 2 channels, 4096-sample blocks, 44100 and 16 bits. The setters for
 * channels, sample rate and bits per sample store any value and only report whether it was within
 * range. The two block-size setters instead clamp to 16..65535 and return the stored value. The
 * copy constructor takes every field from another instance.
 */
package unnamed;

public class EncoderConfig implements Cloneable{
    public int channels=2; //1 .. 8
    public int blockSize=4096; //16 ... 65535
    public int maxBlockSize=4096; //16 ... 65535
    public int sampleRate=44100; // 1 .. 655350
    public int bitsPerSample=16; //4 .. 24


    public boolean verify=true;

    public EncoderConfig() {
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public int getChannels() {
        return channels;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getMaxBlockSize() {
        return maxBlockSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * Stores the value even when it lies outside 4..24, and returns true only when it lies inside
     * that range, so callers must check the result.
     */
    public boolean setBitsPerSample(int bitsPerSample) {
        boolean changed = !(bitsPerSample>24 || bitsPerSample<4);
        this.bitsPerSample = bitsPerSample;
        return changed;
    }

    /**
     * Returns true only for 1..8, but stores any value, including zero or negatives.
     */
    public boolean setChannels(int channels) {
        boolean changed = !(channels>8 || channels<=0) ;
        this.channels = channels;
        return changed;
    }

    /**
     * Clamps to 16..65535 and returns the stored size. For example, 70000 gives 65535, 8 gives 16
     * and 1024 stays 1024.
     */
    public int setBlockSize(int blockSize) {
        if(blockSize>65535){
            blockSize=65535;
        }
        this.blockSize = blockSize;
        if(blockSize<16){
            this.blockSize=16;
        }
        return this.blockSize;
    }

    public int setMaxBlockSize(int maxBlockSize) {
        if(maxBlockSize>65535){
            maxBlockSize=65535;
        }
        this.maxBlockSize = maxBlockSize;
        // below 16 the minimum is used, otherwise the requested size
        if(maxBlockSize<16){
            this.maxBlockSize=16;
        }else{
            this.maxBlockSize=maxBlockSize;
        }
        return this.maxBlockSize;
    }

    /**
     * Returns true only for 1..655350, but the value is stored either way.
     */
    public boolean setSampleRate(int sampleRate) {
        boolean changed = !(sampleRate>655350 || sampleRate<1);
        this.sampleRate = sampleRate;
        return changed;
    }

    public EncoderConfig(EncoderConfig other) {
        verify = false;
        channels = other.channels;
        blockSize = other.blockSize;
        maxBlockSize = other.maxBlockSize;
        sampleRate = other.sampleRate;
        bitsPerSample = other.bitsPerSample;
        verify = other.verify;
    }
}
