/*
 * Callback through which LifecycleTracker passes on each owner that reports a lifecycle event.
 */
package tv.brid.sdk.lifecycle

import androidx.lifecycle.LifecycleOwner

interface LifecycleOwnerChangedListener {

    fun provideLifecycleOwner(owner: LifecycleOwner)
}
