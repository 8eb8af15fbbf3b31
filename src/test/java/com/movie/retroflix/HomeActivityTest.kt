package com.movie.retroflix

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Looper
import android.widget.TextView
import com.google.gson.JsonParser
import com.movie.retroflix.bean.MenuInfo
import com.movie.retroflix.fragment.ListFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/** The app as it starts: HomeActivity on a television, its first page filled from the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class HomeActivityTest {

    /** Runs the main looper in real time until the condition holds: the answers come over the network. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    @Test
    fun firstPageFillsFromTheStandIn() {
        // a television reports its UI mode (the player SDK lays itself out for TV by it)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
            .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ListFragment>()
            .first { (it.arguments?.getSerializable("data") as MenuInfo).menuId == "Feature Films" }
        val grid = page.binding.movieList
        waitFor { grid.childCount >= 7 }

        assertEquals(6, activity.binding.verticalGrid.adapter!!.itemCount)
        assertEquals(0, activity.binding.viewPager.currentItem)
        // the first row of cards is the stand-in's catalogue for the menu, in its order
        val catalogue = JsonParser.parseString(File("stubs/data/catalog.json").readText()).asJsonArray
            .map { it.asJsonObject }.filter { it["menu"].asString == "Feature Films" }
        assertEquals(catalogue.take(7).map { it["videoName"].asString },
            (0 until 7).map { grid.getChildAt(it).findViewById<TextView>(R.id.tvVideoName).text.toString() })
        // the selected (first) card's details
        assertEquals(catalogue[0]["videoName"].asString, page.binding.movieName.text.toString())
        assertEquals(catalogue[0]["story"].asString, page.binding.story.text.toString())
    }
}
