/*
 * Builds a black, vertically centred LinearLayout holding an icon image and, when a button config
 * is given, a label that runs its action when tapped. Subclasses supply the context and config,
 * and create makes a new view tree on each call.
 */
package tv.brid.sdk

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi

/**
 * Provide default error view UI
 *
 */
abstract class ErrorView(val context: Context, private val errorViewConfig: ErrorViewConfig) {

    @RequiresApi(Build.VERSION_CODES.M)
    fun create(): View {

        val layout = LinearLayout(context).apply {
            setBackgroundColor(resources.getColor(R.color.black))
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(50,50,50,50)
        }

        // The ImageView is added even when icon is null, which leaves an empty image slot with its
        // margins.
        layout.addView(ImageView(layout.context).apply {
            errorViewConfig.icon?.let {
                setImageResource(it)
            }
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(10, 10, 10, 10)
            }
            contentDescription = "warningSignal"
        })

        errorViewConfig.errorButtonConfig?.let {
            layout.addView(TextView(layout.context).apply {
                setTextColor(Color.WHITE)
                contentDescription = "warningText"
                isAllCaps = false
                text = it.btnText
                minHeight = 0
                setPadding(120, 0, 120, 0)
                setBackgroundColor(Color.BLACK)
                isClickable = false
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(10, 10, 10, 10)
                    }
                // setOnClickListener makes the text clickable again despite the earlier
                // isClickable = false, so taps run the config's action.
                setOnClickListener { _ ->
                    it.action()
                }
            })
        }
        // A clickable root consumes touches, so taps on empty areas do not reach views beneath the
        // error screen.
        layout.isClickable = true
        return layout
    }
}
