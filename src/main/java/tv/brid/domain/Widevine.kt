/*
 * Gson maps the JSON key com.widevine.alpha here; @RawValue makes Parcelize write WidevineAlpha
 * through Parcel.writeValue.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Keep
@Parcelize
data class Widevine(
    @SerializedName(value = "com.widevine.alpha") val widevineAlpha: @RawValue WidevineAlpha? = null
) : Parcelable
