/*
 * Service URLs and path segments. Each path segment ends in a slash and so does BASE_URL, which
 * means a segment and an ID can be appended after the base URL.
 */
package tv.brid.sdk.brid_network.network

class Constants {
    companion object {
        const val BASE_URL = "https://services.video-platform.example/services/get/"
        const val PLAYLIST_PATH = "playlist/"
        const val VIDEO_PATH = "video/"
        const val CHANNEL_PATH = "channel/"
        const val TAG_PATH = "tag/"
        const val CONFIG_PATH = "config/"
        const val LATEST_PATH = "latest/"
        const val GPS_POSITION = "https://api.clarifyip.com/?key=YOUR_CLARIFYIP_API_KEYapp=1"
        const val BASE_URL_FOR_ANALYTICS = "https://stats-dev.video-platform.example/"
    }
}
