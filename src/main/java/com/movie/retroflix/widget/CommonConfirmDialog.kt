/*
 * A fixed-size confirmation dialog that shows a message with a cancel button and a confirm button,
 * or only the confirm button in single-button mode. Either button dismisses the dialog and then
 * reports CANCEL or SURE to the listener set through setOnActionBack. initListener works through
 * the binding created in initView, and while that binding is null, no view is touched.
 */
package com.movie.retroflix.widget

import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import app.databinding.DialogCommonConfirmBinding
import app.event.DimensionUtil
import com.movie.retroflix.R
import com.bridenix.widget.BaseDialogFragment

class CommonConfirmDialog(
    var content: String, var leftBtn: String, var rightBtn: String
) : BaseDialogFragment() {

    private var mBinding: DialogCommonConfirmBinding? = null
    private var mOnActionListener: OnActionBack? = null
    private var mSingleBtn: Boolean = false

    constructor(content: String) : this(content, "", "")

    /**
     * This is the only constructor that turns on single-button mode. Both labels stay empty and
     * fall back to the defaults.
     */
    constructor(content: String, singleBtn: Boolean) : this(content, "", "") {
        mSingleBtn = singleBtn
    }

    /**
     * Sets a custom confirm label, while Cancel keeps its default.
     */
    constructor(content: String, rightBtn: String) : this(content, "", rightBtn)

    override fun bindContentView(): Int = R.layout.dialog_common_confirm

    /**
     * Both dimensions wrap their content before the base class handles the params. A null params
     * object skips both.
     */
    override fun handleLayoutParams(wl: WindowManager.LayoutParams?) {
        wl?.run {
            wl.width = WRAP_CONTENT
        }
        wl?.run {
            wl.height = WRAP_CONTENT
        }
        super.handleLayoutParams(wl)
    }

    override fun init() {
        super.init()
        // Gives the dialog a 280 by 120 dp size.
        setWidth(DimensionUtil.dp2px(context, 280f))
        setHeight(DimensionUtil.dp2px(context, 120f))
    }

    override fun initListener() {
        super.initListener()
        mBinding?.tvContent?.text = content
        // An empty label falls back to the English default, so the one-argument constructor shows
        // Cancel and Confirm.
        mBinding?.tvCancel?.text = if (leftBtn.isEmpty()) "Cancel" else leftBtn
        mBinding?.tvSure?.text = if (rightBtn.isEmpty()) "Confirm" else rightBtn
        // The centre line is hidden together with the cancel button.
        if (mSingleBtn) {
            mBinding?.tvCancel?.visibility = View.GONE
            mBinding?.viewCenterLine?.visibility = View.GONE
        }
        mBinding?.run {
            tvCancel.setOnClickListener {
                // The dialog is dismissed before the listener is told. With no listener set, the
                // dialog simply closes.
                dismiss()
                mOnActionListener?.onAction(CANCEL)
            }
            tvSure.setOnClickListener {
                dismiss()
                mOnActionListener?.onAction(SURE)
            }
        }
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        rootView?.run { mBinding = DialogCommonConfirmBinding.bind(this) }
    }

    fun setOnActionBack(onAction: OnActionBack) {
        mOnActionListener = onAction
    }

    companion object {
        /**
         * Action codes passed to OnActionBack.onAction.
         */
        const val CANCEL = 0
        const val SURE = 1
    }

    interface OnActionBack {
        fun onAction(type: Int)
    }
}
