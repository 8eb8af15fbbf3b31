package com.movie.retroflix.launcher

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.content.res.Configuration
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.TextView
import android.widget.Toast
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tv.brid.sdk.api.StandInRig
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
 * After each command it does what the system would: an activity the app started comes up (an intent for
 * another app is printed), a finished one goes and the one below comes back; the app's dialogs and toasts
 * are windows over the activity (drawn, printed, and a shown dialog takes the keys).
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
    /** The app's activities, bottom to top: the last one is the current one. */
    private val stack = ArrayList<ActivityController<out Activity>>()
    private val current get() = stack.last().get()
    /** The toasts seen so far, with the time each was seen. */
    private val toasts = ArrayList<Pair<Toast, Long>>()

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
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)   // a TV has no touch mode
        // and reports the television UI mode (the qualifier alone leaves UiModeManager at "normal")
        shadowOf(app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // a connected device's network reaches the internet (Robolectric's reports no capabilities)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        StandInRig.addDecoder()   // Robolectric has no H.264 decoder: the tests' stand-in one (README)
        start(Intent(intent))
        idle(1000)
        if (!follow()) return
        tree(); shot()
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
                    pressKey(code)
                    idle(300)
                }
                "click" -> {
                    val id = current.resources.getIdentifier(parts[1], "id", current.packageName)
                    keyWindow().decorView.findViewById<View>(id)?.performClick() ?: println("no view ${parts[1]}")
                    idle(300)
                }
                "idle" -> idle(parts.getOrNull(1)?.toLong() ?: 1000)
                "shot" -> shot()
                "tree" -> tree()
                else -> println("commands: key DPAD_DOWN | click <id> | idle <ms> | shot | tree | quit")
            }
            if (!follow()) return
            if (parts[0] == "key") println("focused: ${describe(focused())}")
        }
        stack.last().pause().stop()
        stack.asReversed().forEach { it.destroy() }
    }

    /** Builds and sets up the app's activity that [intent] names on top of the current one. */
    private fun start(intent: Intent) {
        @Suppress("DEPRECATION")
        val extras = intent.extras?.let { e -> e.keySet().joinToString("") { " $it=${e.get(it)}" } } ?: ""
        println("launching ${intent.component!!.className}$extras")
        val below = stack.lastOrNull()?.pause()
        @Suppress("UNCHECKED_CAST")
        stack += Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<out Activity>, intent).setup()
        below?.stop()
    }

    /**
     * What the system does after each command: the activities the app started come up (an intent for
     * another app is printed, not built), new toasts are printed, a finished activity goes and the one
     * below is resumed, the window that takes keys gets a focused view. False once the last activity finished.
     */
    private fun follow(): Boolean {
        while (true) {
            val intent = shadowOf(current).nextStartedActivity ?: break
            if (intent.component?.packageName == current.packageName) start(intent)
            else println("intent: ${intent.action} ${intent.data}")
        }
        for (toast in shadowOf(current.application).shownToasts.drop(toasts.size)) {
            toasts += toast to SystemClock.uptimeMillis()
            toast.view?.let {   // in no window here: measured and laid out as its window would
                val decor = current.window.decorView
                it.measure(View.MeasureSpec.makeMeasureSpec(decor.width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(decor.height, View.MeasureSpec.AT_MOST))
                it.layout(0, 0, it.measuredWidth, it.measuredHeight)
            }
            println("toast: ${toast.view?.let(::text) ?: ShadowToast.getTextOfLatestToast()}")
        }
        while (current.isFinishing) {
            val top = stack.removeAt(stack.lastIndex).pause().stop().destroy()
            println("finished ${top.get().javaClass.name}")
            if (stack.isEmpty()) {
                println("the app has exited: its last activity finished")
                return false
            }
            stack.last().restart().resume()
        }
        // in a TV's non-touch mode a window always has a focused view (ViewRootImpl gives its first one focus)
        keyWindow().decorView.let { if (it.findFocus() == null) it.requestFocus(View.FOCUS_DOWN) }
        return true
    }

    /** The current activity's shown dialogs, windows over it in the order they were shown. */
    private fun dialogs() = ShadowDialog.getShownDialogs().distinct()
        .filter { d -> d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === current } }

    /** The toasts on screen: shown within their duration (2 s short, 3.5 s long) and not cancelled. */
    private fun shownToasts() = toasts.filter { (toast, seen) ->
        !shadowOf(toast).isCancelled && SystemClock.uptimeMillis() - seen < if (toast.duration == Toast.LENGTH_LONG) 3500 else 2000
    }.map { it.first }

    /** As on a device, keys go to the topmost window that takes focus: a shown dialog, else the activity. */
    private fun keyWindow(): Window = dialogs().lastOrNull {
        it.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0
    }?.window ?: current.window

    /** Like ViewRootImpl: a DPAD key nobody handled moves focus to the next view in that direction. */
    private fun pressKey(code: Int) {
        val decor = keyWindow().decorView
        val handled = decor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        decor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        val dir = when (code) {
            KeyEvent.KEYCODE_DPAD_UP -> View.FOCUS_UP; KeyEvent.KEYCODE_DPAD_DOWN -> View.FOCUS_DOWN
            KeyEvent.KEYCODE_DPAD_LEFT -> View.FOCUS_LEFT; KeyEvent.KEYCODE_DPAD_RIGHT -> View.FOCUS_RIGHT
            else -> return
        }
        if (!handled) decor.findFocus()?.focusSearch(dir)?.requestFocus(dir)
    }

    // ShadowActivity.getCurrentFocus() is not the window's focus; ask the view tree
    private fun focused(): View? = keyWindow().decorView.findFocus()

    private fun text(v: View): String = when (v) {
        is TextView -> v.text.toString()
        is ViewGroup -> (0 until v.childCount).joinToString(" ") { text(v.getChildAt(it)) }.trim()
        else -> ""
    }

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

    /** The screen: the activity, then each dialog (over its dim) and toast where its gravity puts it. */
    private fun shot() {
        val decor = current.window.decorView
        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // Nothing draws frames here between shots: a first pass lets the view animations that ran out
        // since the last shot end (as a device's next frame would), the second is the picture
        repeat(2) {
            bmp.eraseColor(0)
            val canvas = Canvas(bmp)
            draw(canvas, decor)
            for (window in dialogs().map { it.window!! }) {
                val lp = window.attributes
                if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0)
                    canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
                draw(canvas, window.decorView, lp.gravity, lp.x, lp.y)
            }
            for (toast in shownToasts()) toast.view?.let { draw(canvas, it, toast.gravity, toast.xOffset, toast.yOffset) }
        }
        val f = File("target/screens/screen-${shots++}.png")
        f.parentFile?.mkdirs()
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${f.absolutePath}")
    }

    /** Draws a window's view where its gravity (centred when none) puts it on the screen. */
    private fun draw(canvas: Canvas, view: View, gravity: Int = Gravity.FILL, x: Int = 0, y: Int = 0) {
        // A frame draws at the window's drawing time, which only ViewRootImpl.draw sets (never here, so it
        // stays 0 and a running view animation would draw its first step): set it to now, as a frame would
        View::class.java.getDeclaredField("mAttachInfo").apply { isAccessible = true }.get(view)?.let {
            it.javaClass.getDeclaredField("mDrawingTime").apply { isAccessible = true }
                .setLong(it, AnimationUtils.currentAnimationTimeMillis())
        }
        val at = Rect()
        Gravity.apply(if (gravity == 0) Gravity.CENTER else gravity, view.width, view.height,
            Rect(0, 0, canvas.width, canvas.height), x, y, at)
        canvas.save()
        canvas.translate(at.left.toFloat(), at.top.toFloat())
        view.draw(canvas)
        canvas.restore()
    }

    private fun describe(v: View?): String {
        if (v == null) return "-"
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("#" + v.id) else ""
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        return "${v.javaClass.simpleName}${if (id.isNotEmpty()) " @$id" else ""}$text [${v.left},${v.top} ${v.width}x${v.height}]"
    }

    /** The activity's view tree, then each dialog's and shown toast's window. */
    private fun tree() {
        tree(current.window.decorView)
        dialogs().forEach { println("dialog ${it.javaClass.simpleName}"); tree(it.window!!.decorView, 1) }
        shownToasts().forEach { toast -> println("toast"); toast.view?.let { tree(it, 1) } }
    }

    private fun tree(v: View, depth: Int = 0) {
        if (v.visibility != View.VISIBLE) return
        println("  ".repeat(depth) + describe(v))
        if (v is ViewGroup && depth < 12) for (i in 0 until v.childCount) tree(v.getChildAt(i), depth + 1)
    }
}
