/*
 * Implemented by the host activity to leave the sound list screen.
 */
package com.lanvetor.feature_list_of_sounds.navigation

interface ListOfSoundsNavigator {
    fun goToBackFromListOfSounds()
    fun goToPlaybackSourceFromListOfSounds()
}
