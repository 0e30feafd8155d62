/*
 * Drives one mediation adapter through a whole host session and returns the recorded callback
 * lines as its outcome. Each asynchronous step is followed by idle, so the network's posted work
 * and started components run before the next check. run returns early, with whatever was recorded
 * so far, when verification fails, init does not report success, no agent is made or no ad gets
 * cached. Bidding formats go through bid, which turns a won unit into an agent that then follows
 * the same load and show path.
 */
package host;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.CASAppOpen;
import com.cleversolutions.ads.android.CAS;
import com.cleversolutions.ads.bidding.BidRequest;
import com.cleversolutions.ads.bidding.BiddingResponseListener;
import com.cleversolutions.ads.bidding.BiddingUnit;
import com.cleversolutions.ads.mediation.MediationAdapter;
import com.cleversolutions.ads.mediation.MediationAgent;
import com.cleversolutions.ads.mediation.MediationAgentListener;
import com.cleversolutions.ads.mediation.MediationBannerAgent;
import com.cleversolutions.ads.mediation.MediationInfo;
import com.cleversolutions.ads.mediation.MediationInitListener;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The CAS host's part: it creates com.cleversolutions.adapters.<Net>Adapter by class name, runs
 * prepareSettings, getVerifyError and initMain with the settings, then per format an agent (banner,
 * mrec, leaderboard, interstitial, rewarded, appopen: load, then show or place the view) or a bidding unit
 * (bidding-banner, bidding-interstitial, bidding-rewarded: bid, win notice, then the winner's agent).
 * A "metaData" object in the settings is handed to the host's settings first, as the app's extra settings.
 */
public final class CasHost {
    private CasHost() {
    }

    public static Callbacks run(String network, String format, JSONObject settings, Activity activity) throws Exception {
        Callbacks callbacks = new Callbacks();
        CAS.getContextService().setActivity(activity);
        JSONObject metaData = settings.optJSONObject("metaData");
        if (metaData != null) {
            // Every key is copied before the adapter is created, so prepareSettings and initMain
            // already see them.
            for (Iterator<String> keys = metaData.keys(); keys.hasNext(); ) {
                String key = keys.next();
                CAS.getSettings().setMetaData(key, metaData.getString(key));
            }
        }
        // The class name follows the network name, e.g. "Pangle" gives
        // com.cleversolutions.adapters.PangleAdapter, which needs a public no-argument
        // constructor.
        MediationAdapter adapter = (MediationAdapter) Class.forName("com.cleversolutions.adapters." + network + "Adapter")
                .getConstructor().newInstance();
        callbacks.record("adapter " + adapter.getClass().getName() + " sdk=" + adapter.getVersionAndVerify()
                + " required=" + adapter.getRequiredVersion() + " adapter=" + adapter.getAdapterVersion()
                + " activity=" + adapter.getNetworkClass().getQualifiedName());
        MediationInfo info = new MediationInfo(network, settings);
        // The init listener is set before prepareSettings and initMain so that no init callback is
        // missed.
        adapter.setInitListener(callbacks.listener(MediationInitListener.class, "init"));
        adapter.prepareSettings(info);
        String verifyError = adapter.getVerifyError();
        // A non-empty verify error ends the run before initMain is ever called.
        if (!verifyError.isEmpty()) {
            callbacks.record("verify failed: " + verifyError);
            return callbacks;
        }
        adapter.initMain();
        idle();
        // Success is read only from the recorded line's text, e.g. "init.onInitialized(Pangle,
        // true"; a false flag or no callback at all stops the run here.
        if (!callbacks.has("init.onInitialized(" + network + ", true")) {
            return callbacks;
        }
        MediationAgentListener listener = callbacks.listener(MediationAgentListener.class, "agent");
        MediationAgent agent;
        try {
            switch (format) {
                case "banner":
                case "mrec":
                case "leaderboard": {
                    // The same size goes to initBanner and onto the agent: mrec gives
                    // MEDIUM_RECTANGLE, leaderboard LEADERBOARD, banner BANNER.
                    AdSize size = size(format);
                    MediationBannerAgent banner = adapter.initBanner(info, size);
                    banner.setSize(size);
                    agent = banner;
                    break;
                }
                case "interstitial":
                    agent = adapter.initInterstitial(info);
                    break;
                case "rewarded":
                    agent = adapter.initRewarded(info);
                    break;
                case "appopen":
                    // App-open agents take the raw settings JSON text instead of the
                    // MediationInfo.
                    agent = adapter.initAppOpenAd(settings.toString(), new CASAppOpen(network));
                    break;
                case "bidding-banner":
                case "bidding-interstitial":
                case "bidding-rewarded":
                    // The prefix is cut off, so "bidding-rewarded" reaches bid as "rewarded".
                    agent = bid(adapter, info, format.substring("bidding-".length()), callbacks);
                    if (agent == null) {
                        return callbacks;
                    }
                    break;
                default:
                    throw new IllegalArgumentException("format: banner, mrec, leaderboard, interstitial, rewarded, appopen, "
                            + "bidding-banner, bidding-interstitial or bidding-rewarded");
            }
        } catch (IllegalArgumentException e) {
            // An unknown format is rethrown to the caller; any other failure from an adapter's
            // init method is only recorded.
            throw e;
        } catch (Exception e) {
            callbacks.record("no agent: " + e);
            return callbacks;
        }
        agent.setAgentListener(listener);
        // The request is begun only when nothing is cached yet, and the second check after idle
        // decides whether anything loaded.
        if (!agent.isAdCached()) {
            agent.beginRequest();
            idle();
        }
        if (!agent.isAdCached()) {
            return callbacks;
        }
        callbacks.record("agent " + agent + " creative=" + agent.getCreativeIdentifier() + " sdk=" + agent.getVersionInfo());
        // Banners are shown by placing the agent's view in a fresh container set as the activity's
        // content, and the view's size and layout params are recorded after idle.
        if (agent instanceof MediationBannerAgent) {
            View view = ((MediationBannerAgent) agent).getView();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            container.addView(view);
            idle();
            callbacks.record("banner view " + Callbacks.describe(view) + " " + Callbacks.describe(view.getLayoutParams()));
        } else {
            try {
                agent.showAd();
            } catch (Exception e) {
                // A throwing showAd goes to the agent's show-failure path instead of ending the
                // run.
                agent.showFailed(e.toString());
            }
            idle();
        }
        return callbacks;
    }

    /** Bids for the format; the unit wins at its price and its agent is handed back, null without a bid. */
    private static MediationAgent bid(MediationAdapter adapter, MediationInfo info, String format, Callbacks callbacks) {
        // Format codes: banner 1, interstitial 2, anything else 4; only banner gets a size,
        // BANNER.
        int type = format.equals("banner") ? 1 : format.equals("interstitial") ? 2 : 4;
        AdSize size = type == 1 ? AdSize.BANNER : null;
        // A fresh MediationInfo carries the same network and settings plus the bid's type and
        // size.
        BiddingUnit unit = adapter.initBidding(type, new MediationInfo(info.getNetwork(), info.readSettings(), type, size), size);
        if (unit == null) {
            callbacks.record("no bidding unit");
            return null;
        }
        unit.setListener(callbacks.listener(BiddingResponseListener.class, "bid"));
        unit.bid(new BidRequest(CAS.getContextService().getContext()));
        idle();
        // Without a cached bid after idle, the null tells run to stop.
        if (!unit.isAdCached()) {
            return null;
        }
        // The win notice uses the unit's own bid price, so the unit wins at exactly what it bid.
        unit.sendWinNotice(unit.getBid().getPrice(), callbacks.listener(BiddingResponseListener.class, "win"));
        idle();
        MediationAgent agent = unit.initAgent();
        // The winner's banner agent gets BANNER, the size it was bid with.
        if (agent instanceof MediationBannerAgent) {
            ((MediationBannerAgent) agent).setSize(AdSize.BANNER);
        }
        return agent;
    }

    static AdSize size(String format) {
        switch (format) {
            case "mrec":
                return AdSize.MEDIUM_RECTANGLE;
            case "leaderboard":
                return AdSize.LEADERBOARD;
            default:
                return AdSize.BANNER;
        }
    }

    /** Lets the main looper run what the network posted, as the app's main thread would. */
    public static void idle() {
        // Delegates to CustomHost, so both hosts idle in the same way.
        CustomHost.idle();
    }
}
