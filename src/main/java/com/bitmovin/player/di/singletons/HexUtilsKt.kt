/*
 * Turns hex strings into bytes and bytes into URL-safe, unpadded, single-line Base64.
 */
package com.bitmovin.player.di.singletons

import android.util.Base64

fun toBase64(bytes: ByteArray): String =
    Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

fun padToEvenLength(s: String): String =
    if (s.length % 2 != 0) "0$s" else s

fun hexToBytes(s: String): ByteArray {
    if (s.length % 2 != 0) {
        return ByteArray(0)
    }
    val data = ByteArray(s.length / 2)
    for (i in 0 until s.length step 2) {
        // Each pair of hex digits forms one byte, high digit first, so "1f" gives 0x1F = 31.
        data[i / 2] = ((s[i].digitValue(16) shl 4) + s[i + 1].digitValue(16)).toByte()
    }
    return data
}

fun Char.digitValue(radix: Int) = Character.digit(this, radix)
