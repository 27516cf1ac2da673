/*
 * Runs a sound list screen. It loads the chosen playback sources, asks the repository for sorted
 * sound lists, shows them in the view, and controls a player attached to an engine. A one-second
 * timer loop, started in onStart and posted to a main-looper handler, writes the elapsed time into
 * the selected row while a sound plays, and resets every row when the track nears its end. Play
 * and pause are applied by a delayed runnable, so a newly loaded file gets time before playback.
 * The options actions work on selectedPosition, so onClickItemOptions must run before them, and
 * onStart must run before any sort or update call reads selectedDataSources.
 */
package com.lanvetor.feature_list_of_sounds.presentation

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.core.content.FileProvider

import com.example.superpoweredengine.MADEngine
import com.example.superpoweredengine.MADPlayer
import com.lanvetor.feature_list_of_sounds.navigation.ListOfSoundsNavigator
import com.lanvetor.feature_list_of_sounds.presentation.list.ListOfSoundsView
import com.lanvetor.feature_list_of_sounds.presentation.options.SoundOptionsView
import com.lanvetor.shared_local_data_source.data.Repository
import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_utils.Constants
import com.melledex.shared_ecosystem.di.EcosystemDependencyFactory
import com.melledex.shared_utils.applyTimePattern

import java.io.File
import java.util.StringTokenizer

/**
 * Screen state lives in the mutable fields below and is read both by the click handlers and by the
 * runnables posted to the main-looper handler.
 */
