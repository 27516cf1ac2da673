/*
 * Binds one reverb card in a RecyclerView list to a reverb effect from SuperDependencyFactory and
 * adds that effect to the engine during bind. Three rotating dials (dry, damp, room size) send
 * values from 0 to 1 to the effect, and the outer scroll is blocked through blockMainScroll while
 * a dial is touched. A dial change turns the effect on, updates the switch image and makes reset
 * fully opaque. The switch button toggles effectEnable, reset resets the effect and dial angles,
 * and a header arrow shows or hides the content panel.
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

class ReverbationViewHolder(
    view: View,
    private val blockMainScroll: (Boolean) -> Unit,
) : RecyclerView.ViewHolder(view) {
    /**
     * Flipped by the arrow click and read by toggleArrow to choose the icon.
     */
    private var contentVisible = true
    /**
     * Shared by the switch, the dial callbacks and toggleSwitch; it starts false, so the
     * toggleSwitch call at the end of initEffects shows the inactive image and disables the
     * effect.
     */
    private var effectEnable = false


    val cross : ImageButton = itemView.findViewById(R.id.item_cross)
    private val reset : ImageButton = itemView.findViewById(R.id.reset)
    private val imageSwitch : ImageButton? = itemView.findViewById(R.id.image_switch)
    private val title : TextView = itemView.findViewById(R.id.effect_title)
    private val showHideArrow : ImageButton = itemView.findViewById(R.id.show_hide)
    private val content : View = itemView.findViewById(R.id.content_reverbation)

    /**
     * Each bind sets the listeners again and runs initEffects, so rebinding a recycled holder
     * calls addEffect on the engine again.
     */
    fun bind(effectEntity : EffectEntity) {
        title.text = effectEntity.title
        setOnClickListener()
        initEffects()
    }

    private fun setOnClickListener() {
        showHideArrow.setOnClickListener {
            // Flipped first so toggleArrow and setVisible both read the new value.
            contentVisible = !contentVisible
            toggleArrow()
            content.setVisible(contentVisible)
        }
    }

    private fun toggleArrow() {
        // Up arrow while the content is shown, down arrow while it is hidden.
        if (contentVisible){
            showHideArrow.setImageResource(R.drawable.ic_arrow_up_white)
        }else{
            showHideArrow.setImageResource(R.drawable.ic_arrow_down)
        }
    }

    private fun initEffects() {
        val madReverbEffect = SuperDependencyFactory()
            .getMadReverbEffectInstance()

        SuperDependencyFactory().getMADEngineInstance()
            .addEffect(madReverbEffect)

        val dryView = itemView.findViewById<RotatingByTouchImageView>(R.id.dry_thumb)
        val dampView = itemView.findViewById<RotatingByTouchImageView>(R.id.damp_thumb)
        val roomSizeView = itemView.findViewById<RotatingByTouchImageView>(R.id.room_size_thumb)

        // Turning any dial switches the effect on and applies the new value
        dryView.apply {
            // All three dials share this 0 to 1 range.
            minValue = 0F
            maxValue = 1F
            // Blocks the outer scroll while the finger is on the dial, and actionUp releases it.
            actionDown = {
                blockMainScroll(true)
            }
            actionUp = {
                blockMainScroll(false)
            }
            // activeEffect sets effectEnable to true first, then setDry receives the new value and
            // reset becomes opaque.
            valueChanged = { value ->
                activeEffect(madReverbEffect)
                if (effectEnable) madReverbEffect.setEnabled(true)
                madReverbEffect.setDry(value)
                showResetActive()
            }
        }
        dampView.apply {
            minValue = 0F
            maxValue = 1F
            actionDown = {
                blockMainScroll(true)
            }
            actionUp = {
                blockMainScroll(false)
            }
            valueChanged = { value ->
                activeEffect(madReverbEffect)
                if (effectEnable) madReverbEffect.setEnabled(true)
                madReverbEffect.setDamp(value)
                showResetActive()
            }
        }
        roomSizeView.apply {
            minValue = 0F
            maxValue = 1F
            actionDown = {
                blockMainScroll(true)
            }
            actionUp = {
                blockMainScroll(false)
            }
            valueChanged = { value ->
                activeEffect(madReverbEffect)
                if (effectEnable) madReverbEffect.setEnabled(true)
                madReverbEffect.setRoomSize(value)
                showResetActive()
            }
        }
        // Resets the effect, dims reset to alpha 0.6 and resets each dial angle; effectEnable and
        // the switch image stay as they are.
        reset.setOnClickListener {
            madReverbEffect.reset()
            showResetInactive()
            dryView.resetAngle()
            dampView.resetAngle()
            roomSizeView.resetAngle()
        }
        // From false, effectEnable becomes true, the effect is enabled and toggleSwitch loads the
        // active image.
        imageSwitch?.setOnClickListener {
            effectEnable = !effectEnable
            madReverbEffect.setEnabled(effectEnable)
            toggleSwitch(madReverbEffect)
        }
        toggleSwitch(madReverbEffect)
    }

    /**
     * Loads the switch image matching effectEnable with Glide and passes the same state to
     * setEnabled.
     */
    private fun toggleSwitch(madReverbEffect: MADReverbEffect) {
        if (effectEnable) {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_active)
                .into(imageSwitch!!)
            madReverbEffect.setEnabled(true)
        } else {
            Glide.with(itemView.context)
                .load(R.mipmap.ic_switch_inactive)
                .into(imageSwitch!!)
            madReverbEffect.setEnabled(false)
        }
    }

    /**
     * Called on every dial change, so adjusting any parameter turns the effect on without pressing
     * the switch.
     */
    private fun activeEffect(madReverbEffect: MADReverbEffect) {
        effectEnable = true
        madReverbEffect.setEnabled(true)
        toggleSwitch(madReverbEffect)
    }

    /**
     * Alpha 0.6 marks reset as idle, and 1 marks it as available after a dial change.
     */
    private fun showResetInactive() { reset.alpha = 0.6F }

    private fun showResetActive() { reset.alpha = 1F }

}
