/*
 * An update prompt that shows optional release text with Confirm and, unless the update is forced,
 * Cancel. Confirm calls onUpdate on the listener. In forced mode, Back calls onExit. Saved fields
 * are restored in onCreate, and both initData and initListener work through the binding made in
 * initView, touching no view while that binding is null.
 */
package com.movie.retroflix.widget

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.databinding.DialogUpdateBinding
import app.event.DimensionUtil
import com.movie.retroflix.R
import com.bridenix.widget.BaseDialogFragment

/**
 * isForced makes the update forced: there is no cancel button, outside touch and Back do not cancel,
 * and Confirm leaves the dialog open. content and isForced are kept in the saved state, so a dialog
 * that the system restores (through the constructor without arguments) shows the same.
 */
class UpdateDialog(var content: String? = null, var isForced: Boolean = false) : BaseDialogFragment() {

    private var mBinding: DialogUpdateBinding? = null
    private var mListener: OnUpdateListener? = null

    override fun bindContentView(): Int {
        return R.layout.dialog_update
    }

    /**
     * The fields are restored before super.onCreate, so they already hold their saved values when
     * the base class continues. The isFore key must match the one written in onSaveInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            content = it.getString("content")
            isForced = it.getBoolean("isFore")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("content", content)
        outState.putBoolean("isFore", isForced)
    }

    override fun init() {
        super.init()
        setWidth(DimensionUtil.dp2px(context, 280f))
    }

    override fun initData() {
        super.initData()
        if (isForced) {
            mBinding?.tvCancel?.visibility = View.GONE
            // Only forced mode changes cancelability. A non-forced dialog keeps the defaults.
            dialog?.setCancelable(false)
            dialog?.setCanceledOnTouchOutside(false)
        }

    }

    override fun initListener() {
        super.initListener()
        mBinding?.tvCancel?.setOnClickListener {
            dismiss()
        }
        mBinding?.tvSure?.setOnClickListener {
            // A forced dialog stays open after Confirm, so onUpdate fires again on every tap.
            if (!isForced) {
                dismiss()
            }
            mListener?.onUpdate()
        }
        // In forced mode, releasing Back dismisses the dialog, calls onExit and consumes the
        // event. The key press, other keys and Back in non-forced mode return false, so normal
        // handling runs.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event!!.action == KeyEvent.ACTION_UP) {
                    if (isForced) {
                        dismiss()
                        mListener?.onExit()
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }
        // Null or empty content hides the text view. The text is still assigned, and null clears
        // it.
        if (content.isNullOrEmpty()) mBinding?.tvContent?.visibility = View.GONE
        mBinding?.tvContent?.text = content
    }

    override fun initView(rootView: View?) {
        super.initView(rootView)
        rootView?.run { mBinding = DialogUpdateBinding.bind(this) }
    }

    fun setOnUpdateListener(listener: OnUpdateListener) {
        mListener = listener
    }

    /**
     * onExit is called only when Back is released in forced mode.
     */
    interface OnUpdateListener {
        fun onUpdate()
        fun onExit()
    }
}
