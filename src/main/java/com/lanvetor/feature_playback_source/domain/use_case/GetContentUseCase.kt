/*
 * Callable use case that returns whatever list the repository supplies, with no filtering or
 * caching of its own.
 */
package com.lanvetor.feature_playback_source.domain.use_case

import com.lanvetor.feature_playback_source.domain.entity.ContentEntity
import com.lanvetor.feature_playback_source.domain.repository.PlaybackSourceRepository

class GetContentUseCase(private val repository: PlaybackSourceRepository) {
    operator fun invoke(): List<ContentEntity> = repository.getContent()
}
