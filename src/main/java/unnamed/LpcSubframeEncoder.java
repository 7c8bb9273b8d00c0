/*
 * Encodes samples as an LPC subframe. encodeSamples windows the samples and computes
 * autocorrelation. For each candidate order, it derives coefficients and lets computeResidualBits
 * quantize them, compute residuals and estimate the size, keeping the smallest by swapping buffers
 * rather than copying. getData then serialises the winner through writeSubframe: header, warmup
 * samples, quantized coefficients, coding header and residuals. Instance fields carry the winner
 * between these calls, so getData must follow encodeSamples on the same instance; encodeInto runs
 * both and hands the result to the caller's BitWriter.
 */
package unnamed;

public class LpcSubframeEncoder extends SubframeEncoder
{
    public static final double LOG2 = Math.log(2.0);
    public static final double SQRT2 = Math.sqrt(2.0);

    /**
     * Above 0, begin and end markers go to stderr; above 10, encodeSamples also prints its count
     * and offsets.
     */
    public static int debugLevel = 0;

    public static final EncoderOptions.SubframeType subframeType = EncoderOptions.SubframeType.LPC;;

    public int bitsPerSample = 0;
    public int bitDepth = 0;
    public RiceCoder riceCoder = null;
    public int lpcOrder = 0;
    /**
     * Holds the value from estimateQlpShift, which writeSubframe uses as the residual coding
     * parameter; the shift written into the header comes from coeffPrecision instead.
     */
    public int qlpShift = 0;
    /**
     * Estimate in bits for the last candidate tried, or for the winner once encodeSamples returns;
     * getData sizes its writer from it.
     */
    public int estimatedBits = 0;
    /**
     * computeResidualBits always sets this to 15, the top of the range quantizeCoeffs accepts.
     */
    public int qlpPrecision = 15 /* maximum value */;
    public int sampleCount = 0;

    /**
     * Filled by computeResidualBits from index lpcOrder up to the sample count; the first lpcOrder
     * entries are not written by that method.
     */
    public int[] residuals = null;
    public int[] residualsBackup = null;

    /**
     * Indexed 1..order with slot 0 left unused, so 33 slots cover orders up to 32; encodeSamples
     * swaps this array with its backup instead of copying.
     */
    public int[] quantizedCoeffs = null;
    public int[] quantizedCoeffsBackup = null;
    /**
     * Right shift returned by quantizeCoeffs; it is applied to every prediction and written into
     * the header's 5-bit shift field.
     */
    public int coeffPrecision = 0;

    /**
     * One entry per order from 0 to 32, indexed by order; computeLpc fills the coefficients of
     * each candidate's entry.
     */
    public LpcOrderData[] orderStates = null;

    /**
     * Holds the caller's array itself, not a copy, so that array must stay unchanged until getData
     * has run.
     */
    public int[] inputSamples = null;
    public int startOffset = 0;
    public int skip = 0;
    public int windowStart = 0;
    /**
     * Reused across calls and replaced only when it holds fewer than maximum order + 1 values.
     */
    public long[] autocorr = null;
    public int[] windowedSamples = null;

    public LpcSubframeEncoder(EncoderConfig config)
    {
        super(config);

        this.bitDepth = config.getBitsPerSample();
        this.riceCoder = new RiceCoder();
        // The index equals the order, so 33 entries reach order 32, the deepest case in
        // computeResidualBits.
        this.orderStates = new LpcOrderData[33];
        for (int i = 0; i < this.orderStates.length; i++)
        {
            this.orderStates[i] = new LpcOrderData(i);
        }
        // -1 never equals a real buffer size, so the first encodeSamples call always allocates
        // the residual buffers.
        this.sampleCount = -1;
        this.quantizedCoeffs = new int[33];
        this.quantizedCoeffsBackup = new int[33];
    }

