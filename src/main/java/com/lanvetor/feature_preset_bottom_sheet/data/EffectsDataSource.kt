/*
 * Stores the index of the selected preset in SharedPreferences under one integer key, and reads
 * back 0 until something is stored.
 */
package com.lanvetor.feature_preset_bottom_sheet.data

import android.content.SharedPreferences

internal class EffectsDataSource(
    private val sharedPreferences: SharedPreferences
) {

    fun getSelectedPresetPosition(): Int {
        return sharedPreferences.getInt(SELECTED_EFFECT_POSITION, 0)
    }

    fun setSelectedPresetPosition(position: Int): Unit? {
        // The ?. chain gives the Unit? return type; apply() writes the value in the background.
        return sharedPreferences.edit()?.putInt(SELECTED_EFFECT_POSITION, position)?.apply()
    }

    companion object {
        const val SELECTED_EFFECT_POSITION = "SELECTED_EFFECT_POSITION"
    }
}
