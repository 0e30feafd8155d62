/*
 * Starts the InMobi SDK once per process for LevelPlay and keeps the privacy settings that InMobi
 * ads are loaded with. init checks the account id, then either answers at once from the shared
 * initState or queues its listener and calls initSDK, which starts InMobiSdk.init only when
 * isInitiated is clear. The init callback sets the final state, clears the flag, answers the
 * queued listeners and then applies age restriction and consent that arrived earlier. Consent, age
 * restriction and do-not-sell values live in the companion object, so all adapter instances and
 * the banner class read the same values through getConsentObject and getExtrasMap.
 */
package com.ironsource.adapters.custom.levelplayinmobi

import android.content.Context
import androidx.annotation.Keep
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.metadata.MetaData
import com.ironsource.mediationsdk.metadata.MetaDataUtils
import com.ironsource.mediationsdk.utils.ErrorBuilder
import com.unity3d.mediation.adapters.levelplay.LevelPlayBaseAdapter
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

@Keep
class LevelPlayInMobiCustomAdapter : LevelPlayBaseAdapter() {

    /**
     * ERROR is kept once reached, so later init calls fail at once and never start a new SDK init.
     */
    enum class InitState {
        INIT_STATE_NONE, INIT_STATE_IN_PROGRESS, INIT_STATE_SUCCESS, INIT_STATE_ERROR;
    }

