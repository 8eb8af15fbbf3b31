/*
 * Checks a store from f0_2 against ViewModel clearing. Putting a model under a used key clears the
 * model it replaces, and clear() clears each held model once and cancels the scope from
 * viewModelScope().
 */
package androidx.lifecycle

import android.app.Application
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The store copy clears its models, and a cleared model's scope is cancelled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the library pieces need no app
class ViewModelStoreCopyTest {
    /**
     * Counts onCleared calls, so a model cleared twice would show 2.
     */
    class Model : ViewModel() {
        var cleared = 0
        override fun onCleared() {
            cleared++
        }
    }

    @Test
    fun clearClearsEveryModelAndCancelsItsScope() {
        val store = f0_2()
        val first = Model()
        val replacement = Model()
        val other = Model()
        val scope = replacement.viewModelScope()
        // The scope is taken before clearing, and a second call must give the same object for the
        // cancel check to mean anything.
        assertSame(scope, replacement.viewModelScope())

        store.put("home", first)
        store.put("home", replacement)
        store.put("settings", other)
        assertEquals(1, first.cleared)
        assertEquals(setOf("home", "settings"), store.keys())

        store.clear()
        // first stays at 1, so clear() must not clear a model that was already replaced.
        assertEquals(listOf(1, 1, 1), listOf(first, replacement, other).map { it.cleared })
        assertFalse(scope.isActive)
        assertTrue(store.keys().isEmpty())
    }
}
