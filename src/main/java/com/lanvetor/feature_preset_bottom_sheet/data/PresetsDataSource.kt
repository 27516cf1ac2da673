package com.lanvetor.feature_preset_bottom_sheet.data

import android.content.res.Resources
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.PresetEntity
import com.lanvetor.feature_preset_bottom_sheet.utils.PresetConstants

/**
 * Used only to look up effect titles; preset names are literal strings and are not localized here.
 */
internal class PresetsDataSource(
    private val resources: Resources
) {

    /**
     * The order here sets each preset's index, for example BassBooster at 0, Default at 7 and
     * Electronic at 9; the repository saves this list when the stored list is empty, so reordering
     * changes which preset a saved position points to after seeding.
     */
    fun getListOfPresets(): List<PresetEntity> {
        return mutableListOf<PresetEntity>().apply {
            add(provideBassBoosterPreset())
            add(provideAcousticPreset())
            add(provideLoudnessPreset())
            add(provideSmartBoosterPreset())
            add(provideVocalBoosterPreset())
            add(provideVirtualSurroundPreset())
            add(provideFlatPreset())
            add(provideDefaultPreset())
            add(provideNoiseReductionPreset())
            add(provideElectronicPreset())
        }
    }

    /**
     * Each preset builder creates a PresetEntity by name and appends effects in order, so the
     * append order sets each effect's index in listOfEffects; here Pan is 0 and GainBooster is 2.
     */
    private fun provideDefaultPreset(): PresetEntity {
        return PresetEntity(name = "Default").apply {
            listOfEffects.add(providePan())
            listOfEffects.add(provideThreeBandEqualizer())
            listOfEffects.add(provideGainBooster())
        }
    }

    /**
     * Several presets reuse builders such as providePitch, but each call makes a separate
     * EffectEntity, so two presets never share an effect instance.
     */
    private fun provideSmartBoosterPreset(): PresetEntity {
        return PresetEntity(name = "SmartBooster").apply {
            listOfEffects.add(provideBassBooster())
            listOfEffects.add(provideEqualizer())
            listOfEffects.add(providePitch())
        }
    }

    /**
     * A preset's name does not pick its effects: BassBooster holds reverb, delay and distortion,
     * not the bass booster effect.
     */
    private fun provideBassBoosterPreset(): PresetEntity {
        return PresetEntity(name = "BassBooster").apply {
            listOfEffects.add(provideReverbation())
            listOfEffects.add(provideDelay())
            listOfEffects.add(provideDistortion())
        }
    }

    private fun provideAcousticPreset(): PresetEntity {
        return PresetEntity(name = "Acoustic").apply {
            listOfEffects.add(provideHighShelfFilter())
            listOfEffects.add(provideLowShelfFilter())
            listOfEffects.add(provideCompressor())
        }
    }

    private fun provideLoudnessPreset(): PresetEntity {
        return PresetEntity(name = "Loudness").apply {
            listOfEffects.add(provideDistortion())
            listOfEffects.add(provideBassBooster())
            listOfEffects.add(provideReverbation())
        }
    }

    private fun provideVocalBoosterPreset(): PresetEntity {
        return PresetEntity(name = "VocalBooster").apply {
            listOfEffects.add(providePan())
            listOfEffects.add(providePitch())
            listOfEffects.add(provideDelay())
        }
    }

    private fun provideVirtualSurroundPreset(): PresetEntity {
        return PresetEntity(name = "VirtualSurround").apply {
            listOfEffects.add(provideGainBooster())
            listOfEffects.add(providePitch())
            listOfEffects.add(provideDistortion())
        }
    }

    private fun provideFlatPreset(): PresetEntity {
        return PresetEntity(name = "Flat").apply {
            listOfEffects.add(provideHighShelfFilter())
            listOfEffects.add(provideReverbation())
            listOfEffects.add(providePan())
        }
    }

    private fun provideNoiseReductionPreset(): PresetEntity {
        return PresetEntity(name = "NoiseReduction").apply {
            listOfEffects.add(provideLowShelfFilter())
            listOfEffects.add(provideGainBooster())
            listOfEffects.add(providePan())
        }
    }

    private fun provideElectronicPreset(): PresetEntity {
        return PresetEntity(name = "Electronic").apply {
            listOfEffects.add(provideCompressor())
            listOfEffects.add(provideDistortion())
            listOfEffects.add(providePitch())
        }
    }
    /**
     * Returns the full effect catalogue of twelve entries, one per builder, in this order; the
     * repository's getListOfEffects passes it on unchanged.
     */
    fun getListOfEffects(): List<EffectEntity> {
        return mutableListOf<EffectEntity>().apply {
            add(provideThreeBandEqualizer())
            add(providePan())
            add(provideGainBooster())
            add(provideEqualizer())
            add(provideBassBooster())
            add(providePitch())
            add(provideReverbation())
            add(provideDelay())
            add(provideDistortion())
            add(provideHighShelfFilter())
            add(provideLowShelfFilter())
            add(provideCompressor())
        }
    }

    /**
     * Each effect builder pairs a PresetConstants viewType with a localized title and an asset
     * icon path; some builders share an icon file, and ic_equalizer.png serves four effects.
     */
    private fun provideThreeBandEqualizer(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_THREE_BAND_EQUALIZER,
            title = resources.getString(R.string.three_band_equalizer),
            imagePath = "file:///android_asset/effects_icon/ic_equalizer.png"
        )
    }

    private fun providePan(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_PAN,
            title = resources.getString(R.string.pan),
            imagePath = "file:///android_asset/effects_icon/ic_pan.png"
        )
    }

    private fun provideGainBooster(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_GAIN_BOOSTER,
            title = resources.getString(R.string.gain_booster),
            imagePath = "file:///android_asset/effects_icon/ic_gain_booster.png"
        )
    }

    private fun provideEqualizer(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_EQUALIZER,
            title = resources.getString(R.string.equalizer),
            imagePath = "file:///android_asset/effects_icon/ic_equalizer.png"
        )
    }

    private fun provideBassBooster(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_BASS_BOOSTER,
            title = resources.getString(R.string.bass_booster),
            imagePath = "file:///android_asset/effects_icon/ic_bass_booster.png"
        )
    }

    private fun providePitch(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_PITCH,
            title = resources.getString(R.string.pitch),
            imagePath = "file:///android_asset/effects_icon/ic_pitch.png"
        )
    }

    private fun provideReverbation(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_REVERBATION,
            title = resources.getString(R.string.reverbation),
            imagePath = "file:///android_asset/effects_icon/ic_reverbation.png"
        )
    }

    private fun provideDelay(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_DELAY,
            title = resources.getString(R.string.delay),
            imagePath = "file:///android_asset/effects_icon/ic_bass_booster.png"
        )
    }

    private fun provideDistortion(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_DISTORTION,
            title = resources.getString(R.string.distortion),
            imagePath = "file:///android_asset/effects_icon/ic_equalizer.png"
        )
    }

    private fun provideHighShelfFilter(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_HIGH_SHELF_FILTER,
            title = resources.getString(R.string.high_shelf_filter),
            imagePath = "file:///android_asset/effects_icon/ic_gain_booster.png"
        )
    }

    private fun provideLowShelfFilter(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_LOW_SHELF_FILTER,
            title = resources.getString(R.string.low_shelf_filter),
            imagePath = "file:///android_asset/effects_icon/ic_pan.png"
        )
    }

    /**
     * Resources.getString throws Resources.NotFoundException for an id with no value, and that
     * stops the whole list that called the builder.
     */
    private fun provideCompressor(): EffectEntity {
        return EffectEntity(
            viewType = PresetConstants.PRESET_EFFECT_COMPRESSOR,
            title = resources.getString(R.string.compressor),
            imagePath = "file:///android_asset/effects_icon/ic_equalizer.png"
        )
    }
}
