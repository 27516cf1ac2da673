/*
 * Lazily builds a single EcosystemRepository, keeps it in this object and returns that same
 * instance on every later call. It wires the repository to a SharedPref wrapper over the private
 * "ecosystem" preferences file, plus a new PurchaseManagerHelper and SAdManagerHelper. Only the
 * Context given on the first call is used; later calls ignore their argument.
 */
package com.melledex.shared_ecosystem.di

import android.content.Context
import android.content.SharedPreferences

import com.melledex.shared_ecosystem.data.EcosystemRepository
import com.melledex.shared_ecosystem.data.PurchaseManagerHelper
import com.melledex.shared_ecosystem.data.SAdManagerHelper
import com.melledex.shared_ecosystem.data.SharedPref

object EcosystemDependencyFactory {

    private var ecosystemRepository: EcosystemRepository? = null

    /**
     * The return type is nullable, but once the check below has run the field is always assigned.
     */
    fun provideEcosystemRepository(context: Context) : EcosystemRepository? {
        if(ecosystemRepository == null) {
            ecosystemRepository = EcosystemRepository(
                sharedPref = provideSharedPref(
                    provideSharedPreferences(
                        context
                    )
                ),
                purchaseManagerHelper = providePurchaseManagerHelper(),
                sAdManagerHelper = provideSAdManagerHelper()
            )
        }
        return ecosystemRepository
    }

    private fun provideSharedPref(sharedPreferences: SharedPreferences) : SharedPref {
        return SharedPref(sharedPreferences)
    }

    private fun provideSharedPreferences(context: Context) : SharedPreferences {
        // MODE_PRIVATE limits the file to this app; the same name always opens the same
        // preferences file.
        return context.getSharedPreferences("ecosystem", Context.MODE_PRIVATE)
    }

    private fun providePurchaseManagerHelper() : PurchaseManagerHelper {
        return PurchaseManagerHelper()
    }

    private fun provideSAdManagerHelper() : SAdManagerHelper {
        return SAdManagerHelper()
    }
}
