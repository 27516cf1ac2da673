/*
 * Screens the tutorial can hand off to once it ends.
 */
package com.lanvetor.feature_tutorial.navigation

interface TutorialNavigator {
    fun goToPlaybackSourceFromTutorial()
    fun goToPlayerFromTutorial()
}
