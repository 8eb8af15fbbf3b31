/*
 * A RecyclerView that reorders child drawing so the focused child is drawn last, on top of the
 * others. When nothing is focused, or the focused view is not among the children, the default
 * order is kept.
 */
package com.movie.retroflix.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 重写getChildDrawingOrder实现重新指定绘制顺序来突出焦点View
 */
open class OrderDrawChildRecyclerView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyle: Int = 0
) :
    RecyclerView(context!!, attrs, defStyle) {

    constructor(context: Context) : this(context, null)

    init {
        // 开启ViewGroup重写 getChildDrawingOrder 功能
        isChildrenDrawingOrderEnabled = true
    }

    override fun getChildDrawingOrder(childCount: Int, i: Int): Int {
        val focusedView = focusedChild ?: return super.getChildDrawingOrder(childCount, i)
        val focusPosition = indexOfChild(focusedView)
        if (focusPosition < 0) {
            return super.getChildDrawingOrder(childCount, i)
        }
        // Children before the focused one keep their order, those after it are drawn in reverse,
        // and the focused child comes last. For example, with 5 children and focus at 1, the
        // drawing order is 0, 4, 3, 2, 1.
        return if (i < focusPosition) {
            i
        } else {
            if (i < childCount - 1) {
                focusPosition + childCount - 1 - i
            } else {
                focusPosition
            }
        }
    }
}
