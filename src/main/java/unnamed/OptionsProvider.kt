/*
 * Builds the option lists for the recorder settings. Each property builds a new LinkedHashMap on
 * every read, keyed by position index, with each label paired to its value through
 * MapUtils.entryMap. The getters are synchronized on this object. The keep-duration and format
 * lists read strings through the app context, so CallRecorderApp.instance must be ready before
 * they are read. normalizeSource accepts the audio source codes listed in audioSourceOptions.
 */
package unnamed

import com.garlevan.callrecorder.CallRecorderApp
import android.os.Build
import com.garlevan.callrecorder.R

object OptionsProvider{
    /**
     * Returns this same singleton object.
     */
    val instance: OptionsProvider get() = this

    /**
     * Key 0 gives label "Mono (default)" with value 1, and key 1 gives "Stereo" with value 2.
     */
    val channelOptions: LinkedHashMap<Int, HashMap<String, Int>>
        @Synchronized
        get() {
            val labels = arrayOf(
                    "Mono (default)",
                    "Stereo"
            )
            val values = arrayOf(
                    1,
                    2
            )
            val map = LinkedHashMap<Int, HashMap<String, Int>>()
            // Index i pairs labels[i] with values[i], so both arrays must keep the same length and
            // order; a shorter values array would throw here.
            for (i in labels.indices) {
                map[i] = MapUtils.entryMap(labels[i], values[i])
            }
            return map
        }

    val keepDurationOptions: LinkedHashMap<Int, HashMap<String, String>>
        @Synchronized
        get() {
            // Looked up through the app context on every read, so CallRecorderApp.instance must be ready.
            val labels = arrayOf(
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.keep_all_records_label),
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.older_than_day_label),
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.older_than_week_label),
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.older_than_one_month_label),
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.older_than_three_month_label),
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.older_than_six_month_label)
            )
            // Each value string pairs by index with the label string above it, so a new duration
            // needs a label and a value added at the same position.
            val values = arrayOf(
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.keep_all_records_value),
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.older_than_day_value),
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.older_than_week_value),
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.older_than_one_month_value),
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.older_than_three_month_value),
                    ResourceResolver.resolveString(CallRecorderApp.instance.appContext(), R.string.older_than_six_month_value)
            )
            val map = LinkedHashMap<Int, HashMap<String, String>>()
            for (i in labels.indices) {
                map[i] = MapUtils.entryMap(labels[i], values[i])
            }
            return map
        }

    val formatOptions: LinkedHashMap<Int, HashMap<String, String>>
        @Synchronized
        get() {
            // Keys 0 and 1 start as ogg and wav, with the ogg option listed first as the default.
            val map = LinkedHashMap<Int, HashMap<String, String>>()
            //1st default option
            val opt_label1 = ".ogg (default)"
            val opt_value1 = "ogg"
            //2nd default format
            val opt_label2 = ".wav"
            val opt_value2 = "wav"

            val labels = arrayOf(opt_label1, opt_label2)
            val values = arrayOf(opt_value1, opt_value2)

            for (i in labels.indices) {
                map[i] = MapUtils.entryMap(labels[i], values[i])
            }

            val extraLabels = FileStore.formatLabels(CallRecorderApp.instance.appContext())
            // extraValues is read at every index of extraLabels, so it must be at least as long.
            val extraValues = FileStore.formatValues(CallRecorderApp.instance.appContext())

            if (map.size > 1) {
                for (i in extraLabels.indices) {
                    map[i] = MapUtils.entryMap(extraLabels[i].toString(), extraValues[i])
                }
            }

            return map
        }

    val fileNameFormatOptions: LinkedHashMap<Int, HashMap<String, String>>
        @Synchronized
        get() {
            val labels = arrayOf(
                    "acr_[call]_2020-03-22-20.02.21",
                    "acr_2020-03-22-20.02.21",
                    "acr_22032020200221"
            )
            // Pattern i is stored with the sample label i above it, with no change to either
            // string.
            val values = arrayOf(
                    "%n %m %d",
                    "%n %t",
                    "%n %s"
            )
            val map = LinkedHashMap<Int, HashMap<String, String>>()
            for (i in labels.indices) {
                map[i] = MapUtils.entryMap(labels[i], values[i])
            }
            return map
        }

    val sampleRateOptions: LinkedHashMap<Int, HashMap<String, Int>>
        @Synchronized
        get() {
            val labels = arrayOf(
                    "48 kHz",
                    "44.1 kHz (CD)",
                    "32 kHz",
                    "22 kHz",
                    "16 kHz (default)",
                    "11 kHz",
                    "8 kHz (telephone)"
            )
            // Values are in Hz and pair with the labels by index. The key 4 label "16 kHz
            // (default)" gives 16000, and "22 kHz" gives 22050.
            val values = arrayOf(
                    48000,
                    44100,
                    32000,
                    22050,
                    16000,
                    11025,
                    8000
            )

            val map = LinkedHashMap<Int, HashMap<String, Int>>()
            for (i in labels.indices) {
                map[i] = MapUtils.entryMap(labels[i], values[i])
            }
            return map
        }

    // known audio sources map to themselves, anything else falls back to 0
    fun normalizeSource(inputSource: Int): Int {
        return when (inputSource) {
            0 -> 0
            1 -> 1
            4 -> 4
            5 -> 5
            6 -> 6
            7 -> 7
            9 -> 9
            else -> 0
        }
    }

    val audioSourceOptions: LinkedHashMap<Int, HashMap<String, Int>>
        @Synchronized
        get() {
            val labels = arrayOf(
                    "System Default",
                    "Voice Call",
                    "Mic",
                    "Voice Communication",
                    "Voice Recognition",
                    "Camcorder",
                    "System RAW"
            )

            // Values are out of label order, so key 1 holds "Voice Call" with value 4, while "Mic"
            // at key 2 holds 1.
            val values = arrayOf(
                    0,
                    4,
                    1,
                    7,
                    6,
                    5,
                    9
            )

            val map = LinkedHashMap<Int, HashMap<String, Int>>()
            for (i in labels.indices) {
                map[i] = MapUtils.entryMap(labels[i], values[i])
            }

            // From API 23 on, key 1 (Voice Call) is removed, leaving keys 0 and 2 to 6. Callers
            // must then look up options by key, not by position.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //we need to remove system phone calls option
                map.remove(1)
            }

            return map
        }
}
