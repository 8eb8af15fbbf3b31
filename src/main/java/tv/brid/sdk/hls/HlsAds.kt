/*
 * Counts down in one-second steps toward a midroll ad check and follows the app's pause and resume
 * events. The instance registers itself in resumablesSet, so pausing cancels the countdown and
 * resuming relaunches it from the remaining rangeLimit. Each countdown runs under its own parent
 * Job, which stop cancels.
 */
package tv.brid.sdk.hls

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import tv.brid.sdk.Utils
import tv.brid.sdk.brid_network.domain.AdSlot
import tv.brid.sdk.engine.ads.AdProvider
import tv.brid.sdk.lifecycle.Resumable
import tv.brid.sdk.lifecycle.resumablesSet

class HlsAds(
    private val midrollTimeInterval: Int,
    val adProvider: AdProvider,
    val adSlots: List<AdSlot>
): Resumable {

    /**
     * Tick length and per-tick decrement, in milliseconds.
     */
    private val TIME_OFFSET = 1000L
    var rangeLimit: Long
    var job: Job? = null
    val mutex = Mutex()

    init {
        resumablesSet.addReplacing(this)
        // Seconds become milliseconds: an interval of 30 gives 30000, so about 30 ticks pass
        // before ads are checked.
        this.rangeLimit = midrollTimeInterval * 1000L
    }

    // Counts rangeLimit down and checks for midroll ads once it runs out
    private fun runCountdownJob(job: Job, incrementsMills: Long): Job {
        val countdownJob = CoroutineScope(Dispatchers.Default + job).launch {
            while (true) {
                // An interval of zero or less fires on the first pass; after firing, the limit is
                // reset and the loop ends, so each launch checks ads at most once.
                if(rangeLimit <= 0) {
                    rangeLimit = midrollTimeInterval * 1000L
                    withContext(Dispatchers.Main){
                        adProvider.checkMidrollAds(adSlots)
                    }
                    break
                }
                mutex.withLock {
                    rangeLimit -= TIME_OFFSET
                }
                delay(incrementsMills)
            }
        }
        return countdownJob
    }

    fun continueRunning() {
        Utils.log(HlsAds::class.java, "continueRunning", rangeLimit.toString())
        // A limit at its full value, either never decremented or just reset after firing, launches
        // nothing.
        if (rangeLimit == midrollTimeInterval * 1000L) return
        job?.cancel()
        job = Job()
        runCountdownJob(job!!,TIME_OFFSET)
    }

    override fun onPauseEvent() {
        stop()
    }

    override fun onResumeEvent(resumeStatus: Int) {
        continueRunning()
    }

    override fun release() {
        stop()
    }

    override fun defineType(): Int {
        return 1
    }

    fun start() {
        Utils.log(HlsAds::class.java, "start", (job == null).toString())
        if (job == null) {
            job = Job()
            runCountdownJob(job!!, TIME_OFFSET)
        }
    }

    fun stop() {
        Utils.log(HlsAds::class.java, "stop", rangeLimit.toString())
        if(job != null && job!!.isActive) {
            job?.cancel()
        }
    }
}
