/*
 * Observer with owner callbacks; each has an empty default except a, which implementers must
 * supply.
 */
package androidx.lifecycle

interface d_2 : LifecycleObserver {

    fun b(owner: LifecycleOwner) {}

    fun c(owner: LifecycleOwner) {}

    fun d(owner: LifecycleOwner) {}

    fun e(owner: LifecycleOwner) {}

    fun f(owner: LifecycleOwner) {}

    fun a(owner: LifecycleOwner)
}
