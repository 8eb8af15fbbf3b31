package tv.brid.sdk.api

import org.junit.Assert.assertEquals
import tv.brid.domain.Source
import tv.brid.domain.Video
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Playlists from the stand-in: the load calls, next/previous, item clicks, the end of a playlist. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "television")
class BridPlayerPlaylistTest {
    private fun ids(player: BridPlayer) = BridPlayerImpl.getVideoVOS(player as BridPlayerImpl)?.map { (it as Video).id }

    @Test
    fun loadsAPlaylistAndMovesThroughIt() {
        val s = StandInPlayer(tv = true)
        val player = s.build { setPlayerControlsEnabled(false).enableAutoplay(true) }
        player.loadPlaylist(46046, 100)
        s.runUntil { "play" in s.events }
        assertEquals(1001, player.currentVideo.id)
        player.next()
        s.runUntil { player.currentVideo?.id == 1002 && player.currentPosition > 0 }
        assertEquals(1002, player.currentVideo.id)
        player.previous()
        s.runUntil { player.currentVideo?.id == 1001 }
        assertEquals(s.events.toString(), 1001, player.currentVideo.id)
    }

    @Test
    fun theOtherLoadCallsAskForTheirPageAndCount() {
        val s = StandInPlayer(tv = true)
        val player = s.build { setPlayerControlsEnabled(false) } as BridPlayerImpl
        fun expect(vararg expected: Int, load: () -> Unit) {
            load()
            s.runUntil { ids(player) == expected.toList() }
            assertEquals(s.events.toString(), expected.toList(), ids(player))
        }
        expect(1003, 1004) { player.loadPlaylistPagination(46046, 101, 2, 2) }
        expect(1004) { player.loadPlaylistForTag(46046, "western", 2, 1) }
        expect(1002) { player.loadPlaylistForChannel(2, 1, 46046, 1) }
        expect(1006, 1005, 1004, 1003, 1002, 1001, 1007, 1008) { player.loadLatestPlaylists(1, 25, 46046) }
        val own = Video(id = 7, name = "Own", age_gate_id = "1", image = "https://services.player.example/media/red.png", source = Source(sd = "https://services.player.example/media/red.mp4"))
        expect(7) { player.loadPlayerConfigForVideo(46046, own) }
    }
}
