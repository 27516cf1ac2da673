/*
 * Brings together three sources for the preset sheet: the stored presets, the built-in presets and
 * effect catalogue, and the remembered selection index. Presets come back through a callback
 * rather than a return value, because the first load may have to seed storage before anything can
 * be read. Every edit is passed straight to the database with its own success callback, and the
 * selection calls go to the preferences source.
 */
package com.lanvetor.feature_preset_bottom_sheet.data

import com.lanvetor.feature_preset_bottom_sheet.data.mapper.PresetMapper
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.PresetEntity

internal class PresetRepository(
    private val effectsDataSource: EffectsDataSource,
    private val presetsDatabase: PresetsDatabase,
    private val presetsDataSource: PresetsDataSource
) {

    fun getListOfPresets(presetsReady: (List<PresetEntity>) -> Unit) {
        val listOfPresets = presetsDatabase.getListOfPresets()

        // Seed the database with the built-in presets on first use
        if (listOfPresets.isEmpty()) {
            // On the seeding path the list is read again from the database after the save, so
            // callers get the stored form rather than the built-in objects; presetsReady runs only
            // if saveListOfPresets calls success.
            presetsDatabase.saveListOfPresets(
                listOfPresets = presetsDataSource.getListOfPresets(),
                success = {
                    presetsReady.invoke(
                        PresetMapper().invoke(inputListOfPresets = presetsDatabase.getListOfPresets())
                    )
                }
            )
        } else {
            // Each call creates a new PresetMapper to turn the stored list into PresetEntity
            // objects.
            presetsReady.invoke(
                PresetMapper().invoke(inputListOfPresets = listOfPresets)
            )
        }
    }

    fun getListOfEffects() = presetsDataSource.getListOfEffects()

    fun setSelectedPresetPosition(position: Int) =
        effectsDataSource.setSelectedPresetPosition(position = position)

    fun getSelectedPresetPosition() = effectsDataSource.getSelectedPresetPosition()

    fun addEffectToPresetByPosition(effect: EffectEntity, presetPosition: Int, success: () -> Unit) {
        return presetsDatabase.addEffectToPresetByPosition(effect, presetPosition, success)
    }

    fun deletePresetByPosition(position: Int, success: () -> Unit) {
        return presetsDatabase.deletePresetByPosition(position, success)
    }

    fun savePreset(inputPreset: PresetEntity, success: () -> Unit) {
        return presetsDatabase.savePreset(inputPreset, success)
    }

    fun deleteEffectByPosition(effectPosition: Int, presetPosition: Int, success: () -> Unit) {
        return presetsDatabase.deleteEffectByPosition(effectPosition, presetPosition, success)
    }
}
