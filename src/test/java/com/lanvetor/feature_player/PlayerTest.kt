/*
 * Exercises the player screen after startPlayer, which stores Saved as the chosen source, writes
 * any extra sounds through the shared repository and then launches. The UI tests read texts and
 * drawable resource ids off the current screen. They drive it by clicks, touch events and seek-bar
 * progress, and let time pass with idle. The remaining tests call the repository's position
 * methods, a PurchaseManager observer and applyTimePattern directly.
 */
package com.lanvetor.feature_player

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.lanvetor.VolumeMaximizer.AppTest
import com.lanvetor.VolumeMaximizer.SingleActivity
import com.lanvetor.shared_local_data_source.di.DependencyFactory
import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_utils.applyTimePattern
import com.obrinex.sadpurchase.PurchaseManager
import com.obrinex.sadpurchase.PurchaseManagerObserver
import com.obrinex.sadpurchase.structs.PurchaseStatus
import com.obrinex.sadpurchase.structs.PurchaseStatus.State.PENDING
import com.obrinex.sadpurchase.structs.PurchaseStatus.State.PURCHASED
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Stores Saved as the chosen source (and extra saved sounds) as the app would, then starts the app. */
fun AppTest.startPlayer(vararg saved: String): SingleActivity {
    storeEarlierStart("Saved{file:///android_asset/playback_source_icon/ic_saved.png{")
    val repository = DependencyFactory.provideRepository(context)
    // Each sound is saved with an empty callback before launch, so the player's list already holds
    // it.
    for (name in saved) repository.saveSound(SoundEntity(soundName = name, artistsName = "Band")) {}
    return launch()
}

class PlayerTest : AppTest() {
    private fun SingleActivity.text(id: Int) = screen().find<TextView>(id).text.toString()
    /**
     * Compares the drawable's source resource id, as Robolectric records it, with R.drawable
     * constants.
     */
    private fun SingleActivity.icon(id: Int) = shadowOf(screen().find<ImageView>(id).drawable).createdFromResId
    private fun SingleActivity.tap(id: Int) = click(screen().find(id))

    @Test
    fun playsPausesSeeksAndHandlesTheEnd() {
        val app = startPlayer()
        assertEquals(R.id.playerFragment, app.destination())
        assertEquals("Demo track" to "unknown", app.text(R.id.sound_name) to app.text(R.id.sound_author))
        val header = app.screen().find<LinearLayout>(R.id.playback_source_container)
        assertEquals("Saved", header.getChildAt(0).findViewById<TextView>(R.id.item_playback_source_title).text.toString())
        assertEquals("00:00" to "00:20", app.text(R.id.sound_progress_time) to app.text(R.id.sound_duration_time))

        app.tap(R.id.button_play_pause)
        assertEquals(R.drawable.ic_pause, app.icon(R.id.button_play_pause))
        idle(1000)
        assertEquals("00:01", app.text(R.id.sound_progress_time))
        app.tap(R.id.button_play_pause)
        assertEquals(R.drawable.ic_play, app.icon(R.id.button_play_pause))
        idle(2000)
        // While paused, two more seconds leave the time unchanged.
        assertEquals("00:01", app.text(R.id.sound_progress_time))
        val seekBar = app.screen().find<SeekBar>(R.id.sound_seekBar)
        // Setting progress directly moves playback; the label follows after a short idle.
        seekBar.progress = 0
        idle(200)
        assertEquals("00:00", app.text(R.id.sound_progress_time))

        // Progress is in milliseconds here: 18800 is 1.2 s before the 20 s end, so one second of
        // play reaches the end. Without repeat, the track then stops at 00:00 and shows the play
        // icon.
        seekBar.progress = 18800
        app.tap(R.id.button_play_pause)
        idle(1000)
        assertEquals("00:00" to R.drawable.ic_play, app.text(R.id.sound_progress_time) to app.icon(R.id.button_play_pause))
        idle(1000)
        assertEquals("00:00", app.text(R.id.sound_progress_time))

        // Full alpha marks repeat as on; 0.3 marks a button as off, as the mix button shows below.
        app.tap(R.id.repeat_button)
        assertEquals(1f, app.screen().find<View>(R.id.repeat_button).alpha)
        seekBar.progress = 18800
        app.tap(R.id.button_play_pause)
        // With repeat on, the end is passed after 1.2 s and play goes on from the start: 3.5 − 1.2
        // = 2.3 s, which shows as 00:02.
        idle(3500)
        assertEquals("00:02", app.text(R.id.sound_progress_time))

        app.tap(R.id.mix_button)
        assertEquals(1f, app.screen().find<View>(R.id.mix_button).alpha)
        app.tap(R.id.mix_button)
        assertEquals(0.3f, app.screen().find<View>(R.id.mix_button).alpha)
    }

