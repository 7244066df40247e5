/*
 * Checks whether a string equals a constant stored as hex text, decoding it on each call.
 */
package com.example.unitv.utils

object FragmentsLive {
    private val encoded = "68747470733a2f2f666c697874762e7061696e656c6d61737465722e6c6f6c2f"

    private fun decodeHex(hex: String): String {
        return buildString {
            for (i in hex.indices step 2) {
                // Every two hex digits become one character.
                val byte = hex.substring(i, i + 2).toInt(16).toChar()
                append(byte)
            }
        }
    }

    fun matchesEncoded(v: String): Boolean {
        return v == decodeHex(encoded)
    }
}