class ListOfSoundsPresenter(
    private val view: ListOfSoundsView,
    private val navigator: ListOfSoundsNavigator,
    private val repository: Repository,
    private val superPlayer: MADPlayer,
    private val superEngine: MADEngine
) {

    /**
     * Decides which list row positions refer to: searchResult when true, repository.listOfSounds
     * otherwise.
     */
    private var searchActive = false
    /**
     * Filled in onStart; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedDataSources: List<Int>
    /**
     * Used by the options actions as an index into repository.listOfSounds; in search mode it
     * holds the sound's id instead of the row.
     */
    private var selectedPosition = 0
    /**
     * 0 sorts by songs, 1 by albums and 2 by artists, as set by the sort click handlers.
     */
    private var sortBy = 0
    private var soundOptionsView: SoundOptionsView? = null
    /**
     * The wanted player state, which playRunnable reads only when it runs.
     */
    private var soundPlaying = false
    /**
     * Starts at -1, so the first tap never matches and always loads a file.
     */
    private var previousSoundPosition = -1

    private val searchResult: MutableList<SoundEntity> = mutableListOf()
    /**
     * Kept so updateListOfSounds can filter again after a favorite or delete change.
     */
    private var searchText = ""

    private val handler = Handler(Looper.getMainLooper())

    private val timerRunnable = object : Runnable {
        override fun run() {
          timeCounter()
        }
    }

    /**
     * Reads soundPlaying at run time, so a toggle made before it fires decides the outcome.
     */
    private val playRunnable = object : Runnable {
        override fun run() {
            if (soundPlaying) {
                superPlayer.play(false)
            } else {
                superPlayer.pause()
            }
        }
    }

    /**
     * Re-posts itself first, so the loop keeps ticking even while nothing plays, until onStop
     * removes it.
     */
    private fun timeCounter() {
        handler.postDelayed(timerRunnable, 1000)

        if (soundPlaying) {
            val listOfSounds = if (searchActive) searchResult else repository.listOfSounds

            // At the end, the player rewinds to 0, every playing flag is cleared, and each row's
            // time goes back to its full duration.
            if (isSoundReachedEnd()) {
                superPlayer.pause()
                superPlayer.setPosition(0.0, false, false)
                soundPlaying = false

                listOfSounds.forEachIndexed { index, soundEntity ->
                    listOfSounds[index].playing = false
                    listOfSounds[index].time = applyTimePattern(soundEntity.durationMs)
                }

                view.setListOfSounds(listOfSounds)
            } else {
                // For example, a position of 65000 ms is formatted by applyTimePattern and shown
                // only on the selected row.
                val currentTime = applyTimePattern(superPlayer.positionMs.toInt())

                // While searching, map the selected sound id to its index in the search results
                val realPosition: Int = if (searchActive) {
                    val selectedId = repository.selectedSoundPosition

                    // If the id is not found, the list size is kept, so the size check below marks
                    // no row.
                    var index = listOfSounds.size
                    // A linear scan by id; the first match wins.
                    for (i in listOfSounds.indices) {
                        if (selectedId == listOfSounds[i].id) {
                            index = i
                            break
                        }
                    }
                    index
                } else {
                    repository.selectedSoundPosition
                }

                // Without this check, a missing id would index past the end of the list.
                if (realPosition < listOfSounds.size) {
                    listOfSounds[realPosition].time = currentTime
                }

                view.setListOfSounds(listOfSounds)
            }
        }
    }

    /**
     * With a duration of 180000 ms the range is 178900..181100, so a position of 179000 already
     * counts as the end.
     */
    private fun isSoundReachedEnd(): Boolean {
        val currentPosition = superPlayer.positionMs
        val duration = superPlayer.durationMs

        // Tolerance in milliseconds around the end of the track
        val offset = 1100.0

        return currentPosition in (duration - offset)..(duration + offset)
    }

    fun onStart(context: Context) {
        view.initView()

        // This local name shadows the field; the event is logged only when a non-null ecosystem
        // repository is returned.
        val repository =
            EcosystemDependencyFactory.provideEcosystemRepository(context)
        repository?.logEvent("go_to_screen")

        // Cleared before loadSelectedDataSources adds the source entries again.
        view.clearPlaybackSource()
        selectedDataSources = loadSelectedDataSources()

        view.setListOfSounds(
            this.repository.requestListOfSounds(selectedDataSources, sortBy, context)
        )

        // Requests the list again with sortBy 0 and marks the songs tab active, so the screen
        // always opens sorted by songs.
        onClickSortBySongs(context)

        superEngine.addPlayer(superPlayer)

        // Starts the timer loop; its first tick comes one second later.
        handler.postDelayed(timerRunnable, 1000)
    }

    /**
     * A playRunnable still pending will now see false and pause rather than play.
     */
    fun onPause() {
        if (soundPlaying) {
            soundPlaying = false
            superPlayer.pause()
        }
    }

    /**
     * Only drops pending callbacks; pausing the player is left to onPause.
     */
    fun onStop() {
        handler.removeCallbacks(timerRunnable)
        handler.removeCallbacks(playRunnable)
    }

    private fun loadSelectedDataSources(): List<Int> {
        val selectedDataSourcesString = repository.selectedDataSources

        val dataSourcesStringTokenizer = StringTokenizer(selectedDataSourcesString, Constants.STRING_TOKENIZER_DELIM)

        val list: MutableList<String> = mutableListOf()

        // Reads at most 51 tokens; the first failing nextToken call ends the loop, so four tokens
        // stop it on the fifth call.
        for (i in 0..50) {
            try {
                val token = dataSourcesStringTokenizer.nextToken()
                list.add(token)
            } catch (e: Exception) {
                e.printStackTrace()
                break
            }
        }

        val result: MutableList<Int> = mutableListOf()

        // Tokens come in pairs: title followed by its image path
        for (i in list.indices step 2) {
            // Expects an even token count, with a title at each even index and its image path right
            // after it.
            val imagePath = list[i + 1]
            val title = list[i]

            if (i == 0) {
                view.addPlaybackSource(imagePath, title, true)
            } else {
                view.addPlaybackSource(imagePath, title, false)
            }

            when (title) {
                Constants.PLAYBACK_SOURCE_FILE_TITLE -> result.add(Constants.PLAYBACK_SOURCE_FILE_ID)
                Constants.PLAYBACK_SOURCE_SAVED_TITLE -> result.add(Constants.PLAYBACK_SOURCE_SAVED_ID)
                Constants.PLAYBACK_SOURCE_FAVORITES_TITLE -> result.add(Constants.PLAYBACK_SOURCE_FAVORITES_ID)
            }
        }

        return result
    }

    fun onClickItemPlay(inputPosition: Int) {
        val listOfSounds = if (searchActive) searchResult else repository.listOfSounds

        // In search mode the stored position is the sound's id, and it is later used as an index
        // into repository.listOfSounds.
        val position: Int = if (searchActive) {
            listOfSounds[inputPosition].id
        } else {
            inputPosition
        }

        // Tapping the playing row gives false (pause); tapping any other row gives true.
        soundPlaying = !listOfSounds[inputPosition].playing

        // Flags are cleared on the full list; searchResult holds entities taken from that list.
        repository.listOfSounds.forEachIndexed { index, soundEntity ->
            repository.listOfSounds[index].playing = false
        }

        listOfSounds[inputPosition].playing = soundPlaying

        repository.selectedSoundPosition = position

        Log.d("TAG", "position = $position")

        // A different sound is loaded, played after 500 ms, and every row's time is reset to its
        // duration; tapping the same sound only toggles, after 1 ms.
        if (previousSoundPosition != position) {
            val selectedSoundPosition = repository.selectedSoundPosition
            val soundEntity = repository.listOfSounds[selectedSoundPosition]

            superPlayer.load(soundEntity.soundPath, 0, 0, false)
            handler.postDelayed(playRunnable, 500)

            repository.listOfSounds.forEachIndexed { index, soundEntity ->
                repository.listOfSounds[index].time = applyTimePattern(soundEntity.durationMs)
            }
        } else {
            handler.postDelayed(playRunnable, 1)
        }

        previousSoundPosition = position
        view.setListOfSounds(listOfSounds)
    }

    fun onClickItemOptions(position: Int) {
        selectedPosition = if (searchActive) {
            searchResult[position].id
        } else {
            position
        }

        view.showSoundOptionsFragment()
    }

    fun onClickItemDelete(position: Int) {
    }

    fun onClickSortBySongs(context: Context) {
        view.showSortBySongsActive()
        view.showSortByAlbumsInactive()
        view.showSortByArtistsInactive()
        sortBy = 0
        view.setListOfSounds(
            repository.requestListOfSounds(selectedDataSources, sortBy, context)
        )
    }

    fun onClickSortByAlbums(context: Context) {
        view.showSortBySongsInactive()
        view.showSortByAlbumsActive()
        view.showSortByArtistsInactive()
        sortBy = 1
        view.setListOfSounds(
            repository.requestListOfSounds(selectedDataSources, sortBy, context)
        )
    }

    fun onClickSortByArtists(context: Context) {
        view.showSortBySongsInactive()
        view.showSortByAlbumsInactive()
        view.showSortByArtistsActive()
        sortBy = 2
        view.setListOfSounds(
            repository.requestListOfSounds(selectedDataSources, sortBy, context)
        )
    }

    fun onClickBackArrow() {
        navigator.goToBackFromListOfSounds()
    }

    /**
     * The search starts with the full list copied, so before any typing every row is present.
     */
    fun onClickSearch() {
        searchActive = true
        searchResult.clear()
        searchText = ""
        searchResult.addAll(repository.listOfSounds)
        view.showSearchToolbar()
        view.showKeyboard()
    }

    fun onSearchTextChanged(inputText: String) {
        val listOfSounds = repository.listOfSounds
        searchText = inputText
        searchByListWithText(listOfSounds, inputText)
    }

    /**
     * Matching is a case-sensitive prefix test, so "Ro" matches "Rock" but not "rock", and empty
     * text matches every row.
     */
    private fun searchByListWithText(listOfSounds: List<SoundEntity>, text: String) {
        searchResult.clear()

        for (i in listOfSounds.indices) {
            if (listOfSounds[i].sortField.startsWith(text)) {
                searchResult.add(listOfSounds[i])
            }
        }

        // On an empty result only the empty layout is shown; the list in the view is left as it
        // was.
        if (searchResult.isEmpty()) {
            view.showEmptySearchLayout()
        } else {
            view.hideEmptySearchLayout()
            view.setListOfSounds(searchResult)
        }
    }

    fun onClickBackFromSearch() {
        searchActive = false
        searchText = ""
        val listOfSounds = repository.listOfSounds
        view.setListOfSounds(listOfSounds)
        view.hideEmptySearchLayout()
        view.hideSearchToolbar()
        view.hideKeyboard()
    }

    fun onClickOnPlaybackSource() {
        navigator.goToPlaybackSourceFromListOfSounds()
    }

    /**
     * Favorite and saved flags are read at selectedPosition in the full list to choose which
     * option fields are shown.
     */
    fun onSoundOptionsViewCreated(view: SoundOptionsView) {
        val listOfSounds = repository.listOfSounds
        this.soundOptionsView = view
        soundOptionsView?.initView()

        if (listOfSounds[selectedPosition].inFavorites) {
            soundOptionsView?.showFieldRemoveFromFavorites()
        } else {
            soundOptionsView?.showFieldAddToFavorites()
        }

        if (listOfSounds[selectedPosition].isSaved) {
            soundOptionsView?.showFieldDelete()
            soundOptionsView?.hideFieldCancel()
        } else {
            soundOptionsView?.showFieldCancel()
            soundOptionsView?.hideFieldDelete()
        }
    }

    fun onClickSharing(context: Context) {
        val listOfSounds = repository.listOfSounds
        val soundName = listOfSounds[selectedPosition].soundName
        val soundPath = listOfSounds[selectedPosition].soundPath

        val file = File(soundPath)

        // The authority must match a FileProvider declared for the app; getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.provider", file)

        soundOptionsView?.shareSoundByUri(uri, soundName)
    }

    /**
     * Toggles favorite status; the callback reloads the list and closes the options panel.
     */
    fun onClickFavorites(context: Context) {
        val listOfSounds = repository.listOfSounds

        if (!listOfSounds[selectedPosition].inFavorites) {
            repository.saveSoundToFavorites(listOfSounds[selectedPosition]) {
                updateListOfSounds(context)
                onClickCancel()
            }
        } else {
            repository.deleteSoundFromFavoritesByName(listOfSounds[selectedPosition].soundName) {
                updateListOfSounds(context)
                onClickCancel()
            }
        }
    }

    fun onClickDelete(context: Context) {
        val listOfSounds = repository.listOfSounds

        repository.deleteSoundByName(listOfSounds[selectedPosition].soundName) {
            updateListOfSounds(context)
            onClickCancel()
        }

    }

    /**
     * In search mode the new list is filtered with the saved text; the set call after it also
     * shows an empty result, which searchByListWithText alone does not.
     */
    private fun updateListOfSounds(context: Context) {
        val newListOfSounds = repository.requestListOfSounds(selectedDataSources, sortBy, context)

        if (searchActive) {
            searchByListWithText(newListOfSounds, searchText)
            view.setListOfSounds(searchResult)
        } else {
            view.setListOfSounds(newListOfSounds)
        }
    }

    fun onClickCancel() {
        view.hideSoundOptionsFragment()
    }

}
