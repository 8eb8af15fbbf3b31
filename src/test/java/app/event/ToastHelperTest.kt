/*
 * Replaces Robolectric's Toast shadow with one that throws on a thread without a Looper, then
 * shows a toast through ToastHelper from a worker thread. The test reads the helper's private
 * toasts list by reflection and drives the toast's window by hand. It expects the toast to be kept
 * while shown and released once its view leaves the window, and the worker thread to have ended by
 * then.
 */
package app.event

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.WindowManager
import android.widget.Toast
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** Robolectric's Toast, refusing a thread without a Looper as the framework's does. */
@Implements(Toast::class)
class LooperCheckingToast : ShadowToast() {
    @Implementation
    override fun __constructor__(context: Context) {
        if (Looper.myLooper() == null) throw RuntimeException("Can't toast on a thread that has not called Looper.prepare()")
        super.__constructor__(context)
    }
}

/** The helper's toasts, shown from a worker thread as from the main one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [LooperCheckingToast::class])
class ToastHelperTest {
    private fun kept() = ToastHelper::class.java.getDeclaredField("toasts").apply { isAccessible = true }.get(ToastHelper) as List<*>

    @Test
    fun aToastFromAWorkerThreadLetsItGoOnAndIsDroppedOnceHidden() {
        val app = RuntimeEnvironment.getApplication()
        // Daemon, so a worker that never ends does not keep the test JVM open.
        val worker = Thread { ToastHelper.showText(app, "Saved") }.apply { isDaemon = true }
        worker.start()
        // Waits up to about five seconds for the worker's toast to be shown.
        for (i in 0 until 500) if (ShadowToast.shownToastCount() == 0) Thread.sleep(10)
        val toast = ShadowToast.getLatestToast()
        assertTrue(toast in kept())

        // the toast's window comes and goes, as the system shows and then hides it
        val windows = app.getSystemService(WindowManager::class.java)
        windows.addView(toast.view, WindowManager.LayoutParams())
        // Runs the posted main-thread work so the view's attach is handled before the view is
        // removed.
        shadowOf(Looper.getMainLooper()).idle()
        windows.removeViewImmediate(toast.view)

        worker.join(5000)
        assertFalse(worker.isAlive)
        assertFalse(toast in kept())
    }
}
