/*
 * Wraps SharedPreferences to store and read the selected-positions string under one key; reading
 * gives an empty string when nothing is saved.
 */
package com.lanvetor.feature_playback_source.data

import android.content.SharedPreferences
import com.lanvetor.feature_playback_source.utils.PlaybackSourceConstants

class SharedPref(private val sharedPreferences: SharedPreferences) {

    fun setSelectedPositions(inputContent: String) =
        sharedPreferences.edit()?.putString(PlaybackSourceConstants.CLICKED_POSITIONS, inputContent)?.apply()

    fun getSelectedPositions(): String =
        sharedPreferences.getString(PlaybackSourceConstants.CLICKED_POSITIONS, "") ?: ""

}
