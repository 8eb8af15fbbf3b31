/*
 * Optional Widevine settings, which Gson binds to the JSON key widevine; Keep stops shrinking from
 * renaming the class.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DrmConfig(
    @SerializedName("widevine") val widevine: Widevine? = null
) : Parcelable
