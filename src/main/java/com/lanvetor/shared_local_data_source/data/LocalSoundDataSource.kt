/*
 * Reads music tracks from the device MediaStore into SoundEntity objects, one per row of the audio
 * query. For each track, a second query finds its album id by file path and builds an album-art
 * content Uri that is kept as previewPath.
 */
package com.lanvetor.shared_local_data_source.data

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_utils.Constants
import com.melledex.shared_utils.applyTimePattern
import java.io.File

class LocalSoundDataSource {

    fun getPlayList(context: Context): List<SoundEntity> {
        val resultSounds: MutableList<SoundEntity> = mutableListOf()
        // The column order sets the indices read below: 1 artist, 2 title, 3 path, 5 album, 6
        // duration; _ID and DISPLAY_NAME are fetched but never read.
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.DURATION
        )
        // Keeps only the rows whose IS_MUSIC flag is nonzero.
        val selection = MediaStore.Audio.Media.IS_MUSIC + " != 0"
        val cursor = context.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            projection,
            selection,
            null,
            null
        )

        cursor?.use {
            while (cursor.moveToNext()) {
                // A missing artist or album falls back to "unknown", and a missing duration falls
                // back to "0", so such a track gets a durationMs of 0.
                val artistsName: String = cursor.getString(1) ?: "unknown"
                val albumName: String = cursor.getString(5) ?: "unknown"
                val soundPath = cursor.getString(3)
                val soundName = cursor.getString(2)
                val duration = cursor.getString(6) ?: "0"

                val sound = SoundEntity().apply {
                    this.artistsName = artistsName
                    this.albumName = albumName
                    this.soundName = soundName
                    this.soundPath = soundPath
                    this.durationMs = duration.toInt()
                    time = applyTimePattern(inputMilliseconds = duration.toInt())
                    iconPath = Constants.IMAGE_PATH_FILE
                    // Each track costs one extra MediaStore query, and a track with no match
                    // stores Uri.EMPTY converted to a string.
                    previewPath = getArtUriFromMusicFile(
                        context = context,
                        file = File(soundPath)
                    ).toString()
                }

                resultSounds.add(sound)
            }
            cursor.close()
        }

        return resultSounds
    }

    @Suppress("SameParameterValue")
    private fun getArtUriFromMusicFile(context: Context, file: File): Uri {
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Audio.Media.ALBUM_ID)
        // The trailing AND joins this music filter to the path clause into one WHERE expression.
        val selection = MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND "
        // The file path is bound as an argument so quotes in file names cannot break the query
        val path = MediaStore.Audio.AudioColumns.DATA + " = ?"
        val cursor = context.contentResolver.query(
            uri,
            projection,
            selection + path,
            arrayOf(file.absolutePath),
            null
        )!!
        // Only the album id from the first matching row is used.
        return if (cursor.count > 0) {
            cursor.moveToFirst()
            val albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))
            val artUri = Uri.parse("content://media/external/audio/albumart")
            val albumArtUri = ContentUris.withAppendedId(artUri, albumId)
            cursor.close()

            albumArtUri
        } else {
            cursor.close()
            Uri.EMPTY
        }
    }

}
