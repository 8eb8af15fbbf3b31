/*
 * Walks ad slots and the waterfall of ad sources in each slot. Slots with no mobile config, or
 * with no source holding an ad or a prebid entry, are skipped, and each source contributes its ad
 * or else its prebid. getNextAd moves to the next slot and returns that slot's first source
 * together with the slot and waterfall indices. After an error, getNextAdAfterError tries the next
 * source in the same slot and falls back to the next slot.
 */
package tv.brid.sdk.engine.ads

import tv.brid.domain.AdSource
import tv.brid.sdk.brid_network.domain.AdSlot

class BridAdChooser(private val adSlots: List<AdSlot>) {
    /**
     * Both indices stay -1 until the first ad is returned.
     */
    private var currentIndex = -1
    private var waterfallIndex = -1

    private var adsIterator: ListIterator<List<Any>>? = null
    private var tagsIterator: ListIterator<Any>? = null

    fun checkIsThereNextAdAfterCompletion(): Boolean {
        // Before any ad has been fetched, the filtered slot list is built only to check whether it
        // is non-empty.
        if (adsIterator == null) {
            return adSlots.filter { it.mobile != null}
                .filter { it.mobile!!.adSources.filter { it.ad != null || it.prebid != null }.isNotEmpty() }
                .map { it.mobile!!.adSources.filter { it.ad != null || it.prebid != null}.map { it.ad ?: it.prebid!! } }
                .listIterator()
                .hasNext()
        }
        return adsIterator?.hasNext() == true
    }

    fun checkIsThereNextAdAfterError(): Boolean {
        return tagsIterator?.hasNext() == true
    }

    fun getNextAd(): Triple<Any, Int, Int>? {
        if (adsIterator == null) {
            adsIterator =
                adSlots.filter { it.mobile != null}
                    .filter { it.mobile!!.adSources.filter { it.ad != null || it.prebid != null }.isNotEmpty() }
                    .map { it.mobile!!.adSources.filter { it.ad != null || it.prebid != null}.map { it.ad ?: it.prebid!! } }
                    .listIterator()
        }

        if (adsIterator?.hasNext() == true) {
            currentIndex = adsIterator!!.nextIndex()
            tagsIterator = adsIterator!!.next().listIterator()
            if (tagsIterator!!.hasNext()) {
                waterfallIndex = tagsIterator!!.nextIndex()
                return Triple(tagsIterator!!.next(), currentIndex, waterfallIndex)
            }
        }

        return null
    }

    fun getNextAdAfterCompletion(): Triple<Any, Int, Int>? {
        return getNextAd()
    }

    /**
     * Returns null when getNextAd has never entered a slot.
     */
    fun getNextAdAfterError(): Triple<Any, Int, Int>? {
        if (tagsIterator != null) {
            return if (tagsIterator!!.hasNext()) {
                waterfallIndex = tagsIterator!!.nextIndex()
                Triple(tagsIterator!!.next(), currentIndex, waterfallIndex)
            } else
                getNextAd()
        } else return null
    }

}
