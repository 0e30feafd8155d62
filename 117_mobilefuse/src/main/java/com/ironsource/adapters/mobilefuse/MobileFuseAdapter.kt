/*
 * Keeps a single initialization state in the companion, so all adapter instances in the process
 * share it. The first init call starts MobileFuse; later calls either get the known outcome at
 * once or wait in a queue that the SDK callbacks empty. setMetaData turns a CCPA or child-directed
 * key into a US privacy string or a COPPA flag. collectBiddingData asks for a token only after
 * init has succeeded.
 */
package com.ironsource.adapters.mobilefuse

import android.content.Context

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.metadata.MetaData
import com.ironsource.mediationsdk.metadata.MetaDataUtils
import com.mobilefuse.sdk.MobileFuse
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Network adapter the MobileFuse banner and interstitial units share: it starts the SDK once, passes on
 * the privacy settings and hands out the bidding token.
 */
class MobileFuseAdapter : LevelPlayBaseAdapter() {

    /**
     * The companion members are static state. Their values outlive any single adapter instance and
     * are seen by all of them.
     */
    companion object {

        /**
         * NONE lasts until the first init call, and IN_PROGRESS lasts while the SDK starts.
         * SUCCESS or FAILED is set by the SDK callbacks, and no shown code resets it.
         */
        enum class InitState {
            INIT_STATE_NONE,
            INIT_STATE_IN_PROGRESS,
            INIT_STATE_SUCCESS,
            INIT_STATE_FAILED
        }

        // Shared by every adapter instance, so the SDK is initialized once per process.
        private val wasInitCalled = AtomicBoolean(false)

        /**
         * init and collectBiddingData read this state. init and the two SDK callbacks write it.
         */
        private var initState = InitState.INIT_STATE_NONE

        /**
         * Holds the listeners that are waiting for the init outcome. Each outcome is delivered to
         * all of them, and then the list is cleared.
         */
        private val initCallbackListeners = CopyOnWriteArrayList<NetworkInitializationListener>()
    }

    override fun getAdapterVersion(): String = BuildConfig.VERSION_NAME

    override fun getNetworkSDKVersion(): String = MobileFuse.getSdkVersion()

    override fun isUsingActivityBeforeImpression(adFormat: LevelPlay.AdFormat) = false

    /**
     * The units carry the placement; init needs no id. Listeners that arrive while init runs are queued
     * and all answered by its result; a failure is final.
     */
    override fun init(
        adData: AdData,
        context: Context,
        networkInitializationListener: NetworkInitializationListener?,
    ) {
        // Once init has succeeded, the listener is answered immediately and is not queued.
        if (initState == InitState.INIT_STATE_SUCCESS) {
            networkInitializationListener?.onInitSuccess()
            return
        }

        // A failure is final because wasInitCalled stays true, so the SDK is never started again.
        // Every later caller gets code 1000.
        if (initState == InitState.INIT_STATE_FAILED) {
            val initFailed = "MobileFuse SDK init failed"
            IronLog.INTERNAL.error(initFailed)
            networkInitializationListener?.onInitFailed(1000, initFailed)
            return
        }

        // The listener is queued before the start check, so the first caller also gets its answer
        // through the drain loop. A null listener is skipped, but init still starts.
        networkInitializationListener?.let { listener ->
            initCallbackListeners.add(listener)
        }

        // compareAndSet lets only one caller flip false to true and start the SDK. Callers that
        // arrive while init is in progress only add their listener.
        if (wasInitCalled.compareAndSet(false, true)) {
            initState = InitState.INIT_STATE_IN_PROGRESS
            IronLog.ADAPTER_API.verbose()

            // The SDK is given the application context, not the context the caller passed in.
            MobileFuse.init(context.applicationContext, object : MobileFuse.InitListener {
                override fun onInitSuccess() {
                    onInitializationSuccess()
                }

                override fun onInitError() {
                    onInitializationFailure()
                }
            })
        }
    }

    /**
     * A null or empty list leaves the privacy settings unchanged.
     */
    override fun setMetaData(key: String?, values: MutableList<String>?) {
        if (values.isNullOrEmpty()) {
            return
        }

        // Only the first value of the list is used.
        val value = values[0]
        IronLog.ADAPTER_API.verbose("key = ${key ?: ""}, value = $value")

        // adjustedValue is the value normalised as a boolean. The child-directed check uses
        // adjustedValue, while the CCPA check uses the raw value.
        val adjustedValue = MetaDataUtils.formatValueForType(value, MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN)

        // The CCPA test runs first, and at most one branch runs. Any other key is ignored.
        when {
            MetaDataUtils.isValidCCPAMetaData(key, value) -> setCCPAValue(MetaDataUtils.getMetaDataBooleanValue(value))
            MetaDataUtils.isValidMetaData(key, "LevelPlay_ChildDirected", adjustedValue) -> setCOPPAValue(MetaDataUtils.getMetaDataBooleanValue(adjustedValue))
        }
    }

    /**
     * Example: a CCPA value of true becomes "1YY-" (opted out), and false becomes "1YN-".
     */
    private fun setCCPAValue(value: Boolean) {
        // IAB US privacy string: version 1, notice given, opt-out Y or N, no LSPA field.
        val ccpaConsentString = if (value) "1YY-" else "1YN-"
        IronLog.ADAPTER_API.verbose("ccpa value = $ccpaConsentString")
        MobileFuse.setUsPrivacyString(ccpaConsentString)
    }

    private fun setCOPPAValue(value: Boolean) {
        IronLog.ADAPTER_API.verbose("isCoppa = $value")
        MobileFuse.setSubjectToCoppa(value)
    }

    /**
     * The state is set before the listeners are notified. A listener that calls init again from
     * its callback therefore takes the success fast path.
     */
    private fun onInitializationSuccess() {
        IronLog.ADAPTER_CALLBACK.verbose()
        initState = InitState.INIT_STATE_SUCCESS
        for (listener in initCallbackListeners) {
            listener.onInitSuccess()
        }
        initCallbackListeners.clear()
    }

    /**
     * FAILED is stored before the queue is drained, so later init calls fail immediately with the
     * same code 1000.
     */
    private fun onInitializationFailure() {
        val initError = "MobileFuse initialization failed"
        IronLog.ADAPTER_CALLBACK.error(initError)
        initState = InitState.INIT_STATE_FAILED
        for (listener in initCallbackListeners) {
            listener.onInitFailed(1000, initError)
        }
        initCallbackListeners.clear()
    }

    /**
     * The units' bidding data: {"token": the MobileFuse bidding token}. Fails until init has succeeded.
     */
    internal fun collectBiddingData(context: Context, biddingDataCallback: BiddingDataCallback) {
        // A token is requested only after success. While init is NONE or IN_PROGRESS, the callback
        // fails at once with this message.
        if (initState != InitState.INIT_STATE_SUCCESS) {
            val message = "returning null as token since init isn't completed"
            IronLog.INTERNAL.verbose(message)
            biddingDataCallback.onFailure(message)
            return
        }

        // A ready token reaches the units as a one-entry map under the key "token". A token
        // failure passes on the SDK's error string unchanged.
        MobileFuse.getBiddingToken(context.applicationContext, object : MobileFuse.TokenListener {
            override fun onTokenReady(token: String) {
                IronLog.ADAPTER_API.verbose("token = $token")
                biddingDataCallback.onSuccess(mapOf<String, Any?>("token" to token))
            }

            override fun onTokenFailed(error: String) {
                IronLog.INTERNAL.verbose("error = $error")
                biddingDataCallback.onFailure(error)
            }
        })
    }
}
