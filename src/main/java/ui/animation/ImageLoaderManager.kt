package ui.animation

import android.content.Context
import com.bumptech.glide.Glide

/**
 * Pauses and resumes Glide's image requests for a context (while a list scrolls under key presses).
 */
class ImageLoaderManager private constructor() {

    fun pauseRequests(context: Context) {
        Glide.with(context).pauseRequests()
    }

    fun resumeRequests(context: Context) {
        Glide.with(context).resumeRequests()
    }

    companion object {
        @JvmStatic
        val instance = ImageLoaderManager()
    }
}
