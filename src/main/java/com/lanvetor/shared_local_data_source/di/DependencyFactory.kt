/*
 * Builds one Repository on the first call and caches it. It wires SharedPref over a private
 * preferences file and two Realm-backed databases over one Realm instance. Later calls return the
 * cached object and ignore the context they pass.
 */
package com.lanvetor.shared_local_data_source.di

import android.content.Context
import android.content.SharedPreferences

import com.lanvetor.shared_local_data_source.data.FavoritesSoundDatabase
import com.lanvetor.shared_local_data_source.data.Repository
import com.lanvetor.shared_local_data_source.data.SharedPref
import com.lanvetor.shared_local_data_source.data.SoundDatabase
import com.melledex.shared_utils.Constants

import io.realm.Realm
import io.realm.RealmConfiguration

object DependencyFactory {
    private var repository: Repository? = null

    /**
     * Only the first call's context is used, for the preferences, for Realm setup and for the
     * Repository.
     */
    fun provideRepository(context: Context): Repository {
        if (repository == null) {
            val pref = provideSharedPref(
                provideSharedPreferences(context)
            )
            // Both databases share a single Realm instance
            val realm = provideRealm(context)
            repository = Repository(
                sharedPref = pref,
                soundDatabase = SoundDatabase(realm),
                favoritesSound = FavoritesSoundDatabase(realm),
                context = context
            )
        }
        // Non-null here because the branch above assigns it whenever it was null.
        return repository!!
    }

    private fun provideSharedPref(sharedPreferences: SharedPreferences): SharedPref {
        return SharedPref(sharedPreferences)
    }

    private fun provideSharedPreferences(context: Context): SharedPreferences {
        // This is the real file name; changing it leaves earlier saved preferences unread.
        return context.getSharedPreferences(Constants.TUTORIAL_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE)
    }

    private fun provideRealm(context: Context): Realm {
        // Realm must be initialised with a context before any instance is opened.
        Realm.init(context)
        return Realm.getInstance(provideRealmConfiguration())
    }

    private fun provideRealmConfiguration(): RealmConfiguration {
        // When the schema needs a migration, the whole REALM_SOUNDS file is deleted and recreated
        // instead of migrated.
        return RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().name("REALM_SOUNDS")
            .build()

    }
}
