/*
 * Runs LMRecyclerView inside a real activity under Robolectric. The first test sends D-pad keys
 * while the focus is on the list itself, then on a child whose position is pending; it passes if
 * nothing throws. The second checks that holding DOWN pauses Glide's requests for the activity and
 * that detaching the list resumes them. The list is a field, so each test gets a new activity with
 * a horizontal list as its content view.
 */
package com.movie.retroflix.widget

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The key-driven list: keys while no child has the focus, and image loading paused under UP and DOWN. */
@RunWith(RobolectricTestRunner::class)
class LMRecyclerViewTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val list = LMRecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        isFocusableInTouchMode = true
        activity.setContentView(this)
    }

    /**
     * Builds count focusable plain views of a fixed size with nothing to bind, which is just
     * enough for the list to lay out and focus children.
     */
    private fun items(count: Int) = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            View(activity).apply { isFocusableInTouchMode = true; layoutParams = RecyclerView.LayoutParams(100, 100) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    /**
     * Sends a full press, down then up, straight to the list.
     */
    private fun key(code: Int) {
        list.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        list.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    @Test
    fun keysReachAListWhoseFocusIsOnNoChild() {
        list.adapter = items(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.requestFocus())   // an empty list holds the focus itself
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        // a focused child whose position the list has not laid out yet (its data just changed)
        list.adapter = items(3)
        shadowOf(Looper.getMainLooper()).idle()
        list.getChildAt(0).requestFocus()
        // This marks every holder's position as invalid until the next layout, and the looper is
        // not idled before CENTER is pressed.
        list.adapter!!.notifyDataSetChanged()
        key(KeyEvent.KEYCODE_DPAD_CENTER)
    }

    @Test
    fun imagesLoadAgainWhenTheListLeavesWhileDownIsHeld() {
        list.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        assertTrue(Glide.with(activity).isPaused)
        (list.parent as ViewGroup).removeView(list)
        assertFalse(Glide.with(activity).isPaused)
    }
}
