/*
 * Contract the effects screen calls to navigate back when it closes.
 */
package com.lanvetor.feature_preset_bottom_sheet.navigation

interface PresetNavigator {
    fun goToBackFromEffects()
}
