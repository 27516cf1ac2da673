/*
 * Builds a TutorialPresenter for a host activity, wiring in the given view, the activity itself as
 * navigator and the shared repository from the application context.
 */
package com.lanvetor.feature_tutorial.di

import android.app.Activity
import com.lanvetor.feature_tutorial.navigation.TutorialNavigator
import com.lanvetor.feature_tutorial.presentation.TutorialPresenter
import com.lanvetor.feature_tutorial.presentation.TutorialView
import com.lanvetor.shared_local_data_source.data.Repository
import com.lanvetor.shared_local_data_source.di.DependencyFactory

class TutorialDependencyFactory {
    fun provideTutorialPresenter(
        activity: Activity,
        view: TutorialView
    ): TutorialPresenter {
        return TutorialPresenter(
            view = view,
            navigator = activity as TutorialNavigator,
            repository = DependencyFactory.provideRepository(activity.applicationContext)
        )
    }
}
