package app.context

import android.content.Context

/**
 * Told by a [ContextHolder] of each context it dispatches.
 */
fun interface ContextListener {
    fun onContext(context: Context)
}
