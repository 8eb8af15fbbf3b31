/*
 * Turns scheduled or caller-supplied ad slots into a play order and hands one ad at a time to
 * IAdProvider, reporting completion when nothing is left to play. The entry points (receive,
 * checkMidrollAds, checkPrerollAds, checkPostrollAds) set currentAdType, reset errorStatus and
 * rebuild the slots. They then go through prepareStrategy, which can merge backfill sources into
 * each slot, and provideAd, which starts a fresh BridAdChooser. After that, IAdProvider drives
 * progress by calling checkAdForParamsAfterCompleted or checkAdForParamsAfterError, which ask that
 * same chooser for the next ad. The chooser, the error counters and currentAdType are shared by
 * all these calls; before any chooser exists, the follow-up calls just report completion.
 */
package tv.brid.sdk.engine.ads

import android.util.Log
import kotlin.random.Random
import tv.brid.domain.AdSource
import tv.brid.domain.Mobile
import tv.brid.sdk.Utils
import tv.brid.sdk.brid_network.domain.AdSlot
import tv.brid.sdk.brid_network.domain.AdTagVO
import tv.brid.sdk.brid_network.domain.PrebidData
import tv.brid.sdk.brid_network.domain.TYPE_MIDROLL
import tv.brid.sdk.brid_network.domain.TYPE_POSTROLL
import tv.brid.sdk.brid_network.domain.TYPE_PREROLL

/**
 * backfillSplit is a percent chance, checked per slot against Random.nextInt(100), of putting
 * backfill sources ahead of a slot's own; singleMidrollPlay picks which schedule check receive
 * runs.
 */
