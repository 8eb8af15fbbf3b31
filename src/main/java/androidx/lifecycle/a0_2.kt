package androidx.lifecycle

import android.os.Handler

open class a0_2(
    provider: LifecycleOwner
) {
    private val registry: LifecycleRegistry = LifecycleRegistry(provider)
    /**
     * The no-argument Handler binds to the looper of the creating thread, so build this on a
     * looper thread.
     */
    private val handler: Handler = Handler()
    private var lastDispatchRunnable: DispatchRunnable? = null

    open fun getLifecycle(): Lifecycle {
        return registry
    }

    open fun onServicePreSuperOnBind() {
        postDispatchRunnable(Lifecycle.Event.ON_START)
    }

    open fun onServicePreSuperOnCreate() {
        postDispatchRunnable(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Stop must reach the registry before destroy; postDispatchRunnable runs the queued stop as
     * soon as destroy is posted.
     */
    open fun onServicePreSuperOnDestroy() {
        postDispatchRunnable(Lifecycle.Event.ON_STOP)
        postDispatchRunnable(Lifecycle.Event.ON_DESTROY)
    }

    open fun onServicePreSuperOnStart() {
        postDispatchRunnable(Lifecycle.Event.ON_START)
    }

    // Runs any pending event at once, then posts the new one to the front of the queue.
    private fun postDispatchRunnable(event: Lifecycle.Event) {
        // Each post goes to the front of the queue, so events keep their call order only because
        // the pending one runs first.
        lastDispatchRunnable?.run()
        lastDispatchRunnable = DispatchRunnable(registry, event)
        handler.postAtFrontOfQueue(lastDispatchRunnable!!)
    }

    class DispatchRunnable(
        private val registry: LifecycleRegistry,
        private val event: Lifecycle.Event
    ) : Runnable {
        /**
         * Once set, the copy still in the queue does nothing, so each event is handled at most
         * once.
         */
        private var wasExecuted = false
        override fun run() {
            if (!wasExecuted) {
                registry.handleLifecycleEvent(event)
                wasExecuted = true
            }
        }
    }
}
