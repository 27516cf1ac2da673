/*
 * Notifies one listener of the new purchased flag value.
 */
package com.melledex.shared_ecosystem.data

interface PurchasedCallback {
    fun subscriptionPurchased(purchased: Boolean)
}
