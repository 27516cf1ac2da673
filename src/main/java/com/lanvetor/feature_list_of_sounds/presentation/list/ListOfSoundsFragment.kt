/*
 * Presents a list of sounds as a passive view driven by a presenter. Each click, sort tap, search
 * edit and playback-source tap goes to the presenter, which calls back through the view interface.
 * Those calls fill the adapter, restyle the sort buttons, toggle the search widgets and keyboard,
 * rebuild the playback-source strip and show or dismiss the options sheet. The lifecycle callbacks
 * drive the presenter, and widget fields stay null until initView runs, so view calls made before
 * then skip those widgets.
 */
package com.lanvetor.feature_list_of_sounds.presentation.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanvetor.feature_list_of_sounds.R
import com.lanvetor.feature_list_of_sounds.di.ListOfSoundsDependencyFactory
import com.lanvetor.feature_list_of_sounds.presentation.ListOfSoundsPresenter
import com.lanvetor.feature_list_of_sounds.presentation.options.SoundOptionsBottomSheetFragment
import com.melledex.shared_domain.entity.SoundEntity
import com.melledex.shared_utils.afterTextChanged
import com.melledex.shared_utils.hideKeyboard
import com.melledex.shared_utils.setVisible
import com.melledex.shared_utils.showKeyboard
import com.squareup.picasso.Picasso

/**
 * Each onStart builds a new presenter; the options sheet is made on the first start only. Calling
 * setListOfSounds before initView throws, because adapter is lateinit.
 */
class ListOfSoundsFragment: Fragment(R.layout.fragment_list_of_sounds), ListOfSoundsView {

    /**
     * Listeners set in initView read this field at click time, so after a restart they reach the
     * newest presenter, not the one that existed when they were registered.
     */
    private lateinit var presenter: ListOfSoundsPresenter

    private lateinit var adapter: ListOfSoundsAdapter

    /**
     * Kept so the show/hide sort methods can restyle these buttons and their labels later; they
     * stay null until initView.
     */
    private var sortBySongs: ImageButton? = null
    private var sortByAlbums: ImageButton? = null
    private var sortByArtists: ImageButton? = null

    private var sortBySongsText: TextView? = null
    private var sortByAlbumsText: TextView? = null
    private var sortByArtistsText: TextView? = null

    private var searchToolbar: View? = null
    private var searchEmpty: View? = null
    private var searchInputField: EditText? = null

    /**
     * Holds the playback-source items, newest first, because addPlaybackSource inserts at index 0.
     */
    private var playbackSourceContainer: LinearLayout? = null
    /**
     * The same instance is reused across restarts, so show and dismiss always act on one sheet.
     */
    private var soundOptionsBottomSheetFragment: BottomSheetDialogFragment? = null

    override fun onStart() {
        super.onStart()

        presenter = ListOfSoundsDependencyFactory.provideListOfSoundsPresenter(
            this,
            requireActivity(),
            true
        )
        // The presenter gets the application context rather than the activity.
        presenter.onStart(requireActivity().applicationContext)

        soundOptionsBottomSheetFragment = soundOptionsBottomSheetFragment ?: SoundOptionsBottomSheetFragment()
    }

    override fun onPause() {
        presenter.onPause()

        super.onPause()
    }

    override fun onStop() {
        presenter.onStop()

        super.onStop()
    }

    override fun initView() {
        // Each item callback passes the adapter position straight to the presenter, which resolves
        // it to a sound.
        adapter = ListOfSoundsAdapter(
            { position -> presenter.onClickItemPlay(position) },
            { position -> presenter.onClickItemOptions(position) },
            { position -> presenter.onClickItemDelete(position) }
        )
        // If the fragment has no view yet, the adapter is still created but not attached, and
        // every lookup below yields null.
        view?.findViewById<RecyclerView>(R.id.list_of_sounds_recycler_view)?.adapter = adapter

        sortBySongs = view?.findViewById<ImageButton>(R.id.sort_by_songs)
        sortBySongs?.setOnClickListener {
            presenter.onClickSortBySongs(requireActivity().applicationContext)
        }

        sortByAlbums = view?.findViewById<ImageButton>(R.id.sort_by_albums)
        sortByAlbums?.setOnClickListener {
            presenter.onClickSortByAlbums(requireActivity().applicationContext)
        }

        sortByArtists = view?.findViewById<ImageButton>(R.id.sort_by_artists)
        sortByArtists?.setOnClickListener {
            presenter.onClickSortByArtists(requireActivity().applicationContext)
        }

        sortBySongsText = view?.findViewById<TextView>(R.id.sort_by_songs_text)
        sortByAlbumsText = view?.findViewById<TextView>(R.id.sort_by_albums_text)
        sortByArtistsText = view?.findViewById<TextView>(R.id.sort_by_artists_text)

        view?.findViewById<ImageButton>(R.id.ic_arrow_back_toolbar)?.setOnClickListener {
            presenter.onClickBackArrow()
        }
        view?.findViewById<ImageButton>(R.id.ic_search_toolbar)?.setOnClickListener {
            presenter.onClickSearch()
        }

        searchToolbar = view?.findViewById<View>(R.id.toolbar_search)
        searchEmpty = view?.findViewById<View>(R.id.layout_empty_search)
        searchInputField = view?.findViewById<EditText>(R.id.search_input_field)
        // Every edit of the query is forwarded as it happens; the presenter decides when to show
        // the empty-result layout.
        searchInputField?.let { editText ->
            editText.afterTextChanged { text ->
                presenter.onSearchTextChanged(text)
            }
        }
        view?.findViewById<ImageButton>(R.id.search_back_arrow)?.setOnClickListener {
            presenter.onClickBackFromSearch()
        }

        playbackSourceContainer = view?.findViewById<LinearLayout>(R.id.playback_source_container)
        // Taps land on this separate clickable area, not on the container that holds the inflated
        // items.
        view?.findViewById<ImageButton>(R.id.big_clickable_area_playback_source)?.setOnClickListener {
            presenter.onClickOnPlaybackSource()
        }
    }

