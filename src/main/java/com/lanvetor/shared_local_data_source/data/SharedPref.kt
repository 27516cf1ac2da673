/*
 * Stores the app's small settings in one SharedPreferences instance: a tutorial flag, the chosen
 * data source, the selected sound position, the bottom-sheet state and a first-start flag. Writes
 * use apply, so readers see a change at once while the disk write happens asynchronously, and a
 * registered listener forwards bottom-sheet changes to a callback.
 */
package com.lanvetor.shared_local_data_source.data

import android.content.SharedPreferences

class SharedPref(
    private val sharedPreferences: SharedPreferences
) {
    /**
     * Kept in a field because SharedPreferences holds its listeners weakly; without this reference
     * the listener could be collected and stop firing.
     */
    private var sharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener? = null

    companion object {
        const val BOTTOM_SHEET_STATE_COLLAPSED = 0
        /**
         * Position 1 is the first sound, because index 0 of the sorted list is a header row.
         */
        const val DEFAULT_SOUND_POSITION = 1
        const val PLAYING_SOUND_POSITION = "PLAYING_SOUND_POSITION"
        const val TUTORIAL_WAS_SHOWN = "TUTORIAL_WAS_SHOWN"
        const val CLICKED_DATA_SOURCE = "CLICKED_DATA_SOURCE"
        const val BOTTOM_SHEET_STATE = "BOTTOM_SHEET_STATE"
        const val FIRST_START_APP = "FIRST_START_APP"
    }

    fun setTutorialWasShown() = sharedPreferences.edit()
        ?.putBoolean(TUTORIAL_WAS_SHOWN, true)
        ?.apply()

    fun isTutorialWasShown(): Boolean = sharedPreferences.getBoolean(TUTORIAL_WAS_SHOWN, false)

    fun setClickedDataSource(inputDataSource: String) = sharedPreferences.edit()
        ?.putString(CLICKED_DATA_SOURCE, inputDataSource)
        ?.apply()

    fun getClickedDataSource(): String = sharedPreferences.getString(CLICKED_DATA_SOURCE, "") ?: ""

    fun setSelectedSoundPosition(position: Int) = sharedPreferences.edit()
        ?.putInt(PLAYING_SOUND_POSITION, position)
        ?.apply()

    fun getSelectedSoundPosition(): Int = sharedPreferences.getInt(PLAYING_SOUND_POSITION, DEFAULT_SOUND_POSITION)

    fun registerStateListener(stateChanged: (Int) -> Unit) {
        // Removing the previous listener first keeps only one callback active, so calling this
        // again replaces the callback instead of adding another.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)

        sharedPreferenceChangeListener =
            SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
                if (key == BOTTOM_SHEET_STATE) {
                    val position = sharedPreferences.getInt(BOTTOM_SHEET_STATE, BOTTOM_SHEET_STATE_COLLAPSED)
                    stateChanged(position)
                }
            }

        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }

    fun setBottomSheetState(state: Int) = sharedPreferences.edit()
        ?.putInt(BOTTOM_SHEET_STATE, state)
        ?.apply()

    fun getBottomSheetState() =
        sharedPreferences.getInt(BOTTOM_SHEET_STATE, BOTTOM_SHEET_STATE_COLLAPSED)

    /**
     * Returns true until appStarted writes false.
     */
    fun isFirstStartApp(): Boolean = sharedPreferences.getBoolean(FIRST_START_APP, true)

    fun appStarted() = sharedPreferences.edit()
        ?.putBoolean(FIRST_START_APP, false)
        ?.apply()
}
