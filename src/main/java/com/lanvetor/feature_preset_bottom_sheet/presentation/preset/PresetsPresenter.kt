/*
 * Drives the preset bottom sheet. It loads presets from PresetRepository through callbacks, keeps
 * the latest list, and pushes tabs, effect lists, delete-button state and banner visibility to a
 * PresetsView. After saving a preset, deleting a preset or deleting an effect, it reloads the
 * whole list and re-renders from it. The selectTabFromUser flag keeps onTabSelected from reacting
 * while the presenter itself rebuilds or selects tabs. onStart must run first, because
 * listOfPresets is lateinit and is first assigned inside onStart's load callback.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.preset

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.data.PresetRepository
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.PresetEntity
import com.lanvetor.feature_preset_bottom_sheet.utils.PresetConstants
import com.lanvetor.shared_local_data_source.data.Repository
import com.melledex.shared_ecosystem.data.EcosystemRepository

class PresetsPresenter internal constructor(private val view: PresetsView,
                       private val repository: Repository,
                       private val presetRepository: PresetRepository,
                       private val ecosystemRepository: EcosystemRepository?) {
    companion object {
        /**
         * Positions 0 to 9 count as built-in presets: their delete button is shown as inactive,
         * and onClickDeletePreset refuses to delete them.
         */
        const val NUMBER_OF_PRE_INSTALLED_PRESETS = 10
    }

    private lateinit var listOfPresets: List<PresetEntity>
    /**
     * Set to false around tab changes the presenter makes itself, so onTabSelected handles only
     * real taps; it starts false until onStart's load finishes.
     */
    private var selectTabFromUser: Boolean = false
    private var presetName = PresetConstants.DEFAULT_PRESET_NAME
    /**
     * Debounce gate for onTouchBottomSheet; it stays false for one second after a touch is
     * accepted.
     */
    private var bottomSheetReadyForTouch = true
    private val handler = Handler(Looper.getMainLooper())
    // Re-enables bottom sheet touches once the debounce delay has passed
    private val bottomSheetRunnable = Runnable { bottomSheetReadyForTouch = true }

    fun onStart() {
        view.initView()
        presetRepository.getListOfPresets { listOfPresets ->
            val selectedPresetPosition = presetRepository.getSelectedPresetPosition()
            showEffectsByPosition(selectedPresetPosition, listOfPresets)
            view.deleteAllPresets()
            showListOfPresets()
            view.selectTab(selectedPresetPosition, listOfPresets[selectedPresetPosition].name)
            // Raised only after the first selection, so that selection is not handled as a user
            // tap.
            selectTabFromUser = true
            if (selectedPresetPosition < NUMBER_OF_PRE_INSTALLED_PRESETS) {
                view.showInactiveDeleteButton()
            } else {
                view.showActiveDeleteButton()
            }
        }

        // Runs straight away rather than inside the load callback, so the banner matches the
        // stored sheet state before the presets arrive.
        toggleBottomSheetHeader(repository.getBottomSheetState())
    }

    fun onStop() {
        // Cancels a pending re-enable so the runnable does not fire after stop.
        handler.removeCallbacks(bottomSheetRunnable)
    }

    fun onClickAddPreset() {
        // When ecosystemRepository is null there is no subscription check; when it exists and
        // nothing is purchased, the click only logs an event.
        if (ecosystemRepository != null && !ecosystemRepository.subscriptionPurchased) {
            ecosystemRepository.logEvent("PREMIUM")
            return
        }
        view.setPresetName(PresetConstants.DEFAULT_PRESET_NAME)
        view.showDialogInputName()
        view.showKeyboard()
    }

    fun onClickDeletePreset(resources: Resources) {
        val selectedPresetPosition = presetRepository.getSelectedPresetPosition()
        // For example, position 9 gives 9 <= 9 and is refused, while position 10 can be deleted.
        if (selectedPresetPosition <= NUMBER_OF_PRE_INSTALLED_PRESETS - 1)
            return view.showText(resources.getString(R.string.can_not_delete_preset))

        presetRepository.deletePresetByPosition(selectedPresetPosition) {
            presetRepository.getListOfPresets { listOfPresets ->
                val newSelectedPresetPosition = 0
                presetRepository.setSelectedPresetPosition(newSelectedPresetPosition)
                showEffectsByPosition(newSelectedPresetPosition, listOfPresets)
                view.deleteAllPresets()
                showListOfPresets()
                view.selectTabByPosition(newSelectedPresetPosition)
            }
        }
    }

    fun onClickEffectCross(effectPosition: Int) {
        val selectedPresetPosition = presetRepository.getSelectedPresetPosition()
        // Re-renders only the effects of the same preset; the tabs are left unchanged.
        presetRepository.deleteEffectByPosition(effectPosition, selectedPresetPosition) {
            presetRepository.getListOfPresets { listOfPresets ->
                showEffectsByPosition(selectedPresetPosition, listOfPresets)
            }
        }
    }

    fun onBottomSheetStateChanged(state: Int) {
        repository.setBottomSheetState(state)
    }

    fun onTabSelected(position: Int?) {
        if (!selectTabFromUser) return
        position ?: return

        if (position < NUMBER_OF_PRE_INSTALLED_PRESETS) {
            view.showInactiveDeleteButton()
        } else {
            view.showActiveDeleteButton()
        }

        // Cleared so the view's select and unselect calls below cannot re-enter this handler.
        selectTabFromUser = false
        val selectedPresetPosition = presetRepository.getSelectedPresetPosition()
        // Removes the highlight from the stored selection before highlighting the new one; the
        // stored position is updated only after that.
        view.unSelectTab(selectedPresetPosition, listOfPresets[selectedPresetPosition].name)
        view.selectTab(position, listOfPresets[position].name)
        showEffectsByPosition(position, listOfPresets)
        presetRepository.setSelectedPresetPosition(position)
        selectTabFromUser = true
    }

    fun onTabUnselected(position: Int?) {
        position ?: return
        view.unSelectTab(position, listOfPresets[position].name)
    }

    private fun showListOfPresets() {
        // Re-adds every cached preset as an unselected tab; callers select one afterwards.
        for (i in listOfPresets.indices) {
            view.unSelectTab(i, listOfPresets[i].name)
        }
    }

    private fun showEffectsByPosition(position: Int, listOfPresets: List<PresetEntity>) {
        // Also replaces the cached list, so callers run this before showListOfPresets or indexing
        // listOfPresets.
        this.listOfPresets = listOfPresets
        val listOfEffects = listOfPresets[position].listOfEffects
        view.setListOfEffect(listOfEffects)
    }

    fun onClickCancelPresetNameDialog() {
        view.hideKeyboard()
        view.hideDialogInputName()
    }

    fun onClickSavePreset() {
        // Uses the last name passed to onPresetNameChanged, or the default name if none was
        // entered.
        presetRepository.savePreset(PresetEntity(name = presetName)) {
            presetRepository.getListOfPresets { listOfPresets ->
                view.hideKeyboard()
                view.hideDialogInputName()
                // Selects the last entry of the reloaded list; for example, 12 presets give
                // position 11.
                val newSelectedPresetPosition = listOfPresets.size - 1
                showEffectsByPosition(newSelectedPresetPosition, listOfPresets)
                selectTabFromUser = false
                view.deleteAllPresets()
                showListOfPresets()
                // Restored before selectTabByPosition, so that selection goes through
                // onTabSelected like a tap.
                selectTabFromUser = true
                view.selectTabByPosition(newSelectedPresetPosition)
                presetRepository.setSelectedPresetPosition(newSelectedPresetPosition)
            }
        }
    }

    fun onPresetNameChanged(presetName: String) {
        this.presetName = presetName
    }

    fun onTouchBottomSheet() {
        if (!bottomSheetReadyForTouch) return
        bottomSheetReadyForTouch = false
        handler.postDelayed(bottomSheetRunnable, 1000)
        // The toggle is based on the stored state, not on what the view reports.
        if (repository.getBottomSheetState() == BottomSheetBehavior.STATE_EXPANDED) {
            repository.setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED)
            view.setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED)
            toggleBottomSheetHeader(BottomSheetBehavior.STATE_COLLAPSED)
        } else {
            repository.setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
            view.setBottomSheetState(BottomSheetBehavior.STATE_EXPANDED)
            toggleBottomSheetHeader(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private fun toggleBottomSheetHeader(state: Int) {
        if (state == BottomSheetBehavior.STATE_EXPANDED) {
            // Expanded hides the banner; any other state shows it and logs a display event.
            view.hideBanner()
        } else {
            view.showBanner()
            ecosystemRepository?.logEvent("present_standard_banner")
        }
    }

    fun containerForBannerReady(containerForBanner: LinearLayout) {
        // Does nothing when ecosystemRepository is null.
        ecosystemRepository?.setViewContainerForBanner(containerForBanner)
    }
}
