/*
 * Operations the effects presenter drives on its screen, in order: setup, then the list.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.effects

import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity

interface EffectsView {
    fun initView()
    fun setListOfEffects(listOfEffects: List<EffectEntity>)
}
