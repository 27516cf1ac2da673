/*
 * Launches the app's activity through AppTest's helpers and checks which navigation destination is
 * current after simulated time passes or a view is clicked. The four tests cover these cases: a
 * first start moves from the splash to the tutorial and stores a demo sound, the tutorial's two
 * panels lead to the playback source screen, later starts skip the tutorial, and the splash keeps
 * its timer paused while the activity is stopped.
 */
package com.lanvetor.feature_splash

import android.content.Context
import android.view.View
import com.lanvetor.VolumeMaximizer.AppTest
import com.lanvetor.VolumeMaximizer.R
import com.lanvetor.shared_local_data_source.di.DependencyFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** Jobs 1 (start and splash), 2 (tutorial) and 11 (demo track). */
class StartTest : AppTest() {
    @Test
    fun firstStartShowsSplashThenTutorialAndStoresTheDemoTrack() {
        val activity = launch(splashMs = 9_000)
        assertEquals(R.id.splashFragment, activity.destination())
        // The tutorial is expected after 1 100 ms of idle time even though splashMs is 9 000, so
        // the switch must not wait for that value.
        idle(1_100)
        assertEquals(R.id.tutorialFragment, activity.destination())
        // the restore of purchases stored "unpaid"
        assertTrue(context.getSharedPreferences("ecosystem", Context.MODE_PRIVATE).contains("KEY_PRODUCT_PURCHASED"))

        val demo = DependencyFactory.provideRepository(context).requestListOfSounds(listOf(1), 0, context)[1]
        assertEquals("Demo track", demo.soundName)
        // Matching lengths with the bundled asset show that the copy in the files directory is
        // whole.
        assertEquals(File("src/main/assets/demo.wav").length(), File(demo.soundPath).length())
        assertTrue(demo.soundPath.startsWith(context.filesDir.absolutePath))
    }

    @Test
    fun tutorialStepsLeadToThePlaybackSourceScreen() {
        val activity = launch()
        val tutorial = activity.screen()
        val first = tutorial.find<View>(R.id.layout_first_tutorial)
        val second = tutorial.find<View>(R.id.layout_second_tutorial)
        assertEquals(View.VISIBLE, first.visibility)
        assertEquals(View.GONE, second.visibility)
        // Clicking the first panel must reveal the second; the first panel's visibility is not
        // checked afterwards.
        click(first)
        assertEquals(View.VISIBLE, second.visibility)
        click(second)
        assertEquals(R.id.playbackSourceFragment, activity.destination())
    }

    @Test
    fun laterStartsSkipTheTutorial() {
        storeEarlierStart()
        assertEquals(R.id.playbackSourceFragment, launch().destination())
        newProcess()
        storeEarlierStart("Saved{ic_saved.png{")
        assertEquals(R.id.playerFragment, launch().destination())
    }

    @Test
    fun leavingTheSplashStopsItsFallbackTimerTillItIsBack() {
        launch(splashMs = 5_000)
        // The activity is paused and stopped before the 6 000 ms idle, so that time passes with
        // the splash off screen.
        controller.pause().stop()
        idle(6_000)
        controller.start().resume()
        assertEquals(R.id.splashFragment, controller.get().destination())
        // the timer did not run while the splash was away: the tutorial is still to be shown
        assertFalse(context.getSharedPreferences("TUTORIAL_PREFERENCES_FILE_NAME", Context.MODE_PRIVATE)
            .getBoolean("TUTORIAL_WAS_SHOWN", false))
        // back on the splash, the timer runs again
        idle(10_100)
        assertEquals(R.id.tutorialFragment, controller.get().destination())
    }
}
