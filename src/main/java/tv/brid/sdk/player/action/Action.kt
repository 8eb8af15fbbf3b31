package tv.brid.sdk.player.action

/**
 * Something the player does on the user's behalf.
 */
interface Action {
    fun perform()
}
