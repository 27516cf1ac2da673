/*
 * Covers the presets bottom sheet inside the player, the effects list it opens, the
 * PresetRepository beneath both, and what survives a restart. The UI helpers reach the sheet as
 * the player screen's child fragment. They read tab names from each tab's custom view, effect
 * titles from the PresetsAdapter, and the selected preset index from SharedPreferences. The store
 * test builds repositories directly over the same Realm file and preferences, so each fresh
 * instance sees earlier writes.
 */
package com.lanvetor.feature_preset_bottom_sheet

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.lanvetor.VolumeMaximizer.AppTest
import com.lanvetor.VolumeMaximizer.R
import com.lanvetor.VolumeMaximizer.SingleActivity
import com.lanvetor.feature_preset_bottom_sheet.data.EffectsDataSource
import com.lanvetor.feature_preset_bottom_sheet.data.PresetRepository
import com.lanvetor.feature_preset_bottom_sheet.data.PresetsDataSource
import com.lanvetor.feature_preset_bottom_sheet.data.PresetsDatabase
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.EffectEntity
import com.lanvetor.feature_preset_bottom_sheet.domain.entity.PresetEntity
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects.EffectsAdapter
import com.lanvetor.feature_preset_bottom_sheet.presentation.preset.PresetsAdapter
import com.lanvetor.shared_local_data_source.di.DependencyFactory
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 8 (presets sheet) and 9 (effects list), and the stores they rest on. */
class PresetsTest : AppTest() {
    /**
     * The ten built-in presets in stored order; a user preset is added after them, starting at
     * index 10.
     */
    private val seeded = listOf("BassBooster", "Acoustic", "Loudness", "SmartBooster", "VocalBooster",
        "VirtualSurround", "Flat", "Default", "NoiseReduction", "Electronic")

    private fun launchPlayer(): SingleActivity {
        storeEarlierStart("Saved{ic_saved.png{")
        return launch()
    }

