/*
 * Stores presets and their effects in a Realm database and edits them. Reads return query results
 * on the caller's Realm. Every write runs in an async transaction, calls `success` when it commits
 * and prints the stack trace when it fails. Presets and effects are found by their index in an
 * unsorted `findAll()` result, so positions follow Realm's own result order. Both save methods
 * build each preset through `createPreset`.
 */
package com.lanvetor.feature_preset_bottom_sheet.data

import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.PresetEntity
import com.melledex.shared_domain.entity.EffectEntityDb
import com.melledex.shared_domain.entity.PresetEntityDb
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmResults

class PresetsDatabase(
        private val realm:Realm
) {

    /**
     * The results are live and update after the async writes commit, so callers can watch them
     * rather than query again.
     */
    fun getListOfPresets() : RealmResults<PresetEntityDb> {
        return realm.where(PresetEntityDb::class.java).findAll()
    }

    fun addEffectToPresetByPosition(inputEffect:EffectEntity, presetPosition:Int, success:() -> Unit) {
        realm.executeTransactionAsync({
            // An index outside the results throws inside the transaction, which cancels the
            // transaction and goes to the error callback.
            val dbEntity : PresetEntityDb? = it.where(PresetEntityDb::class.java)
                    .findAll()[presetPosition]
            val newEffect : EffectEntityDb = it.createObject(EffectEntityDb::class.java)
            newEffect.viewType = inputEffect.viewType
            newEffect.name = inputEffect.title
            // Adding the new effect to the managed list links it to that preset when the
            // transaction commits.
            dbEntity?.effects?.add(newEffect)
        },{
                  success.invoke()
        }, Throwable::printStackTrace)
    }

    fun deletePresetByPosition(position:Int, success: () -> Unit) {
        realm.executeTransactionAsync({
            val presetEntity = it.where(PresetEntityDb::class.java).findAll()[position]
            // Deleting the preset shifts the index of every preset after it.
            presetEntity?.deleteFromRealm()
        },{
            success.invoke()
        }, Throwable::printStackTrace)
    }

    fun savePreset(inputPreset:PresetEntity, success:() -> Unit) {
        realm.executeTransactionAsync({
            createPreset(inputPreset, it)
        }, {
            success.invoke()
        }, Throwable::printStackTrace)
    }

    fun saveListOfPresets(listOfPresets:List<PresetEntity>, success:() -> Unit) {
        realm.executeTransactionAsync({
            // All presets are written in one transaction, so an exception for any one of them
            // discards the whole list.
            for (individualPreset in listOfPresets) {
                createPreset(individualPreset, it)
            }
        }, {
            success.invoke()
        }, Throwable::printStackTrace)
    }

    fun deleteEffectByPosition(effectPosition:Int,presetPosition:Int, success: () -> Unit) {
        realm.executeTransactionAsync({
            val presetEntity = it.where(PresetEntityDb::class.java).findAll()[presetPosition]
            val list : RealmList<EffectEntityDb>? = presetEntity?.effects
            // `effectPosition` is an index into this preset's own effect list, not into all
            // effects.
            val effectEntity : EffectEntityDb? = list?.get(effectPosition)
            effectEntity?.deleteFromRealm()
        },{
            success.invoke()
        },Throwable::printStackTrace)
    }

    /**
     * Needs the transaction's Realm because `createObject` only works inside a write transaction;
     * a preset with two effects creates three objects.
     */
    private fun createPreset(inputPreset: PresetEntity, transactionRealm:Realm) {
        val createdPresetEntity : PresetEntityDb = transactionRealm.createObject(PresetEntityDb::class.java)
        createdPresetEntity.name = inputPreset.name
        for (effect in inputPreset.listOfEffects) {
            val newEffectEntity : EffectEntityDb = transactionRealm.createObject(EffectEntityDb::class.java)
            newEffectEntity.viewType = effect.viewType
            newEffectEntity.name = effect.title
            createdPresetEntity.effects.add(newEffectEntity)
        }
    }
}
