/*
 * Declares the display operations PlayerPresenter calls to render sound info, seek bar position
 * and times, button states, the mini player and playback source rows, so the presenter drives the
 * screen without holding any widgets itself.
 */
package com.lanvetor.feature_player.presentation

interface PlayerView {
    fun setSoundInfo(soundName: String, soundAuthor: String, soundImagePath: String)
    fun setSeekBarTime(progressTime: String, durationTime: String)
    fun setSeekBarDurationValue(duration: Int)
    fun setSeekBarProgressValue(progress: Int)
    fun showPauseButton()
    fun showPlayButton()
    fun showMixButtonActive()
    fun showMixButtonInactive()
    fun showRepeatButtonActive()
    fun showRepeatButtonInactive()
    fun showMiniPlayer()
    fun hideMiniPlayer()
    fun showPremiumButton()
    fun hidePremiumButton()
    fun initView()
    fun clearPlaybackSource()
    fun setPlaybackSource(leftImagePath: String, title: String, rightArrowDown: Boolean)
}
