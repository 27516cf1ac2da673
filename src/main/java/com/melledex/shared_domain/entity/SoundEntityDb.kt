/*
 * Stores a persisted subset of a sound's fields as a Realm object, without id, view type, playback
 * or favorite state.
 */
package com.melledex.shared_domain.entity

import io.realm.RealmObject

/**
 * Every parameter has a default, giving the no-argument constructor Realm needs to create
 * instances.
 */
open class SoundEntityDb(
    soundName: String = "",
    artistsName: String = "",
    previewPath: String = "",
    albumName: String = "",
    soundPath: String = "",
    durationMs: Int = 0,
) : RealmObject() {
    var soundName: String = soundName

    var artistsName: String = artistsName

    var previewPath: String = previewPath

    var albumName: String = albumName

    var soundPath: String = soundPath

    var durationMs: Int = durationMs
}
