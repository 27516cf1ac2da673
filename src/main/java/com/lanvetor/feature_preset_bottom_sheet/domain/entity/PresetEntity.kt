/*
 * Mutable domain model of a named preset and its ordered effects.
 */
package com.lanvetor.feature_preset_bottom_sheet.domain.entity

data class PresetEntity (
    var name: String = "",
    val listOfEffects: MutableList<EffectEntity> = mutableListOf()
)
