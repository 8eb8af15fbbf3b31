package com.bridenix.base.ext

import androidx.lifecycle.viewModelScope
import com.bridenix.base.network.BaseResponse
import com.bridenix.base.network.NetConstants.Code.SUCCEED
import com.bridenix.base.network.NetExceptionHandle
import com.bridenix.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs on Dispatchers.IO, so onSuccess and onFail are called off the main thread. Only a status
 * equal to SUCCEED counts as success; any other status goes to onFail with the server message.
 */
fun BaseViewModel.request(
    apiRequest: suspend () -> BaseResponse<Any?>,
    onSuccess: (Any?) -> Unit,
    onFail: ((Int, String?) -> Unit)?
) = viewModelScope.launch(Dispatchers.IO) {
    // Only apiRequest is wrapped, so an exception thrown inside onSuccess or onFail is not routed
    // to onFail.
    runCatching {
        apiRequest()
    }.onSuccess {
        if (it.status == SUCCEED) {
            onSuccess(it.data)
        } else {
            onFail?.invoke(it.status, it.message)
        }
    }.onFailure {
        NetExceptionHandle.handleException(it, onFail)
    }
}

fun BaseViewModel.requestOther(
    apiRequest: suspend () -> Any?,
    onSuccess: (Any?) -> Unit,
    onFail: ((Int, String?) -> Unit)?
) = viewModelScope.launch(Dispatchers.IO) {
    runCatching {
        apiRequest()
    }.onSuccess {
        // A null result is reported as code -1 with "no result".
        if (it != null) {
            onSuccess(it)
        } else {
            onFail?.invoke(-1, "no result")
        }
    }.onFailure {
        NetExceptionHandle.handleException(it, onFail)
    }
}
