/*
 * Shows a five-column grid of MovieSource entries and plays the chosen one through
 * HomeActivity.playVideo after converting it to a VideoInfo. The whole list is requested once,
 * from onResume while the grid is empty, and movieListLiveData appends whatever arrives; nothing
 * requests further pages. The selection listener only records selectedPosition. playedPosition
 * remembers the last item played, and is -1 before any playback, so clicks and playNextVideo share
 * the same bookkeeping.
 */
package com.movie.retroflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentMovieBinding
import app.event.DimensionUtil
import app.event.NetworkUtils
import app.presenter.MovieSourcePresenter
import com.movie.retroflix.HomeActivity
import com.movie.retroflix.bean.MenuInfo
import com.movie.retroflix.bean.MovieSource
import com.movie.retroflix.bean.VideoInfo
import com.movie.retroflix.model.MovieModel
import ui.fragment.BaseFragment

/**
 * 视频资源
 */
class MovieFragment : BaseFragment<FragmentMovieBinding, MovieModel>() {

    private var bridgeAdapter: ItemBridgeAdapter? = null
    private var adapter: ArrayObjectAdapter? = null
    /**
     * Index last reported by the selection listener, compared with playedPosition to ignore a
     * repeat click.
     */
    private var selectedPosition = 0
    private var playedPosition = -1

    companion object {
        fun newInstance(info: MenuInfo): MovieFragment {
            val args = Bundle()
            args.putSerializable("data", info)
            val fragment = MovieFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createBinding(
        inflater: LayoutInflater, parent: ViewGroup?
    ): FragmentMovieBinding {
        return FragmentMovieBinding.inflate(inflater, parent, false)
    }

    override fun initViews() {
        binding.movieList.setVerticalSpacing(DimensionUtil.dp(context, 43f))
        binding.movieList.setHorizontalSpacing(DimensionUtil.dp(context, 23f))
        binding.movieList.setNumColumns(5)
        val showPresenter = MovieSourcePresenter().apply {
            setClickListener {
                // A click is ignored when the selected item was the last one played, and an entry
                // without a source is never played. There is no lookup step, so playback starts at
                // once from the converted VideoInfo.
                if (it != null && playedPosition != selectedPosition) {
                    if (!it.source.isNullOrEmpty()) {
                        startVideoPlayback(toVideoInfo(it))
                    }
                }
            }
        }
        adapter = ArrayObjectAdapter(showPresenter)
        bridgeAdapter = ItemBridgeAdapter(adapter)
        binding.movieList.setAdapter(bridgeAdapter)
    }

    override fun initListener() {
        binding.movieList.setOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subPosition: Int,
            ) {
                // Only the index is recorded here. There is no detail panel, and no request for
                // more items.
                selectedPosition = position
            }
        })
    }

    override fun prepareViews() {
        viewModel.movieListLiveData.observe(this, Observer {
            // Adds each batch after the existing items; an empty or null result only refreshes the
            // "No Data" text.
            if (it.isNullOrEmpty()) return@Observer updateEmptyView()
            adapter?.addAll(adapter!!.size(), it)
            updateEmptyView()
        })
        viewModel.loadingEvent.observe(this, Observer {
            if (it) {
                binding.loadingProgress.visibility = View.VISIBLE
            } else {
                binding.loadingProgress.visibility = View.GONE
            }
        })
    }

    private fun updateEmptyView() {
        if (adapter!!.size() <= 0) {
            binding.netError.visibility = View.VISIBLE
            binding.netError.text = "No Data"
        } else {
            binding.netError.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Queries only while the grid is empty, so coming back to the fragment keeps the loaded
        // grid. The network message is informational, and queryList runs either way.
        if (adapter!!.size() <= 0) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                binding.netError.text = "Net Error"
                binding.netError.visibility = View.VISIBLE
            } else {
                binding.netError.visibility = View.GONE
            }

            viewModel.queryList()

        }
    }

    /**
     * 请求焦点
     */
    fun requestGridFocus() {
        binding.movieList.requestFocus()
    }

    /**
     * grid是否焦点
     */
    fun hasGridFocus(): Boolean {
        return binding.movieList.hasFocus()
    }

    /**
     * 播放下一个
     */
    fun playNextVideo() {
        // Before the first playback this picks the item after the selection, and after that the
        // item after playedPosition. An entry without a source is passed over without playing:
        // playedPosition still advances and the grid moves to it, so the next call continues past
        // it.
        if (playedPosition == -1) {
            if (adapter!!.size() > selectedPosition + 1) {
                val data = adapter?.get(selectedPosition + 1)
                if (data != null) {
                    // The page holds MovieSources: one with a source plays as the click plays it
                    if (!(data as MovieSource).source.isNullOrEmpty()) {
                        startVideoPlayback(toVideoInfo(data))
                    }
                    // This runs after startVideoPlayback, which sets playedPosition to
                    // selectedPosition, so this is the value that stays.
                    playedPosition = selectedPosition + 1
                    binding.movieList.setSelectedPosition(playedPosition)
                }
            }
        } else {
            // At the end of the list nothing happens: with 10 items and playedPosition 9, the
            // check 10 > 10 fails and the call does nothing.
            if (adapter!!.size() > playedPosition + 1) {
                val data = adapter?.get(playedPosition + 1)
                if (data != null) {
                    // The page holds MovieSources: one with a source plays as the click plays it
                    if (!(data as MovieSource).source.isNullOrEmpty()) {
                        startVideoPlayback(toVideoInfo(data))
                    }
                    playedPosition++
                    binding.movieList.setSelectedPosition(playedPosition)
                }
            }
        }
    }

    /**
     * Only the id, title and poster are copied, and the poster fills both image fields. The id is
     * sourceId converted with toString, and every other VideoInfo field keeps the value
     * VideoInfo() gives it.
     */
    private fun toVideoInfo(source: MovieSource) = VideoInfo().apply {
        id = source.sourceId.toString()
        videoName = source.title
        videoImage = source.poster
        videoSmallImage = source.poster
    }

    /**
     * 播放
     */
    private fun startVideoPlayback(item: VideoInfo?) {
        // Does nothing for a null item or while detached. Otherwise the activity is cast to
        // HomeActivity, and playedPosition records the selected index as the one now playing.
        if (item == null) return
        activity?.let {
            (it as HomeActivity).playVideo(item)
            playedPosition = selectedPosition
        }
    }
}