    /**
     * Takes the mean absolute residual m over entries lpcOrder..sampleCount-1 and returns
     * ceil(log2(m * ln 2)) + 1, or 1 when m * ln 2 is below 1, capped at maxParameter. Example: a
     * mean of 10 gives 6.93, log2 about 2.79, ceil 3, result 4. When sampleCount equals lpcOrder,
     * the mean is NaN and the result is 1 if maxParameter is at least 1.
     */
    public static int estimateQlpShift(int[] residuals, int sampleCount, int lpcOrder, int maxParameter)
    {
        long partitionSum = 0;
        for (int i = lpcOrder; i < sampleCount; i++ )
        {
            partitionSum += (residuals[i] < 0 ? -residuals[i] : residuals[i]);
        }
        double meanAbsResidual = (float)partitionSum / (sampleCount - lpcOrder);

        double mul = meanAbsResidual * LOG2;
        int qlpShift = (int)(mul < 1.0 ? 0.0 : Math.ceil(Math.log(mul) / LOG2)) + 1;
        int shift;
        if (qlpShift < 0)
        {
            System.err.println("Subframe_LPC::param negative?");
            shift = 1;
        } else if (qlpShift <= maxParameter)
        {
            shift = qlpShift;
        }
        else
        {
            shift = maxParameter;
        }

        return shift;
    }

