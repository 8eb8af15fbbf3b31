/*
 * Describes video placement settings as an immutable value that Gson fills using each
 * SerializedName key and that Parcelize lets Android pass through a Bundle or Intent.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Keep guards the class against shrinking or renaming; list fields take JSON arrays as sent, with
 * no length checks.
 */
@Keep
@Parcelize
data class MediaTypes(
   @SerializedName("context") val context: String,
   @SerializedName("playerSize") val playerSize: List<Int>,
   @SerializedName("mimes") val mimes: List<String>,
   @SerializedName("protocols") val protocols: List<Int>,
   @SerializedName("api") val api: List<Int>,
   @SerializedName("minduration") val minduration: Int,
   @SerializedName("maxduration") val maxduration: Int,
   @SerializedName("linearity") val linearity: Int,
   @SerializedName("w") val w: Int,
   @SerializedName("h") val h: Int,
   @SerializedName("startdelay") val startdelay: Int,
   @SerializedName("placement") val placement: Int,
   @SerializedName("skip") val skip: Int,
   @SerializedName("playbackmethod") val playbackMethod: List<Int>
): Parcelable
