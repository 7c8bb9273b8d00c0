/*
 * Picks a sample rate at or below a requested one that AudioRecord accepts for 16-bit PCM, and
 * maps a value onto a logarithmic scale.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;

import java.util.Arrays;

public class AudioRates {
	public static int[] SAMPLE_RATES = { 8000, 11025, 16000, 22050, 32000, 44100, 48000 };

	public static int findSupportedSampleRate(int channelConfig, int index) {
		// A miss returns -(insertion point)-1, so 12000 gives -3, then 1, trying 11025 first.
		index = Arrays.binarySearch(SAMPLE_RATES, index);
		if (index < 0) {
			index = -index - 2; // Find first lower sample rate.
		}
		for (; index >= 0; index--) {
			int r = SAMPLE_RATES[index];
			if (AudioRecord.getMinBufferSize(r, channelConfig, AudioFormat.ENCODING_PCM_16BIT) > 0) {
				return r;
			}
		}
		return -1;
	}

	public static float logScaleFactor(float value, float max) {
		return 1.0f - (float) (Math.log(max - value) / Math.log(max));
	}
}
