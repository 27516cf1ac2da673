/*
 * Serves the app's sound lists and playback navigation by combining the saved-sound database, the
 * favorites database and sounds read from files, and keeps its small settings in SharedPref.
 * requestListOfSounds gathers sounds from the chosen sources, flags favorites, sorts them and runs
 * SortListByAlphabet, then caches the result, header rows included, in listOfSounds. The next and
 * previous methods step through that cached list and persist the position, so they only see sounds
 * after a request has filled it.
 */
package com.lanvetor.shared_local_data_source.data

import android.content.Context
import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_utils.Constants
import com.melledex.shared_utils.copyTo
import com.melledex.shared_utils.getFileUrl

class Repository(
    private val sharedPref: SharedPref,
    private val soundDatabase: SoundDatabase,
    private val favoritesSound: FavoritesSoundDatabase,
    private val context: Context
) {
    /**
     * Holds the last result of requestListOfSounds, header rows included; while it is empty, both
     * navigation methods return 1.
     */
    var listOfSounds: List<SoundEntity> = mutableListOf()

    /**
     * Runs on every construction, but the demo copy happens only while the first-start flag is
     * still set.
     */
    init {
        writeDemoSoundToDatabase()
    }

    /**
     * Persisted in preferences with a default of 1, because index 0 of a non-empty sorted list is
     * always a header row.
     */
    var selectedSoundPosition: Int
        get() = sharedPref.getSelectedSoundPosition()
        set(position) { sharedPref.setSelectedSoundPosition(position) }

    fun setTutorialWasShown() = sharedPref.setTutorialWasShown()

    fun isTutorialWasShown(): Boolean = sharedPref.isTutorialWasShown()

    fun setClickedDataSource(inputDataSource: String) = sharedPref.setClickedDataSource(inputDataSource)

    val selectedDataSources: String get() = sharedPref.getClickedDataSource()

    fun requestListOfSounds(selectedSource: List<Int>, sortBy: Int, context: Context): List<SoundEntity> {
        val playlistDb = soundDatabase.listOfSoundsFromDb.mapNotNull { it?.convertTo() }
        val favoritesSoundList = favoritesSound.getListOfFavoritesSound().mapNotNull { it?.convertTo() }

        val allSounds = mutableListOf<SoundEntity>()

        // Favorites are used alone only when they are the sole selected source; combined with
        // other ids, the favorites id is ignored. Other sources are appended in the order given,
        // so a repeated id adds its sounds twice.
        if (selectedSource.size == 1 && selectedSource[0] == Constants.PLAYBACK_SOURCE_FAVORITES_ID) {
            allSounds.addAll(favoritesSoundList)
        } else {
            for (i in selectedSource) {
                when (i) {
                    Constants.PLAYBACK_SOURCE_FILE_ID -> allSounds.addAll(LocalSoundDataSource().getPlayList(context))
                    Constants.PLAYBACK_SOURCE_SAVED_ID -> allSounds.addAll(playlistDb)
                }
            }
        }

        // Marks every sound that matches a favorite on name, artist, album and duration, changing
        // the entities in place, so a file or saved sound shows the favorites icon.
        allSounds.forEachIndexed { outerIndex, _ ->
            favoritesSoundList.forEachIndexed { innerIndex, _ ->
                if (  allSounds[outerIndex].soundName == favoritesSoundList[innerIndex].soundName &&
                    allSounds[outerIndex].artistsName == favoritesSoundList[innerIndex].artistsName &&
                    allSounds[outerIndex].albumName == favoritesSoundList[innerIndex].albumName &&
                    allSounds[outerIndex].durationMs == favoritesSoundList[innerIndex].durationMs
                ) {
                    allSounds[outerIndex].iconPath = Constants.IMAGE_PATH_FAVORITES
                    allSounds[outerIndex].inFavorites = true
                }
            }
        }

        // 0 sorts by sound name, 1 by album and 2 by artist; any other value falls back to sound
        // name.
        val sortedList = when(sortBy) {
            0 -> allSounds.sortedBy { it.soundName }
            1 -> allSounds.sortedBy { it.albumName }
            2 -> allSounds.sortedBy { it.artistsName }
            else -> allSounds.sortedBy { it.soundName }
        }

        // sortField carries the key used for sorting so SortListByAlphabet groups on it; for
        // example, sortBy 1 with albums Black, Blue and Red gives headers B and R.
        for (i in sortedList.indices) {
            sortedList[i].sortField = when(sortBy) {
                0 -> sortedList[i].soundName
                1 -> sortedList[i].albumName
                2 -> sortedList[i].artistsName
                else -> sortedList[i].soundName
            }
        }

        listOfSounds = SortListByAlphabet().invoke(sortedList)

        return listOfSounds
    }

    fun deleteSoundFromFavoritesByName(name: String,  success: () -> Unit) =
        favoritesSound.deleteFavoriteSoundByName(name, success)

    fun saveSoundToFavorites(sound: SoundEntity, success: () -> Unit) = favoritesSound.saveFavoriteSound(sound, success)

    fun registerStateListener(stateChanged: (Int) -> Unit) {
        sharedPref.registerStateListener(stateChanged)
    }

    fun setBottomSheetState(state: Int) = sharedPref.setBottomSheetState(state)

    fun getBottomSheetState() = sharedPref.getBottomSheetState()

    /**
     * Example with [header A, s1, s2, header B, s3]: from 2 the step lands on the header at 3 and
     * skips to 4; from 4, the last index, it wraps to 1. A stored position past the end is first
     * clamped to the last index.
     */
    fun getNextSoundPosition(): Int {
        var currentPosition = selectedSoundPosition
        if (listOfSounds.isEmpty()) {
            return 1
        }
        if (currentPosition >= listOfSounds.size)
            currentPosition = listOfSounds.size - 1
        if (currentPosition != listOfSounds.size - 1) {
            currentPosition++
            if (listOfSounds[currentPosition].viewType == Constants.VIEW_TYPE_SYMBOL_OF_ALPHABET) {
                currentPosition++
            }
        } else currentPosition = 1
        selectedSoundPosition = currentPosition
        return currentPosition
    }

    /**
     * Mirrors the next step: from 4 in [header A, s1, s2, header B, s3] it skips the header at 3
     * and lands on 2, and from 1 it wraps to the last index.
     */
    fun getPreviousSoundPosition(): Int {
        var currentPosition = selectedSoundPosition
        if (listOfSounds.isEmpty()) {
            return 1
        }
        if (currentPosition >= listOfSounds.size)
            currentPosition = listOfSounds.size - 1
        if (currentPosition != 1) {
            currentPosition--
            if (listOfSounds[currentPosition].viewType == Constants.VIEW_TYPE_SYMBOL_OF_ALPHABET) {
                currentPosition--
            }
        } else currentPosition = listOfSounds.size - 1
        if (currentPosition < 0) {
            currentPosition = 1
        }
        selectedSoundPosition = currentPosition
        return currentPosition
    }

    /**
     * Gives the same result and stores the same position as getNextSoundPosition.
     */
    fun getMixSoundPositionFake(): Int {
        return getNextSoundPosition()
    }

    fun saveSound(inputSound: SoundEntity, success: () -> Unit) = soundDatabase.saveSound(inputSound, success)

    fun deleteSoundByName(name: String, success: () -> Unit) = soundDatabase.deleteSoundByName(name, success)

    /**
     * Copies the bundled demo.wav to the path from getFileUrl and saves it as a saved sound.
     * appStarted runs only in the save callback, so if the save never reports success the flag
     * stays set and the next construction repeats the copy.
     */
    private fun writeDemoSoundToDatabase() {
        if (sharedPref.isFirstStartApp()) {
            val fileUrl = getFileUrl(context)

            "demo.wav".copyTo(fileUrl, context.assets)

            with(SoundEntity()) {
                soundName = "Demo track"
                artistsName = "unknown"
                previewPath = ""
                albumName = "unknown"
                soundPath = fileUrl
                durationMs = 20000
                soundDatabase.saveSound(this) {
                    sharedPref.appStarted()
                }
            }
        }
    }
}
