package unnamed

class SourceResponseBody(
    private val contentTypeString: String?,
    private val contentLengthValue: Long,
    private val sourceValue: BufferedSource
) : ResponseBody() {
    override fun contentLength() = contentLengthValue
    override fun contentType() = contentTypeString?.let { MediaType.b(it) }
    override fun source() = sourceValue
}
