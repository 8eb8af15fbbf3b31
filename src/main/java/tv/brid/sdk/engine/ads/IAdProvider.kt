/*
 * Contract for the component that plays ad tags, reports the end of an ad run with its type and
 * error flag, and tears down the ad player.
 */
package tv.brid.sdk.engine.ads

interface IAdProvider {
    fun playAd(adTags: ArrayList<Any>, adAnalyticDC: AdAnalyticDC)
    fun onAdsCompleted(type: Int, isError: Boolean?)
    fun killAdPlayer()
}
