/*
 * Builds the presenters for the preset bottom sheet and wires each one to repositories assembled
 * from private shared preferences, a named Realm database and app resources. Every presenter call
 * builds a new PresetRepository with its own data sources, so the two presenters never share one
 * instance. The effects presenter also takes the passed Activity as its navigator.
 */
package com.lanvetor.feature_preset_bottom_sheet.di

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import com.lanvetor.feature_preset_bottom_sheet.data.EffectsDataSource
import com.lanvetor.feature_preset_bottom_sheet.data.PresetRepository
import com.lanvetor.feature_preset_bottom_sheet.data.PresetsDataSource
import com.lanvetor.feature_preset_bottom_sheet.data.PresetsDatabase
import com.lanvetor.feature_preset_bottom_sheet.navigation.PresetNavigator
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects.EffectsPresenter
import com.lanvetor.feature_preset_bottom_sheet.presentation.effects.EffectsView
import com.lanvetor.feature_preset_bottom_sheet.presentation.preset.PresetsPresenter
import com.lanvetor.feature_preset_bottom_sheet.presentation.preset.PresetsView
import com.lanvetor.shared_local_data_source.di.DependencyFactory
import com.melledex.shared_ecosystem.di.EcosystemDependencyFactory
import io.realm.Realm
import io.realm.RealmConfiguration

class PresetDependencyFactory(private val context: Context) {
    companion object {
        /**
         * Used as the name of the private preferences file that backs EffectsDataSource.
         */
        const val PRESET_SHARED_PREFERENCES_FILE_NAME = "PRESET_SHARED_PREFERENCES_FILE_NAME"
        const val REALM_PRESETS = "REALM_PRESETS"
    }

    fun providePresetPresenter(view: PresetsView): PresetsPresenter {
        return PresetsPresenter(
            view = view,
            repository = DependencyFactory.provideRepository(context),
            presetRepository = providePresetRepository(),
            ecosystemRepository = EcosystemDependencyFactory.provideEcosystemRepository(context)
        )
    }

    /**
     * The activity is cast with as, so an Activity that does not implement PresetNavigator throws
     * ClassCastException here.
     */
    fun provideEffectsPresenter(view: EffectsView, activity: Activity): EffectsPresenter {
        return EffectsPresenter(
            view = view,
            navigator = activity as PresetNavigator,
            presetRepository = providePresetRepository()
        )
    }

    private fun providePresetRepository(): PresetRepository {
        return PresetRepository(
            effectsDataSource = EffectsDataSource(
                sharedPreferences = provideSharedPreferences(context)
            ),
            presetsDatabase = PresetsDatabase(
                realm = provideRealm()
            ),
            presetsDataSource = PresetsDataSource(
                resources = context.resources
            )
        )
    }

    private fun provideSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PRESET_SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Realm instances are bound to the thread that opens them, so the repository built from this
     * one must be used on the calling thread.
     */
    private fun provideRealm(): Realm {
        return Realm.getInstance(provideRealmConfiguration())
    }

    /**
     * With deleteRealmIfMigrationNeeded, a schema change deletes the REALM_PRESETS file instead of
     * migrating it, so the stored presets are lost.
     */
    private fun provideRealmConfiguration(): RealmConfiguration {
        return RealmConfiguration.Builder()
            .deleteRealmIfMigrationNeeded()
            .name(REALM_PRESETS)
            .build()
    }
}
