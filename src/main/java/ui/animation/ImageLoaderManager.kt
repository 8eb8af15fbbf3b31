package ui.animation

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Pauses and resumes Glide's image requests for a context.
 */
class ImageLoaderManager private constructor() {

    fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    companion object {
        private val instance = ImageLoaderManager()

        @JvmStatic
        fun getInstance(): ImageLoaderManager {
            return instance
        }
    }
}
