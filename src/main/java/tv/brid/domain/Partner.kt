/*
 * Holds partner account settings as a parcelable record whose fields are all nullable with null
 * defaults, and turns the program's mobile entries into ad tags.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import tv.brid.sdk.brid_network.domain.AdSchedule
import tv.brid.sdk.brid_network.domain.AdTagVO

@Keep
@Parcelize
data class Partner(
    val br: String? = null,
    val brand: Boolean? = null,
    val bridAdOffset: String? = null,
    val bridAdPartner: Boolean? = null,
    val domain_short: String? = null,
    val id: String? = null,
    val ivt_traffic: Boolean? = null,
    val load_time_ping: Boolean? = null,
    val maxBufferLength: String? = null,
    val maxBufferSize: String? = null,
    val override: String? = null,
    val paid: Boolean? = null,
    val payed: Boolean? = null,
    val program: Program? = null,
    val upload: Boolean? = null,
    val urchin: String? = null,
    val user_id: String? = null,
    val backfill_split: String? = null,
    @SerializedName("AdSchedule")
    val adScheduleBackfill: AdSchedule? = null,
    val jsonObject: String? = null
) : Parcelable {
    /**
     * Builds a new list on every read, copying only id, name and url from each mobile entry into
     * an AdTagVO.
     */
    val getAds: ArrayList<AdTagVO>?
        get() {
            val list = arrayListOf<AdTagVO>()
            this.program?.mobile?.forEach {
                list.add(AdTagVO(id = it.id, name = it.name, url = it.url))
            } ?: return null
            return list
        }
}
