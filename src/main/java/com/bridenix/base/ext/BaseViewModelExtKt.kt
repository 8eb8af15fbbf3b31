package com.bridenix.base.ext

import androidx.lifecycle.viewModelScope
import com.bridenix.base.network.BaseResponse
import com.bridenix.base.network.NetConstants.Code.SUCCEED
import com.bridenix.base.network.NetExceptionHandle
import com.bridenix.base.viewmodel.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs on Dispatchers.IO, so success and error are called off the main thread. Only a status
 * equal to SUCCEED counts as success; any other status goes to error with the server message.
 */
fun <T> BaseViewModel.launchRequest(
    block: suspend () -> BaseResponse<T>?,
    success: (T?) -> Unit,
    error: ((Int, String?) -> Unit)?
) = viewModelScope.launch(Dispatchers.IO) {
    // Only block is wrapped, so an exception thrown inside success or error is not routed
    // to error.
    runCatching {
        block()!!
    }.onSuccess {
        if (it.status == SUCCEED) {
            success(it.data)
        } else {
            error?.invoke(it.status, it.message)
        }
    }.onFailure {
        NetExceptionHandle.handleException(it, error)
    }
}

fun <T> BaseViewModel.launchRequestOther(
    block: suspend () -> T?,
    success: (T) -> Unit,
    error: ((Int, String?) -> Unit)?
) = viewModelScope.launch(Dispatchers.IO) {
    runCatching {
        block()
    }.onSuccess {
        // A null result is reported as code -1 with "no result".
        if (it != null) {
            success(it)
        } else {
            error?.invoke(-1, "no result")
        }
    }.onFailure {
        NetExceptionHandle.handleException(it, error)
    }
}
