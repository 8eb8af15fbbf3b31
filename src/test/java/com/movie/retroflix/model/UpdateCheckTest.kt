package com.movie.retroflix.model

import android.os.Looper
import com.google.gson.JsonParser
import com.movie.retroflix.bean.UpdateInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The update check as HomeActivity starts it: the parameters go AES-encrypted with the app's id and key,
 * and the stand-in can only answer for the package if it decrypts them.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    @Test
    fun updateServiceAnswersForThisPackageAndVersion() {
        val model = MainModel()
        var answer: UpdateInfo? = null
        var answered = false
        model.updateLiveData.observeForever { answer = it; answered = true }
        model.checkUpdate()
        val end = System.currentTimeMillis() + 20_000
        while (!answered && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }

        val latest = JsonParser.parseString(File("stubs/data/app.json").readText()).asJsonObject
            .getAsJsonObject("packages").getAsJsonObject("com.movie.retroflix")
        assertEquals(latest["version"].asString, answer?.version)
        // the app is that version (its manifest's versionName): nothing to offer
        assertEquals(0, answer?.update)
    }
}
