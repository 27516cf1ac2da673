/*
 * Carries one sound's display, playback and saved state as a mutable data class; every field has a
 * default, so an empty instance can be filled field by field.
 */
package com.melledex.shared_domain.entity

/**
 * Equality and hash code cover every field, so changing playing or inFavorites makes a copy
 * compare unequal.
 */
data class SoundEntity(
    var id: Int = 0,
    var viewType: Int = 0,
    var symbol: String = "",
    var soundName: String = "",
    var artistsName: String = "",
    var playing: Boolean = false,
    var time: String = "",
    var iconPath: String = "",
    var previewPath: String = "",
    var albumName: String = "",
    var soundPath: String = "",
    var durationMs: Int = 0,
    var inFavorites: Boolean = false,
    var isSaved: Boolean = false,
    var sortField: String = ""
)
