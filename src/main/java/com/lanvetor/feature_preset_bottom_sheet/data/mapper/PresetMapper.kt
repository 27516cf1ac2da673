/*
 * Converts Realm query results of stored presets into plain domain presets, keeping the input
 * order. For each preset it copies the name, and for each of its effects it copies the view type
 * and uses the effect name as the title.
 */
package com.lanvetor.feature_preset_bottom_sheet.data.mapper

import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.PresetEntity
import com.melledex.shared_domain.entity.PresetEntityDb
import io.realm.RealmResults

class PresetMapper {
    fun invoke(inputListOfPresets: RealmResults<PresetEntityDb>): List<PresetEntity> {
        val outputListOfPresets = mutableListOf<PresetEntity>()
        for (i in 0 until inputListOfPresets.size) {
            val entity = PresetEntity()
            entity.name = inputListOfPresets[i]?.name ?: ""

            for (j in 0 until inputListOfPresets[i]?.effects!!.size) {
                val effectEntity = EffectEntity()
                // If an element or field is null, the view type falls back to 0 and the title to
                // an empty string. imagePath is not set here, so it keeps its empty default.
                effectEntity.viewType = inputListOfPresets[i]?.effects?.get(j)?.viewType ?: 0
                effectEntity.title = inputListOfPresets[i]?.effects?.get(j)?.name ?: ""
                entity.listOfEffects.add(effectEntity)
            }
            outputListOfPresets.add(entity)
        }
        return outputListOfPresets
    }
}
