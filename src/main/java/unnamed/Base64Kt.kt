package unnamed

private val standardAlphabet = ByteStringEncoder.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcde" + "fghijklmnopqrstuvwxyz0123456789+/").data

private val urlSafeAlphabet = ByteStringEncoder.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcde" + "fghijklmnopqrstuvwxyz0123456789-_").data

fun ByteArray.encodeBase64(map: ByteArray = standardAlphabet): String {
    // Length rounds up to whole 4-character groups, so 4 bytes give 8 characters and empty input
    // gives an empty string.
    val out = ByteArray((this.size + 2) / 3 * 4)

    // Start of the 1- or 2-byte tail, for example size 5 gives end 3.
    val end = this.size - this.size % 3

    var i = 0
    var index = 0
    while (i < end) {
        val byte0 = this[i++].toInt()
        val byte1 = this[i++].toInt()
        val byte2 = this[i++].toInt()
        // Infix calls evaluate left to right, so this is (byte0 and 0xff) shr 2. The mask drops
        // sign extension from negative bytes.
        out[index++] = map[byte0 and 0xff shr 2]
        out[index++] = map[(byte0 and 0x03 shl 4) or (byte1 and 0xff shr 4)]
        out[index++] = map[(byte1 and 0x0f shl 2) or (byte2 and 0xff shr 6)]
        out[index++] = map[byte2 and 0x3f]
    }

    // One leftover byte yields two characters plus "==". Two leftover bytes yield three characters
    // plus "=".
    when (this.size - end) {
        1 -> {
            val byte0 = this[i].toInt()
            out[index++] = map[byte0 and 0xff shr 2]
            out[index++] = map[byte0 and 0x03 shl 4]
            out[index++] = '='.code.toByte()
            out[index] = '='.code.toByte()
        }
        2 -> {
            val byte0 = this[i++].toInt()
            val byte1 = this[i].toInt()
            out[index++] = map[byte0 and 0xff shr 2]
            out[index++] = map[(byte0 and 0x03 shl 4) or (byte1 and 0xff shr 4)]
            out[index++] = map[byte1 and 0x0f shl 2]
            out[index] = '='.code.toByte()
        }
    }

    return AsciiCodec.decode(out)
}
