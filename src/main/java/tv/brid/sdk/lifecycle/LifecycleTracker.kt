/*
 * Observes a lifecycle and sends its pause and resume events to every entry in resumablesSet.
 * Before handling any event, it passes the reporting owner to the listener.
 */
package tv.brid.sdk.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The app-wide resumables, paused and resumed with the process lifecycle.
 */
internal val resumablesSet = ResumableLinkedList()

class LifecycleTracker(val lifecycleOwnerChangedListener: LifecycleOwnerChangedListener) :
    LifecycleEventObserver {

    var fromBackground = false
    // Set to 2 on ON_CREATE and reset to 0 after each ON_RESUME, so only the first resume after a
    // create passes 2.
    var resumeState = 0

    fun handlePause() {
        for (resumable in resumablesSet) {
            resumable.onPauseEvent()
        }
    }

    fun handleResume() {
        for (resumable in resumablesSet) {
            resumable.onResumeEvent(resumeState)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        lifecycleOwnerChangedListener.provideLifecycleOwner(source)
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                handleResume()
                // Reset after the callbacks run, so they still see the value set by ON_CREATE.
                resumeState = 0
            }
            Lifecycle.Event.ON_PAUSE -> {
                handlePause()
            }
            Lifecycle.Event.ON_CREATE -> {
                resumeState = 2
            }
            else -> {

            }

        }
    }
}
