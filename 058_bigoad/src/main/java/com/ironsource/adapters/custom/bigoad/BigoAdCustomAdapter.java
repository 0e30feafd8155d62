/*
 * Connects the Bigo Ads SDK to the mediation base adapter. init reports success at once if the SDK
 * is already running; otherwise it checks the app id, builds the shared static version string
 * once, and starts the SDK with a config that carries the helper's debug flag. setAdapterDebug
 * must run before init for the flag to reach that config.
 */
package com.ironsource.adapters.custom.bigoad;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter;
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;
import com.ironsource.sdk.IronSourceNetwork;

import org.json.JSONObject;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

@Keep
public class BigoAdCustomAdapter extends BaseAdapter {

  // Lazily built JSON with mediation, adapter and SDK versions
  static String extString;

  @Override
  public void init(@NonNull AdData adData, @NonNull Context context, NetworkInitializationListener networkInitializationListener) {
    // An already initialized SDK short-circuits before the app id is read, so a repeat init with a
    // different app id still reports success.
    if (BigoAdSdk.isInitialized()) {
      BigoAdCustomHelper.logDebug("Bigo Ads SDK was initialized.");
      if (networkInitializationListener != null){
        networkInitializationListener.onInitSuccess();
      }
      return;
    }

    final String appId = adData.getString("appId");
    // A null or empty app id fails with code 1002 before any SDK call.
    if (TextUtils.isEmpty(appId)) {
      BigoAdCustomHelper.logWarning("Failed to initialize Bigo Ads SDK because of missing app id.");
      if (networkInitializationListener != null){
        networkInitializationListener.onInitFailed(1002,"Missing required app id.");
      }
      return;
    }

    BigoAdCustomHelper.logDebug("Start to initialize Bigo Ads SDK.");

    // Runs before SDK start; because extString is static it is built once per process, and stays
    // null for a retry on the next init if building threw.
    initExtString();

    AdConfig adConfig = new AdConfig.Builder()
            .setAppId(appId)
            .setDebug(BigoAdCustomHelper.isDebug())
            .build();
    // Success reaches the listener only through onInitialized.
    BigoAdSdk.initialize(context, adConfig, new BigoAdSdk.InitListener() {
      @Override
      public void onInitialized() {
        if (networkInitializationListener != null){
          networkInitializationListener.onInitSuccess();
        }
      }
    });
  }


  private void initExtString() {
    if (extString == null) {
      try {
        JSONObject extJSON = new JSONObject();
        String isVersion = IronSourceNetwork.getVersion();
        String adapterVersion = this.getAdapterVersion();
        String sdkVersion = this.getNetworkSDKVersion();
        // Each key is added only when non-empty, so the string may be "{}".
        if (!TextUtils.isEmpty(isVersion)) {
          extJSON.putOpt("isVersion", isVersion);
        }

        if (!TextUtils.isEmpty(adapterVersion)) {
          extJSON.putOpt("adapterVersion", adapterVersion);
        }

        if (!TextUtils.isEmpty(sdkVersion)) {
          extJSON.putOpt("sdkVersion", sdkVersion);
        }

        extString = extJSON.toString();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

  }

  public String getNetworkSDKVersion() {
    return BigoAdSdk.getSDKVersionName();
  }

  @NonNull
  public String getAdapterVersion() {
    // Hard-coded; equals BuildConfig.ADAPTER_VERSION but is not read from it.
    return "3.0.0.0";
  }

  @Override
  public void setAdapterDebug(boolean enabled) {
    BigoAdCustomHelper.setDebug(enabled);
  }
}
