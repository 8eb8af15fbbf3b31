package tv.brid.common

/**
 * An error of the player SDK, with its numeric code (1 illegal state, 2 no video, 3 device not supported).
 */
open class BridPlayerException(code: Int, message: String) : RuntimeException("$code: $message")
