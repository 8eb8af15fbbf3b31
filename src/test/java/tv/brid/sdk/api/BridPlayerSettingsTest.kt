/*
 * Drives BridPlayer under Robolectric through caption and rendition choices, mostly on a
 * phone-sized host and once with the television qualifier, and checks the result on the native
 * player's selected text track or current media item. Each test builds a StandInPlayer, loads
 * video 1011 or 1012 of player 46046, then pumps the main looper with runUntil until a condition
 * holds. The assert after each runUntil is what fails if that loop ran out without the condition
 * coming true. Captions are compared by track label, as selectedCaption reads it, not by language
 * code.
 */
package tv.brid.sdk.api

import android.view.View
import androidx.media3.common.C
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import tv.brid.domain.Language
import tv.brid.domain.Track
import tv.brid.sdk.R

/** Phone settings: captions from the video's tracks (the stand-in's WebVTT), listed and chosen by name and from the CC dialog (and the TV panel); renditions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "normal") // a phone
class BridPlayerSettingsTest {
    /**
     * Takes the first text-type group that the native player reports as selected and returns the
     * label of that group's first format. It is null while no caption is selected, so the runUntil
     * conditions comparing it to a label just keep waiting.
     */
    private fun selectedCaption(player: BridPlayer) = (player as BridPlayerImpl).nativePlayer.currentTracks.groups
        .firstOrNull { it.type == C.TRACK_TYPE_TEXT && it.isSelected }?.mediaTrackGroup?.getFormat(0)?.label

    @Test
    fun captionsAreListedAndChosenByNameAndFromTheDialog() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) }
        player.loadVideo(46046, 1011)
        // The subtitle list fills only after the load's answer has been delivered on the main
        // looper, so the test waits for both entries before reading it.
        s.runUntil { player.availableSubtitles.size == 2 }
        assertEquals(listOf("English", "Deutsch"), player.availableSubtitles)
        player.selectSubtitleLanguage("Deutsch")
        // Selecting by name is asynchronous: the new track shows in currentTracks only after the
        // looper has run.
        s.runUntil { selectedCaption(player) == "Deutsch" }
        assertEquals("Deutsch", selectedCaption(player))

        s.view<View>(R.id.brid_cc).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1) // "Off" first, then English
        s.runUntil { selectedCaption(player) == "English" }
        assertEquals("English", selectedCaption(player))
    }

    @Test
    fun anUnlabelledTrackFirstLeavesEachDialogChoiceOnItsTrack() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) } as BridPlayerImpl
        player.loadVideo(46046, 1011)
        s.runUntil { player.availableSubtitles.size == 2 }
        val captions = "https://services.player.example/captions/1011/"
        // Adds a track list of three entries. The first is built without the name argument and has
        // the same URL as the named English entry. Each dialog row must still select its own
        // entry.
        player.addTrackSubtitles(listOf(Track("captions", null, listOf(Language(captions + "en.vtt", "en"),
            Language(captions + "en.vtt", "en", "English"), Language(captions + "de.vtt", "de", "Deutsch")))), false)
        // The test waits for three listed entries, the size of the added list, not 2 + 3.
        s.runUntil { player.availableSubtitles.size == 3 }
        s.view<View>(R.id.brid_cc).performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2) // Off, English, Deutsch
        s.runUntil { selectedCaption(player) == "Deutsch" }
        assertEquals("Deutsch", selectedCaption(player))
        s.view<View>(R.id.brid_cc).performClick()
        // Reopening the dialog must check row 2 again, so the chosen track maps back to its own
        // row even with the unnamed entry ahead of it.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().listView.checkedItemPosition)
    }

    @Test
    @Config(qualifiers = "television")
    fun theTvCaptionsEntryListsTheDialogsChoicesAndSelectsOne() {
        val s = StandInPlayer(tv = true)
        val player = s.build { enableAutoplay(true) }
        player.loadVideo(46046, 1011)
        s.runUntil { player.availableSubtitles.size == 2 }
        // On TV, settings opens the side panel, and its captions entry fills rv_options_list_tv.
        // idle(100) lets the list lay out, so holders exist before row 2 is clicked.
        s.view<View>(R.id.exo_settings).performClick()
        s.view<View>(R.id.captions_settings_tv).performClick()
        s.idle(100)
        val list = s.view<RecyclerView>(R.id.rv_options_list_tv)
        assertEquals(3, list.adapter!!.itemCount) // Off, English, Deutsch
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        s.runUntil { selectedCaption(player) == "Deutsch" }
        assertEquals("Deutsch", selectedCaption(player))
        // Picking an option also closes the panel, so tvSettingsHolder is expected to be GONE.
        assertEquals(View.GONE, s.view<View>(R.id.tvSettingsHolder).visibility)
    }

    @Test
    fun autoOnAVideoWithoutHlsGoesBackToItsStreamingSource() {
        val s = StandInPlayer(tv = false)
        val player = s.build { enableAutoplay(true) } as BridPlayerImpl
        // A local function, so each call re-reads the current media item, whose URI changes each
        // time a rendition switch replaces the item.
        fun uri() = player.nativePlayer.currentMediaItem?.localConfiguration?.uri.toString()
        player.loadVideo(46046, 1012) // sd, and a progressive (not HLS) streaming source
        // Playback must have started before switching, so the rendition change acts on a prepared
        // item.
        s.runUntil { player.currentPosition > 0 }
        player.changeVideoSource("360p")
        s.runUntil { uri().endsWith("green.mp4") }
        player.changeVideoSource("AUTO")
        // AUTO on a video without HLS goes back to the streaming source instead of staying on the
        // 360p file.
        s.runUntil { uri().endsWith("blue.mp4") }
        assertEquals("https://services.player.example/media/blue.mp4", uri())
    }
}
