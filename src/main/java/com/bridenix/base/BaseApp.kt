/*
 * Application that owns an app-wide ViewModelStore and publishes itself as a static instance in
 * onCreate.
 */
package com.bridenix.base

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class BaseApp : Application(), ViewModelStoreOwner {
    private lateinit var mAppViewModelStore: ViewModelStore

    override fun onCreate() {
        super.onCreate()
        mAppViewModelStore = ViewModelStore()
        instance = this
    }

    override val viewModelStore: ViewModelStore
        get() = mAppViewModelStore

    companion object {
        private var instance: BaseApp? = null

        /**
         * Stays null until onCreate has run, so any caller must handle null.
         */
        fun getInstance(): BaseApp? {
            return instance
        }
    }
}
