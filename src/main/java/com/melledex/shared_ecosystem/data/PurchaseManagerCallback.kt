/*
 * Receives ad events that the repository turns into analytics logs.
 */
package com.melledex.shared_ecosystem.data

interface PurchaseManagerCallback {
    fun logEventShowBannerCallback()
    fun logEventAdsCrossCallback()
}
