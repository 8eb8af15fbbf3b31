package app.event

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.bridenix.baselib.R
import java.lang.ref.WeakReference

/**
 * Shows toasts with a custom layout.
 */
object ToastHelper {

    private val toasts = ArrayList<Toast>()

    val instance get() = this

    private fun displayToast(context: Context, duration: Int, view: View) {
        // The application context keeps the toast from holding on to an activity.
        val toast = Toast(context.applicationContext)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = duration
        toast.view = view
        toast.show()
        // Each shown toast is added to this list, and leaves it when its view leaves the window.
        toasts.add(toast)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                toasts.remove(toast)
            }
        })
    }

    fun showText(
        context: Context?,
        text: CharSequence,
        duration: Int = Toast.LENGTH_SHORT,
        bgRes: Int = R.drawable.shape_toast_bg
    ) {
        // A null context drops the message without an error.
        if (context == null) {
            return
        }

        @SuppressLint("InflateParams") val view =
            LayoutInflater.from(WeakReference(context).get()).inflate(R.layout.layout_toast, null)
        // The cast throws if tv_toast_msg isn't a TextView.
        val textView = view.findViewById<View>(R.id.tv_toast_msg) as TextView
        textView.setBackgroundResource(bgRes)

        // 设置参数，包括字体的颜色
        val spannable = SpannableString(text)
        // The white color span covers the whole text, from 0 to its length.
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#ffffff")),
            0,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        textView.text = spannable

        try {
            displayToast(context, duration, view)
        } catch (e: Exception) {
            // no Looper on this thread: prepare one so the toast can be shown
            Looper.prepare()
            val looper = Looper.myLooper()!!
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    looper.quitSafely()
                }
            })
            displayToast(context, duration, view)
            // loop() blocks this thread until its Looper is quit, when the toast's view leaves the window.
            Looper.loop()
        }
    }

    /**
     * Shows a short toast with the given text.
     *
     * @param context The context
     * @param message The message text
     */
    fun showMessage(context: Context, message: String) {
        showText(context, message)
    }
}
