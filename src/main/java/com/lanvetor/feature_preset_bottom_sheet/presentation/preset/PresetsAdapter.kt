/*
 * Shows a preset's effects as a list of rows, one per effect, and picks each row's layout and view
 * holder from the effect's viewType. The list is set through listOfEffect, which redraws every
 * row. RecyclerView asks getItemViewType for each position, creates a holder for that type in
 * onCreateViewHolder, then fills it in onBindViewHolder. Both when blocks must map each viewType
 * constant to the same holder class, or the cast in onBindViewHolder throws. Every holder gets
 * blockMainScroll, and every row's cross view reports its row index through onClickCross.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.preset

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.BassBoosterViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.CompressorViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.DelayViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.DistortionViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.EqualizerViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.GainBoosterViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.HighShelfFilterViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.LowShelfFilterViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.PanViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.PitchViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.ReverbationViewHolder
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items.ThreeBandEqualizerViewHolder
import com.lanvetor.feature_preset_bottom_sheet.utils.PresetConstants

/**
 * onClickCross receives the index of the row whose cross was tapped. blockMainScroll is never
 * called here; it is handed unchanged to every view holder.
 */
class PresetsAdapter(
    private val onClickCross: (Int) -> Unit,
    private val blockMainScroll: (Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts as an empty list, so getItemCount is 0 and no holders are created until a list is
     * assigned. The list is only read here, never changed, so the caller owns any edits and must
     * assign a new list to show them.
     */
    var listOfEffect: List<EffectEntity> = ArrayList()
        set(value) {
            field = value
            // The whole list is replaced, so every row is redrawn instead of only the changed
            // ones. This also rebinds visible rows, which refreshes the row index that each cross
            // listener holds.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        // RecyclerView asks only for positions below this count, so the list lookups by position
        // in the methods below stay in range.
        return listOfEffect.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type comes from the entity itself. For a list of a pitch effect and then a delay
        // effect, positions 0 and 1 return PRESET_EFFECT_PITCH and PRESET_EFFECT_DELAY, which lead
        // to item_pitch and item_delay in onCreateViewHolder.
        return listOfEffect[position].viewType
    }

    // View types are the effect's viewType values; unknown types fall back to the three-band equalizer
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each branch inflates with attachToRoot false. The parent supplies the layout params, and
        // RecyclerView attaches the row view itself.
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            PresetConstants.PRESET_EFFECT_THREE_BAND_EQUALIZER -> {
                val view =
                    layoutInflater.inflate(R.layout.item_three_band_equalizer, parent, false)
                // When branches are checked in order. If two PresetConstants values were equal,
                // the first matching branch would decide the layout.
                return ThreeBandEqualizerViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_PITCH -> {
                val view =
                    layoutInflater.inflate(R.layout.item_pitch, parent, false)
                return PitchViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_EQUALIZER -> {
                val view =
                    layoutInflater.inflate(R.layout.item_equalizer, parent, false)
                return EqualizerViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_LOW_SHELF_FILTER -> {
                val view =
                    layoutInflater.inflate(R.layout.item_low_shelf_filter, parent, false)
                return LowShelfFilterViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_PAN -> {
                val view =
                    layoutInflater.inflate(R.layout.item_pan, parent, false)
                return PanViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_GAIN_BOOSTER -> {
                val view =
                    layoutInflater.inflate(R.layout.item_gain_booster, parent, false)
                return GainBoosterViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_REVERBATION -> {
                val view =
                    layoutInflater.inflate(R.layout.item_reverbation, parent, false)
                return ReverbationViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_BASS_BOOSTER -> {
                val view =
                    layoutInflater.inflate(R.layout.item_bass_booster, parent, false)
                return BassBoosterViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_DELAY -> {
                val view =
                    layoutInflater.inflate(R.layout.item_delay, parent, false)
                return DelayViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_DISTORTION -> {
                val view =
                    layoutInflater.inflate(R.layout.item_distortion, parent, false)
                return DistortionViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_HIGH_SHELF_FILTER -> {
                val view =
                    layoutInflater.inflate(R.layout.item_high_shelf_filter, parent, false)
                return HighShelfFilterViewHolder(view, blockMainScroll)
            }

            PresetConstants.PRESET_EFFECT_COMPRESSOR -> {
                val view =
                    layoutInflater.inflate(R.layout.item_compressor, parent, false)
                return CompressorViewHolder(view, blockMainScroll)
            }

            else -> {
                // The bind method's else branch casts to ThreeBandEqualizerViewHolder. That cast
                // works only because unknown types get this holder here, so the two fallbacks must
                // change together.
                val view =
                    layoutInflater.inflate(R.layout.item_three_band_equalizer, parent, false)
                return ThreeBandEqualizerViewHolder(view, blockMainScroll)
            }
        }
    }

    /**
     * Each holder must expose bind(EffectEntity) and a cross view. Every branch does the same two
     * steps: it fills the row from the entity at this position, then sets the cross listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Switches on the holder's stored type, not the entity's. RecyclerView keeps the value
        // that getItemViewType returned when the holder was created and only reuses a holder for
        // rows of the same type, so the cast in each branch matches.
        when (holder.itemViewType) {
            PresetConstants.PRESET_EFFECT_THREE_BAND_EQUALIZER -> {
                (holder as ThreeBandEqualizerViewHolder).apply {
                    bind(listOfEffect[position])
                    // The lambda captures the position from this bind, not a live adapter
                    // position. Tapping the cross in the second row calls onClickCross(1).
                    // setOnClickListener replaces any listener left from an earlier bind of a
                    // reused holder.
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_PAN -> {
                (holder as PanViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_GAIN_BOOSTER -> {
                (holder as GainBoosterViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_EQUALIZER -> {
                (holder as EqualizerViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_BASS_BOOSTER -> {
                (holder as BassBoosterViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_PITCH -> {
                (holder as PitchViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_REVERBATION -> {
                (holder as ReverbationViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_DELAY -> {
                (holder as DelayViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_DISTORTION -> {
                (holder as DistortionViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_HIGH_SHELF_FILTER -> {
                (holder as HighShelfFilterViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_LOW_SHELF_FILTER -> {
                (holder as LowShelfFilterViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            PresetConstants.PRESET_EFFECT_COMPRESSOR -> {
                (holder as CompressorViewHolder).apply {
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }

            else -> {
                (holder as ThreeBandEqualizerViewHolder).apply {
                    // Same bind and cross wiring as the three-band branch, used for any type not
                    // listed above, which matches the fallback holder created in
                    // onCreateViewHolder.
                    bind(listOfEffect[position])
                    cross.setOnClickListener(View.OnClickListener {
                        onClickCross.invoke(position)
                    })
                }
            }
        }
    }
}
