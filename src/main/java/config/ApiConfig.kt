package config

/**
 * The app's id and key at its update service: the AES key and iv that the update check's
 * parameters (rsv_t) are encrypted with. The service holds the same pair (stubs/data/app.json).
 */
object ApiConfig {
    fun appId() = "retroflix-tv-app"
    fun appKey() = "update-check-v11"
}
