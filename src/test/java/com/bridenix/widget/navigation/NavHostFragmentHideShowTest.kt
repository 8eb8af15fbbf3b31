/*
 * Sets up a NavHostFragmentHideShow in a FragmentActivity with a two-route graph of empty Page
 * fragments, navigates from a to b, and pops back. It checks that navigation hides the old page
 * instead of removing it, so the same fragment and view return on pop. The popped page, by
 * contrast, is removed.
 */
package com.bridenix.widget.navigation

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.createGraph
import androidx.navigation.fragment.fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Pages switch by hide and show: the page below stays added with its views and comes back on pop. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the library pieces need no app
class NavHostFragmentHideShowTest {

    class Page : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }

    @Test
    fun navigateHidesThePageAndPopShowsTheSameOneAgain() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val host = NavHostFragmentHideShow()
        // commitNow attaches the host at once, so its navController is ready on the next line.
        // Making it the primary navigation fragment lets it receive back-stack pops.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host)
            .setPrimaryNavigationFragment(host).commitNow()
        val nav = host.navController
        nav.graph = nav.createGraph(startDestination = "a") {
            fragment<Page>("a")
            fragment<Page>("b")
        }
        // Setting the graph queues fragment transactions, and idling the main looper runs them so
        // that page a exists.
        shadowOf(Looper.getMainLooper()).idle()
        val pages = host.childFragmentManager
        val a = pages.primaryNavigationFragment!!
        val aView = a.requireView()

        nav.navigate("b")
        shadowOf(Looper.getMainLooper()).idle()
        val b = pages.primaryNavigationFragment!!
        assertNotSame(a, b)
        // Each page is expected to be tagged with its back stack entry's id.
        assertSame(b, pages.findFragmentByTag(nav.currentBackStackEntry!!.id))
        assertEquals("b", nav.currentDestination!!.route)
        assertTrue(a.isAdded && a.isHidden)
        // Hiding a fragment sets its view to GONE.
        assertEquals(View.GONE, aView.visibility)
        assertFalse(b.isHidden)

        assertTrue(nav.popBackStack())
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(a, pages.primaryNavigationFragment)
        assertEquals("a", nav.currentDestination!!.route)
        assertFalse(a.isHidden)
        // The same view object confirms that a was shown again rather than recreated.
        assertSame(aView, a.view)
        assertEquals(View.VISIBLE, aView.visibility)
        assertFalse(b.isAdded)
    }
}
