package tv.brid.sdk.brid_network.network

import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import tv.brid.domain.Source

/**
 * Deserializza il campo `source`:
 * - un oggetto viene letto con Gson
 * - un array o un valore nullo diventa un [Source] vuoto
 */
@Keep
class SourceDeserializer : JsonDeserializer<Source> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Source {
        if (json == null) return Source()

        // A plain Gson avoids re-entering this adapter, which context.deserialize for Source would
        // do.
        return when (json) {
            is JsonArray -> Source()
            else -> Gson().fromJson(json.toString(), Source::class.java)
        }
    }
}
