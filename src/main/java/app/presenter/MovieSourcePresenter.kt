/*
 * Leanback presenter for MovieSource cards: binding loads the poster with Glide, shows the title
 * and wires focus and click handling. Gaining focus shows the play icon, strokes the poster and
 * scales the card, and losing focus reverses all three. Clicks go to the listener given to
 * setClickListener. Each onCreateViewHolder refreshes context and strokeWidth, so a holder must be
 * created before any bind.
 */
package app.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import app.databinding.RecycleItemMovieBinding
import app.event.DimensionUtil
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.movie.retroflix.R
import com.movie.retroflix.bean.MovieSource
import ui.animation.ScaleAnimator

class MovieSourcePresenter : Presenter() {

    private var context: Context? = null
    /**
     * Pixel width of a 2 dp stroke, recomputed from the parent's context on each holder creation
     * and drawn on the poster only while focused.
     */
    private var strokeWidth = 0f
    private var clickListener: ((MovieSource) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        context = parent?.context
        strokeWidth = DimensionUtil.dpToPx(context, 2f)
        val binding =
            RecycleItemMovieBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding.root)
    }

    override fun onBindViewHolder(holder: ViewHolder?, item: Any?) {
        val tvVideoName = holder?.view?.findViewById<TextView>(R.id.tvVideoName)
        val clRoot = holder?.view?.findViewById<ConstraintLayout>(R.id.clRoot)
        val ivPage = holder?.view?.findViewById<ShapeableImageView>(R.id.ivPage)
        val ivPlay = holder?.view?.findViewById<AppCompatImageView>(R.id.ivPlay)

        // Both listeners are set again on every bind, so a recycled view reacts for the item bound
        // last rather than an earlier one.
        clRoot?.setOnFocusChangeListener { root, hasFocus ->
            onItemFocusChanged(ivPlay, ivPage, root, hasFocus)
        }

        holder?.view?.setOnClickListener { itemView ->
            onItemClicked(item, itemView)
        }

        item?.also {
            val movieSource = it as MovieSource
            // The gray color shows until the poster loads; context and ivPage are forced non-null
            // here.
            Glide.with(context!!).load(movieSource.poster)
                .placeholder(R.color.color_838383)
                .into(ivPage!!)
            tvVideoName?.text = movieSource.title
        }
    }

    override fun onUnbindViewHolder(holder: ViewHolder?) {}
    private fun onItemFocusChanged(
        ivPlay: AppCompatImageView?,
        ivPage: ShapeableImageView?,
        root: View,
        hasFocus: Boolean
    ) {
        if (hasFocus) {
            ivPlay?.visibility = View.VISIBLE
            ivPage?.strokeWidth = strokeWidth
        } else {
            ivPlay?.visibility = View.GONE
            ivPage?.strokeWidth = 0f
        }
        ScaleAnimator.animateScale(root, hasFocus, 1.15f)
    }

    private fun onItemClicked(item: Any?, itemView: View) {
        clickListener?.invoke(item as MovieSource)
    }

    /**
     * Clicks read this field when they happen, so setting it before or after binding works alike.
     */
    fun setClickListener(itemClickListener: (MovieSource) -> Unit) {
        clickListener = itemClickListener
    }
}
