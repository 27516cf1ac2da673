/*
 * Holds the shared string keys of the ecosystem module: two in-app offer keys, two subscription
 * offer keys with the "subs" type key, preference keys for purchase and trial state, and event
 * names.
 */
package com.melledex.shared_ecosystem.utils

class EcosystemConstants {

    companion object {
        const val OFFER_KEY_INAPP_1 = "inapp1"
        const val OFFER_KEY_INAPP_2 = "inapp2"

        const val ONE_MONTH_SUBSCRIPTION_WITH_TRIAL = "1msub"
        const val TWELVE_MONTH_SUBSCRIPTION_WITH_TRIAL = "12msubso"
        const val KEY_SUBSCRIPTION = "subs"

        /**
         * These two preference keys use their own names as their stored key values.
         */
        const val KEY_PRODUCT_PURCHASED = "KEY_PRODUCT_PURCHASED"
        const val KEY_WITH_TRIAL = "KEY_WITH_TRIAL"

        const val EVENT_CLICK_ON_BANNER_CROSS = "ads.cross"
        const val EVENT_CLICK_ON_PREMIUM_BUTTON = "PREMIUM"
        const val EVENT_PRESENT_STANDARD_BANNER = "present_standard_banner"
        const val EVENT_GO_TO_SCREEN = "go_to_screen"
    }

}
