/*
 * Screens the splash presenter can route to once it moves on.
 */
package com.lanvetor.feature_splash.navigation

interface SplashNavigator {
    fun goToTutorial()
    fun goToPlaybackSourceFromSplash()
    fun goToPlayerFromSplash()
}
