/*
 * Runs the TV home screen. A menu grid of six categories sits above a ViewPager whose pages are
 * one fragment per menu item, matched by index. dispatchKeyEvent moves focus between the menu and
 * the current page, and the menu's selection listeners switch pages. Every key press restarts a
 * 5-second idle timer; when it fires, pendingVideo is opened in PlayerActivity or its URL is
 * fetched first. The embedded playerView reports back and end-of-play to the current page.
 * initData watches the view model for an update offer and then asks it to check.
 */
package com.movie.retroflix

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.core.os.HandlerCompat
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import app.databinding.HomeBinding
import app.event.AppLogger
import app.event.DimensionUtil
import app.event.ToastHelper
import app.presenter.MenuPresenter
import com.movie.retroflix.bean.MenuInfo
import com.movie.retroflix.bean.VideoInfo
import com.movie.retroflix.fragment.ListFragment
import com.movie.retroflix.fragment.MovieFragment
import com.movie.retroflix.listener.PlayStatusListener
import com.movie.retroflix.model.MainModel
import com.movie.retroflix.widget.UpdateDialog
import com.bridenix.base.activity.BaseActivity
import pager.FragmentPageAdapter

class HomeActivity : BaseActivity<HomeBinding, MainModel>() {
    /**
     * Holds the MenuInfo items. Their order must match fragments, because a selected position is
     * used directly as the pager index.
     */
    private var menuAdapter: ArrayObjectAdapter? = null
    private var bridgeAdapter: ItemBridgeAdapter? = null
    private var pagerAdapter: FragmentPageAdapter? = null
    /**
     * This starts at 0, so the first back press is always more than 2000 ms later and shows the
     * toast.
     */
    private var lastBackPressTime = 0L
    /**
     * Set by launchPlayer and playVideo to the last video they handled.
     */
    var currentVideo: VideoInfo? = null
    /**
     * Not assigned in this class; onPlayerIdle reads it when the idle timer fires.
     */
    var pendingVideo: VideoInfo? = null
    /**
     * Holds one page per menu item, in menu order. Key handling and player callbacks index it with
     * the pager's current item.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    /**
     * This is the menu cell that DPAD_UP returns focus to. DPAD_DOWN leaving the grid sets it from
     * lastSelectedHolder.
     */
    private var focusedHolder:RecyclerView.ViewHolder? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set from playerView.pause() when settings open. onResume resumes playback only when this is
     * true.
     */
    private var pausedForSettings = false
    /**
     * Records whether an idle check was pending at onPause, so that onResume can restart it.
     */
    private var idleCheckPaused = false
    /**
     * The menu cell last chosen by focus or by a click.
     */
    private var lastSelectedHolder: RecyclerView.ViewHolder? = null

    private val idleRunnable = Runnable {
        onPlayerIdle()
    }

    /**
     * Removing first means each call restarts the 5000 ms countdown instead of stacking checks.
     * While the embedded player is playing, the pending check is cancelled and none is scheduled.
     */
    private fun scheduleIdleCheck() {
        handler.removeCallbacks(idleRunnable)
        if (binding.playerView.isPlaying()) {
            return
        }
        handler.postDelayed(idleRunnable, 5000)
    }

    /**
     * Three seconds after initData, the settings button becomes focusable. Only
     * removeCallbacksAndMessages in onBackPressed cancels this.
     */
    private fun scheduleFocusRestore() {
        handler.postDelayed({
            binding.settingsButton.isFocusable = true
        }, 3000)
    }

