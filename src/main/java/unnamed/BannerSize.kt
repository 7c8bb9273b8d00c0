/*
 * Banner ad sizes a caller can choose, from BANNER through FLUID, plus INVALID and SEARCH.
 */
package unnamed

/**
 * Declaration order sets the ordinals, so reordering entries changes them.
 */
enum class BannerSize {
    BANNER,
    LARGE_BANNER,
    FULL_BANNER,
    MEDIUM_RECTANGLE,
    LEADERBOARD,
    WIDE_SKYSCRAPER,
    FLUID,
    INVALID,
    SEARCH
}
