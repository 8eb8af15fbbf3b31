/*
 * Supplies ViewPager2 with pages taken from a fragment list and gives every list handed to
 * setFragments a fresh run of item ids. getItemId and containsItem answer from those ids, so
 * fragments saved under ids from an earlier list no longer count as present.
 */
package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.util.concurrent.atomic.AtomicLong

class FragmentPageAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private var fragments: List<Fragment>? = null
    val itemIds: MutableList<Long> = mutableListOf()
    val nextId = AtomicLong()


    fun setFragments(fragments: List<Fragment>) {
        this.fragments = fragments
        itemIds.clear()
        for (fragment in fragments) {
            // The counter is never reset, so ids keep rising across calls: three fragments get 1,
            // 2, 3, and a later list of two gets 4, 5.
            itemIds.add(nextId.incrementAndGet())
        }
    }

    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        return fragments?.get(position)!!
    }

    override fun getItemCount(): Int {
        // Before setFragments is called the adapter reports zero pages.
        return if (fragments != null) fragments!!.size else 0
    }

    override fun getItemId(position: Int): Long {
        return itemIds[position]
    }
}
