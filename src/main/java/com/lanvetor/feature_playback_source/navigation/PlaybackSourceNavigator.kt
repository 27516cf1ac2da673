/*
 * Navigation callbacks for the screen; the dependency factory casts the host activity to this
 * type.
 */
package com.lanvetor.feature_playback_source.navigation

interface PlaybackSourceNavigator {
    fun goToBackFromPlaybackSource()
    fun goToPlayerFromPlaybackSource()
}
