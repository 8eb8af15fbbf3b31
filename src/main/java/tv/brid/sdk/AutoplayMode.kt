package tv.brid.sdk

/**
 * How a loaded video starts, as BridPlayerImpl derives it from the player's autoplay settings.
 */
enum class AutoplayMode {
    ONLY_AUTOPLAY,
    AUTOPLAY_IF_AD_PRESENT,
    AUTOPLAY_ON_WIFI_ONLY,
    AUTOPLAY_IF_AD_AND_WIFI,
    AUTOPLAY_NO_AD,
    AUTOPLAY_NONE
}
