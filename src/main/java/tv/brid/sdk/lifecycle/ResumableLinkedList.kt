/*
 * A LinkedList of Resumable whose addReplacing keeps one entry per defineType() result, releasing
 * a replaced HlsAds.
 */
package tv.brid.sdk.lifecycle

import java.util.LinkedList

import tv.brid.sdk.hls.HlsAds

internal class ResumableLinkedList : LinkedList<Resumable>() {

    /**
     * Finds the first entry whose defineType() is the same object (===), removes it, releases it
     * if it is HlsAds, appends the new element and returns the old one. With no match, it appends
     * and returns null. Returning right after remove means the loop never advances its iterator
     * past the change.
     */
    fun addReplacing(element: Resumable): Resumable? {
        for (other in this)
            if (other.defineType() === element.defineType()) {
                remove(other)
                if (other is HlsAds) {
                    other.release()
                }
                this.add(element)
                return other
            }
        add(element)
        return null
    }

    /**
     * These overrides only delegate to LinkedList.
     */
    override val size: Int
        get() = super.size

    override fun contains(element: Resumable): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: Resumable): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Resumable): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: Resumable): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): Resumable {
        return super.removeAt(index)
    }
}
