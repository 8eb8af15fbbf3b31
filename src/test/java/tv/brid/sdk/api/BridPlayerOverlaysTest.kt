package tv.brid.sdk.api

import android.graphics.drawable.PictureDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageButton
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.brid.sdk.R

/** What the player lays over the video: poster, age gate, title, credits, skin icons, branding. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "television")
class BridPlayerOverlaysTest {
    private fun StandInPlayer.gates(): List<BridAgeRestricted> {
        val found = mutableListOf<BridAgeRestricted>()
        fun walk(v: View) {
            if (v is BridAgeRestricted) found.add(v) else if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(holder.rootView)
        return found
    }

    @Test
    fun thePosterStartsTheVideo() {
        val s = StandInPlayer(tv = true)
        val player = s.build()
        player.loadVideo(46050, 1003) // a player without autoplay
        s.runUntil { s.holder.rootView.findViewById<View>(R.id.play_button_poster)?.isShown == true }
        s.idle(1000)
        assertEquals(0L, player.currentPosition)
        s.view<View>(R.id.play_button_poster).performClick()
        s.runUntil { player.currentPosition > 0 }
        assertTrue(player.currentPosition > 0)
    }

    @Test
    fun theTvAgeGateStartsOnConfirmOnly() {
        val s = StandInPlayer(tv = true)
        val player = s.build { enableAutoplay(true) }
        player.loadVideo(46046, 1010) // age_gate_id 3
        s.runUntil { s.gates().isNotEmpty() }
        s.gates()[0].findViewById<View>(R.id.btnDeclineAgeTv).performClick()
        s.idle(2000)
        assertFalse(s.events.toString(), "play" in s.events)
        assertTrue(s.gates()[0].isAgeRestrictedShowing)
        player.loadVideo(46046, 1010)
        s.runUntil { s.gates().size == 2 }
        s.gates()[1].findViewById<View>(R.id.btnConfirmAgeTv).performClick()
        s.runUntil { player.currentPosition > 0 }
        assertTrue(s.events.toString(), "play" in s.events)
        assertFalse(s.gates()[1].isAgeRestrictedShowing)
    }

    @Test
    @Config(qualifiers = "normal") // a phone
    fun aPhoneShowsTitleCreditsAndSkinIconsAfterTheAgeCheck() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) }
        BridPlayerImpl.setHasInternet(player as BridPlayerImpl, true) // what the app's network observer sets
        player.loadVideo(46048, 1010) // a skin; the video's age gate and credits
        s.runUntil { s.holder.rootView.findViewById<View>(R.id.btnConfimAge)?.isShown == true }
        s.view<DatePicker>(R.id.datePicker).updateDate(1990, 0, 1)
        s.view<View>(R.id.btnConfimAge).performClick()
        s.runUntil { player.currentPosition > 0 }
        player.showControls()
        s.idle(200)
        assertEquals("Midnight Verdict", s.view<TextView>(R.id.exo_title).text.toString())
        assertEquals("Cast: placeholder players", s.view<TextView>(R.id.credits_text).text.toString())
        assertTrue(s.view<ImageButton>(R.id.exo_share).drawable is PictureDrawable)
        s.holder.layoutParams = android.widget.FrameLayout.LayoutParams(1000, 562) // branding comes with a new layout size
        s.idle(200)
        val watermark = s.view<View>(R.id.watermark)
        assertEquals(View.VISIBLE, watermark.visibility)
        watermark.performClick()
        assertEquals("https://brand.example/", org.robolectric.Shadows.shadowOf(s.activity).nextStartedActivity.dataString)
    }
}
