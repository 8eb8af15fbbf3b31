package tv.brid.sdk.player.action

/**
 * Something the player does for the user at the end of a video.
 */
interface Action {
    fun perform()
}
