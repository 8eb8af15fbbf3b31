/*
 * Immutable ad settings: integer frequency, is_open stored as Int, and a URL.
 */
package com.movie.retroflix.bean

data class AdConfigDetail (
  val frequency: Int,
  val is_open: Int,
  val url: String
)
