/*
 * Connects LevelPlay mediation to the HyBid SDK: it starts the SDK at most once with an app token,
 * passes privacy metadata to it, and supplies a bidding token. The init state, the once-only flag
 * and the queue of waiting listeners live in the companion object, so every adapter instance
 * shares them. A caller that arrives while init has not finished is queued. The HyBid completion
 * callback then sets the final state and empties the queue under the same lock. collectBiddingData
 * returns a token only after init has succeeded.
 */
package com.ironsource.adapters.verve

import android.app.Application
import android.content.Context

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.metadata.MetaData
import com.ironsource.mediationsdk.metadata.MetaDataUtils
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

import net.pubnative.lite.sdk.HyBid
import net.pubnative.lite.sdk.utils.Logger

class VerveAdapter : LevelPlayBaseAdapter() {

    companion object {

        private const val GitHash = "8103f6f"

        enum class InitState {
            INIT_STATE_NONE,
            INIT_STATE_IN_PROGRESS,
            INIT_STATE_SUCCESS,
            INIT_STATE_FAILED
        }

        /**
         * Never reset, so after a failure HyBid.initialize is not called again and later callers
         * get the cached failure.
         */
        private val wasInitCalled = AtomicBoolean(false)

        /**
         * Volatile so the lock-free fast-path checks on other threads see the state written in
         * takeInitCallbackListeners.
         */
        @Volatile
        private var initState = InitState.INIT_STATE_NONE

        // Callback listeners
        private val initCallbackListeners = CopyOnWriteArrayList<NetworkInitializationListener>()
    }

    override fun getAdapterVersion(): String = "5.4.0"

    override fun getNetworkSDKVersion(): String = HyBid.getSDKVersionInfo()

    override fun isUsingActivityBeforeImpression(adFormat: LevelPlay.AdFormat) = false

    override fun init(
            adData: AdData,
            context: Context,
            networkInitializationListener: NetworkInitializationListener?,
    ) {
        val appToken = adData.getString("appToken")

        // A missing token fails with 1002 before any shared state is touched, so it never marks
        // init as started.
        if (appToken.isNullOrEmpty()) {
            val errorMessage = "Missing params - %s".format("appToken")
            IronLog.INTERNAL.error(errorMessage)
            networkInitializationListener?.onInitFailed(
                    1002,
                    errorMessage
            )
            return
        }

        // These fast paths read the state without the lock, so a finished init answers at once
        // without queueing.
        if (initState == InitState.INIT_STATE_SUCCESS) {
            networkInitializationListener?.onInitSuccess()
            return
        }

        if (initState == InitState.INIT_STATE_FAILED) {
            val initFailed = "Verve SDK init failed"
            IronLog.INTERNAL.error(initFailed)
            networkInitializationListener?.onInitFailed(
                    1000,
                    initFailed
            )
            return
        }

        // The state is checked again under the lock because completion may have finished since the
        // reads above. takeInitCallbackListeners changes the state under this same lock, so a
        // listener added here is always notified. A null listener still counts as queued even
        // though nothing is added.
        val queued = synchronized(initCallbackListeners) {
            if (initState == InitState.INIT_STATE_NONE || initState == InitState.INIT_STATE_IN_PROGRESS) {
                networkInitializationListener?.let { listener ->
                    initCallbackListeners.add(listener)
                }
                true
            } else {
                false
            }
        }
        // The lock found success or failure, so the recursive call stops at one of the fast paths.
        if (!queued) {
            init(adData, context, networkInitializationListener)
            return
        }

        // Example: two callers both queue their listeners. The first wins this compare-and-set and
        // starts HyBid, while the second returns and is notified when the queue is emptied.
        if ((wasInitCalled.compareAndSet(false, true))) {
            initState = InitState.INIT_STATE_IN_PROGRESS

            IronLog.ADAPTER_API.verbose("appToken = $appToken")

            if (isAdaptersDebugEnabled()) {
                HyBid.setLogLevel(Logger.Level.debug)
            }

            HyBid.initialize(
                    appToken,
                    context.applicationContext as Application
            ) { initialized: Boolean ->
                if (initialized) {
                    onInitializationSuccess()
                } else {
                    onInitializationFailure()
                }
            }
        }
    }

    override fun setMetaData(key: String?, values: MutableList<String>?) {
        if (values.isNullOrEmpty()) {
            return
        }

        // Only the first value is used; a null first element ends the call.
        val value = values[0] ?: return

        IronLog.ADAPTER_API.verbose("key = ${key ?: ""}, value = $value")

        val adjustedValue = MetaDataUtils.formatValueForType(value, MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN)

        when {
            // The CCPA check uses the raw value, while the child-directed check uses the value
            // normalized to a boolean.
            MetaDataUtils.isValidCCPAMetaData(key, value) -> setCCPAValue(MetaDataUtils.getMetaDataBooleanValue(value))
            MetaDataUtils.isValidMetaData(key, "LevelPlay_ChildDirected", adjustedValue) -> setCOPPAValue(MetaDataUtils.getMetaDataBooleanValue(adjustedValue))
        }
    }

    private fun setCCPAValue(value: Boolean) {
        // These are IAB US privacy strings: version 1, notice given, then opt-out Y for true or N
        // for false, and "-" for the last field.
        val ccpaConsentString = if (value) "1YY-" else "1YN-"
        IronLog.ADAPTER_API.verbose("ccpa value = $ccpaConsentString")
        val userDataManager = HyBid.getUserDataManager()
        userDataManager.setIABUSPrivacyString(ccpaConsentString)
    }

    private fun setCOPPAValue(value: Boolean) {
        IronLog.ADAPTER_API.verbose("isCoppa = $value")
        HyBid.setCoppaEnabled(value)
    }

    private fun onInitializationSuccess() {
        IronLog.ADAPTER_CALLBACK.verbose()

        for (listener in takeInitCallbackListeners(InitState.INIT_STATE_SUCCESS)) {
            listener.onInitSuccess()
        }
    }

    private fun onInitializationFailure() {
        val initError = "Verve initialization failed"
        IronLog.ADAPTER_CALLBACK.error(initError)
        for (listener in takeInitCallbackListeners(InitState.INIT_STATE_FAILED)) {
            listener.onInitFailed(
                    1000,
                    initError
            )
        }
    }

    /**
     * Sets the final state, then copies and clears the listeners in one locked step, so no
     * listener is lost or notified twice. Callers iterate the copy after the lock is released.
     */
    private fun takeInitCallbackListeners(state: InitState) = synchronized(initCallbackListeners) {
        initState = state
        initCallbackListeners.toList().also { initCallbackListeners.clear() }
    }

    internal fun collectBiddingData(biddingDataCallback: BiddingDataCallback) {
        // This read covers in-progress, failed and never-started states, and each of them reports
        // failure.
        if (initState != InitState.INIT_STATE_SUCCESS) {
            val message = "returning null as token since init isn't completed"
            IronLog.INTERNAL.verbose(message)
            biddingDataCallback.onFailure(message)
            return
        }

        val token = HyBid.getCustomRequestSignalData("lp")
        val biddingData: MutableMap<String, Any?> = HashMap()
        IronLog.ADAPTER_API.verbose("token = $token")
        biddingData["token"] = token
        biddingDataCallback.onSuccess(biddingData)
    }
}
