/*
 * Drives one list row for a filter effect set to high shelf, with a decibel knob and a frequency
 * knob. bind sets the title, wires the show/hide arrow and calls initEffects, which gets the
 * filter, adds it to the engine, sets its type and then hooks both knobs, the reset button and the
 * on/off switch to it. Both knobs share one effectEnable flag: a change on either forces it on
 * through activeEffect, the switch flips it, and toggleSwitch makes the switch image and the
 * filter's enabled state follow it. Each knob reports touch down and touch up to blockMainScroll
 * as true and false.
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

class HighShelfFilterViewHolder(
    view: View,
    private val blockMainScroll: (Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Starts false, so the first bind leaves the filter disabled and the switch image inactive.
     */
    private var effectEnable: Boolean = false
    private var contentVisible: Boolean = true
    val cross: ImageButton = itemView.findViewById<ImageButton>(R.id.item_cross)
    private val reset: ImageButton = itemView.findViewById<ImageButton>(R.id.reset)
    private val imageSwitch = itemView.findViewById<ImageButton>(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_high_shelf_filter)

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
        if (contentVisible) showHideArrow.setImageResource(R.drawable.ic_arrow_up_white)
        else
            showHideArrow.setImageResource(R.drawable.ic_arrow_down)
    }

    private fun initEffects() {
        val madFilterEffect = SuperDependencyFactory().getMadFilterEffectInstance()
        SuperDependencyFactory().getMADEngineInstance().addEffect(madFilterEffect)
        // Set high shelf filter type
        madFilterEffect.setType(MADFilterEffect.FilterType.Filter_HighShelf)

        // Rotating image for decibels
        val decibelView = itemView.findViewById<RotatingByTouchImageView>(R.id.decibel_thumb)
        // Values from 0 to 500 go straight to setDecibel, while the frequency knob below uses 0 to
        // 1000.
        decibelView.setMinValue(value = 0F)
        decibelView.setMaxValue(value = 500F)
        decibelView.setActionDown { blockMainScroll(true) }
        decibelView.setActionUp { blockMainScroll(false) }
        decibelView.setValueChanged { decibel ->
            activeEffect(madFilterEffect)
            if (effectEnable) madFilterEffect.setEnabled(true)
            madFilterEffect.setDecibel(decibel)
            showResetActive()
        }

        // Rotating image for frequency
        val frequencyView = itemView.findViewById<RotatingByTouchImageView>(R.id.frequency_thumb)
        frequencyView.setMinValue(value = 0F)
        frequencyView.setMaxValue(value = 1000F)
        frequencyView.setActionDown { blockMainScroll(true) }
        frequencyView.setActionUp { blockMainScroll(false) }
        frequencyView.setValueChanged { frequency ->
            activeEffect(madFilterEffect)
            if (effectEnable) madFilterEffect.setEnabled(true)
            madFilterEffect.setFrequency(frequency)
            showResetActive()
        }

        // One filter reset covers both values, so both knobs are turned back, and effectEnable is
        // left untouched.
        reset.setOnClickListener {
            madFilterEffect.reset()
            showResetInactive()
            decibelView.resetAngle()
            frequencyView.resetAngle()
        }

        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable
            madFilterEffect.setEnabled(effectEnable)
            toggleSwitch(madFilterEffect)
        }
        toggleSwitch(madFilterEffect)
    }

    /**
     * Loads the switch image with Glide and sets the filter's enabled state from the flag, so
     * callers only change the flag before calling it.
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
     * The flag is set before toggleSwitch runs, so it takes the active branch: a decibel change
     * while switched off ends with the filter enabled and the active image shown.
     */
    private fun activeEffect(madFilterEffect: MADFilterEffect) {
        effectEnable = true
        madFilterEffect.setEnabled(true)
        toggleSwitch(madFilterEffect)
    }

    private fun showResetInactive() {
        reset.alpha = 0.6F
    }

    private fun showResetActive() {
        reset.alpha = 1F
    }
}
