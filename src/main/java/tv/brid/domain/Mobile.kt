/*
 * Parcelable holder of a required AdSource list; the property is reassignable and has no default.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Mobile(
    var adSources: List<AdSource>
) : Parcelable