    companion object {

        /**
         * Lets only one InMobiSdk.init run at a time. It is cleared again in the init callback,
         * whichever way it ends.
         */
        internal val isInitiated: AtomicBoolean = AtomicBoolean(false)

        /**
         * Set to IN_PROGRESS by initSDK and to SUCCESS or ERROR in the init callback; init,
         * setConsent and setAgeRestricted read it to answer, queue or apply a setting right away.
         */
        internal var initState: InitState = InitState.INIT_STATE_NONE

        /**
         * Listeners waiting for the running init, guarded by synchronizing on the set itself; the
         * same listener added twice is kept once.
         */
        internal val initCallbackListeners = HashSet<NetworkInitializationListener>()

        const val ACCOUNT_ID = "account_id"

        const val PLACEMENT_ID = "placement_id"

        private const val VERSION = "11.2.0.0"

        const val LP_TP_NAME = "c_unitylevelplaycustom"

        // meta data tag for age restricted users indication
        const val META_DATA_INMOBI_AGE_RESTRICTED: String = "inMobi_AgeRestricted"

        // meta data tag for users indication that are primarily directed to children
        const val META_DATA_INMOBI_CHILD_DIRECTED = "LevelPlay_Child_Directed"

        /**
         * Age restriction set before init succeeded, applied by the init callback; stays untouched
         * when set after success, since setAgeRestricted then calls the SDK directly.
         */
        var ageRestrictionCollectingUserData: Boolean? = null

        /**
         * Consent as the text "true" or "false" from setConsent, or null if never set.
         */
        internal var consentCollectingUserData: String? = null

        const val INMOBI_DO_NOT_SELL_KEY = "do_not_sell"

        /**
         * Do-not-sell flag from CCPA meta data; null leaves the key out of getExtrasMap.
         */
        private var doNotSellCollectingUserData: Boolean? = null

        const val KEY_TP = "tp"

        const val KEY_TP_VER = "tp-ver"

        /**
         * Builds the extras the banner passes to setExtras: tp and tp-ver always, plus do_not_sell
         * as "1" or "0" when the flag is set, e.g. three entries with do_not_sell = "1" after a
         * CCPA value that reads as true.
         */
        fun getExtrasMap(): Map<String, String> =
            hashMapOf(KEY_TP to LP_TP_NAME, KEY_TP_VER to VERSION).apply {
                doNotSellCollectingUserData?.let {
                    this[INMOBI_DO_NOT_SELL_KEY] = if (it) "1" else "0"
                }
            }

        /**
         * Returns a new object holding IM_GDPR_CONSENT_AVAILABLE with the consent text, e.g.
         * "false" after setConsent(false); with no consent or an empty one the object is empty,
         * and a JSONException is only printed.
         */
        internal fun getConsentObject(): JSONObject {
            val json = JSONObject()
            try {
                if (!consentCollectingUserData.isNullOrEmpty()) {
                    json.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, consentCollectingUserData)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return json
        }
    }

    /**
     * Picks the InMobi log level in initSDK, so it only affects an init started after
     * setAdapterDebug.
     */
    private var isDebugEnabled = false

    // inmobi adapter version
    override fun getAdapterVersion(): String = VERSION

    // inmobi sdk version
    override fun getNetworkSDKVersion(): String? = InMobiSdk.getVersion()

    /**
     * Each call answers its listener at once or queues it for the shared init callback; a null
     * listener is accepted and simply gets no answer.
     */
    override fun init(
        adData: AdData,
        context: Context,
        networkInitializationListener: NetworkInitializationListener?,
    ) {
        val accountId: String? = adData.getString(ACCOUNT_ID)
        // Checked before the state, so a missing account id fails even when the SDK is already up.
        if (accountId.isNullOrEmpty()) {
            IronLog.INTERNAL.error("Initializing InMobi SDK with empty account id")
            val error = ErrorBuilder.buildInitFailedError("account_id is empty", "")
            networkInitializationListener?.onInitFailed(error.errorCode, error.errorMessage)
            return
        }

        when (initState) {
            InitState.INIT_STATE_SUCCESS -> {
                IronLog.INTERNAL.info("InMobi SDK already initialized")
                networkInitializationListener?.onInitSuccess()
            }

            InitState.INIT_STATE_ERROR -> {
                IronLog.INTERNAL.error("InMobi SDK failed to initialize")
                networkInitializationListener?.onInitFailed(508, "InMobi SDK failed to initialize")
            }

            // While in progress the listener joins the queue and initSDK returns without work,
            // because isInitiated is still set, so the running init answers it.
            InitState.INIT_STATE_NONE, InitState.INIT_STATE_IN_PROGRESS -> {
                IronLog.INTERNAL.info("Initializing InMobi SDK")
                networkInitializationListener?.let {
                    synchronized(initCallbackListeners) { initCallbackListeners.add(it) }
                }
                initSDK(context, accountId)
            }
        }
    }

    override fun setAdapterDebug(enabled: Boolean) {
        super.setAdapterDebug(enabled)
        isDebugEnabled = enabled
    }


    private fun initSDK(
        activity: Context,
        accountId: String,
    ) {
        // Only the caller that flips false to true starts init; the callback resets the flag, so a
        // new init can begin only after the previous one has ended.
        if (isInitiated.compareAndSet(false, true)) {
            IronLog.ADAPTER_API.verbose("account_id = $accountId")
            initState = InitState.INIT_STATE_IN_PROGRESS

            val logLevel = if (isDebugEnabled) InMobiSdk.LogLevel.DEBUG else InMobiSdk.LogLevel.NONE
            InMobiSdk.setLogLevel(logLevel)

            // getConsentObject is read when the posted block runs, so consent set before then is
            // sent with init.
            LevelPlay.postOnUIThread {
                InMobiSdk.init(activity, accountId, getConsentObject(), object : SdkInitializationListener {
                    override fun onInitializationComplete(error: Error?) {
                        // State, flag and queue change under the same lock init uses to add
                        // listeners, and the listeners are copied out so their callbacks run
                        // outside the lock.
                        val listeners = synchronized(initCallbackListeners) {
                            initState = if (error != null) InitState.INIT_STATE_ERROR else InitState.INIT_STATE_SUCCESS
                            isInitiated.set(false)
                            initCallbackListeners.toList().also { initCallbackListeners.clear() }
                        }
                        if (error != null) {
                            for (listener in listeners) {
                                listener.onInitFailed(508, error.message)
                            }
                            IronLog.INTERNAL.error("InMobi SDK failed to initialize: ${error.message}")
                        } else {
                            for (listener in listeners) {
                                listener.onInitSuccess()
                            }

                            // Values set before success were only stored; they reach the SDK here,
                            // after the listeners were told of success.
                            ageRestrictionCollectingUserData?.let {
                                InMobiSdk.setIsAgeRestricted(it)
                            }

                            consentCollectingUserData?.let {
                                val consentJsonObj = getConsentObject()
                                InMobiSdk.updateGDPRConsent(consentJsonObj)
                            }

                            IronLog.INTERNAL.error("InMobi SDK initialized successfully")
                        }
                    }
                })
            }
        }
    }

     /**
      * Always stores the value so a later init sends it; the SDK is updated directly only once
      * init has succeeded.
      */
     override fun setConsent(consent: Boolean) {
        consentCollectingUserData = consent.toString()
        IronLog.ADAPTER_API.verbose("inmobi custom adapter: ${consent.toString()} = $consent")
        when {
            initState == InitState.INIT_STATE_SUCCESS -> {
                IronLog.ADAPTER_API.verbose("inmobi custom adapter: ${consent.toString()} = $consent")
                InMobiSdk.updateGDPRConsent(getConsentObject())
            }
        }
    }

    /**
     * CCPA keys are handled first and stop there; any other key is turned into a boolean and used
     * only for the age-restricted or child-directed key, both of which end in setAgeRestricted.
     */
    override fun setMetaData(
        key: String?,
        values: List<String>?,
    ) {
        if (key.isNullOrEmpty() || values.isNullOrEmpty()) return

        val value = values[0]   // only the first value is used
        IronLog.ADAPTER_API.error("key = $key, value = $value")

        if (MetaDataUtils.isValidCCPAMetaData(key, value)) {
            doNotSellCollectingUserData = MetaDataUtils.getMetaDataBooleanValue(value)
            return
        }

        // this code is valid only for metaData ageRestricted & childDirected

        val booleanValue = MetaDataUtils.formatValueForType(value, MetaData.MetaDataValueTypes.META_DATA_VALUE_BOOLEAN)

        if (MetaDataUtils.isValidMetaData(key, META_DATA_INMOBI_AGE_RESTRICTED, booleanValue) ||
            MetaDataUtils.isValidMetaData(key, META_DATA_INMOBI_CHILD_DIRECTED, booleanValue)
        ) {
            setAgeRestricted(MetaDataUtils.getMetaDataBooleanValue(booleanValue))
        }
    }

    /**
     * Applies the flag now if the SDK is ready, otherwise stores it for the init callback, which
     * skips a null value.
     */
    fun setAgeRestricted(isAgeRestricted: Boolean) {
        when {
            initState == InitState.INIT_STATE_SUCCESS -> {
                IronLog.ADAPTER_API.verbose("isAgeRestricted = $isAgeRestricted")
                InMobiSdk.setIsAgeRestricted(isAgeRestricted)
            }

            else -> {
                ageRestrictionCollectingUserData = isAgeRestricted
            }
        }
    }
}
