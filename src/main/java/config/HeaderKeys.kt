package config

/**
 * Names of the protocol fields that Parameter puts in every request.
 */
object HeaderKeys {
    fun deviceIdKey() = "deviceId"
    fun osVersionKey() = "osVersion"
    fun appVersionKey() = "appVersion"
    fun platformKey() = "platform"
    fun timestampKey() = "timestamp"
    fun signKey() = "sign"
    fun macKey() = "mac"
    fun modelKey() = "model"
    fun nonceKey() = "nonce"
    fun deviceTypeKey() = "deviceType"
    fun clientKey() = "client"
}
