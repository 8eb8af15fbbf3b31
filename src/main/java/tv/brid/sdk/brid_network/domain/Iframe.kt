/*
 * Holds the iframe filter from JSON as two raw strings, bidders and filter, without parsing either
 * further.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Iframe(
    @SerializedName("bidders")
    val bidders: String,
    @SerializedName("filter")
    val filter: String
):Parcelable
