/*
 * Builds the Retrofit Model that the network calls use. Its Gson sends four domain types through
 * custom deserializers, and its OkHttp client carries a custom interceptor. getModel picks the
 * base URL by whether its argument is null, and each call builds a new Retrofit, client and Model.
 */
package tv.brid.sdk.brid_network.network

import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import tv.brid.domain.Snapshots
import tv.brid.domain.Source
import tv.brid.sdk.brid_network.domain.AdSchedule
import tv.brid.sdk.brid_network.domain.AdTagVO

@Keep
class NetworkModuleContainer : NetworksModule {

    /**
     * Every Retrofit this container builds shares this Gson, so all responses decode Snapshots,
     * AdTagVO, Source and AdSchedule the same way.
     */
    private val customGson: Gson =
        GsonBuilder()
            .registerTypeAdapter(Snapshots::class.java, SnapshotDeserializer())
            .registerTypeAdapter(AdTagVO::class.java, AdDeserializer())
            .registerTypeAdapter(Source::class.java, SourceDeserializer())
            .registerTypeAdapter(AdSchedule::class.java, AdScheduleDeserializer())
            .create()

    /**
     * This holds a builder, not a client: okHttp.build() below makes a new OkHttpClient each time
     * a Model is created.
     */
    private val okHttp = OkHttpClient.Builder().addInterceptor(CustomInterceptor())

    private val retrofitBuilder: (Int?) -> Retrofit = { type ->
        Retrofit.Builder()
            .baseUrl(if(type == null) "https://services.player.example/services/get/" else "https://stats-dev.player.example/")
            .addConverterFactory(GsonConverterFactory.create(customGson))
            .client(okHttp.build())
            // Answers reach the player on the main thread, as Retrofit's Android default does; on
            // the JVM (Robolectric) its default would be OkHttp's thread.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
    }

    private val model: (Int?) -> Model = { type ->
        retrofitBuilder(type).create(Model::class.java)
    }

    override fun getModel(type: Int?) = model(type)
}
