/*
 * Turns a thrown request error into a numeric code and a localized message and hands both to an
 * optional callback. Messages come from the application's string resources through BaseApp, so
 * they are null before the application has been created.
 */
package com.bridenix.base.network

import com.google.gson.JsonParseException
import com.bridenix.base.BaseApp
import com.bridenix.base.network.NetConstants.Code.CONNECT_ERROR
import com.bridenix.base.network.NetConstants.Code.CONNECT_TIMEOUT
import com.bridenix.base.network.NetConstants.Code.PARSE_ERROR
import com.bridenix.base.network.NetConstants.Code.REQUEST_TIMEOUT
import com.bridenix.base.network.NetConstants.Code.UNKNOWN_ERROR
import com.bridenix.baselib.R
import org.json.JSONException
import retrofit2.HttpException
import java.io.IOException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * 网络异常封装处理
 */
object NetExceptionHandle {
    /**
     * 异常处理
     */
    fun handleException(throwable: Throwable?, onFail: ((Int, String?) -> Unit)? = null) {
        // A null throwable calls nothing, so the callback is skipped entirely.
        if (throwable != null) {
            // Order matters because the first matching branch wins: ConnectException,
            // UnknownHostException and SocketTimeoutException are all IOExceptions and sit above
            // the IOException branch. For example, a SocketTimeoutException yields 1005 with
            // request_timeout, whereas with the IOException branch first it would yield 1001.
            // Unmatched errors pass their own localizedMessage with 1004.
            when (throwable) {
                is java.net.ConnectException, is UnknownHostException -> onFail?.invoke(
                    CONNECT_ERROR,
                    BaseApp.getInstance()?.getString(R.string.net_error)
                )
                is InterruptedException -> onFail?.invoke(
                    CONNECT_TIMEOUT,
                    BaseApp.getInstance()?.getString(R.string.connect_timeout)
                )
                is JsonParseException, is JSONException, is ParseException -> onFail?.invoke(
                    PARSE_ERROR,
                    BaseApp.getInstance()?.getString(R.string.parse_error)
                )
                is java.net.SocketTimeoutException -> onFail?.invoke(
                    REQUEST_TIMEOUT,
                    BaseApp.getInstance()?.getString(R.string.request_timeout)
                )
                is IOException -> onFail?.invoke(
                    CONNECT_ERROR,
                    BaseApp.getInstance()?.getString(R.string.connect_error)
                )
                is HttpException -> onFail?.invoke(
                    UNKNOWN_ERROR,
                    BaseApp.getInstance()?.getString(R.string.connect_error)
                )

                else -> onFail?.invoke(
                    UNKNOWN_ERROR,
                    throwable.localizedMessage
                )
            }
        }
    }
}
