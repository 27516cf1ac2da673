/*
 * Handles options for the sound currently selected in the repository's list: marking it as a
 * favorite or not, and saving a copy rendered with effects under a name the user picks. onStart
 * must run first, because it calls initView and caches the selected position that every action
 * uses to index listOfSounds. A favorites change reloads the sound list from the data sources
 * parsed out of repository.selectedDataSources and then navigates back. Saving with effects is
 * gated on the subscription when an ecosystem repository is present.
 */
package com.lanvetor.feature_player_options.presentation

import android.content.Context
import android.util.Log
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.lanvetor.feature_player_options.navigation.PlayerOptionsNavigator
import com.lanvetor.shared_local_data_source.data.Repository
import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_ecosystem.data.EcosystemRepository
import com.melledex.shared_utils.Constants
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Random
import java.util.StringTokenizer

class PlayerOptionsPresenter(
    private val navigator: PlayerOptionsNavigator,
    private val view: PlayerOptionsView,
    private val repository: Repository,
    private val ecosystemRepository: EcosystemRepository?
) {

    /**
     * Builds up the new sound across calls. onClickSaveSoundWithEffects sets the default name,
     * onSongNameChanged updates it, and onClickSaveSong fills in the rest before saving.
     */
    private var songForSaved = SoundEntity()
    private var selectedSoundPosition = 0

    fun onStart() {
        view.initView()
        selectedSoundPosition = repository.selectedSoundPosition
        // Throws if the cached position is outside listOfSounds.
        if (repository.listOfSounds[selectedSoundPosition].inFavorites)
            view.showFieldRemoveFromFavorites()
        else
            view.showFieldAddToFavorites()
    }

    fun onClickCancel() {
        navigator.goToBackFromPlayerOptions()
    }

    fun onClickRectangle() {
        navigator.goToBackFromPlayerOptions()
    }

    fun onClickAddToFavorites(context: Context) {
        // Navigation back happens only inside the completion callback, so the sheet stays open
        // until the repository finishes the change.
        repository.saveSoundToFavorites(repository.listOfSounds[selectedSoundPosition]){
            val list = loadSelectedDataSources()
            repository.requestListOfSounds(list, 0, context)
            navigator.goToBackFromPlayerOptions()
        }
    }

    fun removeFromFavorites(context: Context) {
        repository.deleteSoundFromFavoritesByName(repository.listOfSounds[selectedSoundPosition].soundName){
            val list = loadSelectedDataSources()
            repository.requestListOfSounds(list, 0, context)
            navigator.goToBackFromPlayerOptions()
        }
    }

    fun onSongNameChanged(songName: String) {
        songForSaved.soundName = songName
    }

    fun onClickSaveSong(context: Context) {
        view.hideKeyboard()
        val sound = repository.listOfSounds[selectedSoundPosition]
        val madEngine = SuperDependencyFactory().getMADEngineInstance()
        // The effect render writes to filePath in app-private storage before saveSound records
        // that path.
        val filePath = getFileUrl(context)
        madEngine.saveWithEffect(sound.soundPath, filePath)
        songForSaved.artistsName = sound.artistsName
        songForSaved.previewPath = sound.previewPath
        songForSaved.albumName = sound.albumName
        songForSaved.soundPath = filePath
        songForSaved.durationMs = sound.durationMs
        repository.saveSound(songForSaved){
            view.hideDialogInputSongName()
            onClickCancel()
        }
    }

    fun onClickCancelSong() {
        view.hideKeyboard()
        view.hideDialogInputSongName()
    }

    private fun getFileUrl(context: Context): String {
        val filesDir: File = context.filesDir
        return filesDir.absolutePath + "/" + getAudioFileName(".wav")
    }

    private fun getAudioFileName(extension: String): String {
        val currentTime: Date = Calendar.getInstance().time
        val time = SimpleDateFormat("hh-mm-ss").format(currentTime)
        // The hh pattern is a 12-hour clock, so morning and evening names can share a time part;
        // the random suffix below 100000000 makes a clash less likely. For example, 03:07:09 with
        // 12345 gives "AUDIO-03-07-0912345.wav".
        val number: Int = Random().nextInt(100000000)
        return "AUDIO-$time$number$extension"
    }

    private fun getSoundName(): String {
        val currentTime: Date = Calendar.getInstance().time
        val time: String = SimpleDateFormat("hh-mm-ss").format(currentTime)
        return "Song $time"
    }

    fun onClickSaveSoundWithEffects() {
        // A null ecosystem repository means there is no gate. Without a subscription, the method
        // logs an event and returns without opening the dialog.
        if(ecosystemRepository!=null){
            if(!ecosystemRepository.subscriptionPurchased){
                ecosystemRepository.logEvent("PREMIUM")
                return
            }
        }
        val songName = getSoundName()
        songForSaved.soundName = songName
        view.setSongName(songName)
        view.showKeyboard()
        view.showDialogInputSongName()
    }

    private fun loadSelectedDataSources() : List<Int> {
        val clickedDataSource = repository.selectedDataSources
        Log.d("TAG", "clickedDataSource =$clickedDataSource")
        val tokenizer = StringTokenizer(clickedDataSource, Constants.STRING_TOKENIZER_DELIM)
        val list = ArrayList<String>()
        // Reads at most 51 tokens and breaks once nextToken throws at the end of the string.
        for (i in 0..50) {
            try {
                val element = tokenizer.nextToken()
                list.add(element)
            } catch (e: Exception) {
                e.printStackTrace()
                break
            }
        }
        val dataSourceList = ArrayList<Int>()
        val size = list.size
        var i = 0
        // Tokens come in pairs: data source name followed by its value
        while (i < size) {
            // Only the name token picks the ID. For example, the tokens [saved title, x, favorites
            // title, y] give [saved ID, favorites ID], and unknown names add nothing.
            val dataSourceStr = list[i + 1]
            when (list[i]) {
                Constants.PLAYBACK_SOURCE_FILE_TITLE -> {
                    dataSourceList.add(Constants.PLAYBACK_SOURCE_FILE_ID)
                }
                Constants.PLAYBACK_SOURCE_SAVED_TITLE -> {
                    dataSourceList.add(Constants.PLAYBACK_SOURCE_SAVED_ID)
                }
                Constants.PLAYBACK_SOURCE_FAVORITES_TITLE -> {
                    dataSourceList.add(Constants.PLAYBACK_SOURCE_FAVORITES_ID)
                }
            }
            i += 2
        }
        return dataSourceList
    }

}
