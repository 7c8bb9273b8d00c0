package unnamed

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager

/**
 * Recording defaults that follow the chosen channel mode.
 */
object AudioDefaults {
    /** 1 for mono, 2 for stereo (PREF_KEY_AUDIO_CHANNEL_MODE_VALUE; mono when unset). */
    fun getChannelCount(): Int =
        if (PreferenceStore.create().getInt("PREF_KEY_AUDIO_CHANNEL_MODE_VALUE") == 2) 2 else 1

    /** The AudioRecord channel configuration of that channel count. */
    fun defaultConfig(): Int =
        if (getChannelCount() == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO

    /** Whether the device offers the unprocessed (raw) recording source. */
    fun isRawSupported(context: Context): Boolean =
        (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
            .getProperty(AudioManager.PROPERTY_SUPPORT_AUDIO_SOURCE_UNPROCESSED) == "true"
}