    // Computes the residuals for the given order and returns the estimated subframe size in bits.
    public static int computeResidualBits(
            int[] samples,
            int limit, // Number of samples
            int startOffset,
            int skip,
            LpcOrderData modelState,
            LpcSubframeEncoder thiz,
            final int bitsPerSample)
    {
        // The precision is fixed at 15 bits for every order; it feeds both quantizeCoeffs and the
        // header estimate.
        final int numPrecisionBits = 15;
        final int order = modelState.order;
        final int[] quantizedCoefficients = thiz.quantizedCoeffs;

        // Overwrites thiz.quantizedCoeffs, which encodeSamples may have just swapped in as the
        // spare buffer; the returned value is the right shift applied to each prediction.
        final int coeffPrecision = quantizeCoeffs(modelState.coeffs, quantizedCoefficients, order, numPrecisionBits);

        // The first twelve coefficients are held in locals; higher orders read the array directly
        // in the switch below.
        final int c1 = quantizedCoefficients[1],  c2 = quantizedCoefficients[2],  c3 = quantizedCoefficients[3],  c4 = quantizedCoefficients[4];
        final int c5 = quantizedCoefficients[5],  c6 = quantizedCoefficients[6],  c7 = quantizedCoefficients[7],  c8 = quantizedCoefficients[8];
        final int c9 = quantizedCoefficients[9],  c10 = quantizedCoefficients[10],  c11 = quantizedCoefficients[11],  c12 = quantizedCoefficients[12];

		/* Keep track of entire subframe size */
        int header_bits = order * bitsPerSample + order * numPrecisionBits + 9 + 8;

        // header_bits counts warmup samples at bitsPerSample each, coefficients at 15 bits each, 9
        // bits for the precision and shift fields and 8 for the leading header bits. For example,
        // order 8 at 16 bits gives 128 + 120 + 17 = 265. Residuals start at index order because
        // the first order samples are written as warmup.
        int residual = order /*Order specifies starting index*/;

        // skip is the distance between successive samples of this subframe; encodeSamples passes
        // originalSamplesOffset0 + 1. i starts one stride early because the loop adds skip first:
        // with startOffset 0, skip 1 and order 2, the first predicted sample is index 2.
        int i = startOffset + (order * skip) - skip /* Start memory offset */;

        // Marks the oldest of the order samples preceding samples[i] and advances one stride per
        // residual.
        int useOffset1 = startOffset;

        while (residual < limit)
        {
            int idx = useOffset1;
            i += skip;
            useOffset1 += skip;

            // The sum can exceed the int range, so longs are used
            long summation = 0L;
            // Entry falls through from the highest coefficient down. Coefficient order multiplies
            // the oldest preceding sample, and coefficient 1 multiplies the one just before
            // samples[i]. For order 2, skip 1 and i = 2, the sum is -(q2*s0 + q1*s1). Order 0
            // matches no case, so the sum stays 0 and each residual equals its sample.
            switch (order)
            {
                case 32:
                    summation -= (long)quantizedCoefficients[32] * (long)samples[idx];
                    idx += skip;
                case 31: // fall through
                    summation -= (long)quantizedCoefficients[31] * (long)samples[idx];
                    idx += skip;
                case 30: // fall through
                    summation -= (long)quantizedCoefficients[30] * (long)samples[idx];
                    idx += skip;
                case 29: // fall through
                    summation -= (long)quantizedCoefficients[29] * (long)samples[idx];
                    idx += skip;
                case 28: // fall through
                    summation -= (long)quantizedCoefficients[28] * (long)samples[idx];
                    idx += skip;
                case 27: // fall through
                    summation -= (long)quantizedCoefficients[27] * (long)samples[idx];
                    idx += skip;
                case 26: // fall through
                    summation -= (long)quantizedCoefficients[26] * (long)samples[idx];
                    idx += skip;
                case 25: // fall through
                    summation -= (long)quantizedCoefficients[25] * (long)samples[idx];
                    idx += skip;
                case 24: // fall through
                    summation -= (long)quantizedCoefficients[24] * (long)samples[idx];
                    idx += skip;
                case 23: // fall through
                    summation -= (long)quantizedCoefficients[23] * (long)samples[idx];
                    idx += skip;
                case 22: // fall through
                    summation -= (long)quantizedCoefficients[22] * (long)samples[idx];
                    idx += skip;
                case 21: // fall through
                    summation -= (long)quantizedCoefficients[21] * (long)samples[idx];
                    idx += skip;
                case 20: // fall through
                    summation -= (long)quantizedCoefficients[20] * (long)samples[idx];
                    idx += skip;
                case 19: // fall through
                    summation -= (long)quantizedCoefficients[19] * (long)samples[idx];
                    idx += skip;
                case 18: // fall through
                    summation -= (long)quantizedCoefficients[18] * (long)samples[idx];
                    idx += skip;
                case 17: // fall through
                    summation -= (long)quantizedCoefficients[17] * (long)samples[idx];
                    idx += skip;
                case 16: // fall through
                    summation -= (long)quantizedCoefficients[16] * (long)samples[idx];
                    idx += skip;
                case 15: // fall through
                    summation -= (long)quantizedCoefficients[15] * (long)samples[idx];
                    idx += skip;
                case 14: // fall through
                    summation -= (long)quantizedCoefficients[14] * (long)samples[idx];
                    idx += skip;
                case 13: // fall through
                    summation -= (long)quantizedCoefficients[13] * (long)samples[idx];
                    idx += skip;
                case 12: // fall through
                    summation -= (long)c12 * (long)samples[idx];
                    idx += skip;
                case 11: // fall through
                    summation -= (long)c11 * (long)samples[idx];
                    idx += skip;
                case 10: // fall through
                    summation -= (long)c10 * (long)samples[idx];
                    idx += skip;
                case 9: // fall through
                    summation -= (long)c9 * (long)samples[idx];
                    idx += skip;
                case 8: // fall through
                    summation -= (long)c8 * (long)samples[idx];
                    idx += skip;
                case 7: // fall through
                    summation -= (long)c7 * (long)samples[idx];
                    idx += skip;
                case 6: // fall through
                    summation -= (long)c6 * (long)samples[idx];
                    idx += skip;
                case 5: // fall through
                    summation -= (long)c5 * (long)samples[idx];
                    idx += skip;
                case 4: // fall through
                    summation -= (long)c4 * (long)samples[idx];
                    idx += skip;
                case 3: // fall through
                    summation -= (long)c3 * (long)samples[idx];
                    idx += skip;
                case 2: // fall through
                    summation -= (long)c2 * (long)samples[idx];
                    idx += skip;
                case 1: // fall through
                    summation -= (long)c1 * (long)samples[idx];
                    break;
            }

            // Subtracting q*sample builds the sum from the negated coefficients that
            // writeSubframeHeader writes, so summation >> coeffPrecision is the prediction. For
            // example, shift 12 divides by 4096, rounding toward negative infinity as the
            // arithmetic shift does.
            int residualAtIndex = samples[i] - ((int)(summation >> coeffPrecision));
            thiz.residuals[residual] = residualAtIndex;

            residual++;
        }

        // The coding parameter is capped at bitsPerSample.
        int estimateQlpShift = estimateQlpShift(thiz.residuals, limit, order, bitsPerSample);
        // Adds the estimate for the limit - order residuals starting at index order to the header
        // bits; encodeSamples compares this total across orders.
        int residualBits = header_bits + RiceCoder.estimateBits(thiz.residuals, order, 1, (limit - order), estimateQlpShift);
        // Every candidate order overwrites these fields, so encodeSamples copies them out
        // whenever a new winner appears.
        thiz.qlpPrecision = numPrecisionBits;
        thiz.qlpShift = estimateQlpShift;
        thiz.coeffPrecision = coeffPrecision;
        thiz.estimatedBits = residualBits;

        return residualBits;
    }

