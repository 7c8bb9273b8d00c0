/*
 * Encodes one strided run of samples as a fixed-predictor subframe. encodeSamples sums absolute
 * values of the samples and of their first- to fourth-order differences. From each sum it derives
 * a Rice parameter and a bit estimate, then keeps the cheapest order. The chosen order, parameter
 * array, source array, offsets and stride are left in fields. writeTo reads those fields to emit
 * an 8-bit header, the warm-up samples and the Rice-coded residuals, so writeTo must only be
 * called after encodeSamples. encodeTo and toBitWriter run that sequence for the caller.
 */
package unnamed;

public class FixedSubframeEncoder extends SubframeEncoderBase {
    public int bestOrder;
    public int totalBits;
    public int bitsPerSample = 0;
    public RiceResidualCoder residualCoder = null;
    public int[] residuals = null;
    public int[] firstDiffs = null;
    public int[] secondDiffs = null;
    public int[] thirdDiffs = null;
    public int sampleCount = 0;
    public int[] chosenSamples = null;
    public int shift = 0;
    public int offset = 0;
    public int skip = 0;
    public int stride = 0;
    public int[] samples = null;
    public int residualOffset = 0;
    public int residualSkip = 0;
    public int depth = 0;

    public int[] partitionBits;
    public int[] riceParams;
    public long[] errorSums;
    public static int debugLevel = 0;


    public static final EncoderOptions.SubframeType defaultType = EncoderOptions.SubframeType.FIXED;

    public static final double LOG_2 = Math.log(2);

    public FixedSubframeEncoder(EncoderConfig config) {
        super(config);
        this.bitsPerSample = config.getBitsPerSample();
        this.residualCoder = new RiceResidualCoder();
        this.partitionBits = new int[5];
        this.riceParams = new int[5];
        this.errorSums = new long[5];
        // Starts at -1 so the first encodeSamples call always allocates the difference buffers.
        this.sampleCount = -1;
    }

    @Override
    public boolean configure(EncoderOptions options) {
        super.configure(options);
        return true;
    }

    public int encodeSamples(int[] samplesIn, int count, int start, int skip,
                          int shift, int bitsPerSample) {
        if(debugLevel>0){
            System.err.println("Subframe_Fixed::encodeSamples(...) : Begin");
            if(debugLevel>10){
                System.err.println("--count : "+count);
                System.err.println("start:skip:offset:::"+start+":"+skip+":"+shift);
            }
        }
        // A skip of 1 gives a stride of 2, so every other value is read, starting at start.
        int stride = skip + 1;
        // The buffers are reused while count stays the same. Entries below each array's order are
        // never written, so they may hold stale values.
        if (count != this.sampleCount) {
            residuals = new int[count];
            firstDiffs = new int[count];
            secondDiffs = new int[count];
            thirdDiffs = new int[count];
            sampleCount = count;
        }
        int i, j, offset;
        int[] residual = residuals;
        int[] firstDiff = firstDiffs;
        int[] secondDiff = secondDiffs;
        int[] thirdDiff = thirdDiffs;
        int prevSample = 0;
        int sample;
        long sum0 = 0;
        long sum1 = 0;
        long sum2 = 0;
        long sum3 = 0;
        long sum4 = 0;
        offset = start;
        // sum0 is the order-0 cost: the absolute values of all count input samples.
        for (i = 0; i < count; i++, offset += stride) {
            prevSample = samplesIn[offset];
            sum0 += (prevSample < 0 ? -prevSample : prevSample);
        }
        // The warm-up loop fills indices 1..4. Each higher difference only exists once enough
        // earlier values exist, so index i of the order-k array is valid only for i >= k. This
        // loop always reads up to start + 4*stride, so count must be at least 5.
        j = stride * 1 + start;
        for (i = 1; i < 5; i++, j += stride) {
            sample = samplesIn[j];
            residual[i] = (sample - samplesIn[j - stride]);
            sum1 += (residual[i] < 0 ? -residual[i] : residual[i]);
            if (i > 1) {
                firstDiff[i] = (residual[i] - residual[i - 1]);
                sum2 += (firstDiff[i] < 0 ? -firstDiff[i] : firstDiff[i]);
                if (i > 2) {
                    secondDiff[i] = (firstDiff[i] - firstDiff[i - 1]);
                    sum3 += (secondDiff[i] < 0 ? -secondDiff[i]
                            : secondDiff[i]);
                       if (i > 3) {
                        thirdDiff[i] = (secondDiff[i] - secondDiff[i - 1]);
                           sum4 += (thirdDiff[i] < 0 ? -thirdDiff[i]
                                   : thirdDiff[i]);

                      }
                }
            }
        }
        // From index 5 on, all four difference arrays and their absolute sums are updated on every
        // sample.
        j = stride * 5 + start;
        for (i = 5; i < count; i++, j += stride) {
            sample = samplesIn[j];
            residual[i] = sample - samplesIn[j - stride];
            sum1 += (residual[i] < 0 ? -residual[i] : residual[i]);
            firstDiff[i] = (residual[i] - residual[i - 1]);
            sum2 += (firstDiff[i] < 0 ? -firstDiff[i] : firstDiff[i]);
            secondDiff[i] = (firstDiff[i] - firstDiff[i - 1]);
            sum3 += (secondDiff[i] < 0 ? -secondDiff[i] : secondDiff[i]);
            thirdDiff[i] = (secondDiff[i] - secondDiff[i - 1]);
            sum4 += (thirdDiff[i] < 0 ? -thirdDiff[i] : thirdDiff[i]);
        }
        int minimumBits = Integer.MAX_VALUE;
        int best = 0;
        long t;
        // For each order i, t becomes the integer mean absolute value over the count - i values of
        // that order. The parameter is ceil(log2(t * ln 2)); for example t = 100 gives log2(69.3)
        // ≈ 6.1, rounded up to 7. When t is 0, the log is negative infinity and the cast gives
        // Integer.MIN_VALUE, which the clamp lifts to 1.
        for (i = 0; i < 5; i++) {
            t = i == 0 ? sum0: i == 1 ? sum1 : i == 2 ? sum2 : i == 3 ? sum3 : sum4;
            t = t/(count-i);
            riceParams[i] = (int) Math.ceil(Math.log(t * LOG_2) / LOG_2);
            if (riceParams[i] < 1){
                riceParams[i] = 1;
            }else if (riceParams[i] > this.bitsPerSample){
                riceParams[i] = this.bitsPerSample;
            }
            // The estimated cost is parameter * (count - i) + bitsPerSample * i + 1. For example,
            // count 4096, order 2, parameter 7 and 16 bits gives 28658 + 32 + 1 = 28691. The
            // strict comparison below makes ties favor the lower order.
            partitionBits[i] = riceParams[i] * (count - i) + this.bitsPerSample * i + 1;
            if (partitionBits[i] < minimumBits) {
                best = i;
                minimumBits = partitionBits[i];
            }
        }
        int[] selectedSamples;
        int residualOffset;
        // This is the number of values handed to the residual coder: one for each sample after the
        // first best warm-up samples.
        int residualSkip = count - best;
        // Order 0 codes the raw input with its original start and stride. Higher orders use their
        // own dense array with stride 1, starting at the index equal to the order, because that is
        // the first valid entry.
        switch (best) {
          case 0:
            selectedSamples = samplesIn;
            residualOffset = start;
            break;
          case 1:
            selectedSamples = residuals;
            stride = 1;
            residualOffset = 1;
            break;
          case 2:
            selectedSamples = firstDiffs;
            stride = 1;
            residualOffset = 2;
            break;
          case 3:
            selectedSamples = secondDiffs;
            stride = 1;
            residualOffset = 3;
            break;
          case 4:
            selectedSamples = thirdDiffs;
            stride = 1;
            residualOffset = 4;
            break;
            default:
                selectedSamples=null;
                stride = 1;
                residualOffset=best;
        }
        // These fields carry the result to writeTo, which takes no sample arguments.
        bestOrder = best;
        this.shift = shift;
        this.offset = start;
        this.stride = stride;
        this.residualOffset = residualOffset;
        this.residualSkip = residualSkip;
        this.skip = skip;
        this.samples = samplesIn;
        this.depth=bitsPerSample;
        chosenSamples=selectedSamples;
        // The total is 8 header bits, plus bitsPerSample bits per warm-up sample, plus the
        // residual estimate. This uses the bitsPerSample argument, while the order selection above
        // used the configured value.
        totalBits = 8 + bitsPerSample * bestOrder + RiceResidualCoder.estimateBits
                (selectedSamples, residualOffset, stride, residualSkip,
                        riceParams[bestOrder]);
        return count;
    }

