package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

class ContextHolder {

	@JvmField
	val listeners: MutableSet<ContextListener> = CopyOnWriteArraySet()

	@JvmField
	@Volatile
	var context: Context? = null

	/**
	 * Adds a context listener to be updated by the [ContextHolder]. If the context is already set,
	 * the listener will be called immediately.
	 *
	 * @param listener The listener to be added to the holder. This will be called when a context is dispatched.
	 */
	fun addListener(listener: ContextListener) {
		// Replays the current context, if any, before registering; while the context is null the
		// listener only hears from the next dispatch.
		context?.let(listener::onContext)
		listeners.add(listener)
	}

	/**
	 * Clears the stored context.
	 */
	fun clearContext() {
		context = null
	}

	/**
	 * Stores the provided [context] and dispatches it to the listeners.
	 *
	 * @param context The current context.
	 */
	fun dispatchContext(context: Context) {
		// Stored before dispatching so listeners added during the loop replay the new context;
		// CopyOnWriteArraySet allows adding listeners while iterating.
		this.context = context
		listeners.forEach { it.onContext(context) }
	}
}
