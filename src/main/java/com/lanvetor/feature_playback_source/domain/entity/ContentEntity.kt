/*
 * Domain content item; checked drives the row's checkbox in the list.
 */
package com.lanvetor.feature_playback_source.domain.entity

data class ContentEntity(
    var title: String = "",
    var iconPath: String = "",
    var checked: Boolean = false
)
