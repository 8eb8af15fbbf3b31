/*
 * Immutable record of one bid: its price, the creative markup in adm, its size w by h and
 * advertiser domains.
 */
package tv.brid.sdk.brid_network.domain

data class PrebidAdResponse(
    val id: String,
    val impid: String,
    val price: Double,
    val adm: String,
    val adid: String,
    val adomain: List<String>,
    val iurl: String,
    val cid: String,
    val crid: String,
    val w: Int,
    val h: Int
)
