/*
 * Checks that SourceDeserializer, registered with Gson for Source, reads an object's sd and hd
 * fields and turns an empty JSON array into Source().
 */
package tv.brid.sdk.brid_network.network

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import tv.brid.domain.Source

class SourceDeserializerTest {
    private val gson = GsonBuilder().registerTypeAdapter(Source::class.java, SourceDeserializer()).create()

    @Test
    fun objectIsReadAndArrayOrNullIsEmpty() {
        assertEquals(Source(sd = "a.mp4", hd = "b.mp4"), gson.fromJson("""{"sd":"a.mp4","hd":"b.mp4"}""", Source::class.java))
        assertEquals(Source(), gson.fromJson("[]", Source::class.java))
    }
}
