/*
 * Stores the purchased and trial flags as booleans in the given SharedPreferences, and both read
 * as false when unset. It lets one PurchasedCallback hear changes to the purchased flag. Writes
 * use apply(), so in-memory values update at once and reach disk asynchronously.
 */
package com.melledex.shared_ecosystem.data

import android.content.SharedPreferences
import android.util.Log

class SharedPref(
    private val sharedPreferences: SharedPreferences
) {

    /**
     * Held in a field because SharedPreferences keeps only a weak reference to registered
     * listeners. Without the field, the listener could be collected and stop firing.
     */
    private var sharedPreferenceChangeListener:  SharedPreferences.OnSharedPreferenceChangeListener? = null

    fun setSubscriptionPurchased(subscriptionPurchased: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_PRODUCT_PURCHASED, subscriptionPurchased).apply()
    }

    fun getSubscriptionPurchased(): Boolean = sharedPreferences.getBoolean(KEY_PRODUCT_PURCHASED, false)

    fun registerPurchaseListener(subscriptionPurchased: PurchasedCallback) {
        // Unregistering the previous listener first keeps at most one active, so a second call
        // replaces the earlier callback instead of adding to it.
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
        sharedPreferenceChangeListener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(preferences: SharedPreferences, s: String?) {
                Log.d("SharedPref", "s = " + s)
                // Only changes to the purchased key reach the callback, with the value read back
                // from preferences and defaulting to false.
                if (s == KEY_PRODUCT_PURCHASED) {
                    val purchased = preferences.getBoolean(KEY_PRODUCT_PURCHASED, false)
                    subscriptionPurchased.subscriptionPurchased(purchased)
                } else if (s == KEY_WITH_TRIAL) {

                }
            }
        }
        sharedPreferences.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }

    fun unregisterPurchaseListener() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
    }

    fun setTrialActive(trialActive: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_WITH_TRIAL, trialActive).apply()
    }

    fun isTrialActive() = sharedPreferences.getBoolean(KEY_WITH_TRIAL, false)

    companion object {
        private const val KEY_PRODUCT_PURCHASED = "KEY_PRODUCT_PURCHASED"
        private const val KEY_WITH_TRIAL = "KEY_WITH_TRIAL"
    }

}
