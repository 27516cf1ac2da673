/*
 * Mediates the effects screen. It loads effects from PresetRepository into the view and logs a
 * screen visit. When a row is tapped, it adds the chosen effect to the currently selected preset
 * and navigates back.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.effects

import android.content.Context
import com.lanvetor.feature_preset_bottom_sheet.data.PresetRepository
import com.lanvetor.feature_preset_bottom_sheet.navigation.PresetNavigator
import com.melledex.shared_ecosystem.di.EcosystemDependencyFactory

class EffectsPresenter internal constructor(
    private val view: EffectsView,
    private val navigator: PresetNavigator,
    private val presetRepository: PresetRepository
) {
    fun onStart(context: Context) {
        // initView comes first because the view's adapter must exist before the list arrives.
        view.initView()
        view.setListOfEffects(presetRepository.getListOfEffects())
        EcosystemDependencyFactory.provideEcosystemRepository(context)?.logEvent("go_to_screen")
    }

    fun onClickCross() {
        navigator.goToBackFromEffects()
    }

    fun onClickItemEffect(effectPosition: Int) {
        // The position indexes a fresh getListOfEffects result, so it must match the list on
        // screen; tapping the third row adds element 2. Navigation back happens only in the
        // success callback.
        val effect = presetRepository.getListOfEffects()[effectPosition]
        presetRepository.addEffectToPresetByPosition(
            effect,
            presetPosition = presetRepository.getSelectedPresetPosition(),
            success = { navigator.goToBackFromEffects() }
        )
    }
}
