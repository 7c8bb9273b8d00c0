package unnamed

import android.content.Context

/**
 * The recording files: the encoding formats that Settings offers, in the order shown, the
 * default first.
 */
class FileStore {
    companion object {
        private val formats = linkedMapOf(
            "ogg" to ".ogg (default)",
            "wav" to ".wav",
            "flac" to ".flac",
            "mp3" to ".mp3",
            "opus" to ".opus",
            "aac" to ".m4a (AAC)",
            "aache" to ".m4a (HE-AAC)",
            "aaceld" to ".m4a (AAC-ELD)",
            "3gp" to ".3gp (AMR narrow band)",
            "3gp16" to ".3gp (AMR wide band)",
            "webm" to ".webm"
        )

        fun formatLabels(context: Context): Array<CharSequence> = formats.values.toTypedArray()

        fun formatValues(context: Context): Array<String> = formats.keys.toTypedArray()
    }
}

object FaqItemFactory {
    fun create(question: String, answer: String) = MapUtils.entryMap(question, answer)
}

object MapUtils {
    fun <K, V> entryMap(key: K, value: V): HashMap<K, V> = hashMapOf(key to value)
}

typealias ResourceHelper = ResourceResolver
typealias App = com.garlevan.callrecorder.CallRecorderApp
