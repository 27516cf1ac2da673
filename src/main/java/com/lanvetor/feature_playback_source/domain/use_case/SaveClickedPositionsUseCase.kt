/*
 * Callable use case that hands the list to the repository unchanged, so each entry's checked flag
 * must already be set by the caller.
 */
package com.lanvetor.feature_playback_source.domain.use_case

import com.lanvetor.feature_playback_source.domain.entity.ContentEntity
import com.lanvetor.feature_playback_source.domain.repository.PlaybackSourceRepository

class SaveClickedPositionsUseCase(private val repository: PlaybackSourceRepository) {
    operator fun invoke(listOfContent: List<ContentEntity>) {
        repository.saveClickedPositions(listOfContent)
    }
}