    override fun setListOfSounds(listOfSounds: List<SoundEntity>) {
        adapter.listOfSounds = listOfSounds
    }

    override fun showSortBySongsActive() {
        // Active style: contour background and a yellow label at full opacity. The matching
        // inactive method clears the background and uses a white label at 0.6 alpha.
        sortBySongs?.setBackgroundResource(R.drawable.ic_contour_bold)
        sortBySongsText?.setTextColor(resources.getColor(R.color.yellow))
        sortBySongsText?.alpha = 1f
    }

    override fun showSortBySongsInactive() {
        // A resource id of 0 removes the background.
        sortBySongs?.setBackgroundResource(0)
        sortBySongsText?.setTextColor(Color.WHITE)
        sortBySongsText?.alpha = 0.6f
    }

    override fun showSortByAlbumsActive() {
        sortByAlbums?.setBackgroundResource(R.drawable.ic_contour_bold)
        sortByAlbumsText?.setTextColor(resources.getColor(R.color.yellow))
        sortByAlbumsText?.alpha = 1f
    }

    override fun showSortByAlbumsInactive() {
        sortByAlbums?.setBackgroundResource(0)
        sortByAlbumsText?.setTextColor(Color.WHITE)
        sortByAlbumsText?.alpha = 0.6f
    }

    override fun showSortByArtistsActive() {
        sortByArtists?.setBackgroundResource(R.drawable.ic_contour_bold)
        sortByArtistsText?.setTextColor(resources.getColor(R.color.yellow))
        sortByArtistsText?.alpha = 1f
    }

    override fun showSortByArtistsInactive() {
        sortByArtists?.setBackgroundResource(0)
        sortByArtistsText?.setTextColor(Color.WHITE)
        sortByArtistsText?.alpha = 0.6f
    }

    override fun showSearchToolbar() {
        searchToolbar?.setVisible(true)
    }

    override fun hideSearchToolbar() {
        searchToolbar?.setVisible(false)
    }

    override fun showEmptySearchLayout() {
        searchEmpty?.setVisible(true)
    }

    override fun hideEmptySearchLayout() {
        searchEmpty?.setVisible(false)
    }

    override fun showKeyboard() {
        // Select-all on focus lets the next keystroke replace the previous query, and focus is
        // requested before the keyboard opens so that input goes to this field.
        searchInputField?.setSelectAllOnFocus(true)
        searchInputField?.requestFocus()
        searchInputField?.showKeyboard()
    }

    override fun hideKeyboard() {
        // Only select-all is turned off here; the field keeps focus.
        searchInputField?.setSelectAllOnFocus(false)
        searchInputField?.hideKeyboard()
    }

    override fun addPlaybackSource(leftImagePath: String, title: String, rightArrowDown: Boolean) {
        val inflater = LayoutInflater.from(requireActivity().applicationContext)
        // The container is passed only to resolve layout attributes; attachToRoot false defers
        // insertion until addView below.
        val itemView: View = inflater.inflate(R.layout.item_of_playback_source, playbackSourceContainer, false)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        // Replaces the inflated params so each item wraps its content inside the container.
        itemView.layoutParams = layoutParams
        val leftImage = itemView.findViewById<ImageView>(R.id.item_playback_source_left_image)
        val rightImageArrowDown = itemView.findViewById<ImageView>(R.id.item_playback_source_right_image)
        val rightImageRectangle = itemView.findViewById<ImageView>(R.id.item_playback_source_right_image_vertical_rectangle)
        val titleTextView = itemView.findViewById<TextView>(R.id.item_playback_source_title)

        // Picasso loads the image asynchronously, so the item is added before its picture appears.
        Picasso.get().load(leftImagePath).into(leftImage)

        // Exactly one of the two right-hand icons is visible: the down arrow when the flag is
        // true, otherwise the vertical rectangle.
        if (rightArrowDown) {
            rightImageArrowDown?.setVisible(true)
            rightImageRectangle?.setVisible(false)
        } else {
            rightImageArrowDown?.setVisible(false)
            rightImageRectangle?.setVisible(true)
        }

        titleTextView?.text = title

        // Inserting at index 0 reverses call order: adding A then B shows B before A.
        playbackSourceContainer?.addView(itemView, 0)
    }

    override fun clearPlaybackSource() {
        // Callers rebuild the strip by clearing and then adding items; without this, items would
        // pile up on each refresh.
        playbackSourceContainer?.removeAllViews()
    }

    override fun showSoundOptionsFragment() {
        // Does nothing if the sheet has not been created yet, which happens only on the first
        // onStart.
        soundOptionsBottomSheetFragment?.let {
            it.show(requireActivity().supportFragmentManager, it.tag)
        }
    }

    override fun hideSoundOptionsFragment() {
        soundOptionsBottomSheetFragment?.dismiss()
    }
}
