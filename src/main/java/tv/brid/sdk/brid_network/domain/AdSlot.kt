/*
 * Parcelable ad slot holding one mutable Mobile value, kept by Keep.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import tv.brid.domain.Mobile

@Keep
@Parcelize
data class AdSlot(
    var mobile: Mobile
) : Parcelable
