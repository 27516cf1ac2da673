/*
 * Maps the two database row types to SoundEntity for the repository, copying the track fields and
 * formatting time from durationMs.
 */
package com.lanvetor.shared_local_data_source.data

import com.melledex.shared_domain.entity.FavoriteSoundEntityDb
import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_domain.entity.SoundEntityDb
import com.melledex.shared_utils.Constants
import com.melledex.shared_utils.applyTimePattern

/**
 * Saved-database rows always get the saved icon and isSaved = true. time is derived from
 * durationMs.
 */
fun SoundEntityDb.convertTo(): SoundEntity =
    SoundEntity(
        soundName = this.soundName,
        artistsName = this.artistsName,
        previewPath = this.previewPath,
        albumName = this.albumName,
        soundPath = this.soundPath,
        durationMs = this.durationMs,
        time = applyTimePattern(this.durationMs),
        iconPath = Constants.IMAGE_PATH_SAVED,
        isSaved = true
    )

/**
 * Unlike saved rows, favorite rows keep their stored iconPath and do not set isSaved; Repository
 * matches favorites against other sounds on name, artist, album and duration.
 */
fun FavoriteSoundEntityDb.convertTo(): SoundEntity =
    SoundEntity(
        soundName = this.soundName,
        artistsName = this.artistsName,
        previewPath = this.previewPath,
        albumName = this.albumName,
        soundPath = this.soundPath,
        durationMs = this.durationMs,
        time = applyTimePattern(this.durationMs),
        iconPath = this.iconPath
    )
