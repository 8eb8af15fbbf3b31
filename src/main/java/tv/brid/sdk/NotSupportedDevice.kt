package tv.brid.sdk

import tv.brid.common.BridPlayerException

/**
 * This device is not supported.
 *
 */
class NotSupportedDevice(val code: Int = 3,
                         message: String): BridPlayerException(code, message)