class AdProvider(
    private val adScheduleId: String,
    private val iAdProvider: IAdProvider,
    private val backfillMonetize: Boolean,
    private val backfillAds: List<AdSource>?,
    private val singleMidrollPlay: Boolean,
    private val backfillSplit: Int?
) : ScheduleReceiver {

    /**
     * Replaced on every provideAd call, so the follow-up and isThereNext calls always read the
     * chooser of the most recent break.
     */
    private var adChooser: BridAdChooser? = null
    /**
     * Reset to false by each entry point and by a completion, set to true by any error, and passed
     * to onAdsCompleted when the chooser runs dry.
     */
    private var errorStatus = false
    /**
     * Compared with adsListSize to trigger the backfill-only fallback. A completion sets it to -1,
     * so one extra error is then needed: with adsListSize 2, the errors bring it to 0, 1 and then
     * 2, and only the third error triggers the fallback.
     */
    var errorsCount = 0
    /**
     * Stays -1 until prepareStrategy runs in backfill mode, and -1 can never equal errorsCount
     * after an increment.
     */
    var adsListSize = -1
    /**
     * Stays -1 until an entry point sets it; it is sent in every AdAnalyticDC and onAdsCompleted
     * call.
     */
    var currentAdType = -1
        private set

    init {
        // Runs once at construction, before any ad is requested.
        iAdProvider.killAdPlayer()
    }

    /**
     * Mutates each slot's adSources in place, so callers that must keep their own slots pass
     * copies or freshly built AdSlots.
     */
    private fun prepareStrategy(ads: List<AdSlot>) {
        if (backfillMonetize) {
            // Both branches equal ads.size; the count becomes the error threshold for the backfill
            // fallback.
            adsListSize = if (ads.isNotEmpty()) ads.size else 0
            val backfillAds: List<AdSource>? = backfillAds
            ads.forEach {
                // Each slot rolls the split independently. On true the backfill sources go in
                // front of the slot's own sources; otherwise, or without a split value, they go
                // behind them.
                val randomSplit = randomBackfillSplit(backfillSplit ?: 0)
                if (randomSplit && backfillAds != null) {
                    // For example, with slot sources [A, B] and backfill [X], a true roll gives
                    // [X, A, B] and a false roll gives [A, B, X]; a null backfillSplit gives
                    // probability 0, so the result is always [A, B, X].
                    it.mobile!!.adSources = backfillAds + it.mobile!!.adSources
                } else {
                    if (backfillAds != null) {
                        it.mobile!!.adSources = it.mobile!!.adSources + backfillAds
                    }
                }
            }
            // Reset only in backfill mode; without backfill, errors keep counting from earlier
            // breaks.
            errorsCount = 0
        }
        provideAd(ads)
    }

    /**
     * Each call discards the previous chooser's position and plays its first ad. An AdTagVO is
     * flagged as backfill when its id matches a backfill source id, while a PrebidData ad is never
     * flagged. An unsupported type is only logged, so neither playAd nor onAdsCompleted is called.
     */
    private fun provideAd(adTags: List<AdSlot>) {
        adChooser = BridAdChooser(adTags)
        val adData = adChooser!!.getNextAd()

        adData?.let {
            val adTag = adData.first
            if (adTag is AdTagVO) {
                adTag.let {
                    val backfillSource = backfillAds?.firstOrNull { adSource -> adSource.id == adTag.id }

                    // adTag.id!! throws if an AdTagVO arrives without an id.
                    iAdProvider.playAd(
                        arrayListOf(adTag), AdAnalyticDC(
                            currentAdType, backfillSource != null,
                            adData.second, adData.third, adTag.id!!, adScheduleId
                        )
                    )
                }
            } else if (adTag is PrebidData) {
                iAdProvider.playAd(
                    arrayListOf(adTag), AdAnalyticDC(
                        currentAdType, false,
                        adData.second, adData.third, adTag.id, adScheduleId
                    )
                )
            } else Utils.log(AdProvider::class.java, "Unsupported adTag type: ${adTag.javaClass}")

        } ?: iAdProvider.onAdsCompleted(currentAdType, errorStatus)
    }

    /**
     * Collects every due schedule entry but leaves it in the list; entries are removed one at a
     * time from the head as midrolls complete or exhaust their waterfall. An empty rebuilt list
     * still goes to prepareStrategy, unlike the single-play path.
     */
    fun checkAdForParams(currentTime: Long) {
        Utils.log(AdProvider::class.java, "checkAdForParams $currentTime")

        errorStatus = false
        currentAdType = TYPE_MIDROLL

        //Getting schedules that should be played
        val list = adScheduleList.filter { currentTime >= it.scheduleTime ?: 0 }

        if (!list.isNullOrEmpty()) {
            val newList = mutableListOf<AdSlot>()

            list.forEach {
                val adTagsList = it.adTagsList
                if (adTagsList.isNotEmpty()) {
                    val adTagList = mutableListOf<AdSource>()
                    adTagsList.forEach { adTag ->
                        if (adTag is AdSlot) {
                            // mobile!! throws for an AdSlot without mobile data.
                            adTag.mobile!!.adSources.forEach { adSource ->
                                if (adSource.ad != null) {
                                    // A source carrying both an ad and a prebid keeps only the ad.
                                    adTagList.add(
                                        AdSource(
                                            ad = adSource.ad,
                                            prebid = null
                                        )
                                    )
                                } else if (adSource.prebid != null) {
                                    adTagList.add(
                                        AdSource(
                                            ad = null,
                                            prebid = adSource.prebid
                                        )
                                    )
                                } else {
                                    Utils.log(
                                        AdProvider::class.java,
                                        "Unsupported adSource type: ${AdSource::class.java}"
                                    )
                                }
                            }
                        } else
                            Utils.log(
                                AdProvider::class.java,
                                "adTag is not of type AdSlot: ${adTag.javaClass}"
                            )
                    }

                    if (adTagList.isNotEmpty()) {
                        // Every AdSlot of one schedule entry is merged into a single slot; for
                        // example, slots [A] and [B, P] become one slot [A, B, P].
                        newList.add(AdSlot(Mobile(adTagList)))
                    }
                }
            }

            prepareStrategy(newList)
        } else {
            // Having nothing due is reported with the error flag set.
            iAdProvider.onAdsCompleted(currentAdType, true)
        }
    }

    fun checkAdForParamsAfterCompleted() {
        // -1 rather than 0, which moves the backfill fallback one error further away, as worked
        // out at errorsCount.
        errorsCount = -1
        errorStatus = false
        // Only a midroll (type 1) consumes the head schedule entry, where it has one (HlsAds'
        // interval midrolls have none), when it completes.
        if (currentAdType == TYPE_MIDROLL)
            adScheduleList.removeFirstOrNull()

        // Null when no chooser exists yet, which falls through to onAdsCompleted.
        val adData = adChooser?.getNextAdAfterCompletion()

        adData?.let {
            val adTag = adData.first

            if (adTag is AdTagVO) {
                val backfillSource = backfillAds?.firstOrNull { adSource -> adSource.id == adTag.id }

                iAdProvider.playAd(
                    arrayListOf(adTag), AdAnalyticDC(
                        currentAdType, backfillSource != null,
                        adData.second, adData.third, adTag.id!!, adScheduleId
                    )
                )
            } else if (adTag is PrebidData) {
                Log.d("PREBID", "OVO JE PREBID")
                iAdProvider.playAd(
                    arrayListOf(adTag), AdAnalyticDC(
                        currentAdType, false,
                        adData.second, adData.third, adTag.id, adScheduleId
                    )
                )
            } else Utils.log(AdProvider::class.java, "Unsupported adTag type: ${adTag.javaClass}")

        } ?: iAdProvider.onAdsCompleted(currentAdType, errorStatus)
    }

    /**
     * Once errorsCount reaches adsListSize in backfill mode, one slot per backfill source is
     * played through provideAd directly, skipping prepareStrategy. The counters are therefore not
     * reset, and later errors pass the threshold without triggering it again. For example, with
     * adsListSize 3, the third error switches to the backfill-only slots.
     */
    fun checkAdForParamsAfterError() {
        errorsCount++
        errorStatus = true

        if (backfillMonetize && errorsCount == adsListSize) {
            val adSlots = backfillAds?.map {
                AdSlot(
                    Mobile(
                        listOf(it)
                    )
                )
            }
            // With no backfill sources, the error falls through to the current chooser's
            // waterfall.
            if (adSlots != null) {
                provideAd(adSlots)
                return
            }
        }

        val adData = adChooser?.getNextAdAfterError()
        adData?.let {
            val adTag = adData.first

            if (adTag is AdTagVO) {
                val backfillSource = backfillAds?.firstOrNull { adSource -> adSource.id == adTag.id }
                iAdProvider.playAd(
                    arrayListOf(adTag), AdAnalyticDC(
                        currentAdType, backfillSource != null,
                        adData.second, adData.third, adTag.id!!, adScheduleId
                    )
                )
            } else if (adTag is PrebidData) {
                Log.d("PREBID", "OVO JE PREBID")
                iAdProvider.playAd(
                    arrayListOf(adTag), AdAnalyticDC(
                        currentAdType, false,
                        adData.second, adData.third, adTag.id, adScheduleId
                    )
                )
            } else Utils.log(AdProvider::class.java, "Unsupported adTag type: ${adTag.javaClass}")

        } ?: let {
            // A midroll that exhausts its waterfall also consumes its schedule entry, where it has
            // one (HlsAds' interval midrolls have none), before completion is reported.
            if (currentAdType == TYPE_MIDROLL) {
                adScheduleList.removeFirstOrNull()
            }
            iAdProvider.onAdsCompleted(currentAdType, errorStatus)
        }

    }

    /**
     * percentage is not used here.
     */
    override fun receive(timePosition: Long, percentage: Int?) {
        if (!singleMidrollPlay) {
            checkAdForParams(timePosition)
        } else {
            checkAdForParamsSinglePlay(timePosition)
        }
    }

    /**
     * Plays only the entries sharing the latest due time, drops the other due entries, and reports
     * empty results with the error flag set.
     */
    fun checkAdForParamsSinglePlay(currentTime: Long) {
        Utils.log(AdProvider::class.java, "checkAdForParamsSinglePlay $currentTime")

        errorStatus = false
        currentAdType = TYPE_MIDROLL

        //Getting schedules that should be played
        val activeSchedules = adScheduleList.filter { currentTime >= it.scheduleTime ?: 0 }
        // Picks the latest due time only. For example, with schedules at 10, 30 and 60 and time
        // 45, only the entries at 30 play. The earlier due entries (10) are dropped, so the entry
        // that completion or the last error removes from the head is the one that played.
        val timeOfAdWhichPlay = activeSchedules.maxByOrNull { it.scheduleTime ?: 0 }?.scheduleTime
        adScheduleList.removeAll(activeSchedules.filter { it.scheduleTime != timeOfAdWhichPlay })
        // When nothing is due, timeOfAdWhichPlay is null, so only entries with a null scheduleTime
        // could match.
        val list = adScheduleList.filter { it.scheduleTime == timeOfAdWhichPlay }

        if (!list.isNullOrEmpty()) {
            val newList = mutableListOf<AdSlot>()

            list.forEach {
                val adTagsList = it.adTagsList
                if (adTagsList.isNotEmpty()) {
                    val adTagList = mutableListOf<AdSource>()
                    adTagsList.forEach { adTag ->
                        if (adTag is AdSlot) {
                            adTag.mobile!!.adSources.forEach { adSource ->
                                if (adSource.ad != null) {
                                    adTagList.add(
                                        AdSource(
                                            ad = adSource.ad,
                                            prebid = null
                                        )
                                    )
                                } else if (adSource.prebid != null) {
                                    adTagList.add(
                                        AdSource(
                                            ad = null,
                                            prebid = adSource.prebid
                                        )
                                    )
                                } else {
                                    Utils.log(
                                        AdProvider::class.java,
                                        "Unsupported adSource type: ${AdSource::class.java}"
                                    )
                                }
                            }
                        } else {
                            Utils.log(
                                AdProvider::class.java,
                                "adTag is not of type AdSlot: ${adTag.javaClass}"
                            )
                        }
                    }

                    if (adTagList.isNotEmpty()) {
                        newList.add(AdSlot(Mobile(adTagList)))
                    }
                }
            }
            //Play them
            if (newList.isNotEmpty()) {
                // Passes a fresh list, though prepareStrategy still mutates the AdSlot objects
                // inside it.
                prepareStrategy(mutableListOf<AdSlot>().apply { addAll(newList) })
            } else {
                iAdProvider.onAdsCompleted(currentAdType, true)
            }
        } else {
            iAdProvider.onAdsCompleted(currentAdType, true)
        }
    }

    /**
     * Copying happens before currentAdType is set, so a null mobile throws before any state
     * changes except errorStatus.
     */
    fun checkMidrollAds(adSlots: List<AdSlot>) {
        Utils.log(AdProvider::class.java, "checkMidrollAds $adSlots")

        errorStatus = false
        val list = mutableListOf<AdSlot>()
        // Copies of the caller's slots, as prepareStrategy merges the backfill sources into them.
        adSlots.forEach { list.add(AdSlot(Mobile(it.mobile!!.adSources))) }
        currentAdType = TYPE_MIDROLL

        if (list.isNotEmpty()) {
            prepareStrategy(list)
        } else {
            iAdProvider.onAdsCompleted(currentAdType, errorStatus)
        }
    }

    /**
     * Null before any ad has been provided; otherwise the current chooser's own answer.
     */
    fun isThereNextWaterfall(): Boolean? {
        return adChooser?.checkIsThereNextAdAfterError()
    }

    fun isThereNextPod(): Boolean? {
        return adChooser?.checkIsThereNextAdAfterCompletion()
    }

    /**
     * Keeps only sources with an ad, so prebid-only sources are dropped for postrolls. Because new
     * AdSlots are built, the backfill merge never touches the caller's slots.
     */
    fun checkPostrollAds(currentTime: Long, adSlots: List<AdSlot>) {
        errorStatus = false
        val list = mutableListOf<AdSlot>()
        list.addAll(adSlots)

        //Find out is there schedule for postroll
        val schedule = adScheduleList.filter { currentTime >= it.scheduleTime ?: 0 }
        // A null scheduleTime counts as 0, so it is due for any non-negative time. In single-play
        // mode, or with nothing due, this is reported as the postroll type.
        currentAdType = if (singleMidrollPlay || schedule.isNullOrEmpty()) {
            TYPE_POSTROLL
        } else {
            // Takes the adType of the first due entry in list order, not the latest one.
            schedule[0].adType
        }
        if (list.isNotEmpty()) {
            val rebuildedList = list.map {
                val adSources = it.mobile!!.adSources
                val adSourcesWithoutAdTag = mutableListOf<AdSource>()
                adSources.forEach { adSource ->
                    if (adSource.ad != null) {
                        adSourcesWithoutAdTag.add(adSource)
                    }
                }
                AdSlot(Mobile(adSourcesWithoutAdTag))
            }

            // Several slots go to prepareStrategy even if every one is empty; a single slot does
            // so only when it has sources.
            if (rebuildedList.size > 1) {
                prepareStrategy(rebuildedList)
            } else if (rebuildedList.size == 1) {
                if (rebuildedList[0].mobile!!.adSources.isNotEmpty()) {
                    prepareStrategy(rebuildedList)
                } else {
                    // Reports the postroll type even when currentAdType came from the schedule.
                    iAdProvider.onAdsCompleted(TYPE_POSTROLL, true)
                }
            } else {
                iAdProvider.onAdsCompleted(currentAdType, true)
            }
        } else {
            iAdProvider.onAdsCompleted(currentAdType, errorStatus)
        }
    }

    /**
     * Unlike postrolls, keeps sources with either an ad or a prebid, in new AdSlots, and always
     * reports the preroll type.
     */
    fun checkPrerollAds(adSlots: List<AdSlot>) {
        errorStatus = false
        val list = mutableListOf<AdSlot>()
        list.addAll(adSlots)
        currentAdType = TYPE_PREROLL
        if (list.isNotEmpty()) {
            val rebuildedList = list.map { it ->
                val adSources = it.mobile!!.adSources
                val adSourcesWithoutAdTag = adSources.filter { it->
                    it.ad != null || it.prebid != null
                }
                AdSlot(Mobile(adSourcesWithoutAdTag))
            }

            if (rebuildedList.size > 1) {
                prepareStrategy(rebuildedList)
            } else if (rebuildedList.size == 1) {
                if (rebuildedList[0].mobile!!.adSources.isNotEmpty()) {
                    prepareStrategy(rebuildedList)
                } else {
                    iAdProvider.onAdsCompleted(currentAdType, true)
                }
            } else {
                iAdProvider.onAdsCompleted(currentAdType, true)
            }
        } else {
            iAdProvider.onAdsCompleted(currentAdType, errorStatus)
        }
    }

    /**
     * nextInt(100) yields 0 to 99, so a probability of 30 is true for 30 of the 100 values; 0 or
     * less is never true, and 100 or more is always true.
     */
    fun randomBackfillSplit(probability: Int): Boolean = (Random.nextInt(100) < probability)
}
