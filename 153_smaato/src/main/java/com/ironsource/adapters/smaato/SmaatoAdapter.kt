/*
 * Connects the Smaato SDK to the ironSource mediation layer: it starts the SDK once per process,
 * passes privacy settings on to it, collects bidding signals and turns server bid payloads into ad
 * request parameters. The init state, the started flag and the set of waiting init listeners live
 * in the companion object, so every adapter instance shares them. `initSDK` registers the caller
 * and, on the very first call only, starts the SDK. The SDK's callback then fixes the final state
 * and notifies every registered listener once. Banner, interstitial and rewarded video work goes
 * to sub-adapters that receive this instance when it is built.
 */
package com.ironsource.adapters.smaato

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import com.ironsource.adapters.smaato.banner.SmaatoBannerAdapter
import com.ironsource.adapters.smaato.interstitial.SmaatoInterstitialAdapter
import com.ironsource.adapters.smaato.rewardedvideo.SmaatoRewardedVideoAdapter
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.AbstractAdapter
import com.ironsource.mediationsdk.INetworkInitCallbackListener
import com.ironsource.mediationsdk.IntegrationData
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.LoadWhileShowSupportState
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.metadata.MetaDataUtils
import com.smaato.sdk.core.Config
import com.smaato.sdk.core.SmaatoSdk
import com.smaato.sdk.core.ad.AdRequestParams
import com.smaato.sdk.core.log.LogLevel
import com.smaato.sdk.iahb.InAppBid
import com.smaato.sdk.iahb.InAppBiddingException
import com.smaato.sdk.iahb.SmaatoSdkInAppBidding
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

class SmaatoAdapter(providerName: String) : AbstractAdapter(providerName), INetworkInitCallbackListener {
    /**
     * Marks the shared state as success and notifies every listener that was waiting, each exactly
     * once, because the set is emptied as it is read.
     */
    private fun initializationSuccess() {
        IronLog.ADAPTER_CALLBACK.verbose()
        for (listener in takeInitCallbackListeners(InitState.INIT_STATE_SUCCESS)) listener.onNetworkInitCallbackSuccess()
    }

    private fun initialisationFailure(errorMessage: String) {
        IronLog.ADAPTER_CALLBACK.verbose("error = $errorMessage")
        for (listener in takeInitCallbackListeners(InitState.INIT_STATE_FAILED)) listener.onNetworkInitCallbackFailed(errorMessage)
    }

    /**
     * Sets the final state and drains the listener set under the same lock that `initSDK` uses to
     * register. A caller that registers before this runs is notified; a caller that comes after
     * sees the new state and does not register.
     */
    private fun takeInitCallbackListeners(state: InitState): List<INetworkInitCallbackListener> =
        synchronized(initCallbackListeners) {
            mInitState = state
            // Returns a copy before clearing, so the callers' loops run on the copy outside the
            // lock and a listener that calls back into `initSDK` cannot change the set being
            // iterated.
            initCallbackListeners.toList().also { initCallbackListeners.clear() }
        }

    val initState: InitState
        get() = mInitState
    override fun getVersion(): String {
        return VERSION
    }

    /**
     * Gets the adapter's core SDK version
     *
     * @return The adapter's SDK version
     */
    override fun getCoreSDKVersion(): String? {
        return adapterSDKVersion
    }

    /**
     * Tells whether an Activity is needed to fetch ads; this adapter never needs one.
     *
     * @param adUnit the ad unit being asked about
     * @return always false
     */
    override fun isUsingActivityBeforeImpression(adUnit: IronSource.AD_UNIT): Boolean {
        return false
    }

    /**
     * Safe to call many times and from several instances. Once the state is success or failed, it
     * registers nothing and fires no callback itself, so callers must check `initState` for that
     * case.
     */
    fun initSDK(publisherId: String) {
        synchronized(initCallbackListeners) {
            // Only a caller that arrives while init is pending or not yet started is queued to be
            // told the outcome.
            if (mInitState == InitState.INIT_STATE_NONE || mInitState == InitState.INIT_STATE_IN_PROGRESS) {
                initCallbackListeners.add(this)
            }
        }
        // The compare-and-set lets only the first call in the process run the SDK init; every
        // later call just waits in the listener set.
        if (mWasInitCalled.compareAndSet(false, true)) {
            IronLog.ADAPTER_API.verbose("publisherId = $publisherId")
            mInitState = InitState.INIT_STATE_IN_PROGRESS
            val configBuilder = Config.builder()
            // The SDK's log level is raised to debug only when adapter debugging is on; otherwise
            // the SDK's own default applies.
            if (isAdaptersDebugEnabled) {
                configBuilder.setLogLevel(LogLevel.DEBUG)
            }
            val config = configBuilder.build()
            SmaatoSdk.init(
                ContextProvider.getInstance().applicationContext as Application,
                config,
                publisherId,
                object : SmaatoSdk.SmaatoSdkInitialisationListener {
                    override fun onInitialisationSuccess() {
                        initializationSuccess()
                    }

                    override fun onInitialisationFailure(errorMessage: String) {
                        initialisationFailure(errorMessage)
                    }
                })
        }
    }

    /**
     * Updates the CCPA value when valid CCPA metadata is provided
     *
     * @param key    key to update
     * @param values values for the provided key; only the first one is used
     */
    override fun setMetaData(key: String, values: List<String>) {
        // An empty list is ignored, and only the first value is used; for example, with values
        // ["true", "false"] only "true" is checked.
        if (values.isEmpty()) return
        val value = values[0]
        IronLog.ADAPTER_API.verbose("key = $key, value = $value")
        if (MetaDataUtils.isValidCCPAMetaData(key, value)) {
            setCCPAValue(MetaDataUtils.getMetaDataBooleanValue(value))
        }
    }

