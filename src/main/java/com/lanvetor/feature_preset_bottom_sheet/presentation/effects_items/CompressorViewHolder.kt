/*
 * Binds one compressor row in a RecyclerView: it sets the title, lets the arrow button show or
 * hide the parameter panel, and wires three rotary knobs, a reset button and an on/off switch to a
 * compressor effect that is added to the engine on each bind. Moving any knob switches the effect
 * on through activeEffect, writes the new value to the effect and brightens the reset button. The
 * switch flips effectEnable, and toggleSwitch keeps the switch image and the effect's isEnabled
 * matched to that flag. Knob touch down and up call blockMainScroll with true and then false, so
 * the outer scroll is held only while a knob is dragged.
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

class CompressorViewHolder(
    view: View,
    private val blockMainScroll: (Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {
    val cross: ImageButton = itemView.findViewById<ImageButton>(R.id.item_cross)
    private val reset: ImageButton = itemView.findViewById<ImageButton>(R.id.reset)
    private val imageSwitch = itemView.findViewById<ImageButton>(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    /**
     * Starts false, so a fresh holder shows the inactive switch and keeps the effect disabled
     * until a knob moves or the switch is pressed.
     */
    private var effectEnable = false
    private var contentVisible = true
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_compressor)

    /**
     * contentVisible and effectEnable are not reset here, so a recycled holder keeps the panel and
     * switch state from its previous binding, while listeners are registered again.
     */
    fun bind(effectEntity: EffectEntity) {
        title.text = effectEntity.title
        setOnClickListener()
        initEffects()
    }

    private fun setOnClickListener() {
        showHideArrow.setOnClickListener {
            // The flag is flipped before toggleArrow reads it: the up arrow means the panel is now
            // shown, the down arrow means it is hidden.
            contentVisible = !contentVisible
            toggleArrow()
            content.setVisible(contentVisible)
        }
    }

    private fun toggleArrow() {
        if (contentVisible) {
            showHideArrow.setImageResource(R.drawable.ic_arrow_up_white)
        } else{
            showHideArrow.setImageResource(R.drawable.ic_arrow_down)
        }
    }

    private fun initEffects(){
        val madCompressorEffect = SuperDependencyFactory().madCompressorEffectInstance
        SuperDependencyFactory().madEngineInstance.addEffect(madCompressorEffect)

        // Adjusting attack level

        val attackThumb = itemView.findViewById<RotatingByTouchImageView>(R.id.attack_thumb)
        // The attack knob covers 0.0001 to 0.03, and each value goes straight to setAttackSec.
        attackThumb.setMinValue(0.0001f)
        attackThumb.setMaxValue(0.03f)
        attackThumb.setActionDown { blockMainScroll(true) }
        attackThumb.setActionUp { blockMainScroll(false) }
        attackThumb.setValueChanged { value ->
            activeEffect(madCompressorEffect)
            if (effectEnable) {
                madCompressorEffect.isEnabled = true
            }
            madCompressorEffect.setAttackSec(value)
            showResetActive()
        }

        // Adjusting wet level

        val wetThumb = itemView.findViewById<RotatingByTouchImageView>(R.id.wet_thumb)
        // The wet knob covers 0.25 to 128, and each value is passed to setWet.
        wetThumb.setMinValue(0.25f)
        wetThumb.setMaxValue(128f)
        wetThumb.setActionDown { blockMainScroll(true) }
        wetThumb.setActionUp { blockMainScroll(false) }
        wetThumb.setValueChanged { value ->
            activeEffect(madCompressorEffect)
            if (effectEnable) {
                madCompressorEffect.isEnabled = true
            }
            madCompressorEffect.setWet(value)
            showResetActive()
        }

        // Adjusting gain level

        val gainThumb = itemView.findViewById<RotatingByTouchImageView>(R.id.gain_thumb)
        // The gain knob covers -24 to 24, symmetric around 0, and each value goes to
        // setOutputGainDb.
        gainThumb.setMinValue(-24.0f)
        gainThumb.setMaxValue(24.0f)
        gainThumb.setActionDown { blockMainScroll(true) }
        gainThumb.setActionUp { blockMainScroll(false) }
        gainThumb.setValueChanged { value ->
            activeEffect(madCompressorEffect)
            if (effectEnable) {
                madCompressorEffect.isEnabled = true
            }
            madCompressorEffect.setOutputGainDb(value)
            showResetActive()
        }

        // Reset leaves effectEnable alone, so the switch keeps its current state; it only resets
        // the effect and the knob angles and dims the button.
        reset.setOnClickListener {
            madCompressorEffect.reset()
            showResetInactive()
            attackThumb.resetAngle()
            wetThumb.resetAngle()
            gainThumb.resetAngle()
        }

        // enabling and disabling the effect when switch button is clicked

        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable
            madCompressorEffect.isEnabled = effectEnable
            toggleSwitch(madCompressorEffect)
        }

       // Applies the current flag on bind, so the switch image and the effect's enabled state
       // agree before any interaction.
       toggleSwitch(madCompressorEffect)
    }

    private fun toggleSwitch(madCompressorEffect: MADCompressorEffect) {
        if (effectEnable) {
            Glide.with(itemView.context).load(R.mipmap.ic_switch_active).into(imageSwitch!!)
            madCompressorEffect.isEnabled = true
        } else {
            Glide.with(itemView.context).load(R.mipmap.ic_switch_inactive).into(imageSwitch!!)
            madCompressorEffect.isEnabled = false
        }
    }

    /**
     * A knob change turns the effect on even if the switch was turned off earlier.
     */
    private fun activeEffect(madCompressorEffect: MADCompressorEffect) {
        effectEnable = true
        madCompressorEffect.isEnabled = true
        toggleSwitch(madCompressorEffect)
    }

    /**
     * An alpha of 0.6 marks the reset button as idle, and showResetActive restores full alpha
     * after any knob change.
     */
    private fun showResetInactive() {
        reset.alpha = .6f
    }

    private fun showResetActive() {
        reset.alpha = 1f
    }
}
