/*
 * Declares the one callback the presenter uses to close the options sheet.
 */
package com.lanvetor.feature_player_options.navigation

interface PlayerOptionsNavigator {
    fun goToBackFromPlayerOptions()

}
