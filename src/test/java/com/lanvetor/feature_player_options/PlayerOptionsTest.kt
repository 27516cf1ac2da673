/*
 * Opens the options sheet over a player started with startPlayer. It checks the favorites toggle,
 * the cancel button, and save-with-effects in both the unpaid and the paid state. openOptions
 * clicks the options button and returns whatever screen is then shown, so each call has to follow
 * the closing of the previous sheet. The paid save is verified through the repository and the
 * files on disk.
 */
package com.lanvetor.feature_player_options

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.lanvetor.VolumeMaximizer.AppTest
import com.lanvetor.VolumeMaximizer.SingleActivity
import com.lanvetor.feature_player.startPlayer
import com.lanvetor.shared_local_data_source.di.DependencyFactory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.File

class PlayerOptionsTest : AppTest() {
    private fun SingleActivity.openOptions(): Fragment = click(screen().find(R.id.sound_options)).let { screen() }
    private fun Fragment.shown(id: Int) = find<View>(id).visibility == View.VISIBLE

    @Test
    fun favoritesUnpaidSaveAndCancel() {
        val app = startPlayer()
        var sheet = app.openOptions()
        // Add and remove swap visibility with the favorite state, and choosing either one closes
        // the sheet back to the player.
        assertEquals(true to false, sheet.shown(R.id.add_to_favorites_text) to sheet.shown(R.id.remove_from_favorites_text))
        click(sheet.find(R.id.add_to_favorites_text))
        assertEquals(R.id.playerFragment, app.destination())
        sheet = app.openOptions()
        assertEquals(false to true, sheet.shown(R.id.add_to_favorites_text) to sheet.shown(R.id.remove_from_favorites_text))
        click(sheet.find(R.id.remove_from_favorites_text))
        sheet = app.openOptions()
        assertTrue(sheet.shown(R.id.add_to_favorites_text))

        // Unpaid, saving with effects only logs PREMIUM and opens no naming dialog.
        click(sheet.find(R.id.save_sound_with_effects))
        assertEquals(1, loggedEvents().count { it == "PREMIUM" })
        assertFalse(ShadowDialog.getLatestDialog() is AlertDialog)
        click(sheet.find(R.id.cancel_text))
        assertEquals(R.id.playerFragment, app.destination())
    }

    @Test
    fun paidSaveWithEffectsStoresANewSavedSound() {
        val app = startPlayer()
        setPaid()
        click(app.openOptions().find(R.id.save_sound_with_effects))
        // Paid, an AlertDialog asks for a name prefilled with text starting 'Song '; Save stores
        // the sound under the typed name and closes the dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val name = dialog.findViewById<EditText>(R.id.input_field_song_name)!!
        assertTrue(name.text.startsWith("Song "))
        name.setText("My mix")
        click(dialog.findViewById(R.id.button_save)!!)
        assertFalse(dialog.isShowing)
        assertEquals(R.id.playerFragment, app.destination())

        // List 1 holds both the demo track and the new mix. The mix is a separate file whose bytes
        // equal the demo's.
        val saved = DependencyFactory.provideRepository(context).requestListOfSounds(listOf(1), 0, context)
        val demo = saved.single { it.soundName == "Demo track" }
        val mix = saved.single { it.soundName == "My mix" }
        assertTrue(mix.soundPath != demo.soundPath)
        assertArrayEquals(File(demo.soundPath).readBytes(), File(mix.soundPath).readBytes())
    }
}
