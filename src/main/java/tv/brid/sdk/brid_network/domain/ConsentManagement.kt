/*
 * Parcelable wrapper around a single Gdpr value, read from the JSON key gdpr and declared
 * non-null.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ConsentManagement(
    @SerializedName("gdpr")
    val gdpr: Gdpr
) : Parcelable
