/*
 * Drives the player screen by reading the selected playback sources and the sound list from the
 * repository, loading the chosen sound into the MADPlayer attached to the MADEngine, and sending
 * button, seek bar and sound info state to PlayerView. All timing runs on one main-looper Handler:
 * timerRunnable polls the position every 100 ms to refresh the seek bar and handle the end of a
 * track, and playRunnable starts playback 500 ms after a new sound is loaded. soundPlaying tracks
 * whether the player should be playing and changes together with each play or pause call. onStart
 * builds the list, loads the sound and starts the timer, and onStop removes both pending
 * runnables.
 */
package com.lanvetor.feature_player.presentation

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.example.superpoweredengine.MADEngine
import com.example.superpoweredengine.MADPlayer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanvetor.feature_player.navigation.PlayerNavigator
import com.lanvetor.shared_local_data_source.data.Repository
import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_ecosystem.data.EcosystemRepository
import com.melledex.shared_ecosystem.data.PurchasedCallback
import com.melledex.shared_utils.Constants
import com.melledex.shared_utils.applyTimePattern
import java.util.StringTokenizer

class PlayerPresenter(
    private val navigator: PlayerNavigator,
    private val view: PlayerView,
    private val repository: Repository,
    private val superPlayer: MADPlayer,
    private val superEngine: MADEngine,
    private val ecosystemRepository: EcosystemRepository?
) {

    /**
     * Sound currently shown and loaded, set in onStart and again each time loadSoundByPosition
     * picks an entry.
     */
    private lateinit var soundEntity: SoundEntity
    private var mixActive: Boolean = false
    /**
     * When true, timeCounter restarts the sound from position 0 at its end instead of pausing it.
     */
    private var repeatSound: Boolean = false
    private var soundPlaying: Boolean = false
    /**
     * False only while updateViewWithProgressAndDuration writes the seek bar, so onProgressChanged
     * can tell those writes from a user drag and does not seek again.
     */
    private var touchSeekBarFromUser = true
    /**
     * Main-looper handler, so both runnables and the view calls they make run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timerRunnable = object : Runnable {
        override fun run() {
            timeCounter()
        }
    }
    /**
     * Posted 500 ms after a new sound is loaded, it starts playback and sets the pause icon and
     * soundPlaying again.
     */
    private val playRunnable = object : Runnable {
        override fun run() {
            superPlayer.play(false)
            view.showPauseButton()
            soundPlaying = true
        }
    }

    // Reschedules itself every 100 ms to keep the seek bar in sync with playback
    private fun timeCounter() {
        // Posting first keeps the loop alive on every tick, and only onStop removes it.
        handler.postDelayed(timerRunnable, 100)

        // Checked only while playing, so a paused player sitting at its end is left alone.
        if (soundPlaying && isSoundReachedEnd()) {
            view.setSeekBarProgressValue(0)
            // Rewinding before the repeat check means both branches start from position 0.
            superPlayer.setPosition(0.0, false, false)

            if (repeatSound) {
                superPlayer.play(false)
                soundPlaying = true
                view.showPauseButton()
            } else {
                superPlayer.pause()
                soundPlaying = false
                view.showPlayButton()
            }
        }

        updateViewWithProgressAndDuration()
    }

    private fun updateViewWithProgressAndDuration() {
        // Must be set back to true at the end, or later user drags would be ignored.
        touchSeekBarFromUser = false
        val progress = superPlayer.positionMs
        val duration = superPlayer.durationMs

        // Both values are millisecond positions truncated to Int before formatting.
        val progressTime = applyTimePattern(progress.toInt())
        val seekDuration = applyTimePattern(duration.toInt())
        view.setSeekBarDurationValue(duration.toInt())
        view.setSeekBarProgressValue(progress.toInt())

        view.setSeekBarTime(progressTime, seekDuration)
        touchSeekBarFromUser = true
    }

    private fun isSoundReachedEnd(): Boolean {
        val progress = superPlayer.positionMs
        val duration = superPlayer.durationMs

        // True inside a 300 ms window centred on the duration: with durationMs 60000, any position
        // from 59850 to 60150 counts as the end, which a 100 ms poll can hit even if it never
        // lands on 60000 exactly.
        return (progress >= (duration - 150)) && (progress <= (duration + 150))
    }

    fun onStart(context: Context) {
        view.initView()
        view.clearPlaybackSource()
        val clickedDataSources = loadSelectedDataSources()
        // The stored position may index a list sorted by album or artist: it is pointed at the
        // same sound in the list built here, sorted by song.
        val selectedSound = repository.listOfSounds.getOrNull(repository.selectedSoundPosition)
        repository.requestListOfSounds(clickedDataSources, 0, context)
        // The match needs both path and name, and if no entry matches, the stored index is left as
        // it was.
        repository.listOfSounds.indexOfFirst { it.soundPath == selectedSound?.soundPath && it.soundName == selectedSound.soundName }
            .takeIf { it >= 0 }?.let { repository.selectedSoundPosition = it }

        view.showMixButtonInactive()
        view.showRepeatButtonInactive()

        // An index past the end falls back to 1, not 0.
        if (repository.selectedSoundPosition >= repository.listOfSounds.size) {
            repository.selectedSoundPosition = 1
        }

        // With no sounds, a default SoundEntity fills the screen instead of indexing an empty
        // list.
        soundEntity = if (repository.listOfSounds.isEmpty()) {
            SoundEntity()
        } else {
            repository.listOfSounds[repository.selectedSoundPosition]
        }

        // Entries with this view type are skipped
        if (soundEntity.viewType == Constants.VIEW_TYPE_SYMBOL_OF_ALPHABET) {
            // This replaces soundEntity, so the lines below read the next entry, and its playing
            // flag then overrides the soundPlaying set inside loadSoundByPosition.
            onClickNextSoundButton()
        }

        view.setSoundInfo(soundEntity.soundName, soundEntity.artistsName, soundEntity.previewPath)

        if (soundEntity.playing) {
            view.showPauseButton()
        } else {
            view.showPlayButton()
        }

        soundPlaying = soundEntity.playing

        setBottomSheetStateListener()

        // A sound already flagged as playing is not reloaded or added to the engine again; any
        // other sound is loaded from position 0.
        if (!soundEntity.playing) {
            superPlayer.load(soundEntity.soundPath, 0, 0, false)

            superEngine.addPlayer(superPlayer)
        }

        soundPlaying = soundEntity.playing
        handler.postDelayed(timerRunnable, 100)

        initPurchasedListener()
    }

    /**
     * Pauses only if playing and leaves the play/pause icon unchanged, unlike checkPause.
     */
    fun onPause() {
        if (soundPlaying) {
            soundPlaying = false
            superPlayer.pause()
        }
    }

    /**
     * Stops the seek bar loop and cancels a pending delayed start, but does not pause the player.
     */
    fun onStop() {
        handler.removeCallbacks(timerRunnable)
        handler.removeCallbacks(playRunnable)
    }

    private fun initPurchasedListener() {
        ecosystemRepository?.logEvent("go_to_screen")

        // With no ecosystem repository, the premium button is shown as if nothing were purchased.
        toggleVisibilityPremiumButton(ecosystemRepository?.subscriptionPurchased ?: false)

        // Later purchase changes arrive through this callback and update the same button.
        ecosystemRepository?.registerPurchaseListener(object : PurchasedCallback {
            override fun subscriptionPurchased(productPurchased: Boolean) {
                toggleVisibilityPremiumButton(productPurchased)
            }
        })
    }

    private fun toggleVisibilityPremiumButton(productPurchased: Boolean) {
        if (productPurchased) {
            view.hidePremiumButton()
        } else {
            view.showPremiumButton()
        }
    }

    fun onClickPlaybackSource() {
        checkPause()

        navigator.goToPlaybackSource()
    }

    fun onClickMixButton() {
        mixActive = !mixActive

        if (mixActive) {
            view.showMixButtonActive()
        } else {
            view.showMixButtonInactive()
        }
    }

    fun onClickRepeatButton() {
        repeatSound = !repeatSound

        if (repeatSound) {
            view.showRepeatButtonActive()
        } else {
            view.showRepeatButtonInactive()
        }
    }

    fun onClickPlayPauseButton() {
        // The flag flips first, then the icon and the player are made to match the new value.
        soundPlaying = !soundPlaying

        if (soundPlaying) {
            view.showPauseButton()
            superPlayer.play(false)
        } else {
            view.showPlayButton()
            superPlayer.pause()
        }
    }

    fun onClickOptions() {
        // Player options need at least one sound, so the tap is ignored when the list is empty.
        if (repository.listOfSounds.isEmpty()) {
            return
        }

        navigator.goToPlayerOptions()
    }

    fun onClickOnSelectSound() {
        checkPause()

        navigator.goToListOfSounds()
    }

    fun onClickPremiumButton() = ecosystemRepository?.logEvent("PREMIUM")

    fun onClickNextSoundButton() {
        loadSoundByPosition(repository.getNextSoundPosition())
    }

    fun onClickPreviousSoundButton() {
        loadSoundByPosition(repository.getPreviousSoundPosition())
    }

    /**
     * Does nothing on an empty list; a position at or past the end falls back to index 1. Either
     * way the sound is loaded and shown as playing at once, and playRunnable actually starts it
     * 500 ms later.
     */
    private fun loadSoundByPosition(position: Int) {
        if (repository.listOfSounds.isEmpty()) {
            return
        }

        if (position >= repository.listOfSounds.size) {
            repository.selectedSoundPosition = 1
            soundEntity = repository.listOfSounds[1]

            view.setSoundInfo(soundEntity.soundName, soundEntity.artistsName, soundEntity.previewPath)

            superPlayer.load(soundEntity.soundPath, 0, 0, false)

            soundPlaying = true
            view.showPauseButton()
            handler.postDelayed(playRunnable, 500)
        } else {
            soundEntity = repository.listOfSounds[position]

            view.setSoundInfo(soundEntity.soundName, soundEntity.artistsName, soundEntity.previewPath)

            superPlayer.load(soundEntity.soundPath, 0, 0, false)

            soundPlaying = true
            view.showPauseButton()
            handler.postDelayed(playRunnable, 500)
        }
    }

    // Tokens come in pairs: data source title followed by its image path
    private fun loadSelectedDataSources(): List<Int> {
        val clickedDataSource = repository.selectedDataSources
        Log.d("TAG", "clickedDataSource =$clickedDataSource")

        val tokenizer = StringTokenizer(clickedDataSource, Constants.STRING_TOKENIZER_DELIM)
        val listOfTokens = arrayListOf<String>()

        // The first failing nextToken ends the reading, which is how the end of the string stops
        // the loop.
        for (i in 0..50) {
            try {
                val token = tokenizer.nextToken()
                listOfTokens.add(token)
            } catch (e: Exception) {
                e.printStackTrace()
                break
            }
        }

        val clickedDataSourceIds = arrayListOf<Int>()

        // Example: tokens [A, a.png, B, b.png] give the rows (a.png, A) and (b.png, B).
        for (index in listOfTokens.indices step 2) {
            val dataSourceImagePath = listOfTokens[index + 1]
            val dataSourceTitle = listOfTokens[index]

            // Only the first row gets the downward arrow.
            if (index == 0) {
                view.setPlaybackSource(dataSourceImagePath, dataSourceTitle, rightArrowDown = true)
            } else {
                view.setPlaybackSource(dataSourceImagePath, dataSourceTitle, rightArrowDown = false)
            }

            when(dataSourceTitle) {
                Constants.PLAYBACK_SOURCE_FILE_TITLE -> {
                    clickedDataSourceIds.add(Constants.PLAYBACK_SOURCE_FILE_ID)
                }
                Constants.PLAYBACK_SOURCE_SAVED_TITLE -> {
                    clickedDataSourceIds.add(Constants.PLAYBACK_SOURCE_SAVED_ID)
                }
                Constants.PLAYBACK_SOURCE_FAVORITES_TITLE -> {
                    clickedDataSourceIds.add(Constants.PLAYBACK_SOURCE_FAVORITES_ID)
                }
            }
        }

        return clickedDataSourceIds
    }

    /**
     * Skips calls caused by the presenter's own seek bar writes, and otherwise seeks to the given
     * millisecond position and refreshes the time labels.
     */
    fun onProgressChanged(progressValue: Int) {
        if (!touchSeekBarFromUser) return

        superPlayer.setPosition(progressValue.toDouble(), false, false)

        updateViewWithProgressAndDuration()
    }

    fun onClickAddEffect() {
        // Without a purchased subscription, only a PREMIUM event is logged and navigation is
        // skipped, while a null ecosystemRepository lets the user through.
        if (ecosystemRepository != null && !ecosystemRepository.subscriptionPurchased) {
            ecosystemRepository.logEvent("PREMIUM")

            return
        }

        checkPause()

        navigator.goToListOfEffects()
    }

    private fun setBottomSheetStateListener() {
        // Applies the current sheet state once, then follows each later state change from the
        // repository.
        detectBottomSheetState(repository.getBottomSheetState())

        repository.registerStateListener {
            detectBottomSheetState(it)
        }
    }

    private fun detectBottomSheetState(state: Int) {
        // The mini player shows only when the sheet is fully expanded, and every other state hides
        // it.
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            view.showMiniPlayer()
        } else {
            view.hideMiniPlayer()
        }
    }

    /**
     * Shared by the navigation handlers so that leaving the screen pauses playback and resets the
     * icon.
     */
    private fun checkPause() {
        if (soundPlaying) {
            soundPlaying = false
            superPlayer.pause()
            view.showPlayButton()
        }
    }

}
