/*
 * Builds the sound list presenter from the activity, which must implement ListOfSoundsNavigator,
 * the local repository and the engine's player and engine instances, then caches it in one
 * object-level field.
 */
package com.lanvetor.feature_list_of_sounds.di

import android.app.Activity
import com.example.superpoweredengine.di.SuperDependencyFactory
import com.lanvetor.feature_list_of_sounds.navigation.ListOfSoundsNavigator
import com.lanvetor.feature_list_of_sounds.presentation.ListOfSoundsPresenter
import com.lanvetor.feature_list_of_sounds.presentation.list.ListOfSoundsView
import com.lanvetor.shared_local_data_source.di.DependencyFactory

/*
 Keeps the last created presenter; a new one is built only when requested.
 */
object ListOfSoundsDependencyFactory {
    private var presenter: ListOfSoundsPresenter? = null

    fun provideListOfSoundsPresenter(
        listOfSoundsView: ListOfSoundsView? = null,
        activity: Activity,
        newPresenter: Boolean
    ): ListOfSoundsPresenter {
        // When newPresenter is false and nothing is cached yet, the !! at the return throws; so
        // the first call must pass true along with a non-null view.
        if (newPresenter) {
            val navigator = activity as ListOfSoundsNavigator
            val repository = DependencyFactory.provideRepository(activity.applicationContext)
            val madPlayerInstance = SuperDependencyFactory().getMADPlayerInstance()
            val madEngineInstance = SuperDependencyFactory().getMADEngineInstance()

            presenter = ListOfSoundsPresenter(
                listOfSoundsView!!, navigator, repository, madPlayerInstance, madEngineInstance
            )
        }
        return presenter!!
    }
}
