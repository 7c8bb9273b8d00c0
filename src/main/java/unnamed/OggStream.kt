/*
 * Writes Ogg pages. SubStream cuts each packet into lacing values and groups up to 255 of them per
 * Packet. It numbers pages with one sequence that runs on across all its packets and hands them to
 * the StreamMultiplexer. Packet lays out the 27-byte header plus lacing table and stores the page
 * CRC in it.
 */
package unnamed

import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** One logical stream of an Ogg file (StreamMultiplexer): each packet starts a new page. */
class SubStream(private val file: StreamMultiplexer, private val serial: Int) {
    private var sequence = 0

    /** Splits the packet into pages of up to 255 segments; the page that ends it carries the granule. */
    fun writePacket(data: ByteArray, granule: Long, last: Boolean) {
        // A 600-byte packet gives lacing 255, 255, 90; an exact multiple of 255 ends with a 0, so
        // the end of the packet is still marked.
        val lacing = IntArray(data.size / 255 + 1) { if (it < data.size / 255) 255 else data.size % 255 }
        val pages = ArrayList<Packet>()
        var segment = 0
        var position = 0
        while (segment < lacing.size) {
            val count = minOf(255, lacing.size - segment)
            val segments = lacing.copyOfRange(segment, segment + count)
            val ends = segment + count == lacing.size
            // Flag 1 marks a page that continues a packet, 2 the stream's first page and 4 the
            // page ending the last packet; pages that do not end the packet carry granule -1.
            var flags = if (segment > 0) 1 else 0
            if (sequence == 0) flags = flags or 2
            if (last && ends) flags = flags or 4
            val size = segments.sum()
            pages.add(Packet(flags, if (ends) granule else -1, serial, sequence++, segments, data.copyOfRange(position, position + size)))
            segment += count
            position += size
        }
        file.writePackets(pages.toTypedArray())
    }
}

/** One Ogg page: its header (with the page's CRC) and its data. */
class Packet(flags: Int, granule: Long, serial: Int, sequence: Int, segments: IntArray, val data: ByteArray) {
    private val header = ByteBuffer.allocate(27 + segments.size).order(ByteOrder.LITTLE_ENDIAN).apply {
        // Header bytes: capture pattern 0-3, version 4, flags 5, granule 6-13, serial 14-17,
        // sequence 18-21, CRC 22-25, segment count 26.
        put("OggS".toByteArray()); put(0); put(flags.toByte()); putLong(granule); putInt(serial); putInt(sequence); putInt(0)
        put(segments.size.toByte()); segments.forEach { put(it.toByte()) }
    }.array()

    init {
        // The CRC covers the header and the data while its own field at offset 22 is still zero.
        ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).putInt(22, crc(crc(0, header), data))
    }

    fun writeHeader(out: OutputStream) = out.write(header)

    private companion object {
        val TABLE = IntArray(256) { i ->
            var r = i shl 24
            repeat(8) { r = if (r < 0) (r shl 1) xor 0x04C11DB7 else r shl 1 }
            r
        }

        fun crc(start: Int, bytes: ByteArray): Int {
            var crc = start
            for (b in bytes) crc = (crc shl 8) xor TABLE[((crc ushr 24) xor (b.toInt() and 0xFF)) and 0xFF]
            return crc
        }
    }
}
