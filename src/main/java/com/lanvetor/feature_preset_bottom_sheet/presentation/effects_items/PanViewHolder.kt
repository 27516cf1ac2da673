/*
 * Drives one row of the bottom-sheet effect list with a single dial, a reset button and an on/off
 * switch, all bound to a MADFlangerEffect that bind gets from SuperDependencyFactory and adds to
 * the engine. Turning the dial enables the effect, lights the switch and sends the value to
 * setLFOBeats. The switch flips effectEnable and copies it into the effect and its image. Dial
 * presses call blockMainScroll with true and releases with false, so the outer list stays still
 * while the dial turns.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.superpoweredengine.MADEffects.MADFlangerEffect
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.utils.RotatingByTouchImageView
import com.melledex.shared_utils.setVisible

class PanViewHolder(
    view: View,
    private val blockMainScroll: (Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {
    val cross = itemView.findViewById<ImageButton>(R.id.item_cross)
    private val reset = itemView.findViewById<ImageButton>(R.id.reset)
    private val imageSwitch: ImageButton? = itemView.findViewById(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_pan)

    private var effectEnable: Boolean = false
    /**
     * Starts true with the content shown; the arrow listener flips it and picks the up or down
     * icon to match.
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
        val madFlangerEffect = SuperDependencyFactory().getMadFlangerEffect()
        SuperDependencyFactory().getMADEngineInstance()
            .addEffect(madFlangerEffect)
        val panView = itemView.findViewById<RotatingByTouchImageView>(R.id.pan_thumb)
        // The dial range is 0 to 1, and each changed value is passed unchanged to setLFOBeats.
        panView.minValue = 0f
        panView.maxValue = 1f
        panView.setActionDown { blockMainScroll(true) }
        panView.setActionUp { blockMainScroll(false) }
        panView.setValueChanged { value ->
            activeEffect(madFlangerEffect)
            if (effectEnable) madFlangerEffect.setEnabled(true)

            madFlangerEffect.setLFOBeats(value)
            showResetActive()
        }
        // Resets the effect, dims the button to 0.6 alpha until the next dial change and returns
        // the dial to its start angle.
        reset.setOnClickListener {
            madFlangerEffect.reset()
            showResetInactive()
            panView.resetAngle()
        }
        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable
            madFlangerEffect.setEnabled(effectEnable)
            toggleSwitch(madFlangerEffect)
        }
        // Because effectEnable starts false, this leaves a new holder showing the inactive switch
        // with the effect disabled.
        toggleSwitch(madFlangerEffect)
    }

    private fun toggleSwitch(madFlangerEffect: MADFlangerEffect) {
        if (effectEnable) {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_active)
                .into(imageSwitch!!)
            madFlangerEffect.setEnabled(true)
        } else {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_inactive)
                .into(imageSwitch!!)
            madFlangerEffect.setEnabled(false)
        }
    }

    private fun activeEffect(madFlangerEffect: MADFlangerEffect) {
        effectEnable = true
        madFlangerEffect.setEnabled(true)
        toggleSwitch(madFlangerEffect)
    }

    private fun showResetInactive() {
        reset.alpha = 0.6f
    }

    private fun showResetActive() {
        reset.alpha = 1f
    }
}
