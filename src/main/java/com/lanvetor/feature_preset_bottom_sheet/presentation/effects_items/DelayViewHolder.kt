/*
 * Binds one list row that controls an echo effect: it shows the entry's title, lets the user
 * collapse or expand the knob area, and wires two rotary knobs, a reset button and an on/off
 * switch to an echo effect obtained through SuperDependencyFactory and added to its engine.
 * Turning either knob first forces the effect on through activeEffect, then writes the knob value
 * into the effect and brightens the reset button. Reset restores the effect and both knob angles
 * and dims the button again. effectEnable and the switch image are kept in step by toggleSwitch,
 * which both draws the switch and sets the effect's enabled state.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.superpoweredengine.MADEffects.MADEchoEffect
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.utils.RotatingByTouchImageView
import com.melledex.shared_utils.setVisible

/**
 * blockMainScroll gets true when a knob is pressed and false when it is released, so the enclosing
 * list can be held still while the user drags a knob.
 */
class DelayViewHolder(view: View, private val blockMainScroll: (Boolean) -> Unit) : RecyclerView.ViewHolder(view) {

    /**
     * Starts false, so the first toggleSwitch call at bind shows the inactive image and turns the
     * effect off.
     */
    private var effectEnable = false
    private var contentVisible = true
    val cross: ImageButton = itemView.findViewById(R.id.item_cross)
    private val reset: ImageButton = itemView.findViewById(R.id.reset)
    private val imageSwitch: ImageButton? = itemView.findViewById(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_delay)

    fun bind(effectEntity: EffectEntity) {
        title.text = effectEntity.title

        setOnClickListener()
        initEffects()
    }

    private fun setOnClickListener() {
        showHideArrow.setOnClickListener {
            // Flipping the flag before toggleArrow makes the arrow show the new state: after
            // hiding, the down arrow is shown.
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
        val madEchoEffect = SuperDependencyFactory().getMadEchoEffect()
        SuperDependencyFactory().getMADEngineInstance().addEffect(madEchoEffect)

        val mixView = itemView.findViewById<RotatingByTouchImageView>(R.id.mix_thumb)
        mixView.minValue = 0f
        mixView.maxValue = 1f
        // The press and release callbacks come in pairs, so scrolling is blocked only for the
        // length of one drag.
        mixView.setActionDown { blockMainScroll(true) }
        mixView.setActionUp { blockMainScroll(false) }
        mixView.setValueChanged { value ->
            activeEffect(madEchoEffect)
            if (effectEnable) madEchoEffect.enabled = true
            madEchoEffect.mix = value
            showResetActive()
        }

        val beatsView = itemView.findViewById<RotatingByTouchImageView>(R.id.beats_delay_thumb)
        // Values from -4 to 22 are passed unchanged to setBeats.
        beatsView.minValue = -4f
        beatsView.maxValue = 22f
        beatsView.setActionDown { blockMainScroll(true) }
        beatsView.setActionUp { blockMainScroll(false) }
        beatsView.setValueChanged { value ->
            activeEffect(madEchoEffect)
            if (effectEnable) madEchoEffect.enabled = true
            madEchoEffect.setBeats(value)
            showResetActive()
        }

        // Both knobs are turned back with resetAngle so their positions match the values restored
        // by reset on the effect.
        reset.setOnClickListener {
            madEchoEffect.reset()
            showResetInactive()
            mixView.resetAngle()
            beatsView.resetAngle()
        }

        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable
            madEchoEffect.enabled = effectEnable
            toggleSwitch(madEchoEffect)
        }
        // Syncs the switch image and the effect with effectEnable once the listeners are set.
        toggleSwitch(madEchoEffect)
    }

    private fun toggleSwitch(madEchoEffect: MADEchoEffect) {
        if (effectEnable) {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_active)
                .into(imageSwitch!!)
            madEchoEffect.enabled = true
        } else {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_inactive)
                .into(imageSwitch!!)
            madEchoEffect.enabled = false
        }
    }

    /**
     * Any knob movement switches the effect on and redraws the switch as active, even if the user
     * had turned it off.
     */
    private fun activeEffect(madEchoEffect: MADEchoEffect) {
        effectEnable = true
        madEchoEffect.enabled = true
        toggleSwitch(madEchoEffect)
    }

    private fun showResetInactive() {
        // 0.6 alpha marks the reset button as having nothing to undo; a knob change sets it back
        // to 1.
        reset.alpha = 0.6f
    }
    private fun showResetActive() {
        reset.alpha = 1f
    }
}
