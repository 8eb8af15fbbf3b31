/*
 * Parcelable wrapper for a required, non-null list of ad tags under mobile.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.AdTagVO

@Keep
@Parcelize
data class Program(
    val mobile: List<AdTagVO>
) : Parcelable
