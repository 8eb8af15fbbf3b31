/*
 * Runs a Prebid auction for an in-stream video ad and hands the outcome to an ImaPlayer, either as
 * inline VAST markup or as a GAM ad tag. Construction calls setupPrebid, which applies global
 * PrebidMobile settings and calls createVideoAd once the SDK is initialized, either at once or
 * from the initialization listener. createVideoAd picks a targetvideo or brid bid config, builds
 * an InStreamVideoAdUnit from its placement and media types, and fetches demand. With keywords
 * present, mediationLayer 0 downloads the winning cached creative over Retrofit, while 1 builds a
 * GAM instream URI from the winner's keywords. A missing placement, a rejected result code, empty
 * keywords, an unknown layer or a failed download each end in onPrebidError.
 */
package tv.brid.sdk.player.adPlayer.PrebidPlayer

import android.content.ContentValues.TAG
import android.util.Log

import androidx.media3.common.util.UnstableApi

import org.prebid.mobile.AdSize
import org.prebid.mobile.Host
import org.prebid.mobile.InStreamVideoAdUnit
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.ResultCode
import org.prebid.mobile.Signals
import org.prebid.mobile.Util
import org.prebid.mobile.VideoParameters
import org.prebid.mobile.api.data.BidInfo
import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.rendering.listeners.SdkInitializationListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import tv.brid.sdk.brid_network.domain.MediaTypes
import tv.brid.sdk.brid_network.domain.PrebidAdResponse
import tv.brid.sdk.brid_network.domain.PrebidData
import tv.brid.sdk.brid_network.network.PrebidAdService
import tv.brid.sdk.player.BridStyledPlayerView
import tv.brid.sdk.player.adPlayer.ima.ImaPlayer