    /**
     * Only key-down events are handled here, and each one restarts the idle timer. Keys other than
     * up and down, and unconsumed cases, fall through to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            scheduleIdleCheck()
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Pages that are neither ListFragment nor MovieFragment get default handling
                    // at once.
                    val fragment = fragments[binding.viewPager.currentItem]
                    val hasListFocus = when (fragment) {
                        is ListFragment -> {
                            fragment.hasListFocus()
                        }
                        is MovieFragment -> {
                            fragment.hasGridFocus()
                        }
                        else -> return super.dispatchKeyEvent(event)
                    }
                    // Once the page's list holds focus, UP moves focus back to the remembered menu
                    // cell and is consumed. If focusedHolder is null, the event is still consumed
                    // and focus stays where it is.
                    if (hasListFocus) {
                        focusedHolder?.itemView?.isSelected = false
                        focusedHolder?.itemView?.requestFocus()
                        return true
                    }
                }

                // DOWN from the menu grid or the settings button moves focus into the current page
                // and is consumed. Only when leaving the grid is the last selected cell marked
                // selected and remembered for UP.
                KeyEvent.KEYCODE_DPAD_DOWN-> {
                    // Captured before the fragment takes focus
                    val gridHasFocus = binding.menuGrid.hasFocus()
                    if (gridHasFocus || binding.settingsButton.hasFocus()) {
                        val fragment = fragments[binding.viewPager.currentItem]
                        when (fragment) {
                            is ListFragment -> fragment.requestListFocus()
                            is MovieFragment -> fragment.requestGridFocus()
                        }
                        if (gridHasFocus){
                            lastSelectedHolder?.itemView?.isSelected = true
                            focusedHolder = lastSelectedHolder
                        }
                        return true
                    }

                }

            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initListener() {
        binding.settingsButton.setOnClickListener {
            // pause reports whether it actually paused, which onResume checks before resuming.
            pausedForSettings = binding.playerView.pause()
            startActivity(Intent(this@HomeActivity, SettingActivity::class.java))
        }

        binding.playerView.setOnPlayEndListener(object: PlayStatusListener {
            // Back from the embedded player returns focus to the page's list, then stops and hides
            // the player.
            override fun onBack() {
                val fragment = fragments[binding.viewPager.currentItem]
                when (fragment) {
                    is ListFragment -> fragment.requestListFocus()
                    is MovieFragment -> fragment.requestGridFocus()
                }
                binding.playerView.stop()
                binding.playerView.visibility = View.GONE
            }

            // The current page chooses and starts the next video.
            override fun playEnd() {
                val fragment = fragments[binding.viewPager.currentItem]
                when (fragment) {
                    is ListFragment -> fragment.playNextVideo()
                    is MovieFragment -> fragment.playNextVideo()
                }
            }
        })

        // Moving focus within the menu switches the page to the same position and clears the
        // previous cell's selected mark.
        binding.menuGrid.setOnChildViewHolderSelectedListener(object : OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(parent: RecyclerView?, child: RecyclerView.ViewHolder?, position: Int, subposition: Int) {
                focusedHolder?.itemView?.isSelected = false
                binding.viewPager.currentItem = position
                lastSelectedHolder = child
            }
        })

        // The safe call means this listener is attached only if initView has already created
        // bridgeAdapter.
        bridgeAdapter?.setAdapterListener(object : ItemBridgeAdapter.AdapterListener(){
            override fun onCreate(vh: ItemBridgeAdapter.ViewHolder?) {
                vh?.itemView?.setOnClickListener {
                    focusedHolder?.itemView?.isSelected = true
                    // A click on a menu cell also switches to that cell's page.
                    binding.viewPager.currentItem = vh.layoutPosition
                    lastSelectedHolder = vh
                }
            }
        })

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Swiping is disabled, so pages change only through the menu.
        binding.viewPager.isUserInputEnabled = false
        // Each menu row is 35 dp, converted to pixels for this screen.
        binding.menuGrid.setRowHeight(DimensionUtil.dpToPx(this, 35f).toInt())
        menuAdapter = ArrayObjectAdapter(MenuPresenter())
        bridgeAdapter = ItemBridgeAdapter(menuAdapter)
        binding.menuGrid.adapter = bridgeAdapter
        loadMenus()
    }

    override fun onBackPressed() {
        // A second press within 2000 ms exits; otherwise the toast shows and the window restarts.
        // For example, a press at 10000 ms shows the toast, and a press at 11500 ms exits (1500 ≤
        // 2000). A press at 12500 ms instead would show the toast again. Exiting releases the
        // player and drops every pending handler task.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastHelper.instance.showMessage(this, "Press again to exit")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            binding.playerView.releasePlayer()
            handler.removeCallbacksAndMessages(null)
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        handler.removeCallbacks(idleRunnable)
        binding.playerView.releasePlayer()
        super.onDestroy()
    }

    override fun onPause() {
        // An idle check pending while another screen comes over this one waits; onResume starts
        // it again.
        idleCheckPaused = HandlerCompat.hasCallbacks(handler, idleRunnable)
        handler.removeCallbacks(idleRunnable)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only if opening settings actually paused the player.
        if (pausedForSettings) {
            binding.playerView.resume()
            pausedForSettings = false
        }
        if (idleCheckPaused) {
            idleCheckPaused = false
            scheduleIdleCheck()
        }
    }

    override fun initData() {
        // Started before the update observer, so the focus delay counts from initData.
        scheduleFocusRestore()
        // An offered update (1; 2 forced) shows UpdateDialog: its Confirm opens the app's URL, a forced one's Back exits
        viewModel.updateLiveData.observe(this) { info ->
            if (info == null || info.update <= 0) return@observe
            // a dialog restored with a recreated activity has no listener: this one takes its place
            (supportFragmentManager.findFragmentByTag("update") as? UpdateDialog)?.dismiss()
            UpdateDialog(info.document, info.update == 2).apply {
                setOnUpdateListener(object : UpdateDialog.OnUpdateListener {
                    override fun onUpdate() = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.app_url)))
                    override fun onExit() = finish()
                })
            }.show(supportFragmentManager, "update")
        }
        viewModel.checkUpdate()
    }

    override fun createBinding(): HomeBinding {
        return HomeBinding.inflate(layoutInflater)
    }

    /**
     * Builds six menus, each with an id equal to its name. The second page is a MovieFragment and
     * the rest are ListFragments, which is why focus and player code branch on the fragment type.
     */
    private fun loadMenus() {
        val featureFilmsMenu = MenuInfo()
        featureFilmsMenu.menuId = "Feature Films"
        featureFilmsMenu.menuName = "Feature Films"
        val movieReviewsMenu = MenuInfo()
        movieReviewsMenu.menuId = "Movie Reviews"
        movieReviewsMenu.menuName = "Movie Reviews"
        val comedyMenu = MenuInfo()
        comedyMenu.menuId = "Comedy"
        comedyMenu.menuName = "Comedy"
        val dramaRomanceMenu = MenuInfo()
        dramaRomanceMenu.menuId = "Drama Romance"
        dramaRomanceMenu.menuName = "Drama Romance"
        val scienceFictionHorrorMenu = MenuInfo()
        scienceFictionHorrorMenu.menuId = "Science Fiction Horror"
        scienceFictionHorrorMenu.menuName = "Science Fiction Horror"
        val cartoonsMenu = MenuInfo()
        cartoonsMenu.menuId = "Cartoons"
        cartoonsMenu.menuName = "Cartoons"
        menuAdapter?.add(featureFilmsMenu)
        menuAdapter?.add(movieReviewsMenu)
        menuAdapter?.add(comedyMenu)
        menuAdapter?.add(dramaRomanceMenu)
        menuAdapter?.add(scienceFictionHorrorMenu)
        menuAdapter?.add(cartoonsMenu)

        fragments.add(ListFragment.newInstance(featureFilmsMenu))
        fragments.add(MovieFragment.newInstance(movieReviewsMenu))
        fragments.add(ListFragment.newInstance(comedyMenu))
        fragments.add(ListFragment.newInstance(dramaRomanceMenu))
        fragments.add(ListFragment.newInstance(scienceFictionHorrorMenu))
        fragments.add(ListFragment.newInstance(cartoonsMenu))
        pagerAdapter = FragmentPageAdapter(this)
        pagerAdapter?.setFragments(fragments)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.currentItem = 0
        // Keeps up to four pages on each side of the current one alive. With six pages and page 0
        // shown, pages 1 to 4 stay created.
        binding.viewPager.offscreenPageLimit = 4
    }
    /**
     * Does nothing while pendingVideo is null. It is not cleared after launching. A video without a
     * play URL is asked for it through the current page, as a click on its card does.
     */
    private fun onPlayerIdle() {
        val video = pendingVideo
        if (video != null) {
            // Only a ListFragment page can fetch the URL. On the MovieFragment page, a pending
            // video without a URL does nothing.
            if (video.playUrl.isNullOrEmpty()) (fragments[binding.viewPager.currentItem] as? ListFragment)?.viewModel?.queryPlayUrl(video)
            else launchPlayer(video)
        }
    }

    fun launchPlayer(video: VideoInfo?) {
        video?.let {
            currentVideo = it
            AppLogger.log("video:$it")
            // Only the first play URL is used. onPlayerIdle reaches here only after checking the
            // list is not empty; an empty list would throw IndexOutOfBoundsException.
            PlayerActivity.start(this, it.playUrl[0])
            // Opening the player cancels any idle check that is still pending.
            handler.removeCallbacks(idleRunnable)
        }
    }

    fun playVideo(video: VideoInfo?) {
        video?.let {
            AppLogger.log("video:$it")
            currentVideo = it
            binding.playerView.play(it.id.toInt(), it.videoName)
            // Starting embedded playback cancels the pending idle check. While the player is
            // playing, scheduleIdleCheck does not post a new one.
            handler.removeCallbacks(idleRunnable)
        }
    }

}
