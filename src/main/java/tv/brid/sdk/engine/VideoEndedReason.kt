package tv.brid.sdk.engine

/**
 * Why the current video stopped; only a natural end leads to the postroll check.
 */
enum class VideoEndedReason {
    REASON_VIDEO_DURATION_EXCEEDED,
    REASON_VIDEO_NEXT_CALLED,
    REASON_VIDEO_PREVIOUS_CALLED,
    REASON_PLAYLIST_VIDEO_CALLED,
    REASON_RENDITION_CHANGED
}
