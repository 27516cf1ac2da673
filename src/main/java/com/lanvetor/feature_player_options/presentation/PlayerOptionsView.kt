/*
 * Lists the UI callbacks driven by PlayerOptionsPresenter; initView must run before the dialog and
 * keyboard methods.
 */
package com.lanvetor.feature_player_options.presentation

interface PlayerOptionsView {
    fun initView()
    fun showFieldAddToFavorites()
    fun showFieldRemoveFromFavorites()
    fun showDialogInputSongName()
    fun hideDialogInputSongName()
    fun setSongName(name: String)
    fun showKeyboard()
    fun hideKeyboard()
}
