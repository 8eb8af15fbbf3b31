/*
 * Shows a seven-column grid of videos for one menu, fills a detail panel for whichever card is
 * selected, and hands a chosen video to HomeActivity for playback. The MenuInfo that newInstance
 * places in the arguments supplies the menu id for the first query in onResume. Later pages are
 * requested with an empty id when the selection or playback nears the end of the list. Results
 * from loadingState are appended to one ArrayObjectAdapter, and videoLiveData delivers a video
 * whose play URL had to be fetched first. selectedPosition follows the grid's selection, and
 * playedPosition holds the last played index, with -1 meaning nothing has played yet.
 */
package com.movie.retroflix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentListBinding
import app.event.DimensionUtil
import app.event.NetworkUtils
import app.presenter.VideoPresenter
import com.movie.retroflix.HomeActivity
import com.movie.retroflix.bean.MenuInfo
import com.movie.retroflix.bean.VideoInfo
import com.movie.retroflix.model.ListModel
import ui.fragment.BaseFragment

/**
 * 视频列表
 */
class ListFragment : BaseFragment<FragmentListBinding, ListModel>() {
    private var bridgeAdapter: ItemBridgeAdapter? = null
    private var adapter: ArrayObjectAdapter? = null
    /**
     * Index of the card last reported by the selection listener; both clicks and playNextVideo
     * read it.
     */
    private var selectedPosition = 0
    /**
     * Index of the video last played. While it is -1, playNextVideo starts from the item after the
     * selection instead of the item after the last one played.
     */
    private var playedPosition = -1

