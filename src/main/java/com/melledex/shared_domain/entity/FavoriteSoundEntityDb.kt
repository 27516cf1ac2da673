/*
 * Realm record for a favorite sound, with SoundEntityDb's fields plus an icon path.
 */
package com.melledex.shared_domain.entity

import io.realm.RealmObject

open class FavoriteSoundEntityDb(
    var soundName: String = "",
    var artistsName: String = "",
    var albumName: String = "",
    var durationMs: Int = 0,
    var iconPath: String = "",
    var previewPath: String = "",
    var soundPath: String = "",
) : RealmObject()
