/*
 * Raw content entry: a title and an icon file name, both defaulting to empty.
 */
package com.lanvetor.feature_playback_source.data.dto

data class ContentDto(
    val title: String = "",
    val icon_path: String = ""
)
