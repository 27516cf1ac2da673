/*
 * Bridges SadManager ad events to app-side hooks. Construction registers one SAdManagerListener
 * with SadManager and posts a delayed banner analytics event. UI code then supplies the banner
 * container and the offer visibility callback through the public properties. Ready banners are
 * presented into viewContainer, the start_offer full-screen placement opening and closing goes to
 * offerVisibilityCallback, and banner close clicks go to sAdManagerCallback. The remaining events
 * only log.
 */
package com.melledex.shared_ecosystem.data

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.obrinex.sadmanager.SAdManagerListener
import com.obrinex.sadmanager.SadManager

class SAdManagerHelper {

    /**
     * Bound to the main looper, so callBannerRunnable runs on the main thread whatever thread
     * posts it.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    private var sAdManagerListener: SAdManagerListener? = null
    var sAdManagerCallback: PurchaseManagerCallback? = null
    var offerVisibilityCallback: OfferVisibilityCallback? = null
    /**
     * Every assignment, including null or the same layout again, logs a banner event at once and
     * queues another run of callBannerRunnable 5 seconds later. Earlier posts are not cancelled,
     * so each assignment adds one delayed event.
     */
    var viewContainer: LinearLayout? = null
        set(value) {
            field = value
            sAdManagerCallback?.logEventShowBannerCallback()
            callShowBanner()
        }

    /**
     * Reads sAdManagerCallback when it runs, not when posted, so a callback set during the delay
     * still receives the event.
     */
    private val callBannerRunnable = object : Runnable {
        override fun run() {
            sAdManagerCallback?.logEventShowBannerCallback()
        }
    }

    init {
        initSAdManagerListener()
    }

    /**
     * 5_000L is in milliseconds, which gives a 5 second delay.
     */
    private fun callShowBanner() = handler.postDelayed(callBannerRunnable, 5_000L)

    private fun initSAdManagerListener() {
        Log.d("ECOSYSTEM", "initSAdManagerListener()")
        // At this point sAdManagerCallback is still unset inside this class, so this first delayed
        // event is logged only if the owner assigns the callback before the delay ends.
        callShowBanner()
        val listener : SAdManagerListener  = object : SAdManagerListener {

            override fun standardBannerIsReadyToShow(view: View, list: Map<String, Any>) {
                Log.d("ECOSYSTEM", "override fun standardBannerIsReadyToShow")
                // With no container set, the ready banner view is neither shown nor kept for
                // later.
                viewContainer?.let {
                    Log.d("ECOSYSTEM", "SadManager.presentStandardBannerWithParameters")
                    // Presentation errors are printed and swallowed, so the SDK callback returns
                    // normally.
                    try {
                        SadManager.presentStandardBannerWithParameters(view, it, list)
                    } catch (err: Exception) {
                        err.printStackTrace()
                    }
                }
            }

            override fun standardBannerCloseButtonClicked() {
                Log.d("ECOSYSTEM", "standardBannerCloseButtonClicked")
                sAdManagerCallback?.logEventAdsCrossCallback()
            }

            // Only the start_offer placement is forwarded to the offer callback, and it is
            // forwarded before the name is logged.
            override fun fullScreenContentWillAppear(placementName: String) {
                if (placementName == "start_offer") {
                    offerVisibilityCallback?.startOfferOpen()
                }
                Log.d("ECOSYSTEM", "fullScreenContentWillAppear" + placementName)
            }

            override fun fullScreenContentDidDisappear(placementName: String) {
                if (placementName == "start_offer") {
                    offerVisibilityCallback?.startOfferClose()
                }
                Log.d("ECOSYSTEM", "fullScreenContentDidDisappear" + placementName)
            }

            override fun rewardedVideoIsReadyToShow() {
                Log.d("ECOSYSTEM", "rewardedVideoIsReadyToShow" )
            }

            override fun rewardedVideoWillAppear() {
                Log.d("ECOSYSTEM", "rewardedVideoWillAppear" )
            }

            override fun rewardedVideoDidDisappear(videoPlayed: Boolean) {
                Log.d("ECOSYSTEM", "rewardedVideoDidDisappear" )
            }

            override fun contentIsReady(list: List<Map<String, Map<String, Any>>>) {
                Log.d("ECOSYSTEM", "contentIsReady" )
            }

            override fun contentViewIsFailedToShow(placement: String, error: RuntimeException) {
                Log.d("ECOSYSTEM", "contentViewIsFailedToShow" + placement )
            }

            override fun rewardedVideoIsFailedToShow(error: RuntimeException) {
                Log.d("ECOSYSTEM", "rewardedVideoIsFailedToShow" )
            }

            override fun nativeCloseButtonClicked(placement: String) {
                Log.d("ECOSYSTEM", "nativeCloseButtonClicked"  + placement)
            }

            override fun nativeContentIsReadyToShow(list: List<String>) {
                Log.d("ECOSYSTEM", "nativeContentIsReadyToShow"  )
            }

            override fun nativeContentWillAppear(placement: String) {
                Log.d("ECOSYSTEM", "nativeContentWillAppear" + placement )
            }

            override fun nativeContentDidDisappear(placement: String) {
                Log.d("ECOSYSTEM", "nativeContentDidDisappear" + placement )
            }

            override fun nativeContentNeedClose(placement: String?) { }
        }
        // Keeps a reference to the listener that was registered with SadManager.
        sAdManagerListener = listener
        SadManager.addSAdManagerListener(listener)
    }
}
