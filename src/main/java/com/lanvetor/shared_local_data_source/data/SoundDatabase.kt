/*
 * Stores and removes saved sounds as SoundEntityDb records in the Realm it is given, and reads
 * them through a query property. Both writes run as asynchronous transactions: the success
 * callback fires only after the commit, and a failure is only printed, so the caller gets no
 * signal.
 */
package com.lanvetor.shared_local_data_source.data

import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_domain.entity.SoundEntityDb

import io.realm.Realm
import io.realm.RealmResults

class SoundDatabase(private val realm: Realm) {
    /**
     * Runs a fresh query on each access and returns every stored sound.
     */
    val listOfSoundsFromDb: RealmResults<SoundEntityDb>
        get() = realm.where(SoundEntityDb::class.java).findAll()

    fun deleteSoundByName(
        name: String,
        success: () -> Unit,
    ) {
        realm.executeTransactionAsync({
            val results = it.where(SoundEntityDb::class.java).findAll()
            // Only the first sound with a matching name is removed
            for (index in 0 until results.size) {
                // Matches the exact soundName; with no match nothing is deleted and success still
                // runs.
                if (name == results[index]?.soundName) {
                    results[index]?.deleteFromRealm()
                    break
                }
            }
        }, { success() }, { error -> error.printStackTrace() })
    }

    fun saveSound(
        inputSound: SoundEntity,
        success: () -> Unit,
    ) {
        realm.executeTransactionAsync({
            // Each call creates a new record, so saving the same sound twice leaves two entries.
            it.createObject(SoundEntityDb::class.java).apply {
                this.soundName = inputSound.soundName
                this.artistsName = inputSound.artistsName
                this.previewPath = inputSound.previewPath
                this.albumName = inputSound.albumName
                this.soundPath = inputSound.soundPath
                this.durationMs = inputSound.durationMs
            }
        }, { success() }, { error -> error.printStackTrace() })
    }
}
