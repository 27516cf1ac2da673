/*
 * Contract the use cases call to load content entries and to persist which were clicked.
 */
package com.lanvetor.feature_playback_source.domain.repository

import com.lanvetor.feature_playback_source.domain.entity.ContentEntity

interface PlaybackSourceRepository {
    fun getContent(): List<ContentEntity>
    fun saveClickedPositions(listOfContent: List<ContentEntity>)
}
