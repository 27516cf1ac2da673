/*
 * Hosts all the feature screens in one activity and turns each feature's navigator calls into
 * NavController actions. Every navigator method comes down to three helpers: pop a destination
 * inclusively, navigate to a destination id, or pop the top entry. Leaving splash, tutorial or the
 * playback source for the player pops that screen first. onCreate must finish before any navigator
 * call, because it assigns the controller.
 */
package com.lanvetor.VolumeMaximizer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import com.lanvetor.feature_list_of_sounds.navigation.ListOfSoundsNavigator
import com.lanvetor.feature_playback_source.navigation.PlaybackSourceNavigator
import com.lanvetor.feature_player.navigation.PlayerNavigator
import com.lanvetor.feature_player_options.navigation.PlayerOptionsNavigator
import com.lanvetor.feature_preset_bottom_sheet.navigation.PresetNavigator
import com.lanvetor.feature_splash.navigation.SplashNavigator
import com.lanvetor.feature_tutorial.navigation.TutorialNavigator
import com.melledex.shared_ecosystem.di.EcosystemDependencyFactory

class SingleActivity : AppCompatActivity(),
    SplashNavigator,
    TutorialNavigator,
    PlayerNavigator,
    PlaybackSourceNavigator,
    ListOfSoundsNavigator,
    PlayerOptionsNavigator,
    PresetNavigator
{

    // Assigned in onCreate; a navigator call made before that throws
    // UninitializedPropertyAccessException.
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single)
        // If the repository comes back null, the ?. skips initPurchaseManager and startup carries
        // on.
        EcosystemDependencyFactory
            .provideEcosystemRepository(applicationContext)
            ?.initPurchaseManager(this)
        // The lookup uses the view inflated by setContentView above, so these two lines must stay
        // in this order.
        navController = findNavController(R.id.nav_host_fragment)
    }

    override fun goToTutorial() {
        // Popping splash before navigating means back from the tutorial leaves the app instead of
        // returning to splash.
        removeFragmentFromBackStack(R.id.splashFragment)
        goToFragmentById(R.id.tutorialFragment)
    }

    override fun goToPlayerFromSplash() {
        removeFragmentFromBackStack(R.id.splashFragment)
        goToFragmentById(R.id.playerFragment)
    }

    override fun goToPlaybackSourceFromSplash() {
        removeFragmentFromBackStack(R.id.splashFragment)
        goToFragmentById(R.id.playbackSourceFragment)
    }

    override fun goToPlayerFromTutorial() {
        removeFragmentFromBackStack(R.id.tutorialFragment)
        goToFragmentById(R.id.playerFragment)
    }

    override fun goToPlaybackSourceFromTutorial() {
        removeFragmentFromBackStack(R.id.tutorialFragment)
        goToFragmentById(R.id.playbackSourceFragment)
    }

    override fun goToPlaybackSource() {
        goToFragmentById(R.id.playbackSourceFragment)
    }

    override fun goToListOfSounds() {
        goToFragmentById(R.id.listOfSoundsFragment)
    }

    override fun goToPlayerOptions() {
        goToFragmentById(R.id.playerOptionsFragment)
    }

    override fun goToListOfEffects() {
        goToFragmentById(R.id.effectsFragment)
    }

    override fun goToBackFromPlayerOptions() {
        closeCurrentFragment()
    }

    override fun goToBackFromPlaybackSource() {
        closeCurrentFragment()
    }

    override fun goToPlayerFromPlaybackSource() {
        removeFragmentFromBackStack(R.id.playbackSourceFragment)
        goToFragmentById(R.id.playerFragment)
    }

    override fun goToBackFromListOfSounds() {
        closeCurrentFragment()
    }

    override fun goToPlaybackSourceFromListOfSounds() {
        // Unlike the player route, nothing is popped here, so back from playback source returns to
        // the sound list.
        goToFragmentById(R.id.playbackSourceFragment)
    }

    override fun goToBackFromEffects() {
        closeCurrentFragment()
    }

    // With inclusive true, this removes the given destination and everything above it; if the id
    // is not on the stack, nothing is popped.
    private fun removeFragmentFromBackStack(fragmentId: Int) = navController.popBackStack(fragmentId, true)

    private fun goToFragmentById(fragmentId: Int) = navController.navigate(fragmentId)

    private fun closeCurrentFragment() {
        navController.popBackStack()
    }

}
