/*
 * Declares the Retrofit requests used for player data, ads and analytics. Methods with a fixed
 * path are resolved against the base URL the container chose, while @Url methods take a whole
 * address when called. Each method returns an unsent Call, so nothing goes out until it is
 * executed or enqueued.
 */
package tv.brid.sdk.brid_network.network

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Url

import tv.brid.domain.Api
import tv.brid.sdk.brid_network.domain.PrebidAdResponse
import tv.brid.sdk.brid_network.network.location.GeoLocation

interface Model {
    @GET
    fun getLocation(@Url url: String): Call<GeoLocation>

    @GET("playlist/{playerId}/{playlistId}.json")
    fun getPlaylistData(
        @Path("playerId") playerId: Int,
        @Path("playlistId") playlistId: Int
    ): Call<Api>

    /**
     * Path values fill the braces by name, not by position; for example, player 12 and video 345
     * give video/12/345.json.
     */
    @GET("video/{playerId}/{videoId}.json")
    fun getVideoData(
        @Path("playerId") playerId: Int,
        @Path("videoId") videoId: Int
    ): Call<Api>

    @GET("config/{playerId}.json")
    fun getConfigData(
        @Path("playerId") playerId: Int
    ): Call<Api>

    /**
     * Paged listings end in a literal /0.json segment; for example, player 12, channel 7, page 2
     * and item 10 give channel/12/7/2/10/0.json.
     */
    @GET("channel/{playerId}/{channelId}/{page}/{item}/0.json")
    fun getPlaylistsForChannelData(
        @Path("playerId") playerId: Int,
        @Path("channelId") channelId: Int,
        @Path("page") page: Int,
        @Path("item") item: Int
    ): Call<Api>

    @GET("latest/{playerId}/0/{page}/{item}/0.json")
    fun getLatestPlaylistData(
        @Path("playerId") playerId: Int,
        @Path("page") page: Int,
        @Path("item") item: Int
    ): Call<Api>

    @GET("playlist/{playerId}/{playlistId}/{page}/{item}/0.json")
    fun getPlaylistDataPagination(
        @Path("playerId") playerId: Int,
        @Path("playlistId") playlistId: Int,
        @Path("page") page: Int?,
        @Path("item") item: Int?
    ): Call<Api>

    @GET("tag/{playerId}/{tagType}/{page}/{item}/0.json")
    fun getPlaylistForTagData(
        @Path("playerId") playerId: Int,
        @Path("tagType") tagType: String,
        @Path("page") page: Int,
        @Path("item") item: Int
    ): Call<Api>

    /**
     * Analytics carry all their data in the URL and read no body back, so the result type is
     * Call<Void>.
     */
    @GET
    fun sendAnalytics(@Url data: String): Call<Void>

    @GET
    fun sendDebugAnalytics(@Url data: String): Call<Void>

    @GET
    fun fetchAd(@Url adUrl: String): Call<PrebidAdResponse>


}
