/*
 * Gson envelope for server replies that accepts two key names each for status, message and data; a
 * missing status stays 0.
 */
package com.bridenix.base.network

import com.google.gson.annotations.SerializedName

class BaseResponse<T> {
    /**
     * 返回码
     */
    @SerializedName(value = "status", alternate = ["code"])
    var status = 0

    /**
     * 返回消息
     */
    @SerializedName(value = "msg", alternate = ["message"])
    var message: String = ""

    /**
     * 数据
     */
    @SerializedName(value = "data", alternate = ["result"])
    var data: T? = null

}
