/*
 * Four-value load status: NONE, WAITING, DONE or FAILED.
 */
package unnamed

enum class LoadState {
    NONE,
    WAITING,
    DONE,
    FAILED
}
