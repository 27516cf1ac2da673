/*
 * Binds one effect card in a RecyclerView list. It sets the title, wires a show/hide arrow, and
 * links three rotary dials (release, ratio, threshold) to a compressor effect that it takes from
 * SuperDependencyFactory and adds to the engine. Turning any dial switches the effect on, sends
 * the new value and brightens the reset button. The effectEnable flag is shared by the switch, the
 * dials and toggleSwitch, and toggleSwitch both redraws the switch image and applies the flag to
 * the effect.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.superpoweredengine.MADEffects.MADCompressorEffect
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.utils.RotatingByTouchImageView
import com.melledex.shared_utils.setVisible

/**
 * blockMainScroll gets true when a dial is pressed and false when it is released. cross is the
 * only view here that is not private.
 */
class PitchViewHolder(
    view: View,
    private val blockMainScroll: (Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Starts false, so the toggleSwitch call at the end of initEffects draws the switch inactive
     * and disables the effect.
     */
    private var effectEnable = false
    /**
     * Starts true, which matches the up arrow; each tap on the arrow flips it.
     */
    private var contentVisible = true
    private val reset: ImageButton = itemView.findViewById<ImageButton>(R.id.reset)
    val cross: ImageButton = itemView.findViewById<ImageButton>(R.id.item_cross)
    private val imageSwitch = itemView.findViewById<ImageButton>(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_pitch)


    fun bind(effectEntity: EffectEntity) {
        title.text = effectEntity.title
        setOnClickListener()
        initEffects()
    }

    private fun setOnClickListener() {
        showHideArrow.setOnClickListener {
            // The flag is flipped before toggleArrow reads it, so the arrow icon and the content
            // visibility both show the new state.
            contentVisible = !contentVisible
            toggleArrow()
            content.setVisible(contentVisible)
        }
    }

    private fun toggleArrow() {
        if(contentVisible) showHideArrow.setImageResource(R.drawable.ic_arrow_up_white)
        else showHideArrow.setImageResource(R.drawable.ic_arrow_down)
    }


    private fun initEffects() {
        val madCompressorPitchEffect = SuperDependencyFactory().madCompressorPitchEffect
        SuperDependencyFactory().madEngineInstance.addEffect(madCompressorPitchEffect)

        // release dial
        val mainDial = itemView.findViewById<RotatingByTouchImageView>(R.id.release_thumb)
        // Release runs from 0.1 to 1.6 and is passed to setReleaseSec.
        mainDial.setMinValue(0.1f)
        mainDial.setMaxValue(1.6f)
        mainDial.setActionDown { blockMainScroll(true) }
        mainDial.setActionUp { blockMainScroll(false) }
        mainDial.setValueChanged { value ->
            activeEffect(madCompressorPitchEffect)
            if (effectEnable) madCompressorPitchEffect.setEnabled(true)
            madCompressorPitchEffect.setReleaseSec(value)
            showResetActive()
        }

        // ratio dial
        val middleDial = itemView.findViewById<RotatingByTouchImageView>(R.id.ratio_thumb)
        // Ratio runs from 1.5 to 10 and is passed to setRatio.
        middleDial.setMinValue(1.5f)
        middleDial.setMaxValue(10f)
        middleDial.setActionDown { blockMainScroll(true) }
        middleDial.setActionUp { blockMainScroll(false) }
        middleDial.setValueChanged { value ->
            activeEffect(madCompressorPitchEffect)
            if (effectEnable) madCompressorPitchEffect.setEnabled(true)
            madCompressorPitchEffect.setRatio(value)
            showResetActive()
        }

        // threshold dial
        val bottomDial = itemView.findViewById<RotatingByTouchImageView>(R.id.threshold_thumb)
        // Threshold runs from -40 to 0 and is passed to setThresholdDb.
        bottomDial.setMinValue(-40f)
        bottomDial.setMaxValue(0f)
        bottomDial.setActionDown { blockMainScroll(true) }
        bottomDial.setActionUp { blockMainScroll(false) }
        bottomDial.setValueChanged { value ->
            activeEffect(madCompressorPitchEffect)
            if (effectEnable) madCompressorPitchEffect.setEnabled(true)
            madCompressorPitchEffect.setThresholdDb(value)
            showResetActive()
        }

        // effect reset
        reset.setOnClickListener {
            // Reset returns the effect and all three dial angles and dims the button, but it
            // leaves effectEnable and the switch image unchanged.
            madCompressorPitchEffect.reset()
            showResetInactive()
            mainDial.resetAngle()
            middleDial.resetAngle()
            bottomDial.resetAngle()
        }

        // effect switch on/off
        imageSwitch?.setOnClickListener {
            // For example, one tap from the initial false state sets true, enables the effect and
            // loads the active switch image.
            effectEnable = !effectEnable
            madCompressorPitchEffect.setEnabled(effectEnable)
            toggleSwitch(madCompressorPitchEffect)
        }

        // Draws the starting switch state and applies it to the effect before any user input.
        toggleSwitch(madCompressorPitchEffect)
    }

    private fun toggleSwitch(madCompressorPitchEffect: MADCompressorEffect) {
        if (effectEnable) {
            Glide
                .with(itemView.context)
                .load(R.mipmap.ic_switch_active)
                .into(imageSwitch)
            madCompressorPitchEffect.setEnabled(true)
        }
        else {
            Glide
                .with(itemView.context)
                .load(R.mipmap.ic_switch_inactive)
                .into(imageSwitch)
            madCompressorPitchEffect.setEnabled(false)
        }
    }

    /**
     * Each dial change passes through here, so moving a dial turns a disabled effect back on and
     * redraws the switch as active.
     */
    private fun activeEffect(madCompressorPitchEffect: MADCompressorEffect) {
        effectEnable = true
        madCompressorPitchEffect.setEnabled(true)
        toggleSwitch(madCompressorPitchEffect)
    }

    /**
     * An alpha of 0.6 marks the reset button as having nothing to undo, and showResetActive
     * restores it to 1.
     */
    private fun showResetInactive() { reset.alpha = 0.6f }
    private fun showResetActive() { reset.alpha = 1f }
}
