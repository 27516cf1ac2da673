/*
 * Drives one equalizer card in a RecyclerView list. Each of the eight vertical sliders sets the
 * gain of a three-band EQ effect that is obtained from SuperDependencyFactory and added to the
 * engine. bind sets the title, wires the collapse arrow and then calls initEffects, which creates
 * the effect and installs every listener. Two fields hold the state: effectEnable decides both the
 * switch icon and the effect's enabled flag, and contentVisible decides whether the slider panel
 * is shown. Moving any slider turns the effect on and brightens the reset button; touching one
 * asks the host to stop the outer list from scrolling.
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

/**
 * blockMainScroll is called with true when a slider is pressed and with false when it is released,
 * so the host can hold its own scrolling while the user drags vertically.
 */
class EqualizerViewHolder(
    view: View,
    private val blockMainScroll: (Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {

    /**
     * Public so that code outside this holder can attach its own handler; this class never sets a
     * listener on it.
     */
    val cross: ImageButton = itemView.findViewById(R.id.item_cross)
    private val reset = itemView.findViewById<ImageButton>(R.id.reset)
    private val imageSwitch = itemView.findViewById<ImageButton>(R.id.image_switch)
    private val title = itemView.findViewById<TextView>(R.id.effect_title)
    private val showHideArrow = itemView.findViewById<ImageButton>(R.id.show_hide)
    private val content = itemView.findViewById<View>(R.id.content_equalizer)
    private val firstSeekBar = content.findViewById<VerticalSeekBar>(R.id.seek_bar_first)
    private val secondSeekBar = content.findViewById<VerticalSeekBar>(R.id.seek_bar_second)
    private val thirdSeekBar = content.findViewById<VerticalSeekBar>(R.id.seek_bar_third)
    private val fourSeekBar = content.findViewById<VerticalSeekBar>(R.id.seek_bar_four)
    private val fiveSeekBar = content.findViewById<VerticalSeekBar>(R.id.seek_bar_five)
    private val sixSeekBar = content.findViewById<VerticalSeekBar>(R.id.seek_bar_six)
    private val sevenSeekBar = content.findViewById<VerticalSeekBar>(R.id.seek_bar_seven)
    private val eightSeekBar = content.findViewById<VerticalSeekBar>(R.id.seek_bar_eight)

    /**
     * Single source for the switch state; toggleSwitch reads it to pick the icon and to push the
     * flag to the effect. It lives on the holder, so a rebind keeps the last value.
     */
    private var effectEnable: Boolean = false
    /**
     * Starts true because the panel is shown at first, so the first arrow tap hides it.
     */
    private var contentVisible = true

    /**
     * Listeners are installed again on every call, and each call goes through initEffects, so each
     * bind builds another effect and adds it to the engine.
     */
    fun bind(effectEntity: EffectEntity) {
        title.text = effectEntity.title

        setOnClickListener()
        initEffects()
    }

    private fun setOnClickListener() {
        showHideArrow.setOnClickListener {
            // Flips the flag first so that toggleArrow and setVisible both read the new value.
            contentVisible = !contentVisible
            toggleArrow()
            content.setVisible(contentVisible)
        }
    }

    /**
     * Up arrow while the panel is open, down arrow while it is collapsed.
     */
    private fun toggleArrow() {
        if (contentVisible) {
            showHideArrow.setImageResource(R.drawable.ic_arrow_up_white)
        } else {
            showHideArrow.setImageResource(R.drawable.ic_arrow_down)
        }
    }

    /**
     * The one effect instance created here is captured by every listener below, so all eight
     * sliders and the switch act on the same object.
     */
    private fun initEffects() {
        val mad3BandEQEffect = SuperDependencyFactory().getMAD3BandEQEffect()
        val madEngine = SuperDependencyFactory().getMADEngineInstance()
        madEngine.addEffect(mad3BandEQEffect)

        // Progress runs from 0 to 120. The listeners turn it into a gain of progress minus 96, so
        // 0 gives -96, 96 gives 0 and 120 gives 24.
        firstSeekBar.max = 120
        firstSeekBar?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })

        // Each change first forces the effect on through activeEffect, then applies the gain to
        // the band named in the call, then marks reset as active.
        firstSeekBar?.onProgressChanged { progress ->
            activeEffect(mad3BandEQEffect)
            // Example: a slider at 108 gives (108 - 96) = 12 for the LOW band.
            mad3BandEQEffect.setGain(
                MAD3BandEQEffect.BandType.LOW,
                (progress - 96).toFloat()
            )
            showResetActive()
        }

        secondSeekBar.max = 120
        secondSeekBar?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })
        secondSeekBar?.onProgressChanged { progress ->
            activeEffect(mad3BandEQEffect)
            mad3BandEQEffect.setGain(
                MAD3BandEQEffect.BandType.MID,
                (progress - 96).toFloat()
            )
            showResetActive()
        }

        thirdSeekBar.max = 120
        thirdSeekBar?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })
        thirdSeekBar?.onProgressChanged { progress ->
            activeEffect(mad3BandEQEffect)
            mad3BandEQEffect.setGain(
                MAD3BandEQEffect.BandType.HIGH,
                (progress - 96).toFloat()
            )
            showResetActive()
        }

        fourSeekBar.max = 120
        fourSeekBar?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })
        fourSeekBar?.onProgressChanged { progress ->
            activeEffect(mad3BandEQEffect)
            mad3BandEQEffect.setGain(
                MAD3BandEQEffect.BandType.LOW,
                (progress - 96).toFloat()
            )
            showResetActive()
        }

        fiveSeekBar.max = 120
        fiveSeekBar?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })
        fiveSeekBar?.onProgressChanged { progress ->
            activeEffect(mad3BandEQEffect)
            mad3BandEQEffect.setGain(
                MAD3BandEQEffect.BandType.MID,
                (progress - 96).toFloat()
            )
            showResetActive()
        }

        sixSeekBar.max = 120
        sixSeekBar?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })
        sixSeekBar?.onProgressChanged { progress ->
            activeEffect(mad3BandEQEffect)
            mad3BandEQEffect.setGain(
                MAD3BandEQEffect.BandType.HIGH,
                (progress - 96).toFloat()
            )
            showResetActive()
        }

        sevenSeekBar.max = 120
        sevenSeekBar?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })
        sevenSeekBar?.onProgressChanged { progress ->
            activeEffect(mad3BandEQEffect)
            mad3BandEQEffect.setGain(
                MAD3BandEQEffect.BandType.LOW,
                (progress - 96).toFloat()
            )
            showResetActive()
        }

        eightSeekBar.max = 120
        eightSeekBar?.setTouchCallback(object : VerticalSeekBar.TouchCallback {
            override fun onTouchDown() {
                blockMainScroll(true)
            }

            override fun onTouchUp() {
                blockMainScroll(false)
            }
        })
        eightSeekBar?.onProgressChanged { progress ->
            activeEffect(mad3BandEQEffect)
            mad3BandEQEffect.setGain(
                MAD3BandEQEffect.BandType.HIGH,
                (progress - 96).toFloat()
            )
            showResetActive()
        }

        // Dims reset, then puts every slider at 96, which the listeners' formula maps to a gain of
        // 0.
        reset.setOnClickListener {
            showResetInactive()
            firstSeekBar.progress = 96
            secondSeekBar.progress = 96
            thirdSeekBar.progress = 96
            fourSeekBar.progress = 96
            fiveSeekBar.progress = 96
            sixSeekBar.progress = 96
            sevenSeekBar.progress = 96
            eightSeekBar.progress = 96
        }

        // Flips the stored flag, applies it to the effect, and then redraws the icon through
        // toggleSwitch.
        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable
            mad3BandEQEffect.setEnabled(effectEnable)
            toggleSwitch(mad3BandEQEffect)
        }

        // Runs once at setup so the icon and the effect match effectEnable before the user touches
        // anything.
        toggleSwitch(mad3BandEQEffect)

    }

    /**
     * Loads the icon with Glide into imageSwitch and also sets the effect's enabled flag, so the
     * picture and the audio state cannot drift apart.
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
     * Called from every slider listener, so any gain change leaves the effect enabled and the
     * switch shown as active.
     */
    private fun activeEffect(mad3BandEQEffect: MAD3BandEQEffect) {
        effectEnable = true
        mad3BandEQEffect.setEnabled(true)
        toggleSwitch(mad3BandEQEffect)
    }

    /**
     * Alpha 0.6 dims the button to show nothing needs resetting. showResetActive restores full
     * opacity after any slider change.
     */
    private fun showResetInactive() {
        reset.alpha = 0.6f
    }

    private fun showResetActive() {
        reset.alpha = 1f
    }

}