@UnstableApi()
internal class PrebidPlayer(
    private val playerView: BridStyledPlayerView,
    private val prebidData: PrebidData?,
    private val imaPlayer: ImaPlayer
) {
    /**
     * Assigned only in createVideoAd, and only when a placement id is found.
     */
    private lateinit var adUnit: InStreamVideoAdUnit
    /**
     * Built in setupPrebid and passed to initializeSdk; it is not used when the SDK was already
     * initialized.
     */
    private var listener: SdkInitializationListener? = null

    /**
     * GAM ad unit path copied from prebidData.mobile.iu in createVideoAd and read by
     * prepareAdVideoForGam; it stays empty until then.
     */
    private var gamAdUnit: String = ""
    /**
     * -1 means not set yet; createVideoAd overwrites it before fetching demand, and any value but
     * 0 or 1 falls back through onPrebidError.
     */
    private var mediationLayer = -1

    /**
     * Built on first use by fetchAdFromServer, with Gson parsing the response into
     * PrebidAdResponse. The base URL is only a root, because fetchAdFromServer passes a complete
     * URL to fetchAd.
     */
    private val prebidAdService: PrebidAdService by lazy {
        Retrofit
            .Builder()
            .baseUrl("https://pbc.video-ads.example/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PrebidAdService::class.java)
    }

    /**
     * This runs after the property initializers above it. The initializers for gamAdUnit and
     * mediationLayer must stay above this block, or they would reset the values that createVideoAd
     * sets.
     */
    init {
        // When the SDK is already initialized, setupPrebid calls createVideoAd directly, so
        // constructing the player can start the auction straight away.
        setupPrebid()
    }

    /**
     * Maps the config's media types onto Prebid video signals. Numeric codes without a matching
     * case are dropped, not rejected.
     */
    private fun configureVideoParameters(mediaTypes: MediaTypes): VideoParameters {
        return VideoParameters(mediaTypes.mimes).apply {

            if (mediaTypes.placement.equals("instream")) {
                setPlacement(Signals.Placement.InStream)
            }

            // Codes 1 to 6 are mapped and others are dropped, so [1, 2, 9] becomes [VPAID_1,
            // VPAID_2].
            setApi(mediaTypes.api.mapNotNull {
                when (it) {
                    1 -> Signals.Api.VPAID_1
                    2 -> Signals.Api.VPAID_2
                    3 -> Signals.Api.MRAID_1
                    4 -> Signals.Api.ORMMA
                    5 -> Signals.Api.MRAID_2
                    6 -> Signals.Api.MRAID_3
                    else -> null
                }
            })

            // The bitrate range is fixed here and does not come from mediaTypes.
            setMaxBitrate(1500)
            setMinBitrate(300)
            // Durations and start delay are passed through unchanged from the config.
            setMaxDuration(mediaTypes.maxduration)
            setMinDuration(mediaTypes.minduration)
            setStartDelay(Signals.StartDelay(mediaTypes.startdelay))
            setPlacement(Signals.Placement(mediaTypes.placement))
            // The configured playback method replaces the fixed one. playbackMethod must hold at
            // least one entry, or the index 0 read throws.
            setPlaybackMethod(listOf(Signals.PlaybackMethod.AutoPlaySoundOn))
            // Only the first configured playback method is sent; any later entries are ignored.
            setPlaybackMethod(listOf(Signals.PlaybackMethod((mediaTypes.playbackMethod[0]))))
            // Code 5 has no case, so [2, 3, 5, 7] becomes [VAST_2_0, VAST_3_0, VAST_4_0]; codes
            // above 8 are dropped too.
            setProtocols(mediaTypes.protocols.mapNotNull {
                when (it) {
                    1 -> Signals.Protocols.VAST_1_0
                    2 -> Signals.Protocols.VAST_2_0
                    3 -> Signals.Protocols.VAST_3_0
                    4 -> Signals.Protocols.VAST_1_0_WRAPPER
                    6 -> Signals.Protocols.VAST_3_0_WRAPPER
                    7 -> Signals.Protocols.VAST_4_0
                    8 -> Signals.Protocols.VAST_4_0_WRAPPER
                    else -> null
                }
            })
        }
    }

    /**
     * Turns the winner's bidder-suffixed targeting into the unsuffixed keys that the GAM URI
     * takes. The result always holds exactly the eight base keys, and a null inputMap gives "N/A"
     * for all of them except hb_bidder.
     */
    @UnstableApi
    private fun extractAndMapValues(
        inputMap: Map<String, String>?,
        bidder: String
    ): HashMap<String, String> {
        val baseKeys = listOf(
            "hb_size",
            "hb_uuid",
            "hb_bidder",
            "hb_format",
            "hb_env",
            "hb_deal",
            "hb_cache_id",
            "hb_pb"
        )

        val outputMap = HashMap<String, String>()

        // Each base key is read with the bidder suffix, so bidder "brid" reads "hb_pb_brid"
        // into "hb_pb". Missing values become "N/A", and hb_bidder is always "targetvideo".
        baseKeys.forEach { baseKey ->
            if (baseKey == "hb_bidder") {
                // This stays the targetvideo name even when the winning bidder read from the
                // keywords is brid.
                outputMap[baseKey] = TARGET_VIDEO_BIDDER
            } else {
                val keyWithBidder = "${baseKey}_${bidder}"
                val value = inputMap?.get(keyWithBidder)
                if (value != null) {
                    outputMap[baseKey] = value
                } else {
                    outputMap[baseKey] = "N/A"
                }
            }
        }

        return outputMap
    }

    /**
     * enqueue runs the request asynchronously. With no callback executor set on the builder,
     * Retrofit on Android calls onResponse and onFailure on the main thread, and playPrebidAd or
     * onPrebidError runs there.
     */
    private fun fetchAdFromServer(adUrl: String) {
        val call = prebidAdService.fetchAd(adUrl)

        call.enqueue(object : Callback<PrebidAdResponse> {
            override fun onResponse(
                call: Call<PrebidAdResponse>,
                response: Response<PrebidAdResponse>
            ) {
                when {
                    response.isSuccessful -> {
                        // A successful response with no body plays nothing and goes to
                        // onPrebidError, as a failed one does.
                        response.body()?.let { prebidAdResponse ->
                            playPrebidAd(prebidAdResponse)

                        } ?: onPrebidError()
                    }
                    else -> {
                        // Non-2xx responses log only the HTTP status and fall back without reading
                        // the error body.
                        Log.e(TAG, "Server error: ${response.code()}")
                        onPrebidError()
                    }
                }
            }

            // Network errors and responses that Gson cannot convert both arrive here.
            override fun onFailure(call: Call<PrebidAdResponse>, t: Throwable) {
                Log.e(TAG, "Error fetching ad: ${t.message}")
                onPrebidError()
            }
        })
    }

    /**
     * Keeps the keys containing "hb_pb", takes the one with the largest numeric value (values that
     * do not parse count as 0.0) and strips the prefix. For example, {hb_pb_brid: "1.50",
     * hb_pb_targetvideo: "2.10"} gives "targetvideo". Returns null when no key matches, and
     * keywords must not be null.
     */
    private fun getHighestBidder(keywords: Map<String, String>?): String? {
        return keywords!!.filterKeys { it.contains("hb_pb") }
            .maxByOrNull { it.value.toDoubleOrNull() ?: 0.0 }
            ?.key
            ?.replace("hb_pb_", "")
    }

    /**
     * Uses the same winner selection as getHighestBidder, then looks up that bidder's cache id. A
     * winner of "brid" reads keywords["hb_cache_id_brid"]. Returns null when there is no hb_pb key
     * or no matching cache id.
     */
    private fun getWinningCacheId(keywords: Map<String, String>?): String? {
        val winningHbPb = keywords!!.filterKeys { it.contains("hb_pb") }
            .maxByOrNull { it.value.toDoubleOrNull() ?: 0.0 }
            ?.key
            ?.replace("hb_pb_", "")

        return winningHbPb?.let { keywords["hb_cache_id_$it"] }
    }

    /**
     * Every fallback in this class goes through this one call into ImaPlayer.
     */
    private fun onPrebidError() = imaPlayer.onAdAfterError()

    /**
     * Wraps the returned adm markup in a data:text/xml URI, so ImaPlayer takes the creative itself
     * as the ad request and no second fetch of a tag URL is needed.
     */
    private fun playPrebidAd(prebidAdResponse: PrebidAdResponse) {
        val adRequest = "data:text/xml;charset=utf-8," +
                "${prebidAdResponse.adm}"

        imaPlayer.setAdRequest(adRequest)
    }

    /**
     * Appends the winning cache id to the cache URL prefix; cache id "abc" requests
     * TARGET_VIDEO_PREBID_SERVER + "abc".
     */
    @UnstableApi
    private fun prepareAdVideo(bidInfo: BidInfo) =
        fetchAdFromServer(TARGET_VIDEO_PREBID_SERVER + "${getWinningCacheId(bidInfo.targetingKeywords)}")

    /**
     * Builds a GAM instream ad tag for a 640x480 slot on gamAdUnit, carrying the winner's
     * targeting, and has ImaPlayer request it instead of playing the bid directly.
     */
    @UnstableApi
    private fun prepareAdVideoForGam(bidInfo: BidInfo) {
        val gamAdSize = HashSet<AdSize>().apply {
            add(AdSize(640, 480))
        }

        val bidDetails = bidInfo.targetingKeywords

        // The demand callback only checks that keywords is non-empty, so this throws unless at
        // least one key contains "hb_pb".
        val currentHighestBidder = getHighestBidder(bidInfo.targetingKeywords)!!
        val gamAdRequest =
            Util.generateInstreamUriForGam(
                gamAdUnit,
                gamAdSize,
                extractAndMapValues(bidDetails, currentHighestBidder)
            )

        imaPlayer.requestImaAd(gamAdRequest)
    }

    @UnstableApi
    private fun setupPrebid() {
        // SUCCEEDED requests ads, and so does SERVER_STATUS_WARNING (the SDK is initialized, only
        // the server's status check failed). An initialization error goes to onPrebidError, so
        // ImaPlayer moves on.
        listener = SdkInitializationListener { status: InitializationStatus ->
            when {
                status === InitializationStatus.SUCCEEDED -> {
                    Log.d(TAG, "SDK initialized successfully!")
                    // Ready to request ads
                    createVideoAd(prebidData)
                    return@SdkInitializationListener
                }

                status === InitializationStatus.SERVER_STATUS_WARNING -> {
                    val msg = status.description
                    Log.e(
                        TAG,
                        "Prebid Server status checking failed: $status\n$msg"
                    )
                    createVideoAd(prebidData)
                    return@SdkInitializationListener
                }

                else -> {
                    val msg = status.description
                    Log.e(TAG, "SDK initialization error: $status\n$msg")
                    onPrebidError()
                    return@SdkInitializationListener

                }
            }
        }

        // These global settings are applied on every construction, before initialization and
        // before fetchDemand runs.
        PrebidMobile.setLogLevel(PrebidMobile.LogLevel.DEBUG)
        PrebidMobile.setPrebidServerAccountId(PREBID_SERVER_ACCOUNT_ID)
        PrebidMobile.setPrebidServerHost(Host.createCustomHost(PREBID_SERVER_HOST_URL))
        // Bidder-suffixed keys such as hb_pb_brid and hb_cache_id_brid are what getHighestBidder,
        // getWinningCacheId and extractAndMapValues read.
        PrebidMobile.setIncludeBidderKeysFlag(true)
        PrebidMobile.setIncludeWinnersFlag(true)

        // Not yet initialized
        if (!PrebidMobile.isSdkInitialized()) {
            // The listener calls createVideoAd only after initialization reports SUCCEEDED or
            // SERVER_STATUS_WARNING.
            PrebidMobile.initializeSdk(playerView.context, listener)
        } else {
            createVideoAd(prebidData)
        }
    }

    /**
     * prebidData and its mobile field must be non-null, or the !! reads throw. The first bid whose
     * bidder is targetvideo or brid is used, so the order of the bids decides between them.
     */
    fun createVideoAd(prebidData: PrebidData?) {
        val bid =
            prebidData?.mobile!!.bids.firstOrNull { it.bidder == TARGET_VIDEO_BIDDER || it.bidder == BRID_VIDEO_BIDDER }
        val placementId =
            bid?.params?.placementId

        // Both fields are written before fetchDemand, because the demand callback and
        // prepareAdVideoForGam read them later.
        mediationLayer = prebidData!!.mediationLayer
        gamAdUnit = prebidData.mobile!!.iu

        // No matching bid, or a bid with no placementId, falls back without creating an ad unit.
        if (placementId != null) {
            adUnit =
                InStreamVideoAdUnit(
                    placementId,
                    640,
                    480
                ).apply {
                    // The 640x480 ad unit size matches the single size that prepareAdVideoForGam
                    // sends to GAM.
                    setVideoParameters(configureVideoParameters(prebidData.mobile!!.mediaTypes))
                }
            adUnit.fetchDemand { bidInfo ->
                when (bidInfo.resultCode) {
                    ResultCode.SUCCESS -> {
                        // bidInfo.targetingKeywords must be non-null on SUCCESS, or this throws.
                        when (bidInfo.targetingKeywords!!.size > 0) {
                            true -> {
                                // Mediation layer: 0 plays the cached bid directly, 1 hands the targeting to GAM
                                when (mediationLayer) {
                                    0 -> {
                                        prepareAdVideo(bidInfo)
                                    }

                                    1 -> {
                                        prepareAdVideoForGam(bidInfo)
                                    }

                                    else -> {
                                        // This branch also covers the unset value -1.
                                        onPrebidError()
                                    }
                                }
                            }

                            false -> {
                                onPrebidError()
                            }
                        }
                    }

                    // This and each later error branch log the result code under the tag "PREBID"
                    // and fall back; only the log message differs.
                    ResultCode.NO_BIDS -> {
                        Log.e(
                            "PREBID",
                            "There is no available bids: ${bidInfo.resultCode}"
                        )
                        onPrebidError()
                    }

                    ResultCode.TIMEOUT -> {
                        Log.e(
                            "PREBID",
                            "Request timeout: ${bidInfo.resultCode}"
                        )
                        onPrebidError()
                    }

                    ResultCode.INVALID_SIZE -> {
                        Log.e(
                            "PREBID",
                            "Invalid size: ${bidInfo.resultCode}"
                        )
                        onPrebidError()
                    }

                    ResultCode.INVALID_CONFIG_ID -> {
                        Log.e(
                            "PREBID",
                            "Invalid config ID: ${bidInfo.resultCode}"
                        )
                        onPrebidError()
                    }

                    ResultCode.INVALID_ACCOUNT_ID -> {
                        Log.e(
                            "PREBID",
                            "Invalid account ID: ${bidInfo.resultCode}"
                        )
                        onPrebidError()
                    }

                    ResultCode.INVALID_AD_OBJECT -> {
                        Log.e(
                            "PREBID",
                            "Invalid AD object: ${bidInfo.resultCode}"
                        )
                        onPrebidError()
                    }

                    else -> {
                        Log.e(
                            "PREBID",
                            "Error Prebid Server ->  ${bidInfo.resultCode}"
                        )
                        onPrebidError()
                    }
                }
            }
        } else {
            onPrebidError()
        }
    }
}
