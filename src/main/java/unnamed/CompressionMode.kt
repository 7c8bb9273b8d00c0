/*
 * Two-valued mode that selects between zipping and unzipping.
 */
package unnamed

internal enum class CompressionMode {
	ZIP,
	UNZIP
}