    public int encodeTo(int[] samplesIn, int count, int start,
                    int skip, BitWriter sink, int shift, int bitsPerSample) {
        count = this.encodeSamples(samplesIn, count, start, skip, shift, bitsPerSample);
        // The byte size is derived from the bit estimate, plus one extra byte for any remainder.
        // For example, 8000 bits prepares 1001 bytes.
        sink.prepare(totalBits/8+1,shift);
        this.writeTo(sink);
        return count;
    }
    public int getTotalBits() {
        return totalBits;
    }

    public BitWriter toBitWriter() {
        BitWriter sink = new BitWriter(totalBits/8+1,shift);
        writeTo(sink);
        return sink;
    }
    /**
     * Uses the order, parameters and buffers from the last encodeSamples call.
     */
    public BitWriter writeTo(BitWriter sink) {
        // The starting position is recorded so the bits written by this call can be measured at
        // the end.
        int start = sink.getBitPosition();
        // Bit 3 is set, and the low bits carry the order; order 2 gives 0b001010. Written between
        // a leading and a trailing zero bit, this makes the 8 header bits counted in totalBits.
        int optionsCode = 8 | bestOrder;
        sink.writeBits(0, 1);
        sink.writeBits(optionsCode, 6);
        sink.writeBits(0, 1);
        if (bestOrder > 0) {
            // Writes the first bestOrder raw samples at the stored depth, reading them from the
            // original input with its offset and skip.
            sink.writeSamples(samples, depth, offset, skip, bestOrder);
        }
        // A parameter above 14 selects the 5-bit parameter field and the escape flag. Otherwise a
        // 4-bit field is used.
        byte riceParamBits = (byte) (riceParams[bestOrder] > 14 ? 5 : 4);
        boolean useEscapeCode = riceParamBits >= 5;
        RiceResidualCoder.writeHeader(useEscapeCode,(byte)0,sink);
        residualCoder.encode(chosenSamples,residualOffset,stride,residualSkip,sink, riceParams[bestOrder], useEscapeCode);
        // This is the number of bits actually written into the sink by this call.
        this.encodedLength = sink.getBitPosition() - start;
        if (debugLevel > 0) {
            System.err.println("Subframe_Fixed::encodeSamples(...): End");
        }
        return sink;
    }
}
