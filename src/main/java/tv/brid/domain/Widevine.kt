package tv.brid.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The JSON key contains dots, so SerializedName maps it to a valid property name.
 */
@Keep
data class Widevine(
    @SerializedName(value = "com.widevine.alpha") val widevineAlpha: WidevineAlpha? = null
)