    /**
     * Stores the CCPA privacy string in the default shared preferences
     *
     * @param doNotSell boolean tells us if the user opted out to sell data
     */
    private fun setCCPAValue(doNotSell: Boolean) {
        val context = ContextProvider.getInstance().applicationContext
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPref.edit()
        // A do-not-sell flag of true stores the first constant and false stores the second, always
        // under the same preferences key.
        val ccpaValue: String = if (doNotSell) META_DATA_SMAATO_CCPA_NO_CONSENT_VALUE else META_DATA_SMAATO_CCPA_CONSENT_VALUE
        IronLog.ADAPTER_API.verbose("key = " + SMAATO_CCPA_KEY + ", value = " + ccpaValue)
        editor.putString(SMAATO_CCPA_KEY, ccpaValue)
        // `commit` writes to disk synchronously, so the value is stored before this method
        // returns.
        editor.commit()
    }

    /**
     * Passes the LGPD consent to the SDK
     *
     * @param consent boolean tells us if the user opted in
     */
    override fun setConsent(consent: Boolean) {
        IronLog.ADAPTER_API.verbose("consent = $consent")
        SmaatoSdk.setLgpdConsentEnabled(consent)
    }

    /**
     * Parses the server bid payload, saves it in the SDK's bidding store and builds request
     * parameters carrying the returned unique id. If the payload is rejected with
     * `InAppBiddingException`, the error is logged and null is returned.
     */
    fun getAdRequest(serverData: String): AdRequestParams? {
        return try {
            val inAppBid = InAppBid.create(serverData)
            val uniqueUBid = SmaatoSdkInAppBidding.saveBid(inAppBid)
            AdRequestParams.builder().setUBUniqueId(uniqueUBid).build()
        } catch (e: InAppBiddingException) {
            IronLog.ADAPTER_API.error("Cannot create AdRequest, error: ${e.message}")
            null
        }
    }

    /**
     * Returns null until init has succeeded. After that it returns a map with the single key
     * "token".
     */
    val biddingData: Map<String, Any>?
        get() {
            if (mInitState != InitState.INIT_STATE_SUCCESS) {
                IronLog.INTERNAL.verbose("Returning empty token since init is not successful")
                return null
            }
            val tokenKey = "token"
            val ret: MutableMap<String, Any> = HashMap()
            val bidderToken = SmaatoSdk.collectSignals(ContextProvider.getInstance().applicationContext)
            // A null signal string from the SDK is sent as an empty token, not as a missing key.
            val returnedToken = bidderToken ?: ""
            IronLog.ADAPTER_API.verbose("$tokenKey = $returnedToken")
            ret[tokenKey] = returnedToken
            return ret
        }

    enum class InitState {
        INIT_STATE_NONE,
        INIT_STATE_IN_PROGRESS,
        INIT_STATE_SUCCESS,
        INIT_STATE_FAILED
    }

    companion object {
        private const val VERSION = "4.3.11"
        private const val GitHash = "229aa04"
        private const val PLACEMENT_ID = "adspaceID"
        private const val PUBLISHER_ID = "publisherId"
        private const val SMAATO_NETWORK_NAME = "Smaato"
        /**
         * These companion fields are shared by every adapter instance, so init happens once no
         * matter how many instances are built.
         */
        private val mWasInitCalled = AtomicBoolean(false)
        private const val SMAATO_CCPA_KEY = "IABUSPrivacy_String"
        private const val META_DATA_SMAATO_CCPA_NO_CONSENT_VALUE = "1YYN"
        private const val META_DATA_SMAATO_CCPA_CONSENT_VALUE = "1YNN"
        /**
         * Volatile so that `initState` and `biddingData` can read the state without taking the
         * listener lock.
         */
        @Volatile
        private var mInitState = InitState.INIT_STATE_NONE
        private val initCallbackListeners: MutableSet<INetworkInitCallbackListener> = HashSet()
        @JvmStatic
        fun startAdapter(providerName: String): SmaatoAdapter {
            return SmaatoAdapter(providerName)
        }

        @JvmStatic
        fun getIntegrationData(context: Context?): IntegrationData {
            return IntegrationData(SMAATO_NETWORK_NAME, VERSION)
        }

        @JvmStatic
        val adapterSDKVersion: String?
            get() {
                // Stays null if `SmaatoSdk.getVersion` throws, so `getCoreSDKVersion` can return
                // null.
                var adapterVersion: String? = null
                try {
                    adapterVersion = SmaatoSdk.getVersion()
                } catch (e: Exception) {
                    IronLog.ADAPTER_API.verbose("getAdapterSDKVersion failed")
                }
                return adapterVersion
            }
        val placementIdKey: String
            get() = PLACEMENT_ID
        val publisherIdKey: String
            get() = PUBLISHER_ID
    }

    /**
     * Constructor for the adapter
     *
     * @param providerName name of the adapter
     */
    init {
        IronLog.INTERNAL.verbose()
        // Each sub-adapter gets this instance so it can reach the shared init and bidding helpers
        // above.
        bannerAdapter = SmaatoBannerAdapter(this)
        interstitialAdapter = SmaatoInterstitialAdapter(this)
        rewardedVideoAdapter = SmaatoRewardedVideoAdapter(this)
        // Sets load-while-show support to be tracked per instance.
        mLWSSupportState = LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_INSTANCE
    }
}
