/*
 * Contract through which the presenter drives the sound list screen: setup, list contents, paired
 * active and inactive states for three sort options, search toolbar, empty result and keyboard, a
 * playback-source strip rebuilt by clearing then adding, and the options sheet.
 */
package com.lanvetor.feature_list_of_sounds.presentation.list

import com.melledex.shared_domain.entity.SoundEntity

interface ListOfSoundsView {
    fun initView()
    fun setListOfSounds(listOfSounds: List<SoundEntity>)
    fun showSortBySongsActive()
    fun showSortBySongsInactive()
    fun showSortByAlbumsActive()
    fun showSortByAlbumsInactive()
    fun showSortByArtistsActive()
    fun showSortByArtistsInactive()
    fun showSearchToolbar()
    fun hideSearchToolbar()
    fun showEmptySearchLayout()
    fun hideEmptySearchLayout()
    fun showKeyboard()
    fun hideKeyboard()
    fun addPlaybackSource(leftImagePath: String, title: String, rightArrowDown: Boolean)
    fun clearPlaybackSource()
    fun showSoundOptionsFragment()
    fun hideSoundOptionsFragment()
}
