/*
 * Stores two keys in the shared key store, one valid for an hour and one already past its expiry.
 * It then checks that keys are found by video id, that the player's expiry test tells them apart,
 * and that the session manager provider picks up only the valid key.
 */
package tv.brid.sdk.player.drm

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tv.brid.domain.DrmConfig
import tv.brid.domain.Video
import tv.brid.domain.Widevine
import tv.brid.domain.WidevineAlpha
import tv.brid.sdk.player.drm.store.BaseKeyStore
import tv.brid.sdk.player.drm.store.DrmKeyVO

/** The offline licence keys DRMPlayer plays from: one entry per video, each valid until its expiry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DrmKeyStoreTest {
    @Test
    fun keysAreKeptPerVideoAndExpireAfterTheirTime() {
        val app = RuntimeEnvironment.getApplication()
        val store = BaseKeyStore.INSTANCE(app)
        val now = System.currentTimeMillis()
        // 3_600_000 ms puts video 1008's key one hour ahead of now.
        store.store(DrmKeyVO().apply { key = byteArrayOf(1, -2, 3); videoid = 1008; expirationTime = now + 3_600_000 })
        // now - 1 puts video 1009's key one millisecond in the past, so it must already count as
        // expired.
        store.store(DrmKeyVO().apply { key = byteArrayOf(9); videoid = 1009; expirationTime = now - 1 })
        val video = Video(id = 1008, drmConfigVO = DrmConfig(Widevine(WidevineAlpha("https://services.player.example/drm/licence?video=1008"))))
        // The player is built only to reach isLicenceExpired; the null arguments are not used by
        // these checks.
        val drmPlayer = DRMPlayer(app, null, video, null)

        // The store is read by the video id as a string, although videoid was stored as a number.
        val kept = store.get("1008")
        assertArrayEquals(byteArrayOf(1, -2, 3), kept.key)
        assertEquals(1008, kept.videoid)
        assertFalse(drmPlayer.isLicenceExpired(kept))
        assertTrue(drmPlayer.isLicenceExpired(store.get("1009")))
        assertNull(store.get("1010"))  // no key yet: playDRMVideo downloads one
        assertArrayEquals(byteArrayOf(1, -2, 3), BridDrmSessionManagerProvider(app, video).drmKeyVO.key)
        assertNull(BridDrmSessionManagerProvider(app, Video(id = 1009)).drmKeyVO)  // expired: its licence is fetched again
    }
}
