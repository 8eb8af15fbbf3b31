package tv.brid.sdk.hls

/**
 * Whether a live stream is playing at its live edge.
 */
enum class State {
    LIVE,
    NOT_LIVE
}
