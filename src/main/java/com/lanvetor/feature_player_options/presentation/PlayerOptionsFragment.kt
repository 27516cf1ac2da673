/*
 * A bottom-sheet fragment that shows player options and forwards each click to
 * PlayerOptionsPresenter. The presenter answers through the PlayerOptionsView methods here to
 * switch the favorites rows, open a song-name dialog and show or hide the keyboard. The presenter
 * is created in onStart, and its own onStart calls initView, so all listeners and the dialog are
 * built after the view exists. The dialog and input field are lateinit, so the dialog, name and
 * keyboard callbacks may run only after initView.
 */
package com.lanvetor.feature_player_options.presentation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanvetor.feature_player_options.R
import com.lanvetor.feature_player_options.di.PlayerOptionsDependencyFactory
import com.melledex.shared_utils.afterTextChanged
import com.melledex.shared_utils.hideKeyboard
import com.melledex.shared_utils.setVisible
import com.melledex.shared_utils.showKeyboard

class PlayerOptionsFragment: BottomSheetDialogFragment(), PlayerOptionsView {
    private lateinit var presenter: PlayerOptionsPresenter
    private lateinit var songNameDialog: AlertDialog
    private lateinit var inputField: EditText
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_player_options, container, false)

    override fun onStart() {
        super.onStart()
        // A new presenter is built on every onStart, so coming back to the sheet rebuilds the
        // listeners and dialog through initView and rereads the selected sound position.
        presenter = PlayerOptionsDependencyFactory().providePlayerOptionsPresenter(
            activity = requireActivity(),
            view = this)
        presenter.onStart()
        // Clears the dialog window's background so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * These are nullable because initView fills them from a view that may be null; the show
     * methods reach them through safe calls.
     */
    private var addToFavorites: TextView? = null
    private var removeFromFavorites: TextView? = null
    override fun initView() {
        view?.findViewById<TextView>(R.id.cancel_text)?.
        setOnClickListener { presenter.onClickCancel() }
        view?.findViewById<ImageView>(R.id.options_rectangle)?.
        setOnClickListener { presenter.onClickRectangle() }
        addToFavorites = view?.findViewById<TextView>(R.id.add_to_favorites_text)
        addToFavorites?.setOnClickListener { presenter.onClickAddToFavorites(requireActivity().applicationContext) }
        removeFromFavorites = view?.findViewById<TextView>(R.id.remove_from_favorites_text)
        removeFromFavorites?.setOnClickListener { presenter.removeFromFavorites(requireActivity().applicationContext) }
        view?.findViewById<TextView>(R.id.save_sound_with_effects)?.
        setOnClickListener { presenter.onClickSaveSoundWithEffects() }

        // The song-name dialog is built on each initView but stays hidden until
        // showDialogInputSongName. SOFT_INPUT_STATE_ALWAYS_VISIBLE asks for the keyboard when it
        // appears.
        songNameDialog = AlertDialog.Builder(requireContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar).create()
        songNameDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        val layout = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_song_name,null,false)
        songNameDialog.setView(layout)
        songNameDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        inputField = layout.findViewById(R.id.input_field_song_name)
        // Each edit overwrites the presenter's pending song name, so the saved name is whatever
        // the field holds when Save is pressed.
        inputField.afterTextChanged { presenter.onSongNameChanged(it) }
        layout.findViewById<Button>(R.id.button_save).setOnClickListener{ presenter.onClickSaveSong(requireContext()) }
        layout.findViewById<Button>(R.id.button_cancel).setOnClickListener{ presenter.onClickCancelSong() }
    }

    override fun showFieldAddToFavorites() {
        addToFavorites?.setVisible(true)
        removeFromFavorites?.setVisible(false)
    }

    override fun showFieldRemoveFromFavorites() {
        addToFavorites?.setVisible(false)
        removeFromFavorites?.setVisible(true)
    }

    override fun showDialogInputSongName() {
        songNameDialog.show()
    }

    override fun hideDialogInputSongName() {
        songNameDialog.dismiss()
    }

    override fun setSongName(name: String) {
        inputField.setText(name)
    }

    /**
     * Select-all-on-focus lets the default "Song hh-mm-ss" name be replaced just by typing.
     */
    override fun showKeyboard() {
        inputField.setSelectAllOnFocus(true)
        inputField.requestFocus()
        inputField.showKeyboard()
    }

    override fun hideKeyboard() {
        inputField.hideKeyboard()
    }


}
