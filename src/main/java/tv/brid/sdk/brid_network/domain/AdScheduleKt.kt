/*
 * Distinct integer codes 0, 1 and 2, one per ad position.
 */
package tv.brid.sdk.brid_network.domain

const val TYPE_PREROLL = 0
const val TYPE_MIDROLL = 1
const val TYPE_POSTROLL = 2
