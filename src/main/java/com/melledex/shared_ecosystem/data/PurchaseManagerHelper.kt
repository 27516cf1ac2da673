/*
 * Connects to the PurchaseManager singleton, tells it which subscription products to query, and
 * turns reported purchase statuses into calls on one OnSubscriptionListener. The manager reference
 * starts null, so removeObserver does nothing until initPurchaseManager has run. That method
 * registers the observer and then asks for a restore, whose result flows through
 * restoreDidComplete into purchaseStatusListReady. A single completed purchase goes through
 * purchaseStatusReady instead, which reports only the purchased case.
 */
package com.melledex.shared_ecosystem.data

import android.app.Activity
import android.util.Log
import com.obrinex.sadpurchase.PurchaseManager
import com.obrinex.sadpurchase.PurchaseManagerObserver
import com.obrinex.sadpurchase.structs.ProductRequest
import com.obrinex.sadpurchase.structs.PurchaseProduct
import com.obrinex.sadpurchase.structs.PurchaseStatus

class PurchaseManagerHelper {

    private var listener: OnSubscriptionListener? = null
    private var purchaseManager: PurchaseManager? = null

    /**
     * The same instance is used for add and remove, which is what lets removal find it. Null lists
     * or statuses are ignored, and product updates only log.
     */
    private val mockPurchaseManagerObserver = object : PurchaseManagerObserver {
        override fun updatePurchaseProduct(products: MutableList<PurchaseProduct>?) {
            Log.d("TAG", "updatePurchaseProduct")
        }

        override fun updateStatusDidComplete(list: MutableList<PurchaseStatus>?) {
            Log.d("TAG", "updateStatusDidComplete")
            if (list != null)
                purchaseStatusListReady(list)
        }

        override fun restoreDidComplete(list: MutableList<PurchaseStatus>?) {
            Log.d("TAG", "list size" + list?.size)
            if (list != null)
                purchaseStatusListReady(list)
        }

        override fun purchaseDidComplete(purchaseStatus: PurchaseStatus?) {
            Log.d("TAG", "purchaseStatus.getState()" + purchaseStatus?.state)
            if (purchaseStatus != null)
                purchaseStatusReady(purchaseStatus)
        }
    }

    /**
     * These two subscription requests are handed to the manager on every initPurchaseManager call,
     * before the observer is added and restore starts.
     */
    private val productRequest = listOf(
        ProductRequest("inapp1", "1msub", "subs"),
        ProductRequest("inapp2", "12msubso", "subs")
    )

    /**
     * Holds one listener. Null clears it, and after that reported statuses are dropped.
     */
    fun setOnPaymentListener(listener: OnSubscriptionListener?) {
        this.listener = listener
    }

    fun initPurchaseManager(activity: Activity?) {
        Log.d("TAG", "initPurchaseManager")
        purchaseManager = PurchaseManager.getInstance(activity)
        purchaseManager?.setProductRequest(productRequest)
        // Removing first means a repeated initPurchaseManager call does not leave this observer
        // added twice. Restore comes after adding so its result reaches the observer.
        removeObserver()
        addObserver()
        restorePurchaseManager()
    }

    private fun addObserver() {
        purchaseManager?.addObserver(mockPurchaseManagerObserver)
    }

    private fun restorePurchaseManager() {
        purchaseManager?.restore()
    }

    fun removeObserver() {
        purchaseManager?.removeObserver(mockPurchaseManagerObserver)
    }

    /**
     * Any state other than PURCHASED produces no callback here, so stored state stays as it was.
     */
    private fun purchaseStatusReady(purchaseStatus: PurchaseStatus) {
        if (purchaseStatus.state == PurchaseStatus.State.PURCHASED) {
            Log.d("TAG", "if(purchaseStatus.getState() == PurchaseStatus.State.PURCHASED){")
            listener?.onSubscriptionPurchased()
        }
    }

    /**
     * An empty list reports not purchased once and leaves the trial flag untouched. For the list
     * [trial, not purchased] then [no trial, purchased], the calls are isTrialActive(true),
     * isTrialActive(false), onSubscriptionNotPurchased, onSubscriptionPurchased. The last trial
     * and purchase values are therefore false and true. If no status is purchased, not purchased
     * is reported once per status.
     */
    private fun purchaseStatusListReady(purchaseInfos: List<PurchaseStatus>) {
        if (purchaseInfos.isEmpty()) {
            listener?.onSubscriptionNotPurchased()
        }
        // Reports the trial state of each status up to the first one without a trial
        for (purchaseStatus in purchaseInfos) {
            val trialPeriod = purchaseStatus.isTrialPeriod
            listener?.isTrialActive(trialPeriod)
            if (!trialPeriod) {
                break
            }
        }
        // Reports "not purchased" for each status until a purchased one is found
        for (purchaseStatus in purchaseInfos) {
            if (purchaseStatus.state != PurchaseStatus.State.PURCHASED) {
                listener?.onSubscriptionNotPurchased()
            } else {
                listener?.onSubscriptionPurchased()
                break
            }
        }
    }

    /**
     * EcosystemRepository's implementation persists each of these calls to SharedPref.
     */
    interface OnSubscriptionListener {
        fun onSubscriptionNotPurchased()
        fun onSubscriptionPurchased()
        fun isTrialActive(trialPeriod: Boolean)
    }
}
