/*
 * Robolectric tests for the list of sounds and its options sheet, driven through the real app from
 * launch. Each UI test stores an earlier start, registers a content provider under the media
 * authority that serves generated WAV files as device tracks, launches the app, and taps through
 * to the list. The row helpers read the list by scrolling the RecyclerView one position at a time.
 * The last two tests call SortListByAlphabet and the repository from DependencyFactory directly,
 * with no screen involved.
 */
package com.lanvetor.feature_list_of_sounds

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanvetor.VolumeMaximizer.AppTest
import com.lanvetor.VolumeMaximizer.R
import com.lanvetor.VolumeMaximizer.SingleActivity
import com.lanvetor.feature_list_of_sounds.presentation.options.SoundOptionsBottomSheetFragment
import com.lanvetor.shared_local_data_source.data.SortListByAlphabet
import com.lanvetor.shared_local_data_source.di.DependencyFactory
import com.melledex.shared_domain.entity.SoundEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Jobs 5 (list of sounds) and 6 (sound options sheet). */
class ListOfSoundsTest : AppTest() {
    /**
     * The generated tracks are written into the Music folder of Robolectric's external storage.
     */
    private val music = File(Environment.getExternalStorageDirectory(), "Music")

    /** The device's media library: answers LocalSoundDataSource's two queries (tracks, then album of a path). */
    class MediaStoreStandIn : ContentProvider() {
        // Each map is one track row keyed by column name; openList fills the list after creating
        // the provider.
        var tracks = listOf<Map<String, Any>>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>, selection: String?, args: Array<String>?,
                           sortOrder: String?): Cursor = MatrixCursor(projection).apply {
            // With no selection arguments every track is returned. With arguments, only tracks
            // whose _data equals the first argument are returned, which is how a single path is
            // looked up. A column missing from a track's map comes out as null.
            tracks.filter { args == null || it["_data"] == args[0] }.forEach { t -> addRow(projection.map { t[it] }) }
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    /** A 10 s WAV file (header only: the engine stand-in reads its length from the header). */
    private fun track(title: String, artist: String, album: String): Map<String, Any> {
        // mkdirs creates the Music folder on first use and leaves an existing one as it is.
        val file = File(music, "$title.wav").apply { parentFile!!.mkdirs() }
        val h = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // This is the header for mono 8-bit PCM at 8000 Hz. A byte rate of 8000 and a block align
        // of 1 make the 80000 data bytes last 10 s. 80036 is the RIFF size: 36 header bytes after
        // it plus the data.
        h.put("RIFF".toByteArray()).putInt(80036).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(80000)
        file.writeBytes(h.array())
        // _id is the title's length, so Beat gets 4 and Anthem gets 6. Duration is a string in
        // milliseconds that matches the 10 s header.
        return mapOf("_id" to title.length, "artist" to artist, "title" to title, "_data" to file.path,
            "_display_name" to file.name, "album" to album, "duration" to "10000", "album_id" to 7)
    }

    /** Sources chosen earlier, the tutorial seen, device music in place; launch, then select sound on the player. */
    private fun openList(vararg tracks: Map<String, Any> = arrayOf(track("Beat", "Moe", "Blue"), track("Anthem", "Ada", "Zulu"))):
            Pair<SingleActivity, Fragment> {
        // Two sources are stored as title{icon{ pairs, File then Saved. The list header shows them
        // in the opposite order, as the first test checks.
        storeEarlierStart("File{file:///android_asset/playback_source_icon/ic_file.png{" +
                "Saved{file:///android_asset/playback_source_icon/ic_saved.png{")
        Robolectric.buildContentProvider(MediaStoreStandIn::class.java)
            .create(ProviderInfo().apply { authority = "media" }).get()
            .tracks = tracks.toList()
        // launch idles past the splash, so the player screen is showing when select_sound is
        // clicked.
        val activity = launch()
        click(activity.screen().find(R.id.select_sound))
        assertEquals(R.id.listOfSoundsFragment, activity.destination())
        return activity to activity.screen()
    }

    /** The rows as the user sees them, scrolling down the list one row at a time. */
    private fun Fragment.rowViews() = find<RecyclerView>(R.id.list_of_sounds_recycler_view).let { list ->
        (0 until list.adapter!!.itemCount).asSequence().map {
            // Scrolling comes first because the RecyclerView holds view holders only for positions
            // near the screen. The sequence is lazy, so each row is scrolled to only when it is
            // read.
            list.scrollToPosition(it)
            idle(20)
            list.findViewHolderForAdapterPosition(it)!!.itemView
        }
    }

    /**
     * Separator rows have no sound_name and are a TextView themselves, so both kinds of row map to
     * their text.
     */
    private fun Fragment.rows() =
        rowViews().map { (it.findViewById<TextView>(R.id.sound_name) ?: it as TextView).text.toString() }.toList()

    /**
     * first throws NoSuchElementException when no row has that name, which fails the test.
     */
    private fun Fragment.row(name: String) = rowViews().first { it.findViewById<TextView>(R.id.sound_name)?.text == name }

    /**
     * createdFromResId gives the drawable resource the button shows, compared against ic_play and
     * ic_pause.
     */
    private fun View.icon() = shadowOf(findViewById<ImageButton>(R.id.play_pause_button).drawable).createdFromResId

    private fun Fragment.playArea(name: String): View = row(name).findViewById(R.id.clickable_area)

    private fun View.time() = findViewById<TextView>(R.id.sound_time).text.toString()

    @Test
    fun listShowsTheChosenSourcesSortsSearchesAndPlays() {
        // The chosen sources are read from the list header's children in their shown order.
        val (activity, list) = openList()
        val header = list.find<LinearLayout>(R.id.playback_source_container)
        assertEquals(listOf("Saved", "File"), (0 until header.childCount).map {
            header.getChildAt(it).findViewById<TextView>(R.id.item_playback_source_title).text.toString() })
        // The default order is by song name, with each first-letter separator placed before its
        // sounds; Demo track is listed with the two device tracks.
        assertEquals(listOf("A", "Anthem", "B", "Beat", "D", "Demo track"), list.rows())
        click(list.find(R.id.sort_by_albums))
        // Sorted by albums, the separators take the album's first letter: Blue gives B and Zulu
        // gives Z. Demo track falls under u.
        assertEquals(listOf("B", "Beat", "Z", "Anthem", "u", "Demo track"), list.rows())
        // The chosen sort's label is fully opaque, while the other labels are at 0.6.
        assertEquals(1f, list.find<View>(R.id.sort_by_albums_text).alpha)
        assertEquals(0.6f, list.find<View>(R.id.sort_by_songs_text).alpha)
        click(list.find(R.id.sort_by_artists))
        // Sorted by artists: Ada, then Moe, then Demo track under u, whose artist the repository
        // test shows as unknown.
        assertEquals(listOf("A", "Anthem", "M", "Beat", "u", "Demo track"), list.rows())

        click(list.find(R.id.ic_search_toolbar))
        val search = list.find<EditText>(R.id.search_input_field)
        // Only Beat is left for M. Its artist is Moe, and no title holds a capital M.
        search.setText("M")
        idle(100)
        assertEquals(listOf("Beat"), list.rows())
        search.setText("x")
        idle(100)
        // A search with no match shows the empty-search layout. Leaving the search hides it again
        // and brings back all six rows.
        assertEquals(View.VISIBLE, list.find<View>(R.id.layout_empty_search).visibility)
        click(list.find(R.id.search_back_arrow))
        assertEquals(View.GONE, list.find<View>(R.id.layout_empty_search).visibility)
        assertEquals(6, list.rows().size)

        // Tapping the play area starts that sound, and two seconds of idle let the shown time
        // move.
        click(list.playArea("Beat"))
        idle(2_000)
        assertEquals(R.drawable.ic_pause, list.row("Beat").icon())
        val time = list.row("Beat").time()
        assertNotEquals("00:10", time)
        idle(2_000)
        // The times are compared as text, which follows the numeric order while both have the same
        // mm:ss width.
        assertTrue(list.row("Beat").time() > time)
        // A second tap on the same row pauses it and turns the icon back to play.
        click(list.playArea("Beat"))
        assertEquals(R.drawable.ic_play, list.row("Beat").icon())

        // The big source area opens the playback source screen, and back returns to the list.
        click(list.find(R.id.big_clickable_area_playback_source))
        assertEquals(R.id.playbackSourceFragment, activity.destination())
        activity.onBackPressed()
        idle(100)
        // sorted by albums, Anthem stands where Beat stands sorted by songs: the player shows the sound tapped
        click(activity.screen().find(R.id.sort_by_albums))
        click(activity.screen().playArea("Anthem"))
        click(activity.screen().find(R.id.ic_arrow_back_toolbar))
        assertEquals(R.id.playerFragment, activity.destination())
        assertEquals("Anthem", activity.screen().find<TextView>(R.id.sound_name).text.toString())
    }

    /**
     * singleOrNull gives null when no sheet is shown (or more than one), which is how the tests
     * see that the sheet closed.
     */
    private fun SingleActivity.sheet() =
        supportFragmentManager.fragments.filterIsInstance<SoundOptionsBottomSheetFragment>().singleOrNull()

    private fun SingleActivity.options(list: Fragment, name: String): Fragment {
        // The sheet opens from the row's option button; sheet()!! fails the test at once if it did
        // not appear.
        click(list.row(name).findViewById(R.id.sound_option))
        return sheet()!!
    }

    @Test
    fun optionsSheetFavoritesSharesDeletesAndCancels() {
        val (activity, list) = openList()
        var sheet = activity.options(list, "Beat")
        // On a device track's sheet the delete entry is invisible but keeps its space.
        assertEquals(View.INVISIBLE, sheet.find<View>(R.id.options_text_delete).visibility)
        assertEquals("Add to favorites", sheet.find<TextView>(R.id.options_text_favorites).text)
        // Each choice closes the sheet, so the sheet is opened again to read the toggled label.
        click(sheet.find(R.id.options_text_favorites))
        assertEquals(null, activity.sheet())
        sheet = activity.options(list, "Beat")
        assertEquals("Remove from favorites", sheet.find<TextView>(R.id.options_text_favorites).text)
        click(sheet.find(R.id.options_text_favorites))
        sheet = activity.options(list, "Beat")
        assertEquals("Add to favorites", sheet.find<TextView>(R.id.options_text_favorites).text)
        click(sheet.find(R.id.options_text_cancel))
        assertEquals(null, activity.sheet())
        // shown, then the app in the background and back: the sheet still closes
        sheet = activity.options(list, "Beat")
        // The same activity instance goes through pause, stop, restart, start and resume, and the
        // sheet reference held from before is clicked afterwards.
        controller.pause().stop().restart().start().resume()
        idle(100)
        click(sheet.find(R.id.options_text_cancel))
        assertEquals(null, activity.sheet())

        sheet = activity.options(list, "Demo track")
        // On Demo track's sheet the cancel entry is GONE, unlike on the device track's sheet.
        assertEquals(View.GONE, sheet.find<View>(R.id.options_text_cancel).visibility)
        click(sheet.find(R.id.options_text_sharing))
        // Sharing starts a chooser titled with the sound name, and its wrapped intent carries the
        // file's content Uri as EXTRA_STREAM.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Demo track", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // the demo track's copy in the app's files
        assertTrue(uri.toString(), uri.toString().startsWith("content://com.lanvetor.VolumeMaximizer.provider/files/AUDIO-"))
        // Deleting Demo track removes it together with its D separator, leaving the two device
        // tracks.
        click(sheet.find(R.id.options_text_delete))
        assertEquals(null, activity.sheet())
        assertEquals(listOf("A", "Anthem", "B", "Beat"), list.rows())
    }

    @Test
    fun aTrackWithoutAlbumOrDurationIsListed() {
        val (_, list) = openList(track("Beat", "Moe", "Blue") - "album" - "duration")
        assertEquals(listOf("B", "Beat", "D", "Demo track"), list.rows())
        // With no duration the track still appears, and its time reads 00:00.
        assertEquals("00:00", list.row("Beat").time())
    }

    @Test
    fun separatorsGroupASortedListByTheFirstLetterOfItsSortField() {
        // SortListByAlphabet is invoked as a function on a list already in sort order.
        val sort = SortListByAlphabet()
        assertEquals(emptyList<SoundEntity>(), sort(emptyList()))
        val out = sort(listOf("", "Ant", "Apple", "Bee").map { SoundEntity(soundName = it, sortField = it) })
        // An empty sort field gets a separator whose symbol is a space. Each new first letter then
        // opens a group: A for Ant and Apple, B for Bee. Rows of viewType 12345 are separators and
        // are read by their symbol.
        assertEquals(listOf(" ", "", "A", "Ant", "Apple", "B", "Bee"),
            out.map { if (it.viewType == 12345) it.symbol else it.soundName })
        // each entry's id is its position in the grouped list
        assertEquals(out.indices.toList(), out.map { it.id })
        // A one-item list still gets its separator.
        assertEquals(listOf("A", "Ant"), sort(listOf(SoundEntity(soundName = "Ant", sortField = "Ant")))
            .map { if (it.viewType == 12345) it.symbol else it.soundName })
    }

    @Test
    fun storesOfSavedAndFavoriteSoundsThroughTheRepository() {
        // This is the real repository; AppTest cleared the factory and Realm singletons, so it
        // starts on fresh stores.
        val repository = DependencyFactory.provideRepository(context)
        fun sound(name: String, artist: String = "Ada") =
            SoundEntity(soundName = name, artistsName = artist, albumName = "Blue", durationMs = 5000, soundPath = "/x/$name")
        // Source 1 lists the saved sounds and source 2, used below, the favorites. Separator rows
        // are filtered out.
        fun saved() = repository.requestListOfSounds(listOf(1), 0, context).filter { it.viewType != 12345 }
        var done = 0
        // Each call reports through its callback, and done counts the callbacks.
        repository.saveSound(sound("Echo")) { done++ }
        // A second Echo by another artist is stored beside the first, not in its place.
        repository.saveSound(sound("Echo", "Moe")) { done++ }
        repository.saveSoundToFavorites(sound("Echo")) { done++ }
        // done is checked only after idle, which lets the pending saves and their callbacks run.
        idle()
        assertEquals(3, done)
        // Demo track is already among the saved sounds in a fresh store.
        assertEquals(listOf("Demo track", "Echo", "Echo"), saved().map { it.soundName })
        assertTrue(saved().all { it.isSaved })
        // a favorite marks the sound with its name, artist, album and duration
        assertEquals(listOf(false, true, false), saved().map { it.inFavorites })
        // The favorite Echo, the second row, carries the favorites icon.
        assertEquals("file:///android_asset/playback_source_icon/ic_favorites.png", saved()[1].iconPath)
        // the favorites alone list the favorites
        assertEquals(listOf("Echo"), repository.requestListOfSounds(listOf(2), 0, context)
            .filter { it.viewType != 12345 }.map { it.soundName })

        // The delete callbacks are counted the same way, bringing done to 5 after idle.
        repository.deleteSoundFromFavoritesByName("Echo") { done++ }
        repository.deleteSoundByName("Echo") { done++ }
        idle()
        assertEquals(5, done)
        // A single delete from favorites by name leaves no favorite.
        assertEquals(listOf(false, false), saved().map { it.inFavorites })
        // one sound of that name goes per delete
        assertEquals(listOf("Demo track" to "unknown", "Echo" to "Moe"), saved().map { it.soundName to it.artistsName })
    }
}
