/*
 * Rendering callbacks the presets presenter uses for tabs, effects, the name dialog, the keyboard,
 * the delete button and the banner.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.preset

import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity

interface PresetsView {
    fun initView()
    fun deleteAllPresets()
    /**
     * Position is an index into the presenter's preset list.
     */
    fun selectTab(position: Int, tabName: String)
    fun setListOfEffect(listOfEffect: List<EffectEntity>)
    fun selectTabByPosition(position: Int)
    fun setPresetName(name: String)
    fun showDialogInputName()
    fun showKeyboard()
    fun hideKeyboard()
    fun hideDialogInputName()
    fun unSelectTab(position: Int, tabName: String)
    fun showActiveDeleteButton()
    fun showInactiveDeleteButton()
    fun showText(text: String)
    /**
     * Receives BottomSheetBehavior state constants.
     */
    fun setBottomSheetState(state: Int)
    fun hideBanner()
    fun showBanner()
}