    companion object {
        /**
         * Stores the menu under the key "data", the same key onResume reads back, so a fragment
         * not built here never runs its first query.
         */
        fun newInstance(info: MenuInfo): ListFragment {
            val args = Bundle()
            args.putSerializable("data", info)
            val fragment = ListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createBinding(
        inflater: LayoutInflater, parent: ViewGroup?
    ): FragmentListBinding {
        return FragmentListBinding.inflate(inflater, parent, false)
    }

    override fun initViews() {
        binding.movieList.setVerticalSpacing(DimensionUtil.dp(context, 43f))
        binding.movieList.setHorizontalSpacing(DimensionUtil.dp(context, 23f))
        binding.movieList.setNumColumns(7)
        val showPresenter = VideoPresenter().apply {
            setClickListener {
                // Skips a click when the selected card is the one last played, so the same video
                // is not launched again. A card without a play URL is first resolved by the model
                // and plays when videoLiveData fires.
                if (it != null && playedPosition != selectedPosition) {
                    val playUrl = it.playUrl
                    if (playUrl.isNullOrEmpty()) {
                        viewModel.queryPlayUrl(it)
                    } else {
                        startVideoPlayback(it)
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
                subPosition: Int
            ) {
                // Each selection refreshes the detail panel for the focused card. The size check
                // comes before get so an empty adapter is never indexed.
                selectedPosition = position
                if (adapter!!.size() > 0) {
                    val info = adapter?.get(position)
                    info?.let {
                        bindVideoInfo(it as VideoInfo)
                    }
                }
                // Requests more when the selection reaches one of the last three cards: with 21
                // items, positions 18, 19 and 20 trigger it and position 17 does not. The id
                // passed here is the empty string, not the menu id used in onResume.
                if (adapter!!.size() > 0 && position > adapter!!.size() - 4) {
                    viewModel.queryList("")
                }
            }
        })
    }

    override fun prepareViews() {
        viewModel.loadingState.observe(this, Observer { videos ->
            if (videos.isNullOrEmpty()) return@Observer updateEmptyView()
            // Appends at the current end so earlier items keep their positions. An empty or null
            // batch only refreshes the empty-state text.
            adapter?.addAll(adapter!!.size(), videos)
            // When the model's page counter reads 2 after a batch arrives, another page is
            // requested at once, without waiting for the selection to near the end.
            if (viewModel.page == 2) {
                viewModel.queryList("")
            }
            updateEmptyView()
        })
        // Receives a video after queryPlayUrl has filled in its play URL, which completes the path
        // started by a click or by playNextVideo.
        viewModel.videoLiveData.observe(this, Observer { video ->
            startVideoPlayback(video)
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
        // Shows "No Data" only while the adapter holds nothing, whatever the network state.
        if (adapter!!.size() <= 0) {
            binding.netError.visibility = View.VISIBLE
            binding.netError.text = "No Data"
        } else {
            binding.netError.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading starts only while the grid is empty, so returning to the fragment after data has
        // arrived keeps the list and selection instead of querying again. The network check only
        // sets the message, and the query is sent either way.
        if (adapter!!.size() <= 0) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                binding.netError.text = "Net Error"
                binding.netError.visibility = View.VISIBLE
            } else {
                binding.netError.visibility = View.GONE
            }

            arguments?.getSerializable("data")?.let {
                val info = it as MenuInfo
                viewModel.queryList(info.menuId)
            }
        }
    }

    /**
     * 填充数据
     */
    private fun bindVideoInfo(info: VideoInfo?) {
        info?.let {
            // The selected card is the video the idle timer opens
            (activity as? HomeActivity)?.pendingVideo = it
            binding.movieName.text = it.videoName
            binding.type.text = it.videoType ?: "--"
            binding.time.text = it.videoTime
            binding.story.text = it.story
            // The credits line is hidden only when both director and protagonist are missing. If
            // just one is missing it shows "--" in its place: a null director with protagonist "A"
            // gives "--/A".
            if (it.director.isNullOrEmpty() && it.protagonist.isNullOrEmpty()) {
                binding.manInfo.visibility = View.GONE
            } else {
                binding.manInfo.visibility = View.VISIBLE
                binding.manInfo.text = (it.director ?: "--") + "/" + (it.protagonist ?: "--")
            }
            fadeInViews()
        }
    }

    /**
     * 淡入动画
     */
    fun fadeInViews() {
        // One AlphaAnimation is shared by all five views so they fade in together over 250 ms; it
        // restarts on every selection change.
        val animation = AlphaAnimation(0.0f, 1.0f).apply { duration = 250 }
        binding.movieName.startAnimation(animation)
        binding.manInfo.startAnimation(animation)
        binding.time.startAnimation(animation)
        binding.type.startAnimation(animation)
        binding.story.startAnimation(animation)
    }

    /**
     * 请求焦点
     */
    fun requestListFocus() {
        binding.movieList.requestFocus()
    }

    /**
     * 列表是否焦点
     */
    fun hasListFocus(): Boolean {
        return binding.movieList.hasFocus()
    }

    /**
     * 播放下一个
     */
    fun playNextVideo() {
        // Before any playback the next item is the one after the selection; after that it is the
        // one after playedPosition. For an item without a URL, playback waits for queryPlayUrl,
        // but playedPosition still advances here.
        if (playedPosition == -1) {
            if (adapter!!.size() > selectedPosition + 1) {
                val data = adapter?.get(selectedPosition + 1)
                if (data != null) {
                    if ((data as VideoInfo).playUrl.isNullOrEmpty()) {
                        viewModel.queryPlayUrl(data)
                    } else {
                        startVideoPlayback(data)
                    }
                    // This runs after startVideoPlayback, which assigns selectedPosition, so this
                    // line decides the final value. Moving the grid selection keeps later
                    // selection events on the item now playing.
                    playedPosition = selectedPosition + 1
                    binding.movieList.setSelectedPosition(playedPosition)
                }
            }
        } else {
            if (adapter!!.size() > playedPosition + 1) {
                val data = adapter?.get(playedPosition + 1)
                if (data != null) {
                    if ((data as VideoInfo).playUrl.isNullOrEmpty()) {
                        viewModel.queryPlayUrl(data)
                    } else {
                        startVideoPlayback(data)
                    }
                    playedPosition++
                    binding.movieList.setSelectedPosition(playedPosition)
                }
            }
        }
        // Also asks for more when playback enters the last three items, the same threshold the
        // selection listener uses.
        if (playedPosition > adapter!!.size() - 4) {
            viewModel.queryList("")
        }
    }

    /**
     * 播放
     */
    private fun startVideoPlayback(item: VideoInfo?) {
        if (item == null) return
        // Playback happens only while attached to an activity, which is cast to HomeActivity.
        // playedPosition then takes the selected index.
        activity?.let {
            (it as HomeActivity).launchPlayer(item)
            playedPosition = selectedPosition
        }
    }
}
