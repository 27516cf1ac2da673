/*
 * Drives the two-step tutorial: start binds the view and shows step one, a tap shows step two, and
 * a tap there navigates onward.
 */
package com.lanvetor.feature_tutorial.presentation

import com.lanvetor.feature_tutorial.navigation.TutorialNavigator
import com.lanvetor.shared_local_data_source.data.Repository

class TutorialPresenter(
    private val view: TutorialView,
    private val navigator: TutorialNavigator,
    private val repository: Repository
) {
    fun onStart() {
        view.initView()
        view.showFirstTutorial()
    }

    fun onClickFirstTutorial() {
        view.showSecondTutorial()
    }

    fun onClickSecondTutorial() {
        // An empty string leads to the playback source screen, and any other value leads to the
        // player.
        if (repository.selectedDataSources == "")
            navigator.goToPlaybackSourceFromTutorial()
        else
            navigator.goToPlayerFromTutorial()
    }
}