    private fun SingleActivity.sheet() = screen().childFragmentManager.findFragmentById(R.id.presets_fragment)!!
    private fun SingleActivity.tabs() = sheet().find<TabLayout>(R.id.tab_layout)
    private fun SingleActivity.tabNames() = tabs().let { t ->
        (0 until t.tabCount).map { t.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tab_name).text.toString() } }
    private fun SingleActivity.selectedTab() = tabs().selectedTabPosition
    private fun SingleActivity.effects() =
        (sheet().find<RecyclerView>(R.id.presets_recycler_view).adapter as PresetsAdapter).listOfEffect.map { it.title }
    private fun SingleActivity.tapTab(i: Int) = click(tabs().getTabAt(i)!!.view)
    /**
     * Gives -1 when no preset position has been stored.
     */
    private fun storedPreset() = context.getSharedPreferences("PRESET_SHARED_PREFERENCES_FILE_NAME", 0)
        .getInt("SELECTED_EFFECT_POSITION", -1)

    /**
     * A down and an up at the same point make a tap; the long idle gives the sheet time to change
     * state before the checks.
     */
    private fun touch(v: View) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle(1_000)
    }

    @Test
    fun sheetShowsTheSeededPresetsTheSelectedOnesEffectsAndExpandsByTouch() {
        val activity = launchPlayer()
        assertEquals(seeded, activity.tabNames())
        assertEquals(0, activity.selectedTab())
        assertEquals(listOf("Reverberation", "Delay", "Distortion"), activity.effects())

        activity.tapTab(1)
        assertEquals(listOf("High Shelf Filter", "Low Shelf Filter", "Compressor"), activity.effects())
        // Selecting a tab stores its index at once.
        assertEquals(1, storedPreset())
        val rows = activity.sheet().find<RecyclerView>(R.id.presets_recycler_view)
        // The cross removes that effect from the selected preset, here the first of three.
        click(rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.item_cross))
        assertEquals(listOf("Low Shelf Filter", "Compressor"), activity.effects())

        // Delete on a built-in preset only shows a toast and keeps all ten tabs.
        click(activity.sheet().find(R.id.delete_preset))
        assertEquals("Built-in presets cannot be deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(seeded, activity.tabNames())

        // collapsed: the header with the banner container shows; a touch expands the sheet and hides it
        val header = activity.sheet().find<View>(R.id.layout_preset_header_expanded)
        assertTrue(header.isShown)
        assertTrue(activity.sheet().find<View>(R.id.container_for_banner).isShown)
        touch(activity.sheet().find(R.id.touchable_panel))
        assertFalse(header.isShown)
        val prefs = context.getSharedPreferences("TUTORIAL_PREFERENCES_FILE_NAME", 0)
        // The stored sheet state is 3 after the expanding touch and 4 after the collapsing one,
        // and the banner event is the last one logged.
        assertEquals(3, prefs.getInt("BOTTOM_SHEET_STATE", 0))
        touch(activity.sheet().find(R.id.clickable_area))
        assertTrue(header.isShown)
        assertEquals(4, prefs.getInt("BOTTOM_SHEET_STATE", 0))
        assertEquals("present_standard_banner", loggedEvents().last())
    }

    @Test
    fun addPresetIsPaidOnlyAndOwnPresetsCanBeDeleted() {
        val activity = launchPlayer()
        val add = activity.sheet().find<View>(R.id.add_new_preset)
        click(add)
        // Unpaid, Add logs PREMIUM and opens no dialog.
        assertEquals("PREMIUM", loggedEvents().last())
        assertEquals(null, ShadowDialog.getLatestDialog())

        setPaid()
        activity.tapTab(1)
        click(add)
        val dialog = ShadowDialog.getLatestDialog()
        val name = dialog.findViewById<EditText>(R.id.input_field_song_name)
        // The name field is prefilled with 'Default' even though Acoustic is selected.
        assertEquals("Default", name.text.toString())
        name.setText("Mine")
        click(dialog.findViewById(R.id.button_save))
        assertFalse(dialog.isShowing)
        // The new preset is added at the end, selected and stored as index 10, and has no effects.
        assertEquals(seeded + "Mine", activity.tabNames())
        assertEquals(10, activity.selectedTab())
        assertEquals(10, storedPreset())
        assertEquals(emptyList<String>(), activity.effects())

        // Deleting a user preset removes it and falls back to preset 0, both in the tabs and in
        // the stored index.
        click(activity.sheet().find(R.id.delete_preset))
        assertEquals(seeded, activity.tabNames())
        assertEquals(0, activity.selectedTab())
        assertEquals(0, storedPreset())
    }

    @Test
    fun effectsListAddsTheTappedEffectToTheSelectedPreset() {
        val activity = launchPlayer()
        setPaid()
        activity.tapTab(7)
        // Preset 7 (Default) is selected before the effects list opens, so a tapped effect goes
        // there.
        click(activity.screen().find(R.id.add_effect))
        assertEquals(R.id.effectsFragment, activity.destination())
        val list = activity.screen().find<RecyclerView>(R.id.recycler_view_effects)
        // The adapter holds all 12 effects, and the cross closes the list without adding one.
        assertEquals(12, (list.adapter as EffectsAdapter).listOfEffects.size)
        click(activity.screen().find(R.id.cross))
        assertEquals(R.id.playerFragment, activity.destination())

        click(activity.screen().find(R.id.add_effect))
        val effects = activity.screen().find<RecyclerView>(R.id.recycler_view_effects)
        effects.scrollToPosition(4)
        idle(100)
        val row = effects.findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals("Bass Booster", row.findViewById<TextView>(R.id.effect_name).text.toString())
        click(row)
        assertEquals(R.id.playerFragment, activity.destination())
        // The tapped effect is added after Default's three.
        assertEquals(listOf("Pan", "3-Band Equalizer", "Gain Booster", "Bass Booster"), activity.effects())
    }

    @Test
    fun storeSeedsOnceAndAddsAndDeletesEffectsAndPresets() {
        // Realm must be initialised before getInstance, and this test never launches the app.
        Realm.init(context)
        // Each call builds a new repository over the same preferences, Realm file and resources,
        // so the results show what was stored rather than what one instance holds in memory.
        fun repository() = PresetRepository(
            EffectsDataSource(context.getSharedPreferences("PRESET_SHARED_PREFERENCES_FILE_NAME", 0)),
            PresetsDatabase(Realm.getInstance(RealmConfiguration.Builder().name("REALM_PRESETS").build())),
            PresetsDataSource(context.resources))
        fun presets(): List<PresetEntity> {
            var list = emptyList<PresetEntity>()
            // idle runs any pending work before the captured list is returned.
            repository().getListOfPresets { list = it }
            idle()
            return list
        }
        fun effectsOf(i: Int) = presets()[i].listOfEffects.map { it.title }
        assertEquals(seeded, presets().map { it.name })
        // A second read still gives ten presets, so seeding does not repeat.
        assertEquals(seeded, presets().map { it.name })
        assertEquals(listOf("Pan", "3-Band Equalizer", "Gain Booster"), effectsOf(7))

        var done = 0
        repository().addEffectToPresetByPosition(EffectEntity(4, "Bass Booster"), 7) { done++ }
        idle()
        assertEquals(1, done)
        // Default's view types go 1, 0, 2 for Pan, 3-Band Equalizer and Gain Booster, and the
        // added Bass Booster puts its 4 at the end.
        assertEquals(listOf(1, 0, 2, 4), presets()[7].listOfEffects.map { it.viewType })
        // Deleting position 0 of preset 7 removes Pan.
        repository().deleteEffectByPosition(0, 7) { done++ }
        idle()
        assertEquals(listOf("3-Band Equalizer", "Gain Booster", "Bass Booster"), effectsOf(7))

        repository().savePreset(PresetEntity("Mine")) { done++ }
        idle()
        assertEquals(seeded + "Mine", presets().map { it.name })
        repository().deletePresetByPosition(10) { done++ }
        idle()
        assertEquals(seeded, presets().map { it.name })
        // Each of the four operations called its callback exactly once.
        assertEquals(4, done)
    }

    @Test
    fun whatTheAppStoredIsThereAfterARestart() {
        // Rows with viewType 12345 are dropped, so only sound names are compared.
        fun saved(kind: Int) = DependencyFactory.provideRepository(context).requestListOfSounds(listOf(kind), 0, context)
            .filter { it.viewType != 12345 }.map { it.soundName }
        launch()
        // The changes below are made in a second process and read back in a third.
        newProcess()
        var activity = launchPlayer()
        click(activity.screen().find(R.id.sound_options))
        click(activity.screen().find(R.id.add_to_favorites_text))
        activity.tapTab(1)
        click(activity.sheet().find<RecyclerView>(R.id.presets_recycler_view).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById(R.id.item_cross))
        setPaid()
        click(activity.sheet().find(R.id.add_new_preset))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.input_field_song_name).setText("Mine")
        click(dialog.findViewById(R.id.button_save))

        newProcess()
        activity = launch()
        // After the restart, lists 1 and 2 both hold the demo track, the user preset is still the
        // eleventh tab, and Acoustic keeps only the two effects left after the cross.
        assertEquals(listOf("Demo track"), saved(1))
        assertEquals(listOf("Demo track"), saved(2))
        assertEquals(seeded + "Mine", activity.tabNames())
        activity.tapTab(1)
        assertEquals(listOf("Low Shelf Filter", "Compressor"), activity.effects())
    }
}
