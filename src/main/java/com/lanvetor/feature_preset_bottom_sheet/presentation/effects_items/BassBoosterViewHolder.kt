/*
 * Drives one expandable bass-booster card in a list. It binds the title and toggles the content
 * panel. It connects two rotary knobs, a reset button and an on/off switch to a MADFilterEffect,
 * which is added to the engine from SuperDependencyFactory. Knob presses block the parent scroll
 * through blockMainScroll until release. effectEnable and contentVisible live in the holder, so
 * they persist when the same holder is rebound.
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

class BassBoosterViewHolder(
    view: View,
    private val blockMainScroll: (block: Boolean) -> Unit,
) : RecyclerView.ViewHolder(view) {

    val cross: ImageButton = itemView.findViewById(R.id.item_cross)
    private val reset: ImageButton = itemView.findViewById(R.id.reset)
    private val imageSwitch = itemView.findViewById<ImageButton>(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_bass_booster)
    private var effectEnable: Boolean = false
    /**
     * Starts true, so the first arrow tap collapses the content.
     */
    private var contentVisible: Boolean = true

    fun bind(effectEntity: EffectEntity) {
        title.text = effectEntity.title
        setOnClickListener()
        // initEffects runs on every bind. Each bind therefore obtains a filter effect from the
        // factory, adds it to the engine and rewires all listeners to it.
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
        if (contentVisible) showHideArrow.setImageResource(R.drawable.ic_arrow_up_white)
        else showHideArrow.setImageResource(R.drawable.ic_arrow_down)
    }

    private fun initEffects() {
        val madFilterEffect = SuperDependencyFactory().getMadFilterEffectInstance()

        SuperDependencyFactory().getMADEngineInstance().addEffect(madFilterEffect)

        val frequencyThumb: RotatingByTouchImageView =
            itemView.findViewById(R.id.frequency_thumb)

        frequencyThumb.setMinValue(0f)
        // Frequency knob values are limited to 0..500 and passed unchanged to setFrequency.
        frequencyThumb.setMaxValue(500f)

        // Scroll stays blocked from press to release, so the drag turns the knob.
        frequencyThumb.setActionDown { blockMainScroll(true) }

        frequencyThumb.setActionUp { blockMainScroll(false) }

        // Any knob movement switches the effect on and shows the reset button at full opacity,
        // even if the switch was off.
        frequencyThumb.setValueChanged { value ->
            activeEffect(madFilterEffect)
            if (effectEnable) madFilterEffect.setEnabled(true)
            madFilterEffect.setFrequency(value)
            showResetActive()
        }

        val decibelThumb: RotatingByTouchImageView =
            itemView.findViewById(R.id.decibel_thumb)

        decibelThumb.setMinValue(0f)
        // Gain knob values are limited to 0..300 for setDecibel.
        decibelThumb.setMaxValue(300f)

        decibelThumb.setActionDown { blockMainScroll(true) }

        decibelThumb.setActionUp { blockMainScroll(false) }

        decibelThumb.setValueChanged { value ->
            activeEffect(madFilterEffect)
            if (effectEnable) madFilterEffect.setEnabled(true)
            madFilterEffect.setDecibel(value)
            showResetActive()
        }

        // Reset restores the effect's parameters and both knob angles and dims the button, but
        // leaves the on/off state unchanged.
        reset.setOnClickListener {
            madFilterEffect.reset()
            showResetInactive()
            frequencyThumb.resetAngle()
            decibelThumb.resetAngle()
        }

        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable
            madFilterEffect.setEnabled(effectEnable)
            toggleSwitch(madFilterEffect)
        }

        // Draws the initial switch from effectEnable, which is false for a new holder, so the
        // effect starts disabled.
        toggleSwitch(madFilterEffect)
    }

    /**
     * toggleSwitch sets the effect's enabled flag along with the image, keeping the two in step.
     */
    private fun toggleSwitch(madFilterEffect: MADFilterEffect) {
        if (effectEnable) {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_active)
                .into(imageSwitch)
            madFilterEffect.setEnabled(true)
        } else {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_inactive)
                .into(imageSwitch)
            madFilterEffect.setEnabled(false)
        }
    }

    /**
     * Forces the on state; both knobs call it, so turning either one enables the effect.
     */
    private fun activeEffect(madFilterEffect: MADFilterEffect) {
        effectEnable = true
        madFilterEffect.setEnabled(effectEnable)
        toggleSwitch(madFilterEffect)
    }

    /**
     * Reset is shown at 60% opacity after a reset and at full opacity once a knob moves.
     */
    private fun showResetInactive () {
        reset.alpha = 0.6f
    }

    private fun showResetActive () {
        reset.alpha = 1f
    }

}
