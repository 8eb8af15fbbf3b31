/*
 * A TextView that trims the vertical space around its text so the glyphs sit tighter and centred
 * in the line. Font padding is turned off at construction. Each setText wraps the text in a span
 * whose line-height hook pulls the font ascent and descent toward the glyph bounds measured for
 * the whole string.
 */
package com.movie.retroflix.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * TextView文字上下居中
 *
 */
class NoPaddingTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        includeFontPadding = false
    }

    private fun getCustomText(text: CharSequence?): SpannableStringBuilder? {
        // Null text passes through as null and gets no span.
        text ?: return null
        val textBound = Rect()
        // The bounds are measured with the current paint at the moment the text is set, and the
        // span reuses them for every line.
        paint.getTextBounds(text.toString(), 0, text.length, textBound)
        return SpannableStringBuilder(text)
            .apply {
                setSpan(object : LineHeightSpan {
                    override fun chooseHeight(
                        text: CharSequence,
                        start: Int,
                        end: Int,
                        spanstartv: Int,
                        lineHeight: Int,
                        fm: Paint.FontMetricsInt
                    ) {
                        // Example with baseline-relative values: ascent -30, descent 8, text size
                        // 28 and glyph bounds from -20 to 6 give originHeight 38, targetHeight 28,
                        // originDistance 10, bottomDistance 2 and dealHeight 5.
                        val originHeight = fm.descent - fm.ascent
                        val textSize = textSize.toInt()
                        // The line is never made shorter than the text size, even when the glyphs
                        // are smaller.
                        val targetHeight = max(textSize, textBound.bottom - textBound.top)
                        val originDistance = abs(fm.ascent - textBound.top)
                        val bottomDistance = fm.descent - textBound.bottom
                        val targetDistance = min(originDistance, bottomDistance)
                        val dealHeight = (originHeight - targetHeight) / 2
                        // When trimming evenly keeps the glyphs inside, both ends shrink by
                        // dealHeight. Otherwise the side with less spare room is pinned to the
                        // glyph edge and the other side lies targetHeight away. In the example, 5
                        // is not below 2 and 10 is not below 2, so descent becomes 6 and ascent
                        // becomes -22.
                        when {
                            dealHeight < targetDistance -> {
                                fm.ascent += dealHeight
                                fm.descent -= dealHeight
                            }
                            originDistance < bottomDistance -> {
                                fm.ascent = textBound.top
                                fm.descent = fm.ascent + targetHeight
                            }
                            else -> {
                                fm.descent = textBound.bottom
                                fm.ascent = fm.descent - targetHeight
                            }
                        }
                    }
                }, 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
    }

    /**
     * TextView's one-argument setText also goes through this overload, so text set that way gets
     * the span too.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(getCustomText(text), type)
    }

}
