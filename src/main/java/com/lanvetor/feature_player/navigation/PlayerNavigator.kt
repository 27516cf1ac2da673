/*
 * Declares the four destinations the player screen can go to; the player's activity must implement
 * it for the factory's cast to succeed.
 */
package com.lanvetor.feature_player.navigation

interface PlayerNavigator {
    fun goToPlaybackSource()
    fun goToListOfSounds()
    fun goToListOfEffects()
    fun goToPlayerOptions()
}
