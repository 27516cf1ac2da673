/*
 * Walks a table of rows. Each row names a built-in preset tab, a position in the presets list, the
 * control inside that row, and how to read the engine setting behind it. The same cycle runs on
 * every row: drag the control, check the value and that the effect turned on, switch the effect
 * off, reset it, then hide and show the control. Values come from getters or, for fields without
 * one, by reflection. A final loop selects two more tabs and checks the filter's type after each.
 */
package com.lanvetor.feature_preset_bottom_sheet

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.superpoweredengine.MADEffects.MAD3BandEQEffect.BandType
import com.example.superpoweredengine.MADEffects.MADEffects
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.google.android.material.tabs.TabLayout
import com.lanvetor.VolumeMaximizer.AppTest
import com.lanvetor.VolumeMaximizer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 10: each effect row's control, switch, reset and show/hide, on the engine's process-wide effects. */
class EffectControlsTest : AppTest() {
    /** A row of a built-in preset (tab), the control dragged, the setting it drives, its value then and after reset. */
    private class Row(val tab: Int, val position: Int, val control: Int, val effect: MADEffects,
                      val setting: () -> Float, val dragged: Float, val afterReset: Float)

    /** A private setting of an engine effect that has no getter. */
    private fun MADEffects.setting(name: String) = { javaClass.getDeclaredField(name).also { it.isAccessible = true }.getFloat(this) }

    /** Knobs are turned to 3 o'clock (5/6 of their range); sliders pulled to 3/4 of their height (progress 90). */
    private fun drag(v: View) {
        // All three events land on the same point, so the control jumps straight there rather than
        // following a path.
        val (x, y) = if (v is com.melledex.shared_utils.VerticalSeekBar) v.width / 2f to v.height / 4f else v.width.toFloat() to v.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP))
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        idle(100)
    }

    @Test
    fun everyEffectRowDrivesItsEngineEffect() {
        storeEarlierStart("Saved{ic_saved.png{")
        val sheet = launch().screen().childFragmentManager.findFragmentById(R.id.presets_fragment)!!
        // The effects are fetched once, and the equalizer check below compares them by identity.
        val engine = SuperDependencyFactory()
        val eq = engine.maD3BandEQEffect
        val compressor = engine.madCompressorEffectInstance
        val pitch = engine.madCompressorPitchEffect
        val reverb = engine.madReverbEffectInstance
        val filter = engine.madFilterEffectInstance
        // tabs: 0 BassBooster, 1 Acoustic, 3 SmartBooster, 7 Default
        val rows = listOf(
            Row(7, 0, R.id.pan_thumb, engine.madFlangerEffect, engine.madFlangerEffect.setting("lfoBeats"), 0.83333f, 0.5f),
            Row(7, 1, R.id.seek_bar_second, eq, { eq.getGain(BandType.MID) }, -6f, 0f),
            Row(7, 2, R.id.gain_thumb, compressor, { compressor.outputGainDb }, 16f, 0f),
            Row(3, 0, R.id.decibel_thumb, filter, filter.setting("decibel"), 250f, 0f),
            Row(3, 1, R.id.seek_bar_third, eq, { eq.getGain(BandType.HIGH) }, -6f, 0f),
            Row(3, 2, R.id.ratio_thumb, pitch, pitch.setting("ratio"), 8.58333f, 3f),
            Row(0, 0, R.id.room_size_thumb, reverb, reverb.setting("roomSize"), 0.83333f, 0.5f),
            Row(0, 1, R.id.mix_thumb, engine.madEchoEffect, { engine.madEchoEffect.mix }, 0.83333f, 0.5f),
            Row(0, 1, R.id.beats_delay_thumb, engine.madEchoEffect, engine.madEchoEffect.setting("beats"), 17.6667f, 0.5f),
            Row(0, 2, R.id.final_mix_thumb, reverb, { reverb.mix }, 0.83333f, 0.5f),
            Row(0, 2, R.id.delay_mix_thumb, reverb, reverb.setting("delay"), 17.6667f, 0f),
            Row(1, 0, R.id.decibel_thumb, filter, filter.setting("decibel"), 416.667f, 0f),
            Row(1, 1, R.id.frequency_thumb, filter, filter.setting("frequency"), 17.6667f, 100f),
            Row(1, 1, R.id.slope_thumb, filter, filter.setting("slope"), 41.6667f, 1f),
            Row(1, 2, R.id.attack_thumb, compressor, { compressor.attackSec }, 0.025017f, 0.003f))
        val list = sheet.find<RecyclerView>(R.id.presets_recycler_view)
        for (row in rows) {
            // The tab is clicked on every pass even when it is unchanged, and the row is scrolled
            // into view so its view holder exists.
            click(sheet.find<TabLayout>(R.id.tab_layout).getTabAt(row.tab)!!.view)
            list.scrollToPosition(row.position)
            idle(100)
            val item = list.findViewHolderForAdapterPosition(row.position)!!.itemView
            val control = item.findViewById<View>(row.control)
            // Effects are shared: the equalizer and the filter each drive several rows, and each
            // row's switch click leaves its effect off, so later rows on the same effect start off
            // as well.
            assertFalse(row.effect.enabled)
            drag(control)
            // The tolerance grows with the value: 1e-4 × (1 + 416.667) ≈ 0.042 for the largest,
            // and about 1.8e-4 for 0.83333.
            assertEquals(row.dragged, row.setting(), 1e-4f * (1 + Math.abs(row.dragged)))
            assertTrue(row.effect.enabled)
            click(item.findViewById(R.id.image_switch))
            assertFalse(row.effect.enabled)
            click(item.findViewById(R.id.reset))
            // Reset restores the row's own default, which is not always 0; for example, 3 for the
            // ratio and 100 for the frequency.
            assertEquals(row.afterReset, row.setting(), 0.001f)
            // both equalizer rows reset every band to 0 dB
            if (row.effect === eq) assertEquals(listOf(0f, 0f, 0f), BandType.values().map { eq.getGain(it) })
            assertTrue(control.isShown)
            // The first click must hide the control; the second shows it again before the next
            // row.
            click(item.findViewById(R.id.show_hide))
            assertFalse(control.isShown)
            click(item.findViewById(R.id.show_hide))
        }
        // a high shelf row makes the filter a high shelf, a low shelf row a low shelf (tabs 6 Flat, 8 NoiseReduction)
        for ((tab, type) in listOf(6 to "Filter_HighShelf", 8 to "Filter_LowShelf")) {
            // Only selecting the tab and laying out row 0 is needed; no control is touched.
            click(sheet.find<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.view)
            list.scrollToPosition(0)
            idle(100)
            // Reads the filter's private type field by name and compares it through toString.
            assertEquals(type, filter.javaClass.getDeclaredField("type").also { it.isAccessible = true }.get(filter).toString())
        }
    }
}
