/*
 * Lets the ad layer tell the UI when the start offer opens and closes.
 */
package com.melledex.shared_ecosystem.data

interface OfferVisibilityCallback {
    fun startOfferOpen()
    fun startOfferClose()
}