    /**
     * Scales coefficients 1..order into the range -2^(precision-2) to 2^(precision-2) - 1, which
     * is -8192 to 8191 at precision 15, and returns the shift used. Slot 0 of qlp_out is not
     * touched.
     */
    public static int quantizeCoeffs(double[] lpc_in, int[] qlp_out, int order, int precision)
    {
        if (precision < 2 || precision > 15)
        {
            throw new IllegalArgumentException("Error! precision must be between 2 and 15, inclusive.");
        }

        final int maxQLP = (1 << (precision - 2)) - 1;
        final int qlpOver = (maxQLP * -1) - 1;
        double largest = 0.0;
        double d;
        int i;
        int shift;

        for (i = 1; i <= order; i++)
        {
            d = lpc_in[i];
            if (d < 0.0) d *= -1.0;
            if (d > largest) largest = d;
        }

        // Takes the largest shift, counting down from 15, that keeps the biggest magnitude within
        // maxQLP. Example: with a largest value of 1.9 at precision 15, 8192 * 1.9 = 15564 is too
        // big but 4096 * 1.9 = 7782 fits, so the shift is 12. If no shift from 15 to 1 fits, the
        // loop ends at 0; coefficients that are all zero stop at 15.
        for (shift = 15; shift > 0; shift--)
        {
            if (((int)((1 << shift) * largest)) <= maxQLP)
            {
                break;
            }
        }
        // Reached only when a value already exceeds maxQLP unscaled, in which case shift is 0.
        // Each value is then clamped to the range or truncated toward zero.
        if (largest > (double) maxQLP)
        {
            for (i = 1; i <= order; i++)
            {
                d = lpc_in[i];
                if (d < 0.0)
                    d *= -1.0;
                if (d > (double)maxQLP)
                {
                    if (lpc_in[i] < 0.0)
                        qlp_out[i] = qlpOver;
                    else
                        qlp_out[i] = maxQLP;
                }
                else
                    qlp_out[i] = (int) lpc_in[i];
            }
        }
        else
        {
            // Each value is scaled by 2^shift and rounded half away from zero. For example, -0.3
            // at shift 12 gives -1228.8, then -1229.3, then -1229.
            for (i = 1; i <= order; i++)
            {
                double d1 = (lpc_in[i] * (double)(1 << shift));
                qlp_out[i] = (int)(d1 > 0.0? d1 + 0.5 : d1 - 0.5);
            }
        }
        return shift;
    }

