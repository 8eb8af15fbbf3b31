/*
 * Leanback presenter that inflates a menu row from its view binding and puts each MenuInfo's
 * menuName into the tvVideoName text view; unbinding leaves the view as it is.
 */
package app.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.databinding.RecycleItemMenuBinding
import com.movie.retroflix.R
import com.movie.retroflix.bean.MenuInfo

class MenuPresenter : Presenter() {

    private var context: Context? = null
    /**
     * Holds only the binding inflated last, since each onCreateViewHolder call replaces it.
     */
    private var binding: RecycleItemMenuBinding? = null

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        context = parent?.context
        binding = RecycleItemMenuBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding!!.root)
    }

    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        item?.also {
            // A null item leaves the text untouched, but any non-null item that is not a MenuInfo
            // throws ClassCastException.
            val menuInfo = it as MenuInfo
            holder?.view?.findViewById<TextView>(R.id.tvVideoName)?.text = menuInfo.menuName
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {
    }
}
