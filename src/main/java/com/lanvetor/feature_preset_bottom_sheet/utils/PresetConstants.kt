/*
 * Holds compile-time preset constants: a default preset name and integer ids for effect types,
 * numbered with no gaps from 0 through 11.
 */
package com.lanvetor.feature_preset_bottom_sheet.utils

class PresetConstants {
    companion object {
        const val DEFAULT_PRESET_NAME = "Default"
        /**
         * Each effect id is distinct, so any lookup keyed on these ints maps one value to exactly
         * one effect; a new effect would take 12.
         */
        const val PRESET_EFFECT_THREE_BAND_EQUALIZER : Int = 0
        const val PRESET_EFFECT_PAN : Int = 1
        const val PRESET_EFFECT_GAIN_BOOSTER : Int = 2
        const val PRESET_EFFECT_EQUALIZER : Int = 3
        const val PRESET_EFFECT_BASS_BOOSTER : Int = 4
        const val PRESET_EFFECT_PITCH : Int = 5
        const val PRESET_EFFECT_REVERBATION : Int = 6
        const val PRESET_EFFECT_DELAY : Int = 7
        const val PRESET_EFFECT_DISTORTION : Int = 8
        const val PRESET_EFFECT_HIGH_SHELF_FILTER : Int = 9
        const val PRESET_EFFECT_LOW_SHELF_FILTER : Int = 10
        const val PRESET_EFFECT_COMPRESSOR : Int = 11
    }
}
