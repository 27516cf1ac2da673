/*
 * Drives the playback-source screen through the running activity. start() stores an earlier start
 * and launches; the extension helpers then read the RecyclerView's attached rows and their
 * checkboxes, and tap a row's clickable button. A permission answer goes back through
 * onRequestPermissionsResult, using the request Robolectric last recorded. After Ready is pressed,
 * the chosen sources and positions are read back from two SharedPreferences files. Every test
 * begins from start().
 */
package com.lanvetor.feature_playback_source

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context.MODE_PRIVATE
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.VolumeMaximizer.AppTest
import com.lanvetor.VolumeMaximizer.R
import com.lanvetor.VolumeMaximizer.SingleActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PlaybackSourceTest : AppTest() {
    /**
     * Prefix of every icon path written into the sources string; the expected values add the icon
     * file name to it.
     */
    private val icons = "file:///android_asset/playback_source_icon/"

    /** A later start (tutorial already shown, no source chosen): the splash opens the playback-source screen. */
    private fun start(): SingleActivity {
        storeEarlierStart()
        return launch()
    }

    /**
     * Uses only the RecyclerView's attached children, so an index matches an adapter position only
     * while no row is scrolled away, as with the three sources here.
     */
    private fun SingleActivity.rows(): List<View> =
        screen().find<RecyclerView>(R.id.playback_source_recycler_view).let { rv -> (0 until rv.childCount).map(rv::getChildAt) }

    private fun SingleActivity.checks() = rows().map { it.findViewById<CheckBox>(R.id.content_checkBox).isChecked }

    private fun SingleActivity.tap(row: Int) = click(rows()[row].findViewById(R.id.clickable_button))

    /** Answers the last permission request as the user would in Android's dialog. */
    private fun SingleActivity.answer(result: Int) {
        // The answer is built for the request Robolectric last recorded, so a call must follow the
        // tap that asked; every requested permission gets the same result.
        val request = shadowOf(this).lastRequestedPermission
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        // Lets the screen apply the result before the checkboxes are read.
        idle(100)
    }

    private fun stored(file: String, key: String) = context.getSharedPreferences(file, MODE_PRIVATE).getString(key, null)
    /**
     * Both read null until Ready stores them. sources holds each entry as its name then its icon
     * path, each followed by '{'; positions holds each chosen index followed by '{'.
     */
    private val sources get() = stored("TUTORIAL_PREFERENCES_FILE_NAME", "CLICKED_DATA_SOURCE")
    private val positions get() = stored("PLAYBACK_SOURCE_PREFERENCES_FILE_NAME", "CLICKED_POSITIONS")

    @Test
    fun chooseSources() {
        val a = start()
        assertEquals(R.id.playbackSourceFragment, a.destination())
        idle(500)
        assertEquals(listOf("File", "Saved", "Favorites"),
            a.rows().map { it.findViewById<TextView>(R.id.content_title).text.toString() })
        assertTrue(a.rows().all { it.findViewById<ImageView>(R.id.content_icon_path).drawable != null })
        // Saved and Favorites start checked and File does not; Ready stays enabled while at least
        // one row is checked.
        assertEquals(listOf(false, true, true), a.checks())
        val ready = a.screen().find<View>(R.id.ready)
        assertTrue(ready.isEnabled)

        // Unchecking both leaves nothing chosen, which disables Ready.
        a.tap(1); a.tap(2)
        assertEquals(listOf(false, false, false), a.checks())
        assertFalse(ready.isEnabled)

        // The tap alone does not toggle File: it asks for both storage permissions, and File is
        // checked only once the grant arrives.
        a.tap(0)
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE),
            shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(listOf(false, false, false), a.checks())
        a.answer(PERMISSION_GRANTED)
        assertEquals(listOf(true, false, false), a.checks())
        assertTrue(ready.isEnabled)

        click(ready)
        assertEquals(R.id.playerFragment, a.destination())
        // Only File was chosen, so one entry and position 0 are stored.
        assertEquals("File{${icons}ic_file.png{", sources)
        assertEquals("0{", positions)
    }

    @Test
    fun savedChoiceIsPreCheckedOnTheNextVisitAndReadyThenGoesBack() {
        val a = start()
        a.tap(2)
        click(a.screen().find(R.id.ready))
        // Tapping Favorites off leaves only Saved, stored as one entry at position 1.
        assertEquals("Saved{${icons}ic_saved.png{", sources)
        assertEquals("1{", positions)
        val player = a.screen()
        val header = { player.find<ViewGroup>(R.id.playback_source_container) }
        assertEquals("Saved", header().findViewById<TextView>(R.id.item_playback_source_title).text)

        // Reopening from the player header shows only the stored choice checked, not the
        // first-visit defaults.
        click(player.find(R.id.big_clickable_area_playback_source))
        assertEquals(listOf(false, true, false), a.checks())
        a.tap(2)
        // Back leaves without storing: the same player fragment instance returns and positions
        // stay '1{'.
        click(a.screen().find(R.id.back_arrow))
        assertSame(player, a.screen())
        assertEquals("1{", positions)

        click(player.find(R.id.big_clickable_area_playback_source))
        assertEquals(listOf(false, true, false), a.checks())
        a.tap(2)
        // Ready stores both choices in row order and returns to the same player fragment. Its
        // header then lists both titles, and because their order is not checked they are compared
        // as a set.
        click(a.screen().find(R.id.ready))
        assertSame(player, a.screen())
        assertEquals("Saved{${icons}ic_saved.png{Favorites{${icons}ic_favorites.png{", sources)
        assertEquals("1{2{", positions)
        assertEquals(setOf("Saved", "Favorites"), (0 until header().childCount).map {
            header().getChildAt(it).findViewById<TextView>(R.id.item_playback_source_title).text.toString() }.toSet())
    }

    @Test
    fun fileWaitsForTheStoragePermission() {
        val a = start()
        a.tap(0)
        a.answer(PERMISSION_DENIED)
        // From API 30 on (Robolectric runs 35) a denial is not reported: File toggles, no toast.
        assertEquals(listOf(true, true, true), a.checks())
        assertNull(ShadowToast.getLatestToast())

        // Keeps the earlier request so the check below can show that the next tap makes no new
        // one.
        val asked = shadowOf(a).lastRequestedPermission
        shadowOf(a).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        // With both permissions held, the tap toggles File straight off without asking again.
        a.tap(0)
        assertSame(asked, shadowOf(a).lastRequestedPermission)
        assertEquals(listOf(false, true, true), a.checks())
    }
}