    @Test
    fun nextPreviousAndTheMiniPlayer() {
        val app = startPlayer("Alpha", "Beta")
        // With extra saved sounds Alpha is shown first. Next gives Beta, and two previous taps
        // reach Demo track; later the mini player's next goes from Demo track to Alpha.
        assertEquals("Alpha", app.text(R.id.sound_name))
        app.tap(R.id.next_sound_button)
        assertEquals("Beta", app.text(R.id.sound_name))
        app.tap(R.id.previous_sound_button)
        app.tap(R.id.previous_sound_button)
        assertEquals("Demo track", app.text(R.id.sound_name))

        val miniPlayer = app.screen().find<View>(R.id.layout_mini_player)
        assertEquals(View.GONE, miniPlayer.visibility)
        // The mini player stays GONE until the panel gets a touch; a single ACTION_DOWN is enough.
        app.screen().find<View>(R.id.touchable_panel)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        idle(100)
        assertEquals(View.VISIBLE, miniPlayer.visibility)
        app.tap(R.id.mini_player_next_sound)
        assertEquals("Alpha", app.text(R.id.mini_player_sound_name))
    }

    @Test
    fun headerButtonsPremiumAndAddEffect() {
        val app = startPlayer()
        app.tap(R.id.playback_source_container)
        assertEquals(R.id.playbackSourceFragment, app.destination())
        app.onBackPressed().also { idle(100) }
        app.tap(R.id.select_sound)
        assertEquals(R.id.listOfSoundsFragment, app.destination())
        app.onBackPressed().also { idle(100) }
        app.tap(R.id.sound_options)
        assertEquals(R.id.playerOptionsFragment, app.destination())
        app.onBackPressed().also { idle(100) }

        val premium = app.screen().find<View>(R.id.button_premium)
        assertEquals(View.VISIBLE, premium.visibility)
        app.tap(R.id.button_premium)
        app.tap(R.id.add_effect)
        assertEquals(R.id.playerFragment, app.destination())
        // Unpaid, Premium and Add effect each only log PREMIUM, and Add effect leaves the player
        // in place.
        assertEquals(2, loggedEvents().count { it == "PREMIUM" })

        setPaid()
        idle(100)
        // Once paid, the premium button becomes INVISIBLE, keeping its space, and Add effect opens
        // the effects screen.
        assertEquals(View.INVISIBLE, premium.visibility)
        app.tap(R.id.add_effect)
        assertEquals(R.id.effectsFragment, app.destination())
    }

    @Test
    fun nextAndPreviousPositionsSkipSeparatorsAndWrap() {
        val repository = DependencyFactory.provideRepository(context)
        // Entities with this viewType sit at 0 and 2 and are skipped, so only 1, 3 and 4 count as
        // positions.
        val separator = SoundEntity(viewType = 12345)
        repository.listOfSounds = listOf(separator, SoundEntity(), separator, SoundEntity(), SoundEntity())
        repository.selectedSoundPosition = 1
        // Each call moves selectedSoundPosition. From 1, next gives 3, then 4, then wraps to 1;
        // previous from 1 wraps to 4, then gives 3, then 1.
        assertEquals(listOf(3, 4, 1), List(3) { repository.getNextSoundPosition() })
        assertEquals(listOf(4, 3, 1), List(3) { repository.getPreviousSoundPosition() })
        // From the out-of-range position 9, next restarts at 1 and previous gives 3; previous also
        // stores that 3.
        repository.selectedSoundPosition = 9
        assertEquals(1, repository.getNextSoundPosition())
        repository.selectedSoundPosition = 9
        assertEquals(3, repository.getPreviousSoundPosition())
        assertEquals(3, repository.selectedSoundPosition)
    }

    @Test
    fun purchaseStatusListsSetTheStoredFlags() {
        launch()
        // The observer is read by reflection from PurchaseManager's private observers list, taking
        // the last one registered after launch.
        val field = PurchaseManager::class.java.getDeclaredField("observers").apply { isAccessible = true }
        val observer = (field.get(PurchaseManager.getInstance(null)) as List<*>).last() as PurchaseManagerObserver
        val flags = context.getSharedPreferences("ecosystem", Context.MODE_PRIVATE)
        fun statuses(vararg s: Pair<PurchaseStatus.State, Boolean>) = s.map { PurchaseStatus(it.first, it.second) }.toMutableList()
        // Reads KEY_PRODUCT_PURCHASED and KEY_WITH_TRIAL from the ecosystem preferences,
        // defaulting to true and false when unset.
        fun stored() = flags.getBoolean("KEY_PRODUCT_PURCHASED", true) to flags.getBoolean("KEY_WITH_TRIAL", false)
        observer.restoreDidComplete(statuses(PURCHASED to true))
        assertEquals(true to true, stored())
        // An empty restore list clears the purchased flag while the trial flag reads true. A list
        // holding a PURCHASED status sets purchased to true whatever else it holds.
        observer.restoreDidComplete(statuses())
        assertEquals(false to true, stored())
        observer.updateStatusDidComplete(statuses(PENDING to true, PENDING to false, PURCHASED to true))
        assertEquals(true to false, stored())
        observer.restoreDidComplete(statuses(PENDING to true))
        assertEquals(false to true, stored())
        // A single PENDING purchase changes neither flag; a PURCHASED one sets purchased to true.
        observer.purchaseDidComplete(PurchaseStatus(PENDING, false))
        assertEquals(false to true, stored())
        observer.purchaseDidComplete(PurchaseStatus(PURCHASED, false))
        assertEquals(true to true, stored())
    }

    @Test
    fun timePattern() {
        // 3 725 000 ms is 1 h 2 min 5 s; the hour is dropped, leaving minutes and seconds.
        assertEquals("02:05", applyTimePattern(3_725_000))
        assertEquals("00:09", applyTimePattern(9_000))
    }
}
