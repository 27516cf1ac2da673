/*
 * Drives one low-shelf filter row of a bottom-sheet effect list. bind sets the title and wires the
 * collapse arrow, then connects two touch dials, a reset button and an on/off switch to a
 * MADFilterEffect that it gets from SuperDependencyFactory and adds to the engine. Touching either
 * dial enables the effect and lights the switch before sending the value. The switch flips
 * effectEnable and copies it into the effect and its image. Dial presses call blockMainScroll with
 * true and releases with false, so the outer list stays still while a dial turns.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.superpoweredengine.MADEffects.MADFilterEffect
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.utils.RotatingByTouchImageView
import com.melledex.shared_utils.setVisible

class LowShelfFilterViewHolder(
    view: View,
    private val blockMainScroll: (Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {
    val cross = itemView.findViewById<ImageButton>(R.id.item_cross)
    private val reset = itemView.findViewById<ImageButton>(R.id.reset)
    private val imageSwitch: ImageButton? = itemView.findViewById(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_low_shelf_filter)

    /**
     * Mirrors the effect's enabled flag and starts false. bind does not reset it, so a rebound
     * holder keeps its previous switch state.
     */
    private var effectEnable: Boolean = false
    /**
     * Starts true, matching the arrow-up icon; each arrow tap flips it, so the first tap sets
     * false, shows ic_arrow_down and hides the content.
     */
    private var contentVisible: Boolean = true

    fun bind(effectEntity: EffectEntity) {
        title.text = effectEntity.title
        setOnClickListener()
        initEffects()
    }

    private fun setOnClickListener() {
        showHideArrow.setOnClickListener {
            contentVisible = !contentVisible
            toggleArrow()
            content.setVisible(contentVisible)
        }
    }

    private fun toggleArrow() {
        if (contentVisible) {
            showHideArrow.setImageResource(R.drawable.ic_arrow_up_white)
        } else {
            showHideArrow.setImageResource(R.drawable.ic_arrow_down)
        }
    }

    private fun initEffects() {
        // Every bind gets the effect through new SuperDependencyFactory instances and registers it
        // with the engine before setting the filter type.
        val madFilterEffect = SuperDependencyFactory().getMadFilterEffectInstance()
        SuperDependencyFactory().getMADEngineInstance()
            .addEffect(madFilterEffect)
        madFilterEffect.setType(MADFilterEffect.FilterType.Filter_LowShelf)

        val frequencyView = itemView.findViewById<RotatingByTouchImageView>(R.id.frequency_thumb)
        // The frequency dial is given a range of -4 to 22, and its changed value goes straight to
        // setFrequency with no scaling.
        frequencyView.minValue = -4f
        frequencyView.maxValue = 22f
        frequencyView.setActionDown { blockMainScroll(true) }
        frequencyView.setActionUp { blockMainScroll(false) }
        // activeEffect runs first, so moving a dial while the switch is off turns the switch on
        // and enables the effect.
        frequencyView.setValueChanged { value ->
            activeEffect(madFilterEffect)
            if (effectEnable) madFilterEffect.setEnabled(true)

            madFilterEffect.setFrequency(value)
            showResetActive()
        }
        val slopeView = itemView.findViewById<RotatingByTouchImageView>(R.id.slope_thumb)
        slopeView.minValue = 0f
        slopeView.maxValue = 50f
        slopeView.setActionDown { blockMainScroll(true) }
        slopeView.setActionUp { blockMainScroll(false) }
        slopeView.setValueChanged { value ->
            activeEffect(madFilterEffect)
            if (effectEnable) madFilterEffect.setEnabled(true)
            madFilterEffect.setSlope(value)
            showResetActive()
        }
        // Dims the button to 0.6 alpha until the next dial change restores 1, and returns both
        // dials to their start angle after the effect resets.
        reset.setOnClickListener {
            madFilterEffect.reset()
            showResetInactive()
            frequencyView.resetAngle()
            slopeView.resetAngle()
        }
        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable
            madFilterEffect.setEnabled(effectEnable)
            toggleSwitch(madFilterEffect)
        }
        toggleSwitch(madFilterEffect)
    }

    /**
     * Needs image_switch in the layout, because the nullable field is asserted non-null here; it
     * also applies effectEnable to the effect.
     */
    private fun toggleSwitch(madFilterEffect: MADFilterEffect) {
        if (effectEnable) {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_active)
                .into(imageSwitch!!)
            madFilterEffect.setEnabled(true)
        } else {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_inactive)
                .into(imageSwitch!!)
            madFilterEffect.setEnabled(false)
        }
    }

    private fun activeEffect(madFilterEffect: MADFilterEffect) {
        effectEnable = true
        madFilterEffect.setEnabled(true)
        toggleSwitch(madFilterEffect)
    }

    private fun showResetInactive() {
        reset.alpha = 0.6f
    }

    private fun showResetActive() {
        reset.alpha = 1f
    }
}
