/*
 * Ties the purchase helper, the ad helper and stored preferences together for the app. Purchase
 * results from PurchaseManagerHelper are saved to SharedPref and switch the global SadManager ad
 * status. Ad events from SAdManagerHelper become analytics events. UI code uses the public methods
 * to start billing, give a banner container, receive offer visibility and watch the purchased
 * flag. Both listeners are wired in init, so they exist before any caller can reach
 * initPurchaseManager.
 */
package com.melledex.shared_ecosystem.data

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.LinearLayout
import com.obrinex.analytics.Analytic
import com.obrinex.launchscreen.LaunchScreenManager
import com.obrinex.launchscreen.ui.CustomLayout
import com.obrinex.sadmanager.SadManager
import com.obrinex.sadmanager.support.SAdManagerStatus
import com.melledex.shared_ecosystem.R

class EcosystemRepository(
    private val sharedPref: SharedPref,
    private val purchaseManagerHelper: PurchaseManagerHelper,
    private val sAdManagerHelper: SAdManagerHelper
) {

    companion object {
        const val TAG = "EcosystemRepository"
    }

    /**
     * Runs during construction, before this instance can be handed out, so restore results from a
     * later initPurchaseManager call reach SharedPref.
     */
    init {
        setPurchaseManagerListener()
        setOnPaymentListener()
    }

    private fun setPurchaseManagerListener() {
        Log.d(TAG, "INIT")
        // This replaces any callback already set on the helper. The helper's init already posted a
        // delayed banner event, and that runnable reads this field only when it fires, so the
        // event is logged if this assignment lands within the 5 second delay.
        sAdManagerHelper.sAdManagerCallback = object: PurchaseManagerCallback{
            override fun logEventShowBannerCallback() {
                logEvent("present_standard_banner")
            }
            override fun logEventAdsCrossCallback() {
                logEvent("ads.cross")
            }
        }
    }

    fun logEvent(event: String) {
        Analytic.getLoggerApi().logEvent(event)
    }

    fun initPurchaseManager(activity: Activity) {
        purchaseManagerHelper.initPurchaseManager(activity)
    }

    private fun setOnPaymentListener() {
        // Each call persists its flag. For purchase state it also sets the ad status: AllElemets
        // when not purchased, Nothing when purchased. purchaseStatusListReady can fire several of
        // these in a row, and the last call decides both the stored value and the ad status.
        purchaseManagerHelper.setOnPaymentListener(object: PurchaseManagerHelper.OnSubscriptionListener{
            override fun onSubscriptionNotPurchased() {
                Log.d(TAG, "onSubscriptionNotPurchased")
                setSubscriptionPurchased(false)
                SadManager.setAdStatus(SAdManagerStatus.AllElemets)
            }
            override fun onSubscriptionPurchased() {
                Log.d(TAG, "onSubscriptionPurchased")
                setSubscriptionPurchased(true)
                SadManager.setAdStatus(SAdManagerStatus.Nothing)
            }
            override fun isTrialActive(trialActive: Boolean) {
                Log.d(TAG, "setTrial trialActive = " + trialActive)
                setTrialActive(trialActive)
            }
        })
    }

    fun removeObserver() {
        purchaseManagerHelper.removeObserver()
    }

    /**
     * A non-null layout lets banners that become ready later be placed into it, and null stops
     * that. Either way the setter logs a banner event at once and schedules another one 5 seconds
     * later.
     */
    fun setViewContainerForBanner(value: LinearLayout?) {
        sAdManagerHelper.viewContainer = value
    }

    fun setOfferVisibilityCallback(offerVisibilityCallback: OfferVisibilityCallback) {
        sAdManagerHelper.offerVisibilityCallback = offerVisibilityCallback
    }

    fun setSubscriptionPurchased(subscriptionPurchased: Boolean) {
        sharedPref.setSubscriptionPurchased(subscriptionPurchased)
    }

    fun setTrialActive(trialActive: Boolean) {
        sharedPref.setTrialActive(trialActive)
    }

    fun isTrialActive() = sharedPref.isTrialActive()

    val subscriptionPurchased get() = sharedPref.getSubscriptionPurchased()

    /**
     * SharedPref keeps only one listener, so a second registration replaces the first.
     */
    fun registerPurchaseListener(subscriptionPurchased: PurchasedCallback) {
        sharedPref.registerPurchaseListener(subscriptionPurchased)
    }

    fun unregisterPurchaseListener() {
        sharedPref.unregisterPurchaseListener()
    }

    /**
     * Errors from setCustomFragment are printed and swallowed, so a failing launch screen does not
     * throw to the caller. The max-timer hook only logs.
     */
    fun callLaunchScreen(context: Context) {
        val customView = object : CustomLayout(context, R.layout.layout_launch_screen, R.id.progressBar) {
            override fun onMaxTimerArrived(maxTime: Long) {
                Log.d(TAG, "onMaxTimerArrived")
            }
        }
        try {
            LaunchScreenManager.setCustomFragment(customView)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }
}
