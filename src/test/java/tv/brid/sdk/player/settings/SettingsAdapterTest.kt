package tv.brid.sdk.player.settings

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The phone's options popup list: a row reused for another option shows that option's icon. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsAdapterTest {
    @Test
    fun aReusedRowShowsTheCheckOfTheSelectedOption() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = SettingsAdapter(arrayOf("360p", "720p"), arrayOf<Drawable?>(null, ColorDrawable()), { })
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1) // the same holder, reused for the selected row
        assertEquals(View.VISIBLE, holder.iconView.visibility)
    }
}
