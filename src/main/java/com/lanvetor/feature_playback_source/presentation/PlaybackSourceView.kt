/*
 * Defines the screen operations the presenter calls; the presenter picks the alpha values, 1.0 for
 * enableButton and 0.5 for disableButton.
 */
package com.lanvetor.feature_playback_source.presentation

import com.lanvetor.feature_playback_source.domain.entity.ContentEntity

interface PlaybackSourceView {
    fun initView()
    fun setContent(content: List<ContentEntity>)
    fun checkPermission()
    fun requestPermission()
    fun enableButton(alpha: Float)
    fun disableButton(alpha: Float)
    fun showText(text: String)
}
