/*
 * Holds the feature's file names and preference key as compile-time constants in a companion
 * object, readable without creating an instance.
 */
package com.lanvetor.feature_playback_source.utils

class PlaybackSourceConstants {
    companion object {
        const val CONTENT_FILE_NAME = "playback_source_content.json"
        const val PLAYBACK_SOURCE_PREFERENCES_FILE_NAME = "PLAYBACK_SOURCE_PREFERENCES_FILE_NAME"
        const val CLICKED_POSITIONS = "CLICKED_POSITIONS"
    }
}
