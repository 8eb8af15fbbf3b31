package androidx.lifecycle

import android.os.Handler

open class a0_2(
    provider: LifecycleOwner
) {
    private val a: LifecycleRegistry = LifecycleRegistry(provider)
    /**
     * The no-argument Handler binds to the looper of the creating thread, so build this on a
     * looper thread.
     */
    private val b: Handler = Handler()
    private var c: a_2? = null

    open fun a(): Lifecycle {
        return a
    }

    open fun b() {
        f(Lifecycle.Event.ON_START)
    }

    open fun c() {
        f(Lifecycle.Event.ON_CREATE)
    }

    /**
     * Stop must reach the registry before destroy; f runs the queued stop as soon as destroy is
     * posted.
     */
    open fun d() {
        f(Lifecycle.Event.ON_STOP)
        f(Lifecycle.Event.ON_DESTROY)
    }

    open fun e() {
        f(Lifecycle.Event.ON_START)
    }

    // Runs any pending event at once, then posts the new one to the front of the queue.
    private fun f(event: Lifecycle.Event) {
        // Each post goes to the front of the queue, so events keep their call order only because
        // the pending one runs first.
        c?.run()
        c = a_2(a, event)
        b.postAtFrontOfQueue(c!!)
    }

    class a_2(
        private val registry: LifecycleRegistry,
        private val event: Lifecycle.Event
    ) : Runnable {
        /**
         * Once set, the copy still in the queue does nothing, so each event is handled at most
         * once.
         */
        private var i = false
        override fun run() {
            if (!i) {
                registry.handleLifecycleEvent(event)
                i = true
            }
        }
    }
}
