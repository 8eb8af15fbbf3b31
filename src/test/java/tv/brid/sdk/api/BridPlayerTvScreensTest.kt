/*
 * Walks the TV-sized player (a 1920x1080 layout drawn with native graphics) through its settings
 * side panel and its playlist, and saves a PNG of the whole window after each screen. shot idles
 * 500 ms so layouts can settle, then draws the decor view into an ARGB bitmap of the window's
 * size. clickRow measures and lays out the list at 600x800, but only while the wanted row has no
 * view holder yet, because a RecyclerView that was never laid out has no rows to click. Speed and
 * rendition choices are checked on the native player and the engine, and the playlist choice on
 * currentVideo.
 */
package tv.brid.sdk.api

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import tv.brid.sdk.R
import java.io.File

/**
 * The TV player's settings menu (rendition, speed) and playlist, drawn: each screen is written to
 * target/screenshots/ for a look.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "w960dp-h540dp-land-television-xhdpi") // 1920x1080
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BridPlayerTvScreensTest {
    private fun StandInPlayer.shot(name: String) {
        idle(500)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The directory is created first, since opening the file's output stream fails when it is
        // missing.
        File("target/screenshots").mkdirs()
        File("target/screenshots/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun RecyclerView.clickRow(position: Int) {
        if (findViewHolderForAdapterPosition(position) == null) measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        // The second check is needed because measuring with two EXACTLY specs does not lay out
        // children; only layout creates and binds the row holders.
        if (findViewHolderForAdapterPosition(position) == null) layout(0, 0, 600, 800)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun settingsChangeSpeedAndRenditionAndThePlaylistOpens() {
        val s = StandInPlayer(tv = true)
        val player = s.build { enableAutoplay(true) }
        player.loadPlaylist(46046, 100)
        s.runUntil { player.currentPosition > 0 }
        player.showControls()
        s.shot("tv-controls")

        s.view<View>(R.id.exo_settings).performClick()
        assertEquals(View.VISIBLE, s.view<View>(R.id.tvSettingsHolder).visibility)
        s.shot("tv-settings")
        s.view<View>(R.id.speed_settings_tv).performClick()
        // The speed rows run from 0.25x in steps of 0.25, so row 5 is 1.5x, as the next assert
        // reads from playbackParameters.
        s.view<RecyclerView>(R.id.rv_options_list_tv).clickRow(5)
        assertEquals(1.5f, (player as BridPlayerImpl).nativePlayer.playbackParameters.speed)
        // Settings is clicked again to reach the main menu before opening the rendition entry.
        s.view<View>(R.id.exo_settings).performClick()
        s.view<View>(R.id.rendition_settings_tv).performClick()
        assertEquals("Video quality", s.view<android.widget.TextView>(R.id.tvSettingsHolderTitle).text.toString())
        s.shot("tv-settings-rendition")
        // Row 0 is expected to be 360p. The switch replaces the media item, so playback is awaited
        // again before reading currentRendition.
        s.view<RecyclerView>(R.id.rv_options_list_tv).clickRow(0)
        s.runUntil { player.currentPosition > 0 }
        assertEquals("360p", player.bridPlayerEngine.currentRendition())

        s.view<View>(R.id.exo_playlist).performClick()
        s.shot("tv-playlist")
        assertEquals(View.VISIBLE, s.view<View>(R.id.playlist_tv_container).visibility)
        // Row 2 of the playlist is awaited as video 1003 through currentVideo.
        s.view<RecyclerView>(R.id.video_list).clickRow(2)
        s.runUntil { player.currentVideo?.id == 1003 }
        assertEquals(1003, player.currentVideo.id)
    }
}
