@file:JvmName("e0_2")

package androidx.lifecycle

import androidx.lifecycle.viewmodel.CreationExtras

// The owner's default creation extras, or empty ones if it has no default factory.
fun defaultCreationExtras(owner: ViewModelStoreOwner): CreationExtras {
    return if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        // No default factory means no extras at all.
        CreationExtras.Empty
    }
}
