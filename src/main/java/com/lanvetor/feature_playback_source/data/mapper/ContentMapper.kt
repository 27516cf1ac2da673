/*
 * Maps a content DTO to a domain entity: the title is kept, the icon name becomes an asset URL,
 * and every entry starts unchecked.
 */
package com.lanvetor.feature_playback_source.data.mapper

import com.lanvetor.feature_playback_source.data.dto.ContentDto
import com.lanvetor.feature_playback_source.domain.entity.ContentEntity

class ContentMapper {
    fun convert(inputContent: ContentDto): ContentEntity {
        return ContentEntity(
            title = inputContent.title,
            iconPath = PATH + inputContent.icon_path,
            checked = false
        )
    }

    companion object {
        private const val PATH = "file:///android_asset/playback_source_icon/"
    }
}
