/*
 * Base activity that wires a data-binding layout and an activity-scoped ViewModel, whose class
 * comes from TypeArgumentFinder, into a fixed setup order. onCreate builds the binding and sets it
 * as the content view. initAll then creates the ViewModel and calls the immersion bar, view, data,
 * listener and event hooks in that order. The activity is registered in ActivityStack and as an
 * EventBus observer for its lifetime, and onDestroy undoes both.
 */
package com.bridenix.base.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.activity.ActivityStack
import app.event.EventBus
import app.reflect.TypeArgumentFinder
import com.gyf.immersionbar.ImmersionBar
import com.bridenix.base.viewmodel.BaseViewModel
import java.util.Observable
import java.util.Observer

/**
 * Activity基类
 */
abstract class BaseActivity<DB : ViewDataBinding, VM : BaseViewModel> : AppCompatActivity(), Observer {
    lateinit var viewModel: VM
    lateinit var binding: DB


    /**
     * 取ViewModel实例
     */
    fun createViewModel(): VM {
        // The cast is unchecked, so it holds only if the finder yields VM's class;
        // ViewModelProvider(this) keeps the instance across configuration changes.
        return ViewModelProvider(this).get(
            TypeArgumentFinder.getTypeArgument(this) as Class<VM>
        )
    }

    fun initAll(savedInstanceState: Bundle?) {

        // Created first so initView, initData and listeners can all use viewModel.
        viewModel = createViewModel()
        initImmersionBar()
        initView(savedInstanceState)
        initData()
        initListener()
        initEvent()
    }

    abstract fun initView(savedInstanceState: Bundle?)

    open fun initEvent(){}

    @Suppress("SpellCheckingInspection")
    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(false)
            .navigationBarDarkIcon(false)
            .statusBarColor("#00000000")
            .navigationBarColor("#00141519")
            .init()
    }

    abstract fun initData()

    abstract fun initListener()

    abstract fun createBinding(): DB

    /**
     * Binding must exist before initAll, because initView and the later hooks may use binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is undone in onDestroy; keep the two paired so that a destroyed
        // activity stays in neither.
        ActivityStack.instance.push(this)
        EventBus.getInstance().addObserver(this)

        binding = createBinding()
        setContentView(binding.root)
        initAll(savedInstanceState)


    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.instance.remove(this)
        EventBus.getInstance().deleteObserver(this)
    }
    override fun update(o: Observable?, arg: Any?) {
    }

}
