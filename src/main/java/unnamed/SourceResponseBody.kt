package unnamed

import okio.BufferedSource

import okhttp3.ResponseBody

import okhttp3.MediaType

class SourceResponseBody(
    private val contentTypeString: String?,
    private val contentLengthValue: Long,
    private val sourceValue: BufferedSource
) : ResponseBody() {
    override fun contentLength() = contentLengthValue
    override fun contentType() = contentTypeString?.let { MediaType.parse(it) }
    override fun source() = sourceValue
}
