/*
 * Application subclass that publishes itself as a process-wide singleton and then runs Bootstrap
 * initialization.
 */
package com.movie.retroflix.base

import app.init.Bootstrap
import com.bridenix.base.BaseApp

class MyApp : BaseApp() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        Bootstrap.initialize(this)
    }

    companion object {
        @JvmStatic
        var instance: MyApp? = null
            get() = field
            private set

        /**
         * Throws NullPointerException if called before onCreate has assigned instance.
         */
        @JvmStatic
        fun requireInstance(): MyApp = instance!!

    }
}
