/*
 * Formats a millisecond count as mm:ss, discarding whole hours.
 */
package com.melledex.shared_utils

fun applyTimePattern(inputMilliseconds: Int) : String {
    // For example, 125000 ms gives 2 min and 5 sec, so "02:05". 3725000 ms (1 h 2 m 5 s) also
    // gives "02:05".
    val min = (inputMilliseconds % (1000 * 60 * 60) / (1000 * 60))
    val sec = (inputMilliseconds % (1000 * 60 * 60) % (1000 * 60) / 1000)
    return getWithZero(min) + ":" + getWithZero(sec)
}

private fun getWithZero(inputValue: Int) : String {
    return if(inputValue <= 9) "0$inputValue" else inputValue.toString()
}
