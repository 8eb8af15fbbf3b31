package com.movie.retroflix.launcher

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.content.res.Configuration
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * Starts the app outside the test suite, with the stand-in server (stubs/server) for its services:
 * `mvn -q process-test-classes exec:exec@launch` (README).
 * Robolectric 4.18 has no public sandbox API, so this runs one Robolectric "test" through JUnitCore.
 * It starts the manifest's launcher activity, prints the view tree, saves target/screens/screen-N.png,
 * then runs commands: key DPAD_DOWN | click <id> | idle <ms> | shot | tree | quit
 * from the program arguments (";"-separated, e.g. -Dlaunch.commands="key DPAD_DOWN;shot") and then stdin.
 */
object Launcher {
    @JvmStatic
    fun main(args: Array<String>) {
        // Session runs in Robolectric's sandbox class loader (its own copy of this class): hand over via a property
        System.setProperty("launch.commands", args.joinToString(" "))
        val result = JUnitCore.runClasses(Session::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")   // 1920x1080, a television
class Session {
    private var shots = 0

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLeanbackLaunchIntentForPackage(app.packageName)
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no LAUNCHER / LEANBACK_LAUNCHER activity in the manifest")
        // Robolectric creates no manifest <provider> by itself (androidx.startup's among them): start them here
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        println("launching ${cls.name}")
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)   // a TV has no touch mode
        // and reports the television UI mode (the qualifier alone leaves UiModeManager at "normal")
        shadowOf(app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // a connected device's network reaches the internet (Robolectric's reports no capabilities)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        val controller = Robolectric.buildActivity(cls, Intent(intent)).setup()
        val activity = controller.get()
        idle(1000)
        if (focused(activity) == null) activity.window.decorView.requestFocus(View.FOCUS_DOWN)
        tree(activity.window.decorView); shot(activity)
        val input = System.`in`.bufferedReader()
        val queued = ArrayDeque(System.getProperty("launch.commands", "").split(';').map { it.trim() }.filter { it.isNotEmpty() })
        while (true) {
            print("> "); System.out.flush()
            val line = (queued.removeFirstOrNull()?.also { println(it) } ?: input.readLine())?.trim() ?: break
            val parts = line.split(Regex("\\s+"))
            when (parts[0]) {
                "" -> {}
                "quit", "exit" -> break
                "key" -> {
                    val code = KeyEvent.keyCodeFromString("KEYCODE_" + parts[1].uppercase().removePrefix("KEYCODE_"))
                    pressKey(activity, code)
                    idle(300); println("focused: ${describe(focused(activity))}")
                }
                "click" -> {
                    val id = activity.resources.getIdentifier(parts[1], "id", activity.packageName)
                    activity.findViewById<View>(id)?.performClick() ?: println("no view ${parts[1]}")
                    idle(300)
                }
                "idle" -> idle(parts.getOrNull(1)?.toLong() ?: 1000)
                "shot" -> shot(activity)
                "tree" -> tree(activity.window.decorView)
                else -> println("commands: key DPAD_DOWN | click <id> | idle <ms> | shot | tree | quit")
            }
        }
        controller.pause().stop().destroy()
    }

    /** Like ViewRootImpl: a DPAD key nobody handled moves focus to the next view in that direction. */
    private fun pressKey(activity: Activity, code: Int) {
        val handled = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        val dir = when (code) {
            KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP; KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
            KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT; KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
            else -> return
        }
        if (!handled) focused(activity)?.focusSearch(dir)?.requestFocus(dir)
    }

    // ShadowActivity.getCurrentFocus() is not the window's focus; ask the view tree
    private fun focused(activity: Activity): View? = activity.window.decorView.findFocus()

    /** Lets ms pass on the main looper's clock and in real time, step by step, so that answers that
     *  background threads fetch over the network arrive in between, as they would on a device. */
    private fun idle(ms: Long) {
        var left = ms
        do {
            val step = minOf(left, 100L)
            Thread.sleep(step)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
        } while (left > 0)
    }

    private fun shot(activity: Activity) {
        val view = activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Nothing draws frames here between shots: a first pass lets the view animations that ran out
        // since the last shot end (as a device's next frame would), the second is the picture. A frame
        // draws at the window's drawing time, which only ViewRootImpl.draw sets (never here, so it stays
        // 0 and a running view animation would draw its first step): set it to now, as a frame would
        val attachInfo = View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(view)
        attachInfo.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }
            .setLong(attachInfo, AnimationUtils.currentAnimationTimeMillis())
        view.draw(Canvas(bmp))
        bmp.eraseColor(0)
        view.draw(Canvas(bmp))
        val f = File("target/screens/screen-${shots++}.png")
        f.parentFile?.mkdirs()
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${f.absolutePath}")
    }

    private fun describe(v: View?): String {
        if (v == null) return "-"
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("#" + v.id) else ""
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        return "${v.javaClass.simpleName}${if (id.isNotEmpty()) " @$id" else ""}$text [${v.left},${v.top} ${v.width}x${v.height}]"
    }

    private fun tree(v: View, depth: Int = 0) {
        if (v.visibility != View.VISIBLE) return
        println("  ".repeat(depth) + describe(v))
        if (v is ViewGroup && depth < 12) for (i in 0 until v.childCount) tree(v.getChildAt(i), depth + 1)
    }
}
