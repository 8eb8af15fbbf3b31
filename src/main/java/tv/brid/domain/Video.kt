/*
 * Holds one video's metadata, parsed by Gson from JSON and passed between Android components as a
 * Parcelable, and turns its source URLs into playable addresses and quality labels. A shared label
 * map, built lazily on first use, links the source keys (ld, sd, hsd, hd, fhd, streaming) to
 * labels such as "720p". The label getters and getDefaultVideoUrl read that map. URL getters pick
 * a source by priority and append the token, which setToken must have stored before they are
 * called.
 */
package tv.brid.domain

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so Gson's
 * reflection still finds fields that match the JSON keys.
 */
@Keep
@Parcelize
data class Video(
    val age_gate_id: String? = null,
    val description: String? = null,
    val duration: String? = null,
    val id: Int? = null,
    val image: String? = null,
    val is360: Boolean? = null,
    val liveimage: Boolean? = null,
    val livestream: Boolean? = null,
    val monetize: Boolean? = null,
    val name: String? = null,
    val publish: String? = null,
    val source: Source? = null,
    val snapshots: Snapshots? = null,
    val thumb: String? = null,
    val thumbnail: String? = null,
    val credits: String? = null,
    val tracks: List<Track>? = null,
    val video_background: Boolean? = null,
    val webp: String? = null,
    var channel: Channel? = null,

    @SerializedName("drm_config")
    val drmConfigVO: DrmConfig? = null,
    val origin_video: String? = null,
    val chapters: List<Chapter>? = null
) : Parcelable {
    /**
     * Properties declared in the class body are not part of the primary constructor, so Parcelize
     * does not write them to the parcel and the data class equals ignores them; a copy received
     * through a Bundle has these unset.
     */
    private var renditionLevelList: ArrayList<String>? = null
    var renditionMap: HashMap<String, String>? = null
    var drmConfig: DrmConfig? = null
    /**
     * Appended to progressive URLs by getRendition; it stays null until setToken is called.
     */
    private var token: String? = null


    // Lazily builds the rendition labels and the source-type to label mapping.
    private fun fillRenditionMap() {
        if (renditionMap == null) {
            renditionLevelList = ArrayList()
            // This local shadows the field, so the adds below fill the list just stored in the
            // field.
            val renditionLevelList: ArrayList<String> = renditionLevelList!!
            renditionLevelList.add("AUTO")
            renditionLevelList.add("1080p")
            renditionLevelList.add("720p")
            renditionLevelList.add("480p")
            renditionLevelList.add("360p")
            renditionLevelList.add("240p")
            renditionMap = HashMap<String, String>()
            this.renditionMap!!["ld"] = "240p"
            this.renditionMap!!["sd"] = "360p"
            this.renditionMap!!["hsd"] = "480p"
            this.renditionMap!!["hd"] = "720p"
            this.renditionMap!!["fhd"] = "1080p"
            this.renditionMap!!["streaming"] = "AUTO"
        }
    }


    // Picks the highest available quality and appends the token to its URL.
    private fun getRendition():String {
        // Checks go from highest quality down, so with hd and sd both present, hd wins.
        when {
            source?.fhd !=null ->  {
              return getUrlRendition(source.fhd, this.token)
            }
            source?.hd != null -> {
                return getUrlRendition(source.hd, this.token)
            }
            source?.hsd != null -> {
                return getUrlRendition(source.hsd, this.token)
            }
            source?.sd != null -> {
                return getUrlRendition(source.sd, this.token)
            }
            source?.ld != null -> {
                return getUrlRendition(source.ld, this.token)
            }
            source?.dash !=null -> {
                return getUrlRendition(source.dash, this.token)
            }
            else -> {
                if(source?.streaming !=null) {
                    return getUrlRendition(source.streaming, this.token)
                }
                // Reached only when the source is missing or all seven URL fields are null.
                throw  IllegalStateException()
            }
        }
    }

    fun getUrlRendition(url: String?, token: String?): String {
        return if (url != null) (if (url.startsWith("//")) "https:$url" + getToken(url, token) else url + getToken(
            url,
            token
        )) else ""
    }

    val durationFormated: String
        get() {
            // duration holds whole seconds as text; a null duration or non-numeric text throws
            // here. For example, "3725" gives 5 s and 62 min, which formats as "01:02:05", while
            // "125" gives "02:05".
            val secondsLong: Long = duration!!.toLong() % 60
            val minutesLong: Long = duration.toLong() / 60
            return if (minutesLong >= 60L) String.format(
                "%02d:%02d:%02d",
                minutesLong / 60,
                minutesLong % 60,
                secondsLong
            ) else String.format("%02d:%02d", minutesLong, secondsLong)
        }

    fun setToken(token : String?) {
        this.token = token
    }

    /**
     * A streaming URL is returned as it is, without the token. Only the progressive or dash
     * fallback goes through getRendition.
     */
    val defaultVideoUrl: String?
        get() = if (source?.streaming != null) {
            source.streaming
        } else getRendition()


    /**
     * Unlike getRendition, this getter checks from lowest quality up, so it returns the smallest
     * available label. If only streaming or dash exists, it throws IllegalArgumentException.
     */
    val defaultRendition: String
        get() {
            fillRenditionMap()
            return when {
                source?.ld != null -> {
                    renditionMap!!["ld"]!!
                }

                source?.sd != null -> {
                    renditionMap!!["sd"]!!
                }

                source?.hsd != null -> {
                    renditionMap!!["hsd"]!!
                }

                source?.hd != null -> {
                    renditionMap!!["hd"]!!
                }

                source?.fhd != null -> {
                    renditionMap!!["fhd"]!!
                }

                else -> throw IllegalArgumentException()
            }
        }

    /**
     * Prefers streaming ("AUTO"), then the highest progressive label, which matches the order of
     * getRendition except that dash gives no label here.
     */
    val renditionType: String?
        get() {
            fillRenditionMap()
            return when {
                source?.streaming != null -> {
                    renditionMap!!["streaming"]
                }

                source?.fhd != null -> {
                    renditionMap!!["fhd"]
                }

                source?.hd != null -> {
                    renditionMap!!["hd"]
                }

                source?.hsd != null -> {
                    renditionMap!!["hsd"]
                }

                source?.sd != null -> {
                    renditionMap!!["sd"]
                }

                source?.ld != null -> {
                    renditionMap!!["ld"]
                }

                else -> throw IllegalStateException()
            }
        }



    // Builds the query suffix carrying the token, using "&" if the URL already has a query.
    fun getToken(url: String?, token: String?) : String {
        // The check is a plain "contains", so "?" anywhere in the URL makes the token join with
        // "&".
        val tokenSeparator = if (url?.contains("?") == true) "&" else "?"
        return "$tokenSeparator$token"
    }

    val dashUrl : String?
        get() = source?.dash



    // Resolves the source URL whose rendition label equals the given one (e.g. "720p").
    fun getDefaultVideoUrl(renditionLabel: String?): String? {
        fillRenditionMap()
        // first() throws NoSuchElementException when no label matches, so an unknown label such as
        // "4K" throws instead of reaching the "" branch. Labels are distinct, so at most one key
        // matches; case is ignored, so the "Auto" of the settings finds the streaming source's "AUTO".
        val availableKey = renditionMap?.keys?.first {
            renditionMap!![it].equals(renditionLabel, ignoreCase = true)
        }

        return when {
            // TYPE_DASH has no entry in renditionMap, so a dash source can never be resolved by
            // label here.
            availableKey.equals(TYPE_SD) -> {
                this.source?.sd
            }

            availableKey.equals(TYPE_LD) -> {
                this.source?.ld
            }

            availableKey.equals(TYPE_HD) -> {
                this.source?.hd
            }

            availableKey.equals(TYPE_FHD) -> {
                this.source?.fhd
            }

            availableKey.equals(TYPE_STREAMING) -> {
                this.source?.streaming
            }

            availableKey.equals(TYPE_HSD) -> {
                this.source?.hsd
            }

            else -> {
                ""
            }
        }
    }

    /**
     * The TYPE_ values equal the keys that fillRenditionMap stores, which is what lets
     * getDefaultVideoUrl compare a map key against them.
     */
    companion object {
        const val TYPE_DASH = "dash"
        const val TYPE_LD = "ld"
        const val TYPE_SD = "sd"
        const val TYPE_HSD = "hsd"
        const val TYPE_HD = "hd"
        const val TYPE_FHD = "fhd"
        const val TYPE_STREAMING = "streaming"
        private const val URL_PATTERN = "^(https?|ftp)?:?//[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]"
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
