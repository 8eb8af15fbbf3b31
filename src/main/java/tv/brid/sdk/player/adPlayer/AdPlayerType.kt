package tv.brid.sdk.player.adPlayer

/**
 * The kinds of ad player the SDK runs.
 */
enum class AdPlayerType {
    ImaPlayer,
    WebPlayer
}
