/*
 * Wires the playback source screen by hand. Each presenter request builds a fresh repository from
 * bundled assets, the content mapper and a private preferences file. It wraps that repository in
 * both use cases and gives the presenter the host activity as navigator, plus a repository from
 * the shared local data source module. Nothing is cached, so every call yields new, independent
 * objects.
 */
package com.lanvetor.feature_playback_source.di

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.lanvetor.feature_playback_source.data.LocalDataSource
import com.lanvetor.feature_playback_source.data.PlaybackSourceRepositoryImpl
import com.lanvetor.feature_playback_source.data.SharedPref
import com.lanvetor.feature_playback_source.data.mapper.ContentMapper
import com.lanvetor.feature_playback_source.domain.repository.PlaybackSourceRepository
import com.lanvetor.feature_playback_source.domain.use_case.GetContentUseCase
import com.lanvetor.feature_playback_source.domain.use_case.SaveClickedPositionsUseCase
import com.lanvetor.feature_playback_source.navigation.PlaybackSourceNavigator
import com.lanvetor.feature_playback_source.presentation.PlaybackSourcePresenter
import com.lanvetor.feature_playback_source.presentation.PlaybackSourceView
import com.lanvetor.feature_playback_source.utils.PlaybackSourceConstants
import com.lanvetor.shared_local_data_source.di.DependencyFactory

class PlaybackSourceDependencyFactory {
    fun providePlaybackSourcePresenter(
        view: PlaybackSourceView,
        activity: Activity
    ): PlaybackSourcePresenter {
        // The host activity must implement PlaybackSourceNavigator, or this cast throws
        // ClassCastException.
        val navigator = activity as PlaybackSourceNavigator
        val repository = provideRepository(activity)
        // Both use cases share this one repository instance.
        val getContentUseCase = GetContentUseCase(repository)
        val saveClickedPositionsUseCase = SaveClickedPositionsUseCase(repository)
        // The last argument is a separate repository from the shared module, built from the
        // application context rather than the activity.
        return PlaybackSourcePresenter(
            view,
            navigator,
            getContentUseCase,
            saveClickedPositionsUseCase,
            DependencyFactory.provideRepository(
                activity.applicationContext
            )
        )
    }

    private fun provideRepository(activity: Activity): PlaybackSourceRepository {
        return PlaybackSourceRepositoryImpl(
            LocalDataSource(activity.assets),
            ContentMapper(),
            SharedPref(
                provideSharedPreferences(activity.applicationContext)
            )
        )
    }

    /**
     * Uses the application context and MODE_PRIVATE, so the file belongs to this app alone and is
     * not tied to the activity's lifetime.
     */
    private fun provideSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(
            PlaybackSourceConstants.PLAYBACK_SOURCE_PREFERENCES_FILE_NAME,
            Context.MODE_PRIVATE
        )
}
