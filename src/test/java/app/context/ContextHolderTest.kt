package app.context

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A holder dispatches its context to its listeners and replays it to listeners added later. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the library pieces need no app
class ContextHolderTest {
    @Test
    fun dispatchesAndReplaysTheContext() {
        val context: Context = RuntimeEnvironment.getApplication()
        val heard = mutableListOf<String>()
        val holder = ContextHolder()

        holder.addListener { heard += "early" }
        holder.dispatchContext(context)
        holder.addListener { heard += "late" }

        assertEquals(listOf("early", "late"), heard)
    }
}
