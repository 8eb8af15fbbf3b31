/*
 * Base fragment that ties data binding, a fragment-scoped view model and event-bus observation to
 * the lifecycle. createBinding supplies the root view in onCreateView; onViewCreated then builds
 * the view model, registers with EventBus and calls prepareViews, initData, initViews and
 * initListener in that order. Subclasses override these empty hooks and update, which receives bus
 * notifications.
 */
package ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.event.EventBus
import app.reflect.TypeArgumentFinder
import com.bridenix.base.viewmodel.BaseViewModel
import java.util.Observable
import java.util.Observer

abstract class BaseFragment<DB : ViewDataBinding, VM : BaseViewModel> : Fragment(),
    Observer {
    lateinit var viewModel: VM
    lateinit var mActivity: AppCompatActivity
    lateinit var binding: DB

    /**
     * 通过泛型参数创建 ViewModel
     */
    @Suppress("UNCHECKED_CAST")
    private fun createViewModel(): VM {
        // The VM class comes from TypeArgumentFinder on this instance; the ViewModel is scoped to
        // this fragment, so it outlives recreation of the view.
        return ViewModelProvider(this).get<VM>(TypeArgumentFinder.getTypeArgument(this) as Class<VM>)
    }

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DB

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so binding and viewModel are not yet initialised here.
        init()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding(inflater, container)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = createViewModel()
        // Undone in onDestroyView, so each view lifetime holds one registration.
        EventBus.getInstance().addObserver(this)
        prepareViews()
        initData()
        initViews()
        initListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getInstance().deleteObserver(this)
    }

    open fun init() {

    }

    open fun prepareViews() {

    }

    open fun initData() {

    }

    open fun initListener() {

    }

    open fun initViews() {

    }

    override fun update(observable: Observable?, data: Any?) {

    }
}
