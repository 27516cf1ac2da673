/*
 * Builds a SplashPresenter by taking a repository and an ecosystem repository from shared
 * factories through the application context, and by using the hosting activity itself as the
 * navigator.
 */
package com.lanvetor.feature_splash.di

import android.app.Activity
import com.lanvetor.feature_splash.navigation.SplashNavigator
import com.lanvetor.feature_splash.presentation.SplashPresenter
import com.lanvetor.feature_splash.presentation.SplashView
import com.lanvetor.shared_local_data_source.di.DependencyFactory
import com.melledex.shared_ecosystem.di.EcosystemDependencyFactory

class SplashDependencyFactory {
    fun provideSplashPresenter(
        activity: Activity,
        splashView: SplashView
    ): SplashPresenter {
        // The unchecked cast throws ClassCastException unless the host activity implements
        // SplashNavigator.
        val navigator = activity as SplashNavigator
        return SplashPresenter(
            DependencyFactory.provideRepository(activity.applicationContext),
            splashView,
            navigator,
            EcosystemDependencyFactory.provideEcosystemRepository(activity.applicationContext)
        )
    }
}