    /**
     * The type field for order 8 is 7 | 0x20 = 39; warmup samples follow only for positive orders.
     */
    public static void writeSubframeHeader(
            final BitWriter bitWriter,
            final int lpcOrder,
            final int[] qlpCoeffs,
            final int qlpPrecision,
            final int qlpShift,
            final int[] samples,
            final int bitDepth,
            final int originalSamplesOffset0,
            final int startSample)
    {
        int i;

        /* write the zero padding bit */
        bitWriter.writeBits(0, 1);

        /* write the TYPE field including ORDER - 1 */
        bitWriter.writeBits((lpcOrder - 1) | 0x20, 6);

        /* write the wasted bits flag */
        bitWriter.writeBits(0, 1);

        /* write the SAMPLES AS WARMUP field */
        if (lpcOrder > 0)
        {
            bitWriter.writeWarmup(samples, bitDepth, originalSamplesOffset0, startSample, lpcOrder);
        }

        /* write the precision - 1 field */
        bitWriter.writeBits(qlpPrecision - 1, 4);
        /* write the shift field */
        bitWriter.writeBits(qlpShift, 5);

        for (i = 1; i <= lpcOrder; i++)
        {
            // Negated on output to match the subtraction in computeResidualBits, so the written
            // coefficients times the samples, shifted right, give the prediction.
            bitWriter.writeBits((-qlpCoeffs[i]), qlpPrecision);
        }
    }

    public static void writeSubframe(
            final int[] samples,
            final int bufferSize,
            final int originalSamplesOffset0,
            final int startSample,
            final BitWriter bitWriter,
            final int bitDepth,
            final int qlpShift,
            final int qlpPrecision,
            final int qlpCoeffPrecision,
            final int[] qlpCoeffs,
            final int[] residuals,
            final int lpcOrder,
            final RiceCoder riceSubframe)
    {
        // The header's shift slot receives qlpCoeffPrecision, the quantizeCoeffs shift, while
        // qlpShift remains the residual coding parameter. startSample - 1 undoes the + 1
        // encodeSamples applied when storing windowStart, so writeWarmup sees the
        // originalSamplesOffset0 passed to encodeSamples.
        writeSubframeHeader(
                bitWriter,
                lpcOrder,
                qlpCoeffs,
                qlpPrecision,
                qlpCoeffPrecision,
                samples,
                bitDepth,
                originalSamplesOffset0,
                startSample - 1);

        // Explicitly converted to a boolean
        boolean isExtendedWrite = (qlpShift > 14);

        // Write the residual coding method header, then the residuals
        RiceCoder.writeHeader(isExtendedWrite, (byte) 0, bitWriter);
        // Covers the bufferSize - lpcOrder residuals from index lpcOrder, the same span
        // computeResidualBits filled and estimated.
        riceSubframe.encodeResiduals(
                residuals,
                lpcOrder,
                1,
                bufferSize - lpcOrder /* sampleCount */,
                bitWriter,
                qlpShift,
                isExtendedWrite);
    }

    @Override
    public boolean validate(EncoderOptions options)
    {
        boolean isValid = super.validate(options);

        return isValid;
    }

