/*
 * Gson deserializer for AdTagVO that turns a JSON array into null and parses any other element as
 * an ad tag.
 */
package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import tv.brid.sdk.brid_network.domain.AdTagVO

@Keep
class AdDeserializer : JsonDeserializer<AdTagVO> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AdTagVO? {
        return if (json == null) {
            null
        } else if (json !is JsonArray) {
            // A fresh Gson has no custom adapters registered, so this parse cannot call back into
            // this deserializer.
            Gson().fromJson(json.toString(), AdTagVO::class.java)
        } else {
            // An array in place of an ad tag is treated as no ad tag
            null
        }
    }
}
