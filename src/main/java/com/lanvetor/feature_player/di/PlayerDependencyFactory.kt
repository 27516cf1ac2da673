/*
 * Builds a PlayerPresenter from the calling activity, which must also implement PlayerNavigator,
 * or the cast throws ClassCastException. The repositories get the application context rather than
 * the activity. A new SuperDependencyFactory is created for each engine lookup, so the player and
 * engine instances come from separate factory objects.
 */
package com.lanvetor.feature_player.di

import android.app.Activity
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.lanvetor.feature_player.navigation.PlayerNavigator
import com.lanvetor.feature_player.presentation.PlayerPresenter
import com.lanvetor.feature_player.presentation.PlayerView
import com.lanvetor.shared_local_data_source.di.DependencyFactory
import com.melledex.shared_ecosystem.di.EcosystemDependencyFactory

class PlayerDependencyFactory {
    fun providePlayerPresenter(activity: Activity, view: PlayerView): PlayerPresenter {
        return PlayerPresenter(
            activity as PlayerNavigator,
            view,
            DependencyFactory.provideRepository(activity.applicationContext),
            SuperDependencyFactory().getMADPlayerInstance(),
            SuperDependencyFactory().getMADEngineInstance(),
            EcosystemDependencyFactory.provideEcosystemRepository(activity.applicationContext)
        )
    }
}
