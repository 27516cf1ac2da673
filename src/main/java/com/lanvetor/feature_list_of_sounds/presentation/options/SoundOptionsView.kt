/*
 * Contract through which the presenter drives the sound options sheet: wiring listeners, toggling
 * rows, swapping labels and sharing.
 */
package com.lanvetor.feature_list_of_sounds.presentation.options

import android.net.Uri

interface SoundOptionsView {

    fun initView()

    fun showFieldDelete()

    fun hideFieldDelete()

    fun showFieldCancel()

    fun hideFieldCancel()

    fun showFieldAddToFavorites()

    fun showFieldRemoveFromFavorites()

    fun shareSoundByUri(uri: Uri, soundName: String)

}
