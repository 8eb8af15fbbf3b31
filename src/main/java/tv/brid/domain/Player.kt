package tv.brid.domain

/**
 * Mode values are plain strings, so changing a literal changes what callers compare against.
 */
const val PLAYER_SINGLE_VIDEO = "single"
const val PLAYER_PLAYBACK_CONTINUE = "continuous"
const val PLAYER_PLAYBACK_LOOP = "loop"
const val PLAYER_PLAYBACK_STOP = "stop"
