/*
 * Parcelable ad tag with nullable fields that can also be built from a JSONObject.
 */
package tv.brid.sdk.brid_network.domain

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Keep
@Parcelize
data class AdTagVO(
    var id: Int? = null,
    var name: String? = null,
    var url: String? = null,
    var cpm: Int? = null
) : Parcelable{
    constructor(data: JSONObject) : this() {
        // Only id and url are read: a missing id becomes 0, and name and cpm stay null.
        this.id = data.optInt("id")
        this.url = data.optString("url")
    }
}
