/*
 * Builds a PlayerOptionsPresenter for an Activity and a view. It wires the activity in as the
 * navigator and gets both repositories from shared factories using the application context.
 */
package com.lanvetor.feature_player_options.di

import android.app.Activity
import com.lanvetor.feature_player_options.navigation.PlayerOptionsNavigator
import com.lanvetor.feature_player_options.presentation.PlayerOptionsPresenter
import com.lanvetor.feature_player_options.presentation.PlayerOptionsView
import com.lanvetor.shared_local_data_source.di.DependencyFactory
import com.melledex.shared_ecosystem.di.EcosystemDependencyFactory

class PlayerOptionsDependencyFactory {
    fun providePlayerOptionsPresenter(activity: Activity, view: PlayerOptionsView): PlayerOptionsPresenter {
        // The cast throws ClassCastException unless the hosting activity implements
        // PlayerOptionsNavigator, so any activity that shows this sheet must implement it.
        val navigator = activity as PlayerOptionsNavigator
        val repository =
            DependencyFactory.provideRepository(activity.applicationContext)
        val ecosystemRepository = EcosystemDependencyFactory
           .provideEcosystemRepository(activity.applicationContext)
        return PlayerOptionsPresenter(
            navigator = navigator,
            view = view,
            repository = repository,
            ecosystemRepository = ecosystemRepository
        )
    }
}
