/*
 * Coroutine scope that can be closed: close() cancels the job in its context, if it has one, and
 * with it the scope's coroutines.
 */
package androidx.lifecycle

import java.io.Closeable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class c_2(context: kotlin.coroutines.CoroutineContext) : CoroutineScope,
    Closeable {
    override val coroutineContext: kotlin.coroutines.CoroutineContext = context
    override fun close() {
        coroutineContext.cancel()
    }
}
