/*
 * Gson deserializer that builds an AdSchedule from a JSON object with "data", "preroll", "midroll"
 * and "postroll" keys. Each part goes through the supplied context, so adapters registered there
 * apply to Data and AdSlot. A null context makes every part null.
 */
package tv.brid.sdk.brid_network.network

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import tv.brid.sdk.brid_network.domain.AdSchedule
import tv.brid.sdk.brid_network.domain.AdSlot
import tv.brid.sdk.brid_network.domain.Data

class AdScheduleDeserializer : JsonDeserializer<AdSchedule> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AdSchedule {
        // A "data" value that is an array becomes null data. Input that is not a JSON object fails
        // the cast.
        val data =
            if ((json as JsonObject?)?.get("data")?.isJsonArray == true) {
                null
            } else {
                context?.deserialize<Data?>((json as JsonObject?)?.get("data"), Data::class.java)
            }
        // The TypeToken keeps the generic list element type for Gson. A missing key yields a null
        // list, and the same holds for midroll and postroll.
        val prerolls =
            context?.deserialize<List<AdSlot>?>(
                (json as JsonObject?)?.get("preroll"),
                object : TypeToken<List<AdSlot?>?>() {
                }.type,
            )
        val midrolls =
            context?.deserialize<List<AdSlot>?>(
                (json as JsonObject?)?.get("midroll"),
                object : TypeToken<List<AdSlot?>?>() {
                }.type,
            )
        val postrolls =
            context?.deserialize<List<AdSlot>?>(
                (json as JsonObject?)?.get("postroll"),
                object : TypeToken<List<AdSlot?>?>() {
                }.type,
            )
        return AdSchedule(data, prerolls, midrolls, postrolls)
    }
}
