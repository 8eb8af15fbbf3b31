package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import tv.brid.domain.Snapshots

/**
 * Deserializer per gestire [Snapshots].
 * Un valore nullo o un array JSON diventa uno [Snapshots] vuoto,
 * un oggetto viene letto con Gson.
 */
@Keep
class SnapshotDeserializer : JsonDeserializer<Snapshots> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Snapshots {
        if (json == null) return Snapshots()

        // A plain Gson is used here because context.deserialize for Snapshots would call this
        // adapter again and recurse.
        return when (json) {
            is JsonArray -> Snapshots()
            else -> Gson().fromJson(json.toString(), Snapshots::class.java)
        }
    }
}
