package com.intellij.cwm.plugin.common.control

object CodeWithMeColors {
  private const val COLOR_BUCKETS = 8

  /** The bucket the user's name falls in, or the next one that no other user holds. */
  fun calculateColorBucketForUser(userName: String, occupiedBuckets: List<Int>): Int {
    val start = Math.floorMod(userName.hashCode(), COLOR_BUCKETS)
    return (0 until COLOR_BUCKETS).map { (start + it) % COLOR_BUCKETS }.firstOrNull { it !in occupiedBuckets } ?: start
  }
}
