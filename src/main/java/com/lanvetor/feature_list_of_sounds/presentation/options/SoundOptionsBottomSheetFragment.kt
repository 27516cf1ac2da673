/*
 * Shows a bottom sheet of actions on a sound (cancel, share, delete, favorites) and acts as the
 * passive view for ListOfSoundsPresenter. Each onStart fetches a presenter from
 * ListOfSoundsDependencyFactory and registers this sheet with it. Clicks are only forwarded to the
 * presenter. The show, hide and label methods only touch views that initView stores in fields, so
 * they do nothing until initView has run.
 */
package com.lanvetor.feature_list_of_sounds.presentation.options

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanvetor.feature_list_of_sounds.R
import com.lanvetor.feature_list_of_sounds.di.ListOfSoundsDependencyFactory
import com.lanvetor.feature_list_of_sounds.presentation.ListOfSoundsPresenter
import com.melledex.shared_utils.setVisible

class SoundOptionsBottomSheetFragment : BottomSheetDialogFragment(), SoundOptionsView {

    /**
     * Null until the first onStart, so any click handled before then is dropped by the safe calls.
     */
    private var presenter: ListOfSoundsPresenter? = null
    private var deleteImage: ImageView? = null
    private var deleteText: TextView? = null
    private var cancelImage: ImageView? = null
    private var cancelText: TextView? = null
    private var favoritesText: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_sound_options_bottom_sheet, container, false)
    }

    override fun onStart() {
        super.onStart()

        // A presenter is requested again on every onStart, not once per fragment; whether the
        // factory hands back the same instance is decided there.
        presenter = ListOfSoundsDependencyFactory.provideListOfSoundsPresenter(
            null,
            requireActivity(),
            false
        )

        // Registration is the only link to the presenter: initView is not called here, so the view
        // fields stay null until it runs.
        presenter?.onSoundOptionsViewCreated(this)

    }

    /**
     * Needs the inflated root from onCreateView; if view is still null, every lookup and listener
     * is skipped without error.
     */
    override fun initView() {

        // Tapping the rectangle does the same as the cancel text.
        view?.findViewById<ImageView>(R.id.options_rectangle)?.setOnClickListener {
            presenter?.onClickCancel()
        }

        view?.findViewById<TextView>(R.id.options_text_sharing)?.setOnClickListener {
            // The application context is passed, not the fragment or activity.
            presenter?.onClickSharing(requireActivity().applicationContext)
        }

        // Both cancel views are kept for show/hide, but only the text gets a click listener.
        cancelImage = view?.findViewById(R.id.options_image_cancel)
        cancelText = view?.findViewById(R.id.options_text_cancel)

        cancelText?.setOnClickListener {
            presenter?.onClickCancel()
        }

        deleteImage = view?.findViewById(R.id.options_image_delete)
        deleteText = view?.findViewById(R.id.options_text_delete)

        deleteText?.setOnClickListener {
            presenter?.onClickDelete(requireActivity().applicationContext)
        }

        favoritesText = view?.findViewById(R.id.options_text_favorites)

        favoritesText?.setOnClickListener {
            presenter?.onClickFavorites(requireActivity().applicationContext)
        }

    }

    override fun showFieldDelete() {
        deleteImage?.setVisible(true)
        deleteText?.setVisible(true)
    }

    override fun hideFieldDelete() {
        // INVISIBLE hides the delete row but keeps its layout space.
        deleteImage?.visibility = View.INVISIBLE
        deleteText?.visibility = View.INVISIBLE
    }

    override fun showFieldCancel() {
        cancelImage?.setVisible(true)
        cancelText?.setVisible(true)
    }

    override fun hideFieldCancel() {
        cancelImage?.setVisible(false)
        cancelText?.setVisible(false)
    }

    override fun showFieldAddToFavorites() {
        // One listener serves both labels; the presenter decides whether a click adds or removes.
        favoritesText?.text = resources.getString(R.string.add_to_favorites)
    }

    override fun showFieldRemoveFromFavorites() {
        favoritesText?.text = resources.getString(R.string.remove_from_favorites)
    }

    override fun shareSoundByUri(uri: Uri, soundName: String) {
        // ACTION_SEND carries the URI as EXTRA_STREAM, and the read-permission flag lets the
        // receiving app open that content URI.
        val intent = Intent(Intent.ACTION_SEND).apply {
            setDataAndType(uri, "audio/*")
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The chooser is titled with the sound name.
        startActivity(Intent.createChooser(intent, soundName))
    }

}
