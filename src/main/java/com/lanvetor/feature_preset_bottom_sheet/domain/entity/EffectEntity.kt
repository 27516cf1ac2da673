/*
 * Mutable domain model of one effect listed inside a preset.
 */
package com.lanvetor.feature_preset_bottom_sheet.domain.entity

data class EffectEntity(
    var viewType: Int = 0,
    var title: String = "",
    var imagePath: String = ""
)
