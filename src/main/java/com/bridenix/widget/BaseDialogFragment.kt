package com.bridenix.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment

/**
 * Dialog base: the subclass names its layout; the hooks run init (onCreate), then initView,
 * initData, initListener once the view exists. The window takes the size set with setWidth and
 * setHeight (wrap content until set).
 */
abstract class BaseDialogFragment : DialogFragment() {
    private var mWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var mHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    abstract fun bindContentView(): Int

    open fun init() {}

    open fun initView(rootView: View?) {}

    open fun initData() {}

    open fun initListener() {}

    open fun handleLayoutParams(wl: WindowManager.LayoutParams?) {
        wl?.width = mWidth
        wl?.height = mHeight
    }

    fun setWidth(width: Int) {
        mWidth = width
    }

    fun setHeight(height: Int) {
        mHeight = height
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(bindContentView(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        initListener()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val wl = window.attributes
            handleLayoutParams(wl)
            window.attributes = wl
        }
    }
}
