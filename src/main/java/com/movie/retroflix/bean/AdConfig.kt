/*
 * Response wrapper pairing an AdConfigDetail payload with a message and integer status.
 */
package com.movie.retroflix.bean

data class AdConfig (
  val data: AdConfigDetail,
  val msg: String,
  val status: Int
)
