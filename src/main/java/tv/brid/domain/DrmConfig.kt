package tv.brid.domain

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DrmConfig(
    @SerializedName("widevine") val widevine: Widevine? = null
)
