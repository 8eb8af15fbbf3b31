@file:JvmName("c0_2")

package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Returns the scope stored on this view model, storing a new one on first use.
fun ViewModel.viewModelScope(): CoroutineScope {
    val scope: CoroutineScope? = this.getCloseable<c_2>("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY")
    if (scope != null) {
        return scope
    }
    // If another scope was stored first, that one is returned and the new one is dropped.
    return synchronized(this) {
        this.getCloseable<c_2>("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY") ?: c_2(
            SupervisorJob() + Dispatchers.Main.immediate
        ).also { this.addCloseable("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY", it) }
    }
}
