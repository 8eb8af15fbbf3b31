/*
 * Drives the TV app under Robolectric the way a user with a remote would. Each test starts
 * HomeActivity, PlayerActivity or SettingActivity on a television configuration, sends keys or
 * clicks, and then waits in real time for network answers before it checks views, started intents,
 * event-bus observers or the player's state. The tests share a few helpers. start sets the
 * installed version, non-touch mode and the decoder before it builds the activity. press makes the
 * focus moves a device makes for D-pad keys that nothing handled. waitFor alternates sleeping with
 * advancing the main looper, so that answers fetched on background threads get delivered. The
 * catalogue supplies the expected titles, times and media addresses.
 */
package com.movie.retroflix

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.test.platform.app.InstrumentationRegistry
import app.event.EventBus
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.bridenix.base.network.BaseResponse
import com.movie.retroflix.bean.MenuInfo
import com.movie.retroflix.fragment.ListFragment
import com.movie.retroflix.fragment.MovieFragment
import com.movie.retroflix.net.DataParseResponseInterceptor
import com.movie.retroflix.widget.UpdateDialog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import tv.brid.sdk.api.StandInRig
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.time.Duration

/** The app's jobs as a TV user drives them with the remote, from HomeActivity against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class HomeJobsTest {
    /**
     * Both fields are set only by start, so a test that never calls start must not touch them.
     * recreate builds a new activity instance, after which activity has to be read again from
     * controller.
     */
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var activity: HomeActivity
    /**
     * Only the "Feature Films" entries are kept, in file order. The tests assume the page shows
     * the cards in that order: the card at position 0 is catalogue[0] and the card at position 1
     * is catalogue[1].
     */
    private val catalogue = JsonParser.parseString(File("stubs/data/catalog.json").readText()).asJsonArray
        .map { it.asJsonObject }.filter { it["menu"].asString == "Feature Films" }

    /** Starts the app on a television; [version] stands in for the installed versionName. */
    private fun start(version: String? = null) {
        val app = tv()
        // With null, the package keeps its own versionName. The update tests pass "0.95" and "0.5"
        // and expect different dialogs. The version is changed before the activity is built, so it
        // is already in place when the activity's lifecycle starts.
        version?.let { shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = it }
        // Touch mode is turned off before the activity is built. In touch mode, views that are not
        // focusable in touch mode cannot take focus, and the remote-style focus moves would fail.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        StandInRig.addDecoder()
        // setup() runs the activity through create, start and resume, so its views exist when
        // start returns. The network data may still be on its way, which is why the tests then
        // call waitFor.
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        activity = controller.get()
    }

    /** A television reports its UI mode (the player SDK lays itself out for TV by it). */
    private fun tv() = RuntimeEnvironment.getApplication().also {
        // The television qualifier in @Config only selects resources; UiModeManager keeps its own
        // mode, which is set here. The helper returns the application, so callers can use it as a
        // Context.
        shadowOf(it.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
    }

    /** The main looper in real time until the condition holds (the answers come over the network). */
    private fun waitFor(condition: () -> Boolean) {
        // The deadline is measured on the wall clock. Each pass sleeps 50 ms and then advances the
        // looper 50 ms, so an answer that takes about 2 s is seen after some 40 passes. The last
        // assertion checks once more, so a condition that becomes true right at the deadline still
        // passes.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            idle(50)
        }
        assertTrue("waited 20 s", condition())
    }

    /**
     * idleFor advances the main looper's clock and runs the tasks that fall due in that time.
     * Delayed posts such as the 5 s idle timer move forward only through this call, not through
     * Thread.sleep.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A remote key; an unhandled DPAD key moves focus as ViewRootImpl does. */
    private fun press(code: Int) {
        // Only the result of ACTION_DOWN decides whether focus moves. ACTION_UP is sent as well,
        // so views that act on key up see a complete press.
        val handled = activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        val dir = mapOf(KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[code]
        // The search starts from the view that has focus. If nothing has focus, findFocus returns
        // null and the key does nothing, which is why the tests request focus before they press.
        // The 300 ms idle lets posted selection and page changes run.
        if (!handled && dir != null) activity.window.decorView.findFocus()?.focusSearch(dir)?.requestFocus(dir)
        idle(300)
    }

    /**
     * A page is matched by the menuId of its "data" argument. first throws if no page for that
     * menu has been created yet.
     */
    private fun listPage(menu: String) = activity.supportFragmentManager.fragments.filterIsInstance<ListFragment>()
        .first { (it.arguments?.getSerializable("data") as MenuInfo).menuId == menu }

    /**
     * nextStartedActivity takes the intent off the queue, so each call returns the next one.
     * peekNextStartedActivity, used by the waits, leaves the intent queued.
     */
    private fun nextStarted() = shadowOf(activity).nextStartedActivity

    @Test
    fun menuMovesFocusSwitchesPagesAndBackTwiceExits() {
        start()
        val menu = activity.binding.menuGrid
        // The six menu entries come from the network, so the test waits for all of them before it
        // moves focus.
        waitFor { menu.childCount == 6 }
        menu.getChildAt(0).requestFocus()
        // Two RIGHT presses from entry 0 reach entry 2. Focus on a menu entry alone switches the
        // pager, which is why the current item is 2 without a click.
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(2, activity.binding.viewPager.currentItem)
        val comedy = listPage("Comedy").binding.movieList
        waitFor { comedy.childCount > 0 }
        // DOWN into the page's grid keeps the menu row highlighted; UP returns to that row
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(comedy.hasFocus())
        assertTrue(menu.getChildAt(2).isSelected)
        press(KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(menu.getChildAt(2).hasFocus())
        // A click switches pages too, here straight to item 4 without moving focus.
        menu.getChildAt(4).performClick()
        assertEquals(4, activity.binding.viewPager.currentItem)

        // The first BACK only shows the toast and leaves the activity running; the second, pressed
        // right after it, finishes the activity.
        press(KeyEvent.KEYCODE_BACK)
        assertEquals("Press again to exit", toast())
        assertFalse(activity.isFinishing)
        press(KeyEvent.KEYCODE_BACK)
        assertTrue(activity.isFinishing)
    }

    /**
     * The toast uses its own layout, so its text is read from tv_toast_msg. The !! fails if the
     * latest toast has no view.
     */
    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast_msg).text.toString()

    @Test
    fun destroyedScreensLeaveTheEventBus() {
        val bus = EventBus.getInstance()
        // The bus is reached through a singleton, so the count is compared with its value before
        // start rather than with zero.
        val before = bus.countObservers()
        start()
        // More than one new observer means home and at least one of its pages have registered.
        assertTrue(bus.countObservers() > before + 1)   // home and its pages
        controller.pause().stop().destroy()
        assertEquals(before, bus.countObservers())
    }

    @Test
    fun categoryPageLoadsItsMenuPageByPageAndShowsTheSelectedCard() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only the reported network state is cleared. Requests still go out, so the page first
        // shows "Net Error" and then hides it when the answer arrives.
        shadowOf(cm).setActiveNetworkInfo(null)
        start()
        val page = listPage("Feature Films")
        assertEquals("Net Error", page.binding.netError.text.toString())   // shown until the answer hides it
        // page 2 follows page 1, for the same menu: the menu's 20 videos and no others
        waitFor { page.binding.movieList.adapter!!.itemCount == 20 && page.binding.loadingProgress.visibility == View.GONE }
        idle(1000)
        assertEquals(20, page.binding.movieList.adapter!!.itemCount)
        assertEquals(View.GONE, page.binding.netError.visibility)

        page.binding.movieList.getChildAt(0).requestFocus()
        // RIGHT from card 0 selects card 1. The detail area then shows catalogue[1]'s name and
        // time, with the director and protagonist joined by "/".
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(catalogue[1]["videoName"].asString, page.binding.movieName.text.toString())
        assertEquals(catalogue[1]["videoTime"].asString, page.binding.time.text.toString())
        assertEquals(catalogue[1]["director"].asString + "/" + catalogue[1]["protagonist"].asString,
            page.binding.manInfo.text.toString())
    }

    @Test
    fun aCategoryWithoutVideosShowsNoData() {
        start()
        // The menu is added directly into the content view instead of through the pager. commitNow
        // creates the page's view before waitFor reads its binding.
        val page = ListFragment.newInstance(MenuInfo().apply { menuName = "Westerns"; menuId = "Westerns" })
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        waitFor { page.binding.netError.text.toString() == "No Data" }   // the catalogue has no western
        assertEquals(View.VISIBLE, page.binding.netError.visibility)
    }

    /** The stand-in's requests of a media file with PlayerActivity's fixed User-Agent. */
    private fun fetchedWithUserAgent(url: String) = URL("https://stats-dev.player.example/stand-in/requests").readText()
        .lines().count { it == URL(url).host + URL(url).path + " Mozilla/5.0" }

    @Test
    fun playerActivityAsksForItsVideoWithTheFixedUserAgent() {
        // The requests are counted before the player starts, so fetches of the same file by
        // earlier tests cannot satisfy the wait.
        val url = catalogue[2]["media"].asString
        val before = fetchedWithUserAgent(url)
        val player = Robolectric.buildActivity(PlayerActivity::class.java,
            Intent(tv(), PlayerActivity::class.java).putExtra("url", url)).setup()
        waitFor { fetchedWithUserAgent(url) > before }
        player.pause().stop().destroy()
    }

    @Test
    // a sandbox of its own (any package list other than the class's makes one): the app's HTTP client,
    // built once a sandbox, is then built here, after the proxy selector is set, with no pooled connection
    @Config(instrumentedPackages = ["com.movie.retroflix.unreachable"])
    fun movieReviewsComeFromTheBundledListWhenTheClipServerCantBeReached() {
        // setDefault changes the selector for the whole JVM. The old one is put back in finally,
        // so later tests' requests are not routed through this one.
        val direct = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {   // clip.example through a proxy that refuses
            // Only requests for clip.example are sent to the refusing proxy; every other host is
            // reached directly.
            override fun select(uri: URI) = listOf(if (uri.host == "clip.example")
                Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1)) else Proxy.NO_PROXY)
            // Nothing is done when a connection fails; the failure reaches the app's own call.
            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
        })
        try {
            start()
            // Pager item 1 holds the reviews page. single() also asserts that exactly one
            // MovieFragment exists.
            activity.binding.viewPager.currentItem = 1
            idle(300)
            val page = activity.supportFragmentManager.fragments.filterIsInstance<MovieFragment>().single()
            waitFor { page.binding.movieList.adapter!!.itemCount == 6 }   // assets/json.txt's six reviews
            // single() requires exactly one log line under this tag. If the contains check fails,
            // the line's text becomes the assertion message.
            val failure = ShadowLog.getLogsForTag("TAB:").single().msg   // the call's exception, not "api true"
            assertTrue(failure, failure.contains("Failed to connect"))
        } finally {
            ProxySelector.setDefault(direct)
        }
    }

    @Test
    fun movieReviewsAreAskedForAgainAfterAnAnswer() {
        start()
        activity.binding.viewPager.currentItem = 1
        idle(300)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MovieFragment>().single()
        waitFor { page.binding.movieList.adapter!!.itemCount == 6 }
        var answers = 0
        // observeForever delivers the value LiveData already holds straight away, so the first
        // count comes from the answer loaded above. queryList's answer brings the count to 2.
        page.viewModel.movieListLiveData.observeForever { answers++ }   // the first answer, then the next
        page.viewModel.queryList()
        waitFor { answers == 2 }
    }

    @Test
    fun aServerErrorWithAPlainTextBodyReachesTheAppAsItsStatusAndMessage() {
        // Application interceptors run in the order they were added. DataParseResponseInterceptor
        // therefore wraps the second one, which answers every request with a plain-text 503 and
        // never reaches the network. The checks show that the interceptor turns that answer into a
        // BaseResponse carrying the status and message.
        val client = OkHttpClient.Builder().addInterceptor(DataParseResponseInterceptor()).addInterceptor {
            Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(503).message("Service Unavailable")
                .body("Service Unavailable".toResponseBody("text/plain".toMediaType())).build()
        }.build()
        val answer = client.newCall(Request.Builder().url("http://clip.example/v2/md/short-drama-commentary/").build()).execute()
        val read = Gson().fromJson(answer.body!!.string(), BaseResponse::class.java)
        assertEquals(503, read.status)
        assertEquals("Service Unavailable", read.message)
    }

    @Test
    fun aCardPlaysFullScreenOnClickAndAfterFiveIdleSeconds() {
        start()
        val grid = listPage("Feature Films").binding.movieList
        // The cards are laid out before the first one takes focus, so that RIGHT later has a card
        // 1 to move to.
        waitFor { grid.childCount >= 7 }
        grid.getChildAt(0).requestFocus()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // the card has no play URL: the page asks VideoRepository for it, then PlayerActivity plays it
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = nextStarted()
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(catalogue[0]["media"].asString, intent.getStringExtra("url"))

        // idle: the selected card opens full screen 5 s after the last key
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        // 4.5 s of looper time stays under the 5 s timer, so nothing may have started yet. waitFor
        // then adds the rest of the time.
        idle(4500)
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(catalogue[1]["media"].asString, nextStarted().getStringExtra("url"))

        // The player is built from card 0's intent, so its media item must be catalogue[0]'s
        // address.
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        val exo = player.get().binding.playerView.player!!
        // ENDED is accepted as well as READY because a short clip can finish before the check
        // runs.
        waitFor { exo.playbackState == Player.STATE_READY || exo.playbackState == Player.STATE_ENDED }
        assertEquals(catalogue[0]["media"].asString, exo.currentMediaItem!!.localConfiguration!!.uri.toString())
        player.pause().stop()
        assertEquals(Player.STATE_IDLE, exo.playbackState)
        player.destroy()
        // isReleased belongs to ExoPlayer rather than to Player, hence the cast. Destroying the
        // activity must have released the player.
        assertTrue((exo as androidx.media3.exoplayer.ExoPlayer).isReleased)
    }

    @Test
    fun theIdleTimerWaitsWhileTheSettingsAreOpen() {
        start()
        val grid = listPage("Feature Films").binding.movieList
        waitFor { grid.childCount >= 7 }
        grid.getChildAt(0).requestFocus()
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        activity.binding.settingsButton.performClick()
        // Taking the settings intent here empties the queue, so the later peek sees only what the
        // idle timer starts.
        assertEquals(SettingActivity::class.java.name, nextStarted().component!!.className)
        controller.pause().stop()
        // These six seconds are longer than the 5 s timer, in both real and looper time. The timer
        // must not fire while home is stopped.
        repeat(60) { Thread.sleep(100); idle(100) }   // six seconds with the settings open
        controller.restart().start().resume()
        idle(4500)
        // After the return from settings, 4.5 s is still too early: the 5 s are counted again from
        // the return, not carried on from before.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity())
        // back on the home page, the selected card opens 5 s later
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(catalogue[1]["media"].asString, nextStarted().getStringExtra("url"))
    }

    @Test
    fun fullScreenPlaybackGoesOnWhenThePlayerComesBack() {
        // start() is not called here, so the decoder is added directly.
        StandInRig.addDecoder()
        val player = Robolectric.buildActivity(PlayerActivity::class.java,
            Intent(tv(), PlayerActivity::class.java).putExtra("url", catalogue[2]["media"].asString)).setup()
        val exo = player.get().binding.playerView.player!!
        waitFor { exo.playbackState == Player.STATE_READY || exo.playbackState == Player.STATE_ENDED }
        player.pause().stop()   // home button: the player stops
        player.restart().start().resume()
        waitFor { exo.playbackState == Player.STATE_READY || exo.playbackState == Player.STATE_ENDED }
        // After the stop and restart, playWhenReady is still true, so playback continues without a
        // key.
        assertTrue(exo.playWhenReady)
        player.pause().stop().destroy()
    }

    /** Draws two frames apart, as a screen would: view animations run on drawing. */
    private fun frames() = repeat(2) {
        // 1920 by 1080 is the qualifier's 960 by 540 dp at xhdpi. The 500 ms idle after each draw
        // lets an animation that started on one frame end by the next.
        activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)))
        idle(500)
    }

    /**
     * Searches the view tree depth first for the first PlayerView that has a player, and returns
     * null if there is none.
     */
    private fun inlinePlayer(v: View = activity.binding.playerView): Player? =
        (v as? PlayerView)?.player ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { inlinePlayer(g.getChildAt(it)) } }

    @Test
    fun movieReviewsPlayInlineWithTheControlBarAndSettingsPauseAndResumeThem() {
        start()
        val settings = activity.binding.settingsButton
        // The settings button starts unfocusable; the check further down shows that it becomes
        // focusable later.
        assertFalse(settings.isFocusable)
        val menu = activity.binding.menuGrid
        waitFor { menu.childCount == 6 }
        menu.getChildAt(0).requestFocus()
        // From menu entry 0, RIGHT reaches entry 1, the reviews page.
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        val page = activity.supportFragmentManager.fragments.filterIsInstance<MovieFragment>().single()
        waitFor { page.binding.movieList.childCount == 6 }
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        val playerView = activity.binding.playerView
        val title = playerView.findViewById<TextView>(R.id.tv_video_title)
        assertEquals(View.VISIBLE, playerView.visibility)
        assertEquals("Night Train (review)", title.text.toString())
        waitFor { playerView.isPlaying() }
        frames()   // the control bar's enter animation ends: its seek bar takes the focus

        // OK pauses and plays, RIGHT seeks; the controls hide 7 s after the last key
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // The first OK pauses the inline player.
        assertFalse(inlinePlayer()!!.playWhenReady)
        val before = inlinePlayer()!!.currentPosition
        // The player is paused, so any rise in position comes from the seek, not from playback.
        press(KeyEvent.KEYCODE_DPAD_RIGHT)   // RIGHT seeks forward
        assertTrue(inlinePlayer()!!.currentPosition > before)
        idle(7000)
        assertFalse(playerView.findViewById<View>(R.id.sb_progress).isShown)
        assertTrue(playerView.hasFocus())
        assertTrue(settings.isFocusable)   // 3 s after start
        settings.performClick()
        assertEquals(SettingActivity::class.java.name, nextStarted().component!!.className)
        controller.pause().stop().restart().start().resume()
        // The player was already paused before settings opened, so coming back does not start it.
        assertFalse(inlinePlayer()!!.playWhenReady)   // settings resumes only what it paused
        press(KeyEvent.KEYCODE_DPAD_CENTER)   // hidden controls: the first OK only shows them
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(inlinePlayer()!!.playWhenReady)
        // While the player is playing, opening settings pauses it, and coming back resumes it.
        settings.performClick()
        assertFalse(inlinePlayer()!!.playWhenReady)
        controller.pause().stop().restart().start().resume()
        assertTrue(inlinePlayer()!!.playWhenReady)

        // at the end of the video the page plays the next one
        waitFor { title.text.toString() == "Harbour Lights (review)" }
        // BACK hides the controls, then stops the player and gives the grid its focus back
        press(KeyEvent.KEYCODE_BACK)
        press(KeyEvent.KEYCODE_BACK)
        assertEquals(View.GONE, playerView.visibility)
        assertTrue(page.binding.movieList.hasFocus())
    }

    @Test
    fun settingsItemsClearTheCacheAndOpenTheWebsite() {
        tv()
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val clear = settings.binding.clearCacheButton
        clear.requestFocus()
        // createdFromResId gives the drawable a background was built from. The focused item gets
        // the selected background, and when focus moves away it gets the plain one back.
        assertEquals(R.drawable.shape_setting_item_select_bg, shadowOf(clear.background).createdFromResId)
        settings.binding.websiteButton.requestFocus()
        assertEquals(R.drawable.shape_setting_bg, shadowOf(clear.background).createdFromResId)
        clear.performClick()
        assertEquals("Clear success!", toast())
        settings.binding.websiteButton.performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(CommonH5Activity::class.java.name, intent.component!!.className)
        val web = Robolectric.buildActivity(CommonH5Activity::class.java, intent).setup().get().binding.webView
        assertEquals("https://site.example/view/home", shadowOf(web).lastLoadedUrl)
        // The shadow WebView loads nothing, so the page-finished callback is called by hand. The
        // view shows only after that callback.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        assertEquals(View.VISIBLE, web.visibility)
    }

    private fun updateDialog(): UpdateDialog {
        // The dialog appears only after the update check is answered, so the test waits for the
        // "update" tag.
        waitFor { activity.supportFragmentManager.findFragmentByTag("update") != null }
        return activity.supportFragmentManager.findFragmentByTag("update") as UpdateDialog
    }

    @Test
    fun anOfferedUpdateShowsItsDialogWhoseConfirmOpensTheApp() {
        // With installed version "0.95" the offer is optional: the cancel button is visible.
        // Confirming starts ACTION_VIEW for the download and dismisses the dialog.
        start("0.95")
        val dialog = updateDialog()
        val root = dialog.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tvCancel).visibility)
        root.findViewById<View>(R.id.tvSure).performClick()
        idle(300)
        val intent = nextStarted()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://services.player.example/media/retroflix-1.0.apk", intent.dataString)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("update") == null)
    }

    @Test
    fun aForcedUpdateHasNoCancelAndBackExits() {
        // With installed version "0.5" the offer is forced: there is no cancel button, and BACK
        // finishes the activity.
        start("0.5")
        val dialog = updateDialog()
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.tvCancel).visibility)
        // The keys go to the dialog's own window, because a shown dialog takes the keys; press()
        // would send them to the activity.
        dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        dialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aForcedUpdateDialogIsShownAgainAfterTheActivityIsRecreated() {
        start("0.5")
        updateDialog()
        // recreate destroys the activity and builds a new one, so activity is read again. single()
        // also proves that the restored dialog appears only once.
        controller.recreate()
        activity = controller.get()
        idle(300)
        val shown = activity.supportFragmentManager.fragments.filterIsInstance<UpdateDialog>().single().requireView()
        assertEquals("Bug fixes and a faster home screen.", shown.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(View.GONE, shown.findViewById<View>(R.id.tvCancel).visibility)
        shown.findViewById<View>(R.id.tvSure).performClick()
        assertEquals(Intent.ACTION_VIEW, nextStarted().action)
    }

    @Test
    // a sandbox of its own, as for the bundled reviews: no pooled connection to upgrade.example
    @Config(instrumentedPackages = ["com.movie.retroflix.https"])
    fun anOfferedUpdateIsAskedForOverHttps() {
        val direct = ProxySelector.getDefault()
        // Only cleartext requests to upgrade.example hit the refusing proxy, so the dialog can
        // appear only if the update check goes over HTTPS.
        ProxySelector.setDefault(object : ProxySelector() {   // no cleartext gets through to upgrade.example
            override fun select(uri: URI) = listOf(if (uri.scheme == "http" && uri.host == "upgrade.example")
                Proxy(Proxy.Type.HTTP, InetSocketAddress("127.0.0.1", 1)) else Proxy.NO_PROXY)
            override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {}
        })
        try {
            start("0.95")
            updateDialog()
        } finally {
            // Puts the JVM-wide selector back, as in the bundled-reviews test.
            ProxySelector.setDefault(direct)
        }
    }
}
