/*
 * Loads and shows one ad through a velvovik mediation adapter created by class name, recording
 * every callback in the returned Callbacks. An adapter that is a MediationAdapter goes through
 * runAgents: the app-wide CAS settings are filled in, the adapter is inited, then the format's
 * agent is requested and shown. Any other adapter is used as a MediationAdapterBase and runs init,
 * then a signal, then a load or bid fetch, then show. Each step waits for the one before it to
 * report success. Results records request outcomes and keeps the loaded ad, and Events records
 * what happens once the ad is shown.
 */
package host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.velvovik.mediation.MediationAdapter;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationAgentListener;
import com.velvovik.mediation.MediationBannerAgent;
import com.velvovik.mediation.MediationInfo;
import com.velvovik.mediation.ContextService;
import com.velvovik.mediation.MediationNativeAdContent;
import com.velvovik.mediation.MediationUserPrivacy;
import com.velvovik.mediation.api.MediationAdListener;
import com.velvovik.mediation.core.MediationAd;
import com.velvovik.mediation.core.MediationAdBidRequest;
import com.velvovik.mediation.core.MediationAdSignalRequest;
import com.velvovik.mediation.core.MediationAdUnitRequest;
import com.velvovik.mediation.core.MediationAdapterBase;
import com.velvovik.mediation.core.MediationAppOpenAdRequest;
import com.velvovik.mediation.core.MediationBannerAd;
import com.velvovik.mediation.core.MediationBannerAdRequest;
import com.velvovik.mediation.core.MediationInitAdRequest;
import com.velvovik.mediation.core.MediationInterstitialAdRequest;
import com.velvovik.mediation.core.MediationNativeAdRequest;
import com.velvovik.mediation.core.MediationRequestListener;
import com.velvovik.mediation.core.MediationRewardedAdRequest;
import com.velvovik.mediation.core.MediationRtbAdapter;
import com.velvovik.mediation.core.MediationScreenAd;
import com.velvovik.mediation.core.MediationUnitConfig;
import com.velvovik.sdk.AdFormat;
import com.velvovik.sdk.nativead.NativeAdAssetViews;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The velvovik host's part: it creates com.velvovik.adapters.<Net>Adapter by class name, inits it with the
 * settings ("appId", "casId", "debug", "coppa", "optOutSaleUS" and the network's parameters) and the app's
 * unit ("unitId", with its dashboard label "unitLabel"), collects a signal for the unit, then loads one ad of the format (banner, interstitial, rewarded, appopen, native)
 * from the waterfall, or from the auction when the settings hold a "bidResponse", and shows it.
 */
public final class VelvovikHost {
    /**
     * Holds only static entry points, so it is never instantiated.
     */
    private VelvovikHost() {
    }

    /**
     * The instance's runtime type picks the path: a MediationAdapter goes to runAgents, and
     * anything else is cast to MediationAdapterBase, so a class of neither type fails there with
     * ClassCastException.
     */
    public static Callbacks run(String network, String format, JSONObject settings, Activity activity) throws Exception {
        Callbacks callbacks = new Callbacks();
        // A network named "Foo" resolves to com.velvovik.adapters.FooAdapter; the class needs a
        // public no-argument constructor, and a lookup or construction failure propagates to the
        // caller.
        Object instance = Class.forName("com.velvovik.adapters." + network + "Adapter").getConstructor().newInstance();
        if (instance instanceof MediationAdapter) {
            runAgents((MediationAdapter) instance, format, settings, activity, callbacks);
            return callbacks;
        }
        MediationAdapterBase adapter = (MediationAdapterBase) instance;
        callbacks.record("adapter " + adapter.getClass().getName() + " sdk=" + adapter.getSDKVersion() + " adapter="
                + adapter.getAdapterVersion() + " bidding=" + adapter.supportBidding());
        // One privacy object is built here and shared by the init, signal and ad requests, so all
        // three see the same choices.
        MediationUserPrivacy privacy = privacy(settings);
        Results init = new Results(callbacks, "init");
        // An unknown format throws IllegalArgumentException here, after the adapter is made but
        // before anything is sent to it.
        AdFormat adFormat = adFormat(format);
        String unitId = settings.optString("unitId");
        String unitLabel = settings.optString("unitLabel");
        // "casId" falls back to the app's package name. The init request lists a single unit
        // config, with the same format and unitId that are later used for the signal and the load.
        adapter.initialize(new MediationInitAdRequest(activity, settings.optString("appId"),
                settings.optString("casId", activity.getPackageName()), settings.optBoolean("debug"), privacy, settings,
                Collections.singletonList(new MediationUnitConfig(adFormat, unitId, unitLabel)), init));
        CustomHost.idle();
        // The run goes on only when callbacks holds the init success that the Results tagged
        // "init" recorded; otherwise the recorded failure is all the caller gets.
        if (!callbacks.has("init.onSuccess")) {
            return callbacks;
        }
        // The signal is collected for the same unit and format and recorded under "signals"; the
        // run continues whatever it reports.
        adapter.collectSignals(new MediationAdSignalRequest(activity, unitId, adFormat, privacy, settings,
                new Results(callbacks, "signals")));
        CustomHost.idle();
        // JSONObject.isNull is true both for a missing key and for JSON null, so either one gives
        // a waterfall load with no bid.
        String bid = settings.isNull("bidResponse") ? null : settings.optString("bidResponse");
        // Tagged with the format, so a load outcome reads, for example, "rewarded.onSuccess(...)".
        Results load = new Results(callbacks, format);
        MediationAdUnitRequest request = request(adFormat, activity, unitId, bid, settings, privacy, load);
        request.setUnitLabel(unitLabel);
        // The cast holds because request returns one of the Bid subclasses whenever bid is
        // non-null. A bid given to an adapter that is not a MediationRtbAdapter still goes to
        // load, carrying the bid in its request.
        if (bid != null && adapter instanceof MediationRtbAdapter) {
            ((MediationRtbAdapter) adapter).fetchAdBid((MediationAdBidRequest) request);
        } else {
            load(adapter, request);
        }
        CustomHost.idle();
        // Only Results.onSuccess(MediationAd) sets ad, so null here means the load failed or never
        // reported.
        if (load.ad != null) {
            // Events uses the same format tag as the load, so load and show lines group together
            // in the log.
            show(load.ad, request, new Events(callbacks, format, activity), activity);
        }
        return callbacks;
    }

    /**
     * The agent-based adapters (MediationAdapter): the settings ("GameID" and the like, unit ids, "debug",
     * "demo", the privacy flags "coppa", "gdprConsent", "optOutSaleUS", banner "adSizeId") go to prepareSettings
     * and the app-wide settings; after init, the format's agent is requested and shown.
     */
    private static void runAgents(MediationAdapter adapter, String format, JSONObject settings, Activity activity,
                                  Callbacks callbacks) throws Exception {
        // The activity and app-wide flags are set before the adapter reads its versions or
        // settings, so everything the adapter reads after this point sees them.
        CAS.getContextService().setActivity(activity);
        AdsSettings app = CAS.getSettings();
        app.setDebugMode(settings.optBoolean("debug"));
        app.setDemoAdMode(settings.optBoolean("demo"));
        // The three privacy settings take flag's 0/1/2 form, not a boolean.
        app.setTaggedAudience(flag(settings, "coppa"));
        app.setUserConsent(flag(settings, "gdprConsent"));
        app.setCcpaStatus(flag(settings, "optOutSaleUS"));
        callbacks.record("adapter " + adapter.getClass().getName() + " sdk=" + adapter.getVersionAndVerify() + " adapter="
                + adapter.getAdapterVersion() + " bidding=" + adapter.supportBidding());
        // The same MediationInfo is passed to prepareSettings and to the format's initBanner or
        // initInterstitial or initRewarded.
        MediationInfo info = new MediationInfo(settings);
        adapter.prepareSettings(info);
        String verifyError = adapter.getVerifyError();
        // A null or empty verify error means the settings passed; any other text is recorded and
        // ends the run before init.
        if (verifyError != null && !verifyError.isEmpty()) {
            callbacks.record("init.verifyError(" + verifyError + ")");
            return;
        }
        // String concatenation turns a null error into "null", so a clean init records
        // "init.onInitialized(null)", which is exactly what the check below looks for.
        adapter.setInitListener((initialized, error) -> callbacks.record("init.onInitialized(" + error + ")"));
        adapter.initMain();
        CustomHost.idle();
        if (!callbacks.has("init.onInitialized(null)")) {
            return;
        }
        MediationAgent agent;
        switch (format) {
            case "banner": {
                // optInt gives 0 for a missing key. 1 maps to LEADERBOARD, 2 to MEDIUM_RECTANGLE,
                // and every other value to BANNER.
                int sizeId = settings.optInt("adSizeId");
                MediationBannerAgent banner = adapter.initBanner(info,
                        sizeId == 1 ? AdSize.LEADERBOARD : sizeId == 2 ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
                // The raw id is kept as given, so an id of 5 is still set as 5 even though the
                // size chosen was BANNER.
                banner.setSizeId(sizeId);
                agent = banner;
                break;
            }
            case "interstitial":
                agent = adapter.initInterstitial(info);
                break;
            case "rewarded":
                agent = adapter.initRewarded(info);
                break;
            default:
                throw new IllegalArgumentException("format: banner, interstitial or rewarded");
        }
        // Agent events are recorded under the format tag, which is why the check below can look
        // for format + ".onAdLoaded".
        agent.setListener(callbacks.listener(MediationAgentListener.class, format));
        agent.requestAd();
        CustomHost.idle();
        if (!callbacks.has(format + ".onAdLoaded")) {
            return;
        }
        // A banner agent's view is put into the activity with its own layout params; the other
        // agents show themselves through showAd.
        if (agent instanceof MediationBannerAgent) {
            View view = ((MediationBannerAgent) agent).getView();
            callbacks.record(format + ".view(" + Callbacks.describe(view.getLayoutParams()) + ")");
            activity.addContentView(view, view.getLayoutParams());
        } else {
            agent.showAd(activity);
        }
        CustomHost.idle();
    }

    /** A privacy flag as the app-wide settings hold it: 0 unknown, 1 true, 2 false. */
    private static int flag(JSONObject settings, String key) {
        // For {"coppa": true} this gives 1, for {"coppa": false} it gives 2, and with no "coppa"
        // key it gives 0.
        return !settings.has(key) ? 0 : settings.optBoolean(key) ? 1 : 2;
    }

    /**
     * Only the keys that are present set the COPPA, opt-out and GDPR values; absent keys leave the
     * object's own defaults untouched.
     */
    private static MediationUserPrivacy privacy(JSONObject settings) {
        MediationUserPrivacy privacy = new MediationUserPrivacy();
        if (settings.has("coppa")) {
            privacy.setAppliesCOPPA(settings.optBoolean("coppa"));
        }
        if (settings.has("optOutSaleUS")) {
            privacy.setOptOutSaleUS(settings.optBoolean("optOutSaleUS"));
        }
        if (settings.has("gdpr")) {
            privacy.setAppliesGDPR(settings.optBoolean("gdpr"));
        }
        // A missing key and JSON null both give a null string here, never the text "null".
        privacy.setConsentString(settings.isNull("consentString") ? null : settings.optString("consentString"));
        privacy.setUSPrivacyString(settings.isNull("usPrivacy") ? null : settings.optString("usPrivacy"));
        // Each key is parsed as an integer vendor id, so {"755": true} becomes 755 → true. A key
        // that is not numeric makes Integer.valueOf throw NumberFormatException, and that aborts
        // the run.
        JSONObject consent = settings.optJSONObject("vendorConsent");
        if (consent != null) {
            Map<Integer, Boolean> vendors = new HashMap<>();
            for (Iterator<String> ids = consent.keys(); ids.hasNext(); ) {
                String id = ids.next();
                vendors.put(Integer.valueOf(id), consent.optBoolean(id));
            }
            privacy.setVendorConsents(vendors);
        }
        return privacy;
    }

    /**
     * This covers the five formats the base path accepts; runAgents checks its own narrower set of
     * three.
     */
    private static AdFormat adFormat(String format) {
        switch (format) {
            case "banner":
                return AdFormat.BANNER;
            case "interstitial":
                return AdFormat.INTERSTITIAL;
            case "rewarded":
                return AdFormat.REWARDED;
            case "appopen":
                return AdFormat.APP_OPEN;
            case "native":
                return AdFormat.NATIVE;
            default:
                throw new IllegalArgumentException("format: banner, interstitial, rewarded, appopen or native");
        }
    }

    /** The format's request; with a bid response it is also the bid request the auction's winner is fetched with. */
    private static MediationAdUnitRequest request(AdFormat format, Activity activity, String unitId, String bid, JSONObject settings,
                                                  MediationUserPrivacy privacy, Results results) {
        // The default branch handles NATIVE, the only other value adFormat returns.
        switch (format) {
            case BANNER: {
                int sizeId = settings.optInt("adSizeId");
                // "adaptive" overrides the size chosen by sizeId, with a width that defaults to
                // 360, but sizeId is still passed on in the request.
                AdSize size = settings.optBoolean("adaptive") ? AdSize.getAdaptiveBanner(settings.optInt("adaptiveWidth", 360))
                        : sizeId == 1 ? AdSize.LEADERBOARD : sizeId == 2 ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER;
                // Without a bid, the plain request is built with a null bid; with one, the Bid
                // subclass is built, carrying the bid and also implementing MediationAdBidRequest.
                return bid == null ? new MediationBannerAdRequest(activity, unitId, null, sizeId, size, privacy, settings, results)
                        : new BannerBid(activity, unitId, bid, sizeId, size, privacy, settings, results);
            }
            case INTERSTITIAL:
                return bid == null ? new MediationInterstitialAdRequest(activity, unitId, null, privacy, settings, results)
                        : new InterstitialBid(activity, unitId, bid, privacy, settings, results);
            case REWARDED:
                return bid == null ? new MediationRewardedAdRequest(activity, unitId, null, privacy, settings, results)
                        : new RewardedBid(activity, unitId, bid, privacy, settings, results);
            case APP_OPEN:
                return bid == null ? new MediationAppOpenAdRequest(activity, unitId, null, privacy, settings, results)
                        : new AppOpenBid(activity, unitId, bid, privacy, settings, results);
            default:
                return bid == null ? new MediationNativeAdRequest(activity, unitId, null, privacy, settings, results)
                        : new NativeBid(activity, unitId, bid, privacy, settings, results);
        }
    }

    /**
     * Dispatches on the request's runtime type. Each Bid subclass matches its base type, and
     * whatever matches none of the first four branches is cast to a native request.
     */
    private static void load(MediationAdapterBase adapter, MediationAdUnitRequest request) {
        if (request instanceof MediationBannerAdRequest) {
            adapter.loadAd((MediationBannerAdRequest) request);
        } else if (request instanceof MediationInterstitialAdRequest) {
            adapter.loadAd((MediationInterstitialAdRequest) request);
        } else if (request instanceof MediationRewardedAdRequest) {
            adapter.loadAd((MediationRewardedAdRequest) request);
        } else if (request instanceof MediationAppOpenAdRequest) {
            adapter.loadAd((MediationAppOpenAdRequest) request);
        } else {
            adapter.loadAd((MediationNativeAdRequest) request);
        }
    }

    /** Shows the ad as the host does: a banner's view or a native layout goes on screen, a full-screen ad is shown. */
    private static void show(MediationAd ad, MediationAdUnitRequest request, Events events, Activity activity) {
        // The listener is set before any view is made or the screen is shown, so events fired
        // during rendering still reach Events.
        ad.setListener(events);
        if (ad instanceof MediationBannerAd) {
            View view = ((MediationBannerAd) ad).createView((MediationBannerAdRequest) request, events);
            events.callbacks.record(events.tag + ".view(" + Callbacks.describe(view.getLayoutParams()) + ")");
            // When the banner view has no layout params, it is wrapped to its content size.
            activity.addContentView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (ad instanceof MediationScreenAd) {
            ((MediationScreenAd) ad).showScreen(events);
        } else if (ad instanceof MediationNativeAdContent) {
            // The assets are recorded first; the view built next nests headline, call-to-action
            // button, media view and AdChoices view (the last two only when non-null) inside a
            // container.
            MediationNativeAdContent content = (MediationNativeAdContent) ad;
            events.callbacks.record(events.tag + ".assets(headline=" + content.getHeadline() + ", body=" + content.getBody()
                    + ", callToAction=" + content.getCallToAction() + ", iconUri=" + content.getIconUri() + ")");
            FrameLayout view = new FrameLayout(activity);
            FrameLayout container = new FrameLayout(activity);
            TextView headline = new TextView(activity);
            Button callToAction = new Button(activity);
            headline.setText(content.getHeadline());
            callToAction.setText(content.getCallToAction());
            container.addView(headline);
            container.addView(callToAction);
            View media = content.createMediaContentView(activity);
            if (media != null) {
                container.addView(media);
            }
            View adChoices = content.createAdChoicesContentView(activity);
            if (adChoices != null) {
                container.addView(adChoices);
            }
            view.addView(container);
            activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only the headline and call-to-action views are registered as asset views for the
            // rendering call.
            NativeAdAssetViews assets = new NativeAdAssetViews();
            assets.setHeadlineView(headline);
            assets.setCallToActionView(callToAction);
            content.onRenderedInView(view, container, assets, events);
            CustomHost.idle();
            // The user taps the call to action.
            callToAction.performClick();
        }
        CustomHost.idle();
    }

    /** The host's side of a request: prints the result and keeps a loaded ad. */
    static final class Results implements MediationRequestListener {
        private final Callbacks callbacks;
        private final String tag;
        /**
         * Package-private so that run can read it after the load has reported.
         */
        MediationAd ad;

        Results(Callbacks callbacks, String tag) {
            this.callbacks = callbacks;
            this.tag = tag;
        }

        @Override
        public void onSuccess() {
            callbacks.record(tag + ".onSuccess()");
        }

        @Override
        public void onSuccess(String signal) {
            callbacks.record(tag + ".onSuccess(" + signal + ")");
        }

        /**
         * The ad is kept before it is recorded. A cpm of 0 or less is left out, and so is a null
         * creative id; a cpm of 1.5 with no creative id reads "…, cpm=1.5)".
         */
        @Override
        public void onSuccess(MediationAd ad) {
            this.ad = ad;
            callbacks.record(tag + ".onSuccess(" + ad + (ad.getCostPerMille() > 0 ? ", cpm=" + ad.getCostPerMille() : "")
                    + (ad.getCreativeId() != null ? ", creative=" + ad.getCreativeId() : "") + ")");
        }

        @Override
        public void onFailure(AdError error) {
            callbacks.record(tag + ".onFailure(" + error + ")");
        }
    }

    /** The host's listener of a shown ad: prints each event. */
    static final class Events implements MediationAdListener {
        final Callbacks callbacks;
        final String tag;
        private final ContextService contextService;

        /**
         * The ContextService built from the activity is what requireUIContext asks for the
         * activity.
         */
        Events(Callbacks callbacks, String tag, Activity activity) {
            this.callbacks = callbacks;
            this.tag = tag;
            this.contextService = new ContextService(activity);
        }

        @Override
        public ContextService getContextService() {
            return contextService;
        }

        /**
         * With no activity available, the failure is reported through this listener's own
         * onAdFailedToShow and null is returned to the adapter.
         */
        @Override
        public Activity requireUIContext(MediationAd ad) {
            Activity activity = contextService.getActivityOrNull();
            if (activity == null) {
                onAdFailedToShow(ad, new AdError(AdError.INTERNAL_ERROR, "No activity to show the ad in"));
            }
            return activity;
        }

        @Override
        public void onAdFailedToShow(MediationAd ad, AdError error) {
            callbacks.record(tag + ".onAdFailedToShow(" + ad + ", " + error + ")");
        }

        @Override
        public void onAdShowed(MediationAd ad) {
            callbacks.record(tag + ".onAdShowed(" + ad + ")");
        }

        @Override
        public void onAdImpression(MediationAd ad) {
            // As in Results, the cpm appears only when it is above 0.
            callbacks.record(tag + ".onAdImpression(" + ad + (ad.getCostPerMille() > 0 ? ", cpm=" + ad.getCostPerMille() : "") + ")");
        }

        @Override
        public void onAdClicked(MediationAd ad) {
            callbacks.record(tag + ".onAdClicked(" + ad + ")");
        }

        @Override
        public void onUserEarnedReward(MediationAd ad) {
            callbacks.record(tag + ".onUserEarnedReward(" + ad + ")");
        }

        @Override
        public void onAdDismissed(MediationAd ad) {
            callbacks.record(tag + ".onAdDismissed(" + ad + ")");
        }
    }

    /**
     * Each Bid class adds only the MediationAdBidRequest type to its base request, so one object
     * can be passed either to fetchAdBid or to the base loadAd overload.
     */
    static final class BannerBid extends MediationBannerAdRequest implements MediationAdBidRequest {
        BannerBid(Activity a, String unitId, String bid, int sizeId, AdSize size, MediationUserPrivacy p, JSONObject s, Results r) {
            super(a, unitId, bid, sizeId, size, p, s, r);
        }
    }

    static final class InterstitialBid extends MediationInterstitialAdRequest implements MediationAdBidRequest {
        InterstitialBid(Activity a, String unitId, String bid, MediationUserPrivacy p, JSONObject s, Results r) {
            super(a, unitId, bid, p, s, r);
        }
    }

    static final class RewardedBid extends MediationRewardedAdRequest implements MediationAdBidRequest {
        RewardedBid(Activity a, String unitId, String bid, MediationUserPrivacy p, JSONObject s, Results r) {
            super(a, unitId, bid, p, s, r);
        }
    }

    static final class AppOpenBid extends MediationAppOpenAdRequest implements MediationAdBidRequest {
        AppOpenBid(Activity a, String unitId, String bid, MediationUserPrivacy p, JSONObject s, Results r) {
            super(a, unitId, bid, p, s, r);
        }
    }

    static final class NativeBid extends MediationNativeAdRequest implements MediationAdBidRequest {
        NativeBid(Activity a, String unitId, String bid, MediationUserPrivacy p, JSONObject s, Results r) {
            super(a, unitId, bid, p, s, r);
        }
    }
}
