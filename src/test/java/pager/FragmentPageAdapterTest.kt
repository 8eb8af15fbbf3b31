/*
 * Checks that replacing the pager's fragments through setFragments gives the new page an id never
 * used before. It also checks that containsItem stops reporting the old ids, which is how
 * ViewPager2 tells which kept fragments are gone.
 */
package pager

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The pager's pages and the ids ViewPager2 keeps them by. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FragmentPageAdapterTest {

    @Test
    fun aNewListOfPagesGetsNewIdsAndDropsTheOldOnes() {
        val adapter = FragmentPageAdapter(Robolectric.buildActivity(FragmentActivity::class.java).setup().get())
        adapter.setFragments(listOf(Fragment(), Fragment()))
        // The old ids are captured before the list is replaced, so they can be compared
        // afterwards.
        val old = listOf(adapter.getItemId(0), adapter.getItemId(1))

        adapter.setFragments(listOf(Fragment()))

        assertEquals(1, adapter.itemCount)
        assertTrue(adapter.containsItem(adapter.getItemId(0)))
        assertFalse(adapter.getItemId(0) in old)
        assertFalse(old.any { adapter.containsItem(it) })
    }
}
