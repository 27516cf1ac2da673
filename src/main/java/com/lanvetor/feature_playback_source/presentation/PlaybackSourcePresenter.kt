/*
 * Runs the playback-source selection screen. onStart loads the content list, checks every item
 * except the first when none is checked, and sends the list to the view. A tap toggles an item,
 * except the first, which goes through the view's permission check and returns through
 * permissionAlreadyGranted or permissionGranted. Every change re-evaluates the ready button, and
 * onClickReady saves the selection and navigates. The content list is shared mutable state, so
 * onStart must run before any other handler.
 */
package com.lanvetor.feature_playback_source.presentation

import android.content.Context
import android.content.res.Resources
import com.lanvetor.feature_playback_source.R
import com.lanvetor.feature_playback_source.domain.entity.ContentEntity
import com.lanvetor.feature_playback_source.domain.use_case.GetContentUseCase
import com.lanvetor.feature_playback_source.domain.use_case.SaveClickedPositionsUseCase
import com.lanvetor.feature_playback_source.navigation.PlaybackSourceNavigator
import com.lanvetor.shared_local_data_source.data.Repository
import com.melledex.shared_utils.Constants
import com.melledex.shared_ecosystem.di.EcosystemDependencyFactory

class PlaybackSourcePresenter(
    private val view: PlaybackSourceView,
    private val navigator: PlaybackSourceNavigator,
    private val getContentUseCase: GetContentUseCase,
    private val saveClickedPositionsUseCase: SaveClickedPositionsUseCase,
    private val repository: Repository
) {
    /**
     * Assigned in onStart; a handler called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var content: List<ContentEntity>

    fun onStart(context: Context) {
        view.initView()
        // The safe call skips the log event when no ecosystem repository is provided.
        EcosystemDependencyFactory.provideEcosystemRepository(context)?.logEvent("go_to_screen")
        content = getContentUseCase.invoke()
        if (isSelectedDataSourceEmpty()) {
            selectAllDataSource()
        }
        view.setContent(content)
        toggleEnableButtonReady()
    }

    fun onClickItemContent(position: Int) {
        // The first item (files) needs a storage permission before it can be toggled
        if (position == 0) {
            view.checkPermission()
            return
        }
        // Flips the entry in place; a position outside the list throws IndexOutOfBoundsException.
        content[position].checked = !content[position].checked
        view.setContent(content)
        toggleEnableButtonReady()
    }

    fun onClickBackArrow() {
        navigator.goToBackFromPlaybackSource()
    }

    fun onClickReady() {
        saveSelectedPlaybackSource()
    }

    fun permissionAlreadyGranted() {
        toggleFileItem()
        toggleEnableButtonReady()
    }

    fun permissionNotYetGranted() {
        view.requestPermission()
    }

    fun permissionGranted() {
        toggleFileItem()
        toggleEnableButtonReady()
    }

    private fun toggleFileItem() {
        content[0].checked = !content[0].checked
        view.setContent(content)
    }

    fun permissionDenied(resources: Resources) {
        val allowPermissionText = resources.getString(R.string.allow_permission)
        view.showText(allowPermissionText)
    }

    private fun saveSelectedPlaybackSource() {
        // The whole list, unchecked entries included, goes to the use case before the string is
        // built.
        saveClickedPositionsUseCase.invoke(content)
        // Checked sources are stored as "title{iconPath{" pairs
        val clickedDataSources = StringBuilder()
        for (i in content.indices) {
            if (content[i].checked) {
                clickedDataSources.append(content[i].title).append(Constants.STRING_TOKENIZER_DELIM)
                clickedDataSources.append(content[i].iconPath).append(Constants.STRING_TOKENIZER_DELIM)
            }
        }
        // The stored selection is read before the new one is written. An empty stored value sends
        // the user on to the player, and any earlier selection sends them back.
        if (repository.selectedDataSources == "") {
            repository.setClickedDataSource(clickedDataSources.toString())
            navigator.goToPlayerFromPlaybackSource()
        } else {
            repository.setClickedDataSource(clickedDataSources.toString())
            navigator.goToBackFromPlaybackSource()
        }
    }

    private fun toggleEnableButtonReady() {
        if (isSelectedDataSourceEmpty()) {
            // With nothing checked the button is dimmed to half alpha; a single checked item is
            // enough to enable it.
            view.disableButton(0.5f)
        } else {
            view.enableButton(1.0f)
        }
    }

    private fun isSelectedDataSourceEmpty(): Boolean {
        for (i in content.indices) {
            if (content[i].checked) {
                return false
            }
        }
        return true
    }

    /**
     * Index 0 is skipped, so the file item stays unchecked until permission is granted. For
     * example, [files, a, b] all unchecked becomes [false, true, true].
     */
    private fun selectAllDataSource() {
        for (i in content.indices) {
            if (i != 0) {
                content[i].checked = true
            }
        }
    }
}
