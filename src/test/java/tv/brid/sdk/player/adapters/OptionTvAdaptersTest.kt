/*
 * Tests the TV settings adapters for renditions and speeds in a 600x800 RecyclerView under a
 * television configuration. list attaches an adapter and lays it out at once, and lay is run again
 * after each click so that the rebound rows show the new state. icon tells which check drawable a
 * row shows by matching it against icon_checked and icon_unchecked. Each checked-state test
 * presets one checked position, clicks a different row, and expects exactly the clicked option to
 * be checked, both in the option objects and in both rows' icons. The BACK test expects the key to
 * be consumed even with a null listener.
 */
package tv.brid.sdk.player.adapters

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.brid.sdk.R
import tv.brid.sdk.player.settings.RenditionOption
import tv.brid.sdk.player.settings.SpeedOption

/** The TV settings' option lists (quality and captions, speed): the checked option, its icon on each bind, BACK. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class, qualifiers = "television")
class OptionTvAdaptersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The list as the settings panel shows it, laid out again after each change (no change animation). */
    private fun list(adapter: RecyclerView.Adapter<*>) = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        // With no animator, a change rebinds in the next layout, so
        // findViewHolderForAdapterPosition after lay returns the updated holder.
        itemAnimator = null
        this.adapter = adapter
        activity.setContentView(this, FrameLayout.LayoutParams(600, 800))
        lay()
    }

    private fun RecyclerView.lay() {
        measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 600, 800)
    }

    private fun RecyclerView.icon(position: Int): Int {
        // Constant states are compared because each getDrawable call returns a new Drawable.
        // first() throws if the row shows neither icon.
        val shown = findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ImageView>(R.id.settings_check_btn).drawable.constantState
        return listOf(R.drawable.icon_checked, R.drawable.icon_unchecked)
            .first { ContextCompat.getDrawable(activity, it)!!.constantState == shown }
    }

    @Test
    fun theClickAfterAPresetQualityUnchecksItAndTheRowsShowWhichIsChecked() {
        val options = listOf("AUTO", "360p", "720p", "1080p").mapIndexed { i, label -> RenditionOption(label, null, i) }
        val adapter = RenditionOptionTvAdapter(activity, options, null)
        val rv = list(adapter)
        // Option 2 starts checked, and the click on row 3 must clear it, leaving only the last
        // isChecked true.
        adapter.setCheckedPosition(2) // the current quality, as the panel marks it
        rv.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        rv.lay()
        assertEquals(listOf(false, false, false, true), options.map { it.isChecked })
        assertEquals(listOf(R.drawable.icon_unchecked, R.drawable.icon_checked), listOf(rv.icon(2), rv.icon(3)))
    }

    @Test
    fun theClickAfterAPresetSpeedUnchecksItAndTheRowsShowWhichIsChecked() {
        // The speeds go from 0.25x to 2.0x in steps of 0.25: position 5 is 0.25 * 6 = 1.5x, and
        // position 1 is 0.5x.
        val options = (0 until 8).map { SpeedOption(0.25f * (it + 1), it) }
        val adapter = SettingsOptionTvAdapter(activity, options, null)
        val rv = list(adapter)
        adapter.setCheckedPosition(5) // 1.5x, the current speed
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        rv.lay()
        // Only position 1 may be checked after the click; the preset at 5 must be cleared.
        assertEquals(listOf(1), options.filter { it.isChecked }.map { it.position })
        assertEquals(listOf(R.drawable.icon_checked, R.drawable.icon_unchecked), listOf(rv.icon(1), rv.icon(5)))
    }

    @Test
    fun backOnAListWithoutAListenerIsTakenWithoutACrash() {
        val renditions = RenditionOptionTvAdapter(activity, listOf(RenditionOption("AUTO", null, 0)), null)
        val speeds = SettingsOptionTvAdapter(activity, (0 until 8).map { SpeedOption(0.25f * (it + 1), it) }, null)
        for (adapter in listOf(renditions, speeds)) {
            // The row takes focus so that it receives the BACK key; both adapters were built with
            // a null listener.
            val row = list(adapter).findViewHolderForAdapterPosition(0)!!.itemView.apply { requestFocus() }
            // dispatchKeyEvent returns true only if BACK was consumed; the adapter's class name
            // labels whichever case fails.
            assertTrue(adapter.javaClass.simpleName, row.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        }
    }
}
