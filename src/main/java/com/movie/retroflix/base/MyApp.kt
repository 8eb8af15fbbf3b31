package com.movie.retroflix.base

import android.app.Application
import animation.AnimationUtils

class MyApp : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        // Runs after instance is set, so MyApp.instance is already non-null during this call.
        AnimationUtils.init(this)
    }

    companion object {
        @JvmStatic
        var instance: MyApp? = null
            get() = field
            /**
             * Only MyApp can assign it, and it stays null until onCreate has run.
             */
            private set

    }
}
