// Stand-in for the CAS host's mediation agent base class (a mediation host, not rebuilt): the host starts
// a load with beginRequest() and shows with showAd(); each event the agent reports reaches the host's
// listener (load events reach a bidding unit instead where it took them over).
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.basement.CASHandler

abstract class MediationAgent {
    /** The host's listener. */
    var agentListener: MediationAgentListener? = null

    /** Load events go here instead of [agentListener] when a bidding unit took them over. */
    internal var loadListener: MediationAgentListener? = null

    private var loaded = false

    val privacySettings = PrivacySettings()

    open val creativeIdentifier: String?
        get() = null

    open val versionInfo: String
        get() = ""

    /** A loaded ad that was not shown or disposed yet. */
    open val isAdCached: Boolean
        get() = loaded

    /** False when the ad needs the network at show time. */
    open val isShowWithoutNetwork: Boolean
        get() = true

    abstract fun requestAd()

    open fun showAd() {
        showFailed("Not supported")
    }

    open fun disposeAd() {
        loaded = false
    }

    /** The host's part: starts a load; a throw is a failed load. */
    fun beginRequest() {
        loaded = false
        try {
            requestAd()
        } catch (e: Throwable) {
            onAdFailedToLoad(e.toString(), 0)
        }
    }

    fun requestMainThread() {
        CASHandler.main {
            try {
                onRequestMainThread()
            } catch (e: Throwable) {
                onAdFailedToLoad(e.toString(), 0)
            }
        }
    }

    open fun onRequestMainThread() {
    }

    fun onAdLoaded() {
        loaded = true
        (loadListener ?: agentListener)?.onAdLoaded(this)
    }

    fun onAdFailedToLoad(message: String?, code: Int, delay: Float = -1f) {
        loaded = false
        (loadListener ?: agentListener)?.onAdFailedToLoad(this, message, code, delay)
    }

    fun onAdShown() {
        loaded = false
        agentListener?.onAdShown(this)
    }

    fun showFailed(message: String) {
        agentListener?.onAdShowFailed(this, message)
    }

    fun onAdClicked() {
        agentListener?.onAdClicked(this)
    }

    fun onAdCompleted() {
        agentListener?.onAdCompleted(this)
    }

    fun onAdClosed() {
        agentListener?.onAdClosed(this)
    }

    fun warning(message: String) {
        Log.w("CAS", "$this: $message")
    }

    fun findActivity(): Activity =
        CAS.contextService.activityOrNull ?: throw IllegalStateException("No activity to show on")

    fun destroyMainThread(target: Any?) {
        if (target != null) {
            CASHandler.main { onDestroyMainThread(target) }
        }
    }

    open fun onDestroyMainThread(target: Any) {
        if (target is View) {
            (target.parent as? ViewGroup)?.removeView(target)
        }
    }

    override fun toString(): String = javaClass.simpleName
}
