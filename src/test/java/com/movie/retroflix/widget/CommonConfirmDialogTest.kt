/*
 * Checks that the confirm dialog renders its message and its two default labels, and that each
 * button reports its constant to the callback and removes the dialog. The loop builds a fresh
 * dialog for each button against one activity. Both dialogs add to the same actions list, so the
 * last assertion sees both clicks in order.
 */
package com.movie.retroflix.widget

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.movie.retroflix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The confirm dialog shown over an activity: its text, default labels, and each button's action. */
@RunWith(RobolectricTestRunner::class)
class CommonConfirmDialogTest {

    @Test
    fun showsItsTextAndEachButtonDismissesWithItsAction() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val actions = mutableListOf<Int>()
        // Cancel runs first, then Sure; the final assertion relies on this order because actions
        // records types as they are clicked.
        for (button in listOf(R.id.tvCancel, R.id.tvSure)) {
            val dialog = CommonConfirmDialog("Delete it?")
            dialog.setOnActionBack(object : CommonConfirmDialog.OnActionBack {
                override fun onAction(type: Int) { actions.add(type) }
            })
            dialog.show(activity.supportFragmentManager, "confirm")
            // show commits its fragment transaction asynchronously, so the main looper is idled
            // before requireView can return the dialog's view.
            shadowOf(Looper.getMainLooper()).idle()
            val root = dialog.requireView()
            assertEquals("Delete it?", root.findViewById<TextView>(R.id.tvContent).text.toString())
            assertEquals("Cancel", root.findViewById<TextView>(R.id.tvCancel).text.toString())
            assertEquals("Confirm", root.findViewById<TextView>(R.id.tvSure).text.toString())
            root.findViewById<View>(button).performClick()
            // Dismissal is posted as well, so the looper is idled again before isAdded is checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isAdded)
        }
        assertEquals(listOf(CommonConfirmDialog.CANCEL, CommonConfirmDialog.SURE), actions)
    }
}
