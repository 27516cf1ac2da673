/*
 * Binds one list row that drives a reverb effect from two rotary knobs, an on/off switch and a
 * reset button, and lets the user fold away the knob area. At bind time it shows the entry's
 * title, obtains the reverb effect through SuperDependencyFactory, adds it to the engine and
 * attaches all listeners. A knob change goes through activeEffect, which sets effectEnable and
 * redraws the switch, then pushes the value into the effect and lights up reset. Reset returns the
 * effect and both knobs to their start and dims the button; the switch flips effectEnable and lets
 * toggleSwitch apply it to the image and the effect.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.superpoweredengine.MADEffects.MADReverbEffect
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.utils.RotatingByTouchImageView
import com.melledex.shared_utils.setVisible

/**
 * The callback is called with true on a knob press and false on its release, letting the parent
 * list stop scrolling during a knob drag.
 */
class DistortionViewHolder(view: View, private val blockMainScroll: (Boolean) -> Unit) : RecyclerView.ViewHolder(view) {

    /**
     * Begins false, so the bind-time toggleSwitch call draws the inactive switch and leaves the
     * reverb disabled.
     */
    private var effectEnable = false
    private var contentVisible = true
    val cross: ImageButton = itemView.findViewById(R.id.item_cross)
    private val reset: ImageButton = itemView.findViewById(R.id.reset)
    private val imageSwitch: ImageButton? = itemView.findViewById(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_distortion)

    fun bind(effectEntity: EffectEntity) {
        title.text = effectEntity.title

        setOnClickListener()
        initEffects()
    }

    private fun setOnClickListener() {
        showHideArrow.setOnClickListener {
            // The flag changes first so toggleArrow and setVisible both act on the new state;
            // collapsing shows the down arrow and hides the content.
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
        val madReverbEffect = SuperDependencyFactory().getMadReverbEffectInstance()
        SuperDependencyFactory().getMADEngineInstance().addEffect(madReverbEffect)

        val finalMixView = itemView.findViewById<RotatingByTouchImageView>(R.id.final_mix_thumb)
        // The final mix knob covers 0 to 1, and each value is assigned directly to the effect's
        // mix.
        finalMixView.minValue = 0f
        finalMixView.maxValue = 1f
        finalMixView.setActionDown { blockMainScroll(true) }
        finalMixView.setActionUp { blockMainScroll(false) }
        finalMixView.setValueChanged { value ->
            activeEffect(madReverbEffect)
            if (effectEnable) madReverbEffect.enabled = true
            madReverbEffect.mix = value
            showResetActive()
        }

        val delayMixView = itemView.findViewById<RotatingByTouchImageView>(R.id.delay_mix_thumb)
        // This knob covers -4 to 22, and each value goes unchanged to setDelay.
        delayMixView.minValue = -4f
        delayMixView.maxValue = 22f
        delayMixView.setActionDown { blockMainScroll(true) }
        delayMixView.setActionUp { blockMainScroll(false) }
        delayMixView.setValueChanged { value ->
            activeEffect(madReverbEffect)
            if (effectEnable) madReverbEffect.enabled = true
            madReverbEffect.setDelay(value)
            showResetActive()
        }

        // resetAngle on both knobs keeps their drawn positions in line with the values restored by
        // reset on the effect.
        reset.setOnClickListener {
            madReverbEffect.reset()
            showResetInactive()
            finalMixView.resetAngle()
            delayMixView.resetAngle()
        }

        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable
            madReverbEffect.enabled = effectEnable
            toggleSwitch(madReverbEffect)
        }
        // Applies the current flag to the switch image and the effect once the listeners are in
        // place.
        toggleSwitch(madReverbEffect)
    }

    private fun toggleSwitch(madReverbEffect: MADReverbEffect) {
        if (effectEnable) {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_active)
                .into(imageSwitch!!)
            madReverbEffect.enabled = true
        } else {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_inactive)
                .into(imageSwitch!!)
            madReverbEffect.enabled = false
        }
    }

    /**
     * Called before every knob value is applied, so turning a knob always leaves the effect
     * enabled and the switch drawn active.
     */
    private fun activeEffect(madReverbEffect: MADReverbEffect) {
        effectEnable = true
        madReverbEffect.enabled = true
        toggleSwitch(madReverbEffect)
    }

    private fun showResetInactive() {
        // The dimmed alpha of 0.6 shows there is nothing to reset until a knob moves again and
        // sets it to 1.
        reset.alpha = 0.6f
    }
    private fun showResetActive() {
        reset.alpha = 1f
    }
}