    /**
     * Windows the samples, computes autocorrelation up to the maximum order, then tries orders
     * from the maximum down to ORDER_STEP. It stops after two consecutive orders fail to improve,
     * leaves the winner's state in the fields for getData, and returns bufferSize.
     */
    public int encodeSamples(
            final int[] samples,
            final int bufferSize,
            final int startOffset,
            final int originalSamplesOffset0,
            final int startSample,
            final int bitsPerSample)
    {
        if (LpcSubframeEncoder.debugLevel > 0)
        {
            System.err.println("Subframe_LPC::encodeSamples(...) : Begin");
            if (LpcSubframeEncoder.debugLevel > 10)
            {
                System.err.println("--count : " + bufferSize);
                System.err.println("start:skip:offset:::" + startOffset + ":" + originalSamplesOffset0 + ":" + startSample);
            }
        }

        // Passed as skip to computeResidualBits and as the fourth argument of applyWindow;
        // writeSubframe later subtracts the 1 again.
        final int startOfUnacceptedSamples = originalSamplesOffset0 + 1;

        // Buffers are reallocated only when the count changes, so calls of 4096 and then 4096
        // samples allocate once.
        if (bufferSize != this.sampleCount)
        {
            this.residuals = new int[bufferSize];
            this.residualsBackup = new int[bufferSize];
            this.sampleCount = bufferSize;

            windowedSamples = new int[bufferSize];
        }

        // Orders tried run from getLpcOrder() down to getOrderStep(), one at a time.
        int ORDER_STEP = super.options.getOrderStep();
        int MAX_LPC_ORDER = super.options.getLpcOrder();

        long[] windowedAutocorrelations = autocorr;

        if (windowedAutocorrelations == null || windowedAutocorrelations.length < MAX_LPC_ORDER + 1)
        {
            windowedAutocorrelations = new long[MAX_LPC_ORDER + 1];
            autocorr = windowedAutocorrelations;
        }

        // Window first and compute autocorr
        LpcOrderData.applyWindow(samples, bufferSize, startOffset, startOfUnacceptedSamples, windowedSamples);

        // Fills up to MAX_LPC_ORDER + 1 values, which is why autocorr was grown above to at least
        // that length.
        LpcOrderData.computeAutocorr(windowedAutocorrelations, windowedSamples, bufferSize, 0, 1, MAX_LPC_ORDER);

        // -1 means no winner yet, so the first order tried always wins.
        int currentLowestLpcOrder = -1;
        int badSolutionThreshold = 2;
        // The locals track which array of each pair holds the winner; the instance fields point at
        // the array the next candidate may overwrite.
        int[] qlpBackup = this.quantizedCoeffsBackup; // Use backup first
        int[] residualsBackup = this.residualsBackup;

        int outQlpShift = 0;
        int outQlpPrecision = 0;
        int outEstimatePrediction = 0;
        int outCoeffPrecision = 0;

        for (int i = MAX_LPC_ORDER; // Start at the MAXIMUM order
             i >= ORDER_STEP; // Stop when the minimum threshold is hit for possible order values
             i--)
        {
            // Fills orderStates[i] from the shared autocorrelation; computeResidualBits then
            // quantizes those coefficients.
            LpcOrderData.computeLpc(orderStates[i], windowedAutocorrelations);

            final int estimatePrediction = computeResidualBits(
                    samples,
                    bufferSize,
                    startOffset,
                    startOfUnacceptedSamples,
                    orderStates[i],
                    this,
                    bitsPerSample);

            /*
             * Stop after two consecutive orders fail to improve on the best estimate
             */
            if ((estimatePrediction >= outEstimatePrediction) && (currentLowestLpcOrder != -1))
            {
                // A tie counts as no improvement, so the higher order keeps a tie. Example:
                // estimates of 900, 850, 860 and 870 for orders 12 to 9 make 11 the winner; orders
                // 10 and 9 each use one of the two chances, and the loop stops.
                if ((--badSolutionThreshold) == 0)
                {
                    break;
                }
            }
            else // New winner found
            {
                /*
                 * Pass current winner data for processing outside of loop
                 */
                currentLowestLpcOrder = i;
                // Resets so that the count of non-improving orders restarts after each winner.
                badSolutionThreshold = 2;

                // Copied now because the next candidate overwrites these fields.
                outQlpShift = this.qlpShift;
                outQlpPrecision = this.qlpPrecision;
                outEstimatePrediction = estimatePrediction;
                outCoeffPrecision = this.coeffPrecision;

                /* Use round robin instead of copying between buffers */
                int[] backup = this.quantizedCoeffs;
                // After the swap, the winner's arrays are held only by the locals, and the next
                // candidate writes into the other array of each pair.
                this.quantizedCoeffs = qlpBackup;
                qlpBackup = backup;

                // Save residuals in backup buffer
                backup = this.residuals;
                this.residuals = residualsBackup;
                residualsBackup = backup;
            }
        }

        // Restores the winner's values, which later losing candidates overwrote.
        this.qlpShift = outQlpShift;
        this.qlpPrecision = outQlpPrecision;
        this.coeffPrecision = outCoeffPrecision;

        // Swap the winning coefficients back into the current buffer
        this.quantizedCoeffsBackup = this.quantizedCoeffs;
        // qlpBackup holds the winner, so it becomes the current array and the other one becomes
        // the spare. If no order was tried, the two arrays simply trade places and lpcOrder stays
        // -1.
        this.quantizedCoeffs = qlpBackup;

        // Swap the winning residuals back into the current buffer
        this.residualsBackup = this.residuals;
        this.residuals = residualsBackup;

        // Save subframe start buffer
        this.inputSamples = samples;
        this.startOffset = startSample;

        this.bitsPerSample = bitsPerSample;

        // Field names do not match their contents: skip holds startOffset and startOffset holds
        // startSample. getData passes them on in this mapping.
        this.skip = startOffset;
        this.windowStart = startOfUnacceptedSamples;

        // The winner's estimate; getData sizes its output writer from it.
        this.estimatedBits = outEstimatePrediction;
        this.lpcOrder = currentLowestLpcOrder;

        // The whole buffer is always reported as consumed.
        return bufferSize;
    }

