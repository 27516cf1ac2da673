/*
 * Stores favorite sounds in Realm. Reads use the caller's Realm, while saves and deletions run as
 * async transactions that copy SoundEntity fields into FavoriteSoundEntityDb, call success after
 * the commit and print the stack trace on failure.
 */
package com.lanvetor.shared_local_data_source.data

import com.melledex.shared_domain.entity.FavoriteSoundEntityDb
import com.melledex.shared_domain.entity.SoundEntity
import io.realm.Realm
import io.realm.RealmResults

class FavoritesSoundDatabase(private val realm: Realm) {

    /**
     * Returns live RealmResults, which are tied to this Realm's thread.
     */
    fun getListOfFavoritesSound(): RealmResults<FavoriteSoundEntityDb> {
        return realm
            .where(FavoriteSoundEntityDb::class.java)
            .findAll()
    }

    fun deleteFavoriteSoundByName(
        name: String,
        success: () -> Unit
    ) {
        // The transaction lambda gets its own Realm instance on a background thread, so the query
        // runs again there instead of reusing results from the caller's Realm.
        realm.executeTransactionAsync(
            { transactionRealm ->
                val listOfSounds: RealmResults<FavoriteSoundEntityDb> = transactionRealm
                    .where(FavoriteSoundEntityDb::class.java)
                    .findAll()
                for (i in 0 until listOfSounds.size) {
                    if (name == listOfSounds[i]?.soundName) {
                        listOfSounds[i]?.deleteFromRealm()
                        // Only the first record whose soundName equals name is removed, and any
                        // later duplicates stay.
                        break
                    }
                }
            },
            { success() },
            { it.printStackTrace() }
        )
    }

    fun saveFavoriteSound(
        inputSound: SoundEntity,
        success: () -> Unit
    ) {
        realm.executeTransactionAsync(
            { transactionRealm ->
                val favoriteSound = transactionRealm.createObject(FavoriteSoundEntityDb::class.java)
                favoriteSound.soundName = inputSound.soundName
                favoriteSound.artistsName = inputSound.artistsName
                favoriteSound.albumName = inputSound.albumName
                favoriteSound.durationMs = inputSound.durationMs
                favoriteSound.iconPath = inputSound.iconPath
                favoriteSound.previewPath = inputSound.previewPath
                favoriteSound.soundPath = inputSound.soundPath
            },
            { success() },
            { it.printStackTrace() }
        )
    }
}
