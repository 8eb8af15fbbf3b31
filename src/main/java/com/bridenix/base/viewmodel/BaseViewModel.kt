/*
 * A base ViewModel whose loading flag is created on first access.
 */
package com.bridenix.base.viewmodel

import androidx.lifecycle.ViewModel
import app.livedata.MutableVersionedLiveData

open class BaseViewModel : ViewModel() {

    val loadingEvent: MutableVersionedLiveData<Boolean> by lazy { MutableVersionedLiveData() }

}
