/*
 * Status codes: SUCCEED marks success in launchRequest, and 1001 to 1005 are what
 * NetExceptionHandle reports for thrown errors.
 */
package com.bridenix.base.network

object NetConstants {
    object Code {
        const val SUCCEED = 1
        const val FAILED = 0
        const val RESULT_OK = 200
        const val CODE_ERROR = -10000
        const val CONNECT_ERROR = 1001
        const val CONNECT_TIMEOUT = 1002
        const val PARSE_ERROR = 1003
        const val UNKNOWN_ERROR = 1004
        const val REQUEST_TIMEOUT = 1005
    }
}
