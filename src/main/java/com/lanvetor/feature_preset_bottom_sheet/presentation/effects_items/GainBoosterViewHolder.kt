/*
 * Drives one list row that controls a compressor effect used here only for its output gain. bind
 * shows the title, wires the show/hide arrow, then calls initEffects, which gets the effect, adds
 * it to the engine and hooks the gain knob, the reset button and the on/off switch to it. The
 * effectEnable flag is the shared state: the switch flips it, any knob change forces it on, and
 * toggleSwitch keeps the switch image and the effect's enabled state equal to it. The knob reports
 * touch down and touch up to blockMainScroll as true and false.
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

class GainBoosterViewHolder(
    view: View,
    private val blockMainScroll: (Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Starts false, so the first bind ends with the effect disabled and the inactive switch image
     * shown.
     */
    private var effectEnable: Boolean = false
    private var contentVisible: Boolean = true
    val cross: ImageButton = itemView.findViewById<ImageButton>(R.id.item_cross)
    private val reset: ImageButton = itemView.findViewById<ImageButton>(R.id.reset)
    private val imageSwitch = itemView.findViewById<ImageButton>(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_gain_booster)

    fun bind(effectEntity: EffectEntity) {
        title.text = effectEntity.title
        // Every bind sets the listeners again, and each replaces the one set before, since a View
        // keeps a single click listener.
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
        // Obtenemos GainBooster (MADCompressorEffect)
        val madCompressorEffect = SuperDependencyFactory().getMadCompressorEffectInstance()
        SuperDependencyFactory().getMADEngineInstance().addEffect(madCompressorEffect)

        // Rotating image for output gain (volume)
        val gainView = itemView.findViewById<RotatingByTouchImageView>(R.id.gain_thumb)
        // Knob values in this range go straight to setOutputGainDb.
        gainView.setMinValue(value = -24F)
        gainView.setMaxValue(value = 24F)
        gainView.setActionDown { blockMainScroll(true) }
        gainView.setActionUp { blockMainScroll(false) }
        // Moving the knob while switched off turns both the effect and the switch image on through
        // activeEffect.
        gainView.setValueChanged { outputGain ->
            activeEffect(madCompressorEffect)
            if (effectEnable) madCompressorEffect.setEnabled(true)
            madCompressorEffect.setOutputGainDb(outputGain)
            showResetActive()
        }

        reset.setOnClickListener {
            // This handler leaves effectEnable unchanged, so the switch image stays as it was.
            madCompressorEffect.reset()
            showResetInactive()
            gainView.resetAngle()
        }

        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable
            madCompressorEffect.setEnabled(effectEnable)
            toggleSwitch(madCompressorEffect)
        }
        // Applies the current flag to the newly added effect and to the switch image.
        toggleSwitch(madCompressorEffect)
    }

    private fun toggleSwitch(madCompressorEffect: MADCompressorEffect) {
        if (effectEnable) {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_active)
                .into(imageSwitch)
            madCompressorEffect.setEnabled(true)
        } else {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_inactive)
                .into(imageSwitch)
            madCompressorEffect.setEnabled(false)
        }
    }

    private fun activeEffect(madCompressorEffect: MADCompressorEffect) {
        effectEnable = true
        madCompressorEffect.setEnabled(true)
        toggleSwitch(madCompressorEffect)
    }

    private fun showResetInactive() {
        reset.alpha = 0.6F
    }

    private fun showResetActive() {
        reset.alpha = 1F
    }
}
