/*
 * Holds the JSON "midroll" object, mapped by Gson and parcelable between Android components.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Keep
data class Data(
    @SerializedName("midroll")
    val midrollData: MidrollData
) : Parcelable
