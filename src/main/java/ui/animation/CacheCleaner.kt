package ui.animation

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File

object CacheCleaner {
    /**
     * Empties the app's cache folders (internal and external) and Glide's memory cache.
     */
    fun clearCache(context: Context) {
        Glide.get(context).clearMemory()
        deleteChildren(context.cacheDir)
        deleteChildren(context.externalCacheDir)
    }

    private fun deleteChildren(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
