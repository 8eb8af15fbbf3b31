package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.AdTagVO
import tv.brid.sdk.brid_network.domain.PrebidData

/**
 * One source of an ad slot's mobile waterfall: an ad tag or a Prebid configuration.
 */
@Keep
@Parcelize
data class AdSource(
    val id: Int? = null,
    val ad: AdTagVO? = null,
    val prebid: PrebidData? = null
) : Parcelable