    public int encodeInto(
            final int[] samples,
            final int bufferSize, // Number of samples for this sub frame
            final int startOffset,
            final int originalSamplesOffset0,
            final BitWriter os,
            int startSample,
            final int bitsPerSample)
    {
        this.encodeSamples(
                samples,
                bufferSize,
                startOffset,
                originalSamplesOffset0,
                startSample,
                bitsPerSample);

        // getData rebuilds the bits from the fields encodeSamples just set.
        BitWriter dataWriter = getData();
        final int subframeDataSize = dataWriter.getSize();
        // os takes over the result writer's buffer reference and positions, so both writers share
        // one buffer object afterwards.
        os.buffer = dataWriter.buffer;
        os.bitPosition = dataWriter.bitPosition;
        os.byteCount = dataWriter.byteCount;
        os.offset = dataWriter.offset;
        os.length = dataWriter.length;

        super.encodedSize = subframeDataSize;

        // Report the number of samples of this sub frame
        return bufferSize;
    }

    public int getEstimatedBits()
    {
        return this.estimatedBits;
    }

    /**
     * Returns a writer containing the LPC subframe data.
     */
    public BitWriter getData()
    {
        // The first argument is estimatedBits / 8 + 1, so 2655 bits gives 332. The second is the
        // startOffset field, which holds encodeSamples' startSample.
        final BitWriter bitWriter = new BitWriter((this.estimatedBits / 8) + 1, startOffset);

        // Reads only fields set by encodeSamples, so calling getData first would pass a null
        // sample array. skip and windowStart carry the values that writeSubframe maps back to
        // offsets.
        LpcSubframeEncoder.writeSubframe(
                this.inputSamples,
                this.sampleCount,
                this.skip,
                this.windowStart,
                bitWriter,
                this.bitsPerSample,
                this.qlpShift,
                this.qlpPrecision,
                this.coeffPrecision,
                this.quantizedCoeffs,
                this.residuals,
                this.lpcOrder,
                this.riceCoder);

        // The size written, not the estimate.
        super.encodedSize = bitWriter.getSize();
        if (LpcSubframeEncoder.debugLevel > 0)
        {
            System.err.println("lastencodedSize set: " + super.encodedSize);
            System.err.println("Subframe_LPC::getData(...): End");
        }

        return bitWriter;
    }
}
