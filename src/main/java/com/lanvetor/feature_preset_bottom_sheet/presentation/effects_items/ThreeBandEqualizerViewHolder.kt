/*
 * Binds one RecyclerView row that drives a three-band equalizer effect in the audio engine. bind
 * sets the title, wires the collapse arrow and calls initEffects, which gets an equalizer effect,
 * adds it to the engine and connects three vertical seek bars to its low, mid and high gains.
 * Moving a bar turns the effect on, and the switch button flips it on or off. effectEnable is the
 * shared flag that toggleSwitch reads to keep the switch image and the effect in step.
 */
package com.lanvetor.feature_preset_bottom_sheet.presentation.effects_items

import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.superpoweredengine.MADEffects.MAD3BandEQEffect
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.lanvetor.feature_preset_bottom_sheet.R
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.melledex.shared_utils.VerticalSeekBar
import com.melledex.shared_utils.onProgressChanged
import com.melledex.shared_utils.setVisible

class ThreeBandEqualizerViewHolder(
    view: View,
    private val blockMainScroll: (Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Starts true, matching content shown with the up arrow; each arrow click flips it before
     * toggleArrow and setVisible read it.
     */
    private var contentVisible: Boolean = true
    val cross: ImageButton = itemView.findViewById(R.id.item_cross)
    private val reset: ImageButton = itemView.findViewById(R.id.reset)
    /**
     * Starts false, so the toggleSwitch call at the end of initEffects shows the inactive image
     * and disables the effect.
     */
    private var effectEnable = false
    private val imageSwitch = itemView.findViewById<ImageButton>(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_three_band_equalizer)
    private val seekBar1 = content.findViewById<VerticalSeekBar>(R.id.seek_bar_first)
    private val seekBar2 = content.findViewById<VerticalSeekBar>(R.id.seek_bar_second)
    private val seekBar3 = content.findViewById<VerticalSeekBar>(R.id.seek_bar_third)

    /**
     * All listeners and the engine effect are attached here, not in the constructor, so the row
     * does nothing until bind runs.
     */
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


    /**
     * eqEffect is captured by every listener below, so the bars, reset and switch all act on the
     * one effect obtained in this call.
     */
    private fun initEffects() {

        val eqEffect = SuperDependencyFactory().getMAD3BandEQEffect()
        SuperDependencyFactory().getMADEngineInstance().addEffect(eqEffect)

        // Progress 0..120 maps to a band gain of -96..24
        seekBar1.max = 120
        // While a bar is held, blockMainScroll(true) stops the surrounding scroll from taking the
        // vertical drag; touch up releases it.
        seekBar1?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })

        // Gain is progress minus 96, so progress 60 gives -36 and 120 gives 24. activeEffect runs
        // first, so moving a band also switches the effect on.
        seekBar1?.onProgressChanged { progress ->
            activeEffect(eqEffect)
            eqEffect.setGain(
                MAD3BandEQEffect.BandType.LOW,
                (progress - 96).toFloat()
            )
            showResetActive()
        }


        seekBar2.max = 120
        seekBar2?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })

        seekBar2?.onProgressChanged { progress ->
            activeEffect(eqEffect)
            eqEffect.setGain(
                MAD3BandEQEffect.BandType.MID,
                (progress - 96).toFloat()
            )
            showResetActive()
        }

        seekBar3.max = 120
        seekBar3?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })

        seekBar3?.onProgressChanged { progress ->
            activeEffect(eqEffect)
            eqEffect.setGain(
                MAD3BandEQEffect.BandType.HIGH,
                (progress - 96).toFloat()
            )
            showResetActive()
        }

        // Progress 96 gives a gain of 96 - 96 = 0 for every band; the reset button is dimmed
        // before the bars move.
        reset.setOnClickListener {
            showResetInactive()
            seekBar1.setProgress(96)
            seekBar2.setProgress(96)
            seekBar3.setProgress(96)
        }

        // Progress 0 is the lowest gain, -96.
        seekBar1.setProgress(0)
        seekBar2.setProgress(0)
        seekBar3.setProgress(0)

        // Flips the shared flag; toggleSwitch then redraws the image and applies the same state to
        // the effect.
        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable

            eqEffect.setEnabled(effectEnable)
            toggleSwitch(eqEffect)
        }

        toggleSwitch(eqEffect)

    }

    /**
     * Glide loads the matching mipmap into the switch button, and the effect's enabled state is
     * set to match effectEnable.
     */
    private fun toggleSwitch(mad3BandEQEffect: MAD3BandEQEffect) {
        if (effectEnable) {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_active)
                .into(imageSwitch)
            mad3BandEQEffect.setEnabled(true)
        } else {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_inactive)
                .into(imageSwitch)
            mad3BandEQEffect.setEnabled(false)
        }
    }

    /**
     * Forces the flag and the effect on, then syncs the switch image.
     */
    private fun activeEffect(mad3BandEQEffect: MAD3BandEQEffect) {
        effectEnable = true
        mad3BandEQEffect.setEnabled(true)
        toggleSwitch(mad3BandEQEffect)
    }

    /**
     * Alpha 0.6 marks reset as inactive; showResetActive restores full opacity whenever a band
     * moves.
     */
    private fun showResetInactive() {
        reset.alpha = 0.6f
    }

    private fun showResetActive() {
        reset.alpha = 1f
    }

}
