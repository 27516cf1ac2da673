/*
 * Decides where the splash screen leads when a start offer opens, when a 10-second fallback timer
 * fires, or at once if a subscription is already purchased. onStart calls initEcosystem, which
 * either navigates right away or registers an offer callback, posts the timer and asks the
 * ecosystem to show its launch screen. handler and timerRunnable are shared state: goToNextScreen
 * clears both so the pending timer is cancelled, and onPause and onResume tear them down and
 * rebuild them. goToNextScreen picks the tutorial, playback source or player screen from
 * repository flags.
 */
package com.lanvetor.feature_splash.presentation

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lanvetor.feature_splash.navigation.SplashNavigator
import com.lanvetor.shared_local_data_source.data.Repository
import com.melledex.shared_ecosystem.data.EcosystemRepository
import com.melledex.shared_ecosystem.data.OfferVisibilityCallback

class SplashPresenter(
    private val repository: Repository,
    private val view: SplashView,
    private val navigator: SplashNavigator,
    private val ecosystemRepository: EcosystemRepository?,
) {

    companion object {
        const val TAG = "SplashPresenter"
    }

    /**
     * The main-looper handler runs the fallback timer. onPause and goToNextScreen set it to null;
     * onResume after a pause makes it anew and posts the timer again.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * The timer body goes through decideRunnable, so it does nothing once a start offer has
     * opened.
     */
    private var timerRunnable: Runnable? = object : Runnable {
        override fun run() {
            decideRunnable()
        }
    }
    /**
     * Set by the offer callback and never cleared, so a timer that fires later is ignored.
     */
    private var startOfferOpened = false
    /**
     * True only between onPause and the next onResume; the first onResume after onStart therefore
     * posts no second timer.
     */
    private var paused = false

    fun onStart(context: Context) {
        Log.d(TAG, "onStart()")
        initEcosystem(context)
    }

    fun onPause() {
        Log.d(TAG, "onPause()")
        if (timerRunnable != null) {
            handler?.removeCallbacks(timerRunnable!!)
        }
        handler = null
        timerRunnable = null
        paused = true
    }

    fun onResume() {
        if (!paused) return
        paused = false
        handler = Handler(Looper.getMainLooper())
        timerRunnable = Runnable { decideRunnable() }
        // Restarts the full 10 seconds, not whatever was left at the pause.
        handler?.postDelayed(timerRunnable!!, 10000)
    }

    /**
     * Only removes the pending timer; handler, timerRunnable and paused stay as they are.
     */
    fun onStop() {
        Log.d(TAG, "onStop()")
        try {
            if (timerRunnable != null)
                handler?.removeCallbacks(timerRunnable!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initEcosystem(context: Context) {
        val subscriptionPurchased = ecosystemRepository?.subscriptionPurchased
        Log.d(
            TAG,
            "initEcosystem subscriptionPurchased = $subscriptionPurchased"
        )
        // Comparing with true sends a null result, which is what a null ecosystem repository
        // gives, down the offer path.
        if (subscriptionPurchased == true) {
            goToNextScreen()
            return
        }

        Log.d(TAG, "ecosystemRepository?.setOfferVisibilityCallback")
        ecosystemRepository?.setOfferVisibilityCallback(object : OfferVisibilityCallback {
            override fun startOfferOpen() {
                Log.d(TAG, "startOfferOpen()")
                startOfferOpened = true
                // Cancels the fallback so the timer cannot also navigate.
                if (timerRunnable != null)
                    handler?.removeCallbacks(timerRunnable!!)
                goToNextScreen()
            }

            override fun startOfferClose() {
                Log.d(TAG, "startOfferClose()")
            }
        })

        // Fallback: move on if no start offer opens within 10 seconds
        if (timerRunnable != null)
            handler?.postDelayed(timerRunnable!!, 10000)

        // Called after the callback is registered and the timer is posted, so a startOfferOpen
        // fired from here finds both already in place.
        ecosystemRepository?.callLaunchScreen(context)
    }

    private fun decideRunnable() {
        Log.d(TAG, "private fun decideRunnable() {")
        // An open start offer has already navigated, so the timer must not do it again.
        if (startOfferOpened) {
            return
        }
        goToNextScreen()
    }

    private fun goToNextScreen() {
        try {
            if (timerRunnable != null)
                handler?.removeCallbacks(timerRunnable!!)
            handler = null
            timerRunnable = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d(TAG, "goToNextScreen() {")
        if (repository.isTutorialWasShown()) {
            // An empty selectedDataSources value leads to the playback source screen; any other
            // value leads to the player.
            if (repository.selectedDataSources == "")
                navigator.goToPlaybackSourceFromSplash()
            else
                navigator.goToPlayerFromSplash()
        } else {
            // The flag is set before navigating, so the next pass through here skips the tutorial.
            repository.setTutorialWasShown()
            navigator.goToTutorial()
        }
    }

}
